/*
 * Shows a grid of eight fixed reward icons and returns the one the user picks. start() opens the
 * screen for a result with request code 1 and the current index under "iconIndex". Tapping a cell
 * sends back its grid position under the same key with RESULT_OK and closes the screen. Leaving
 * through the back icon sets no result. The screen sends no requests, so onExecute only dismisses
 * the loading indicator.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.teacher.R;

public class SeedRewardsChooseIconActivity extends TitleBaseActivity {

    private GridView gridView;
    private int selectedIndex;

    public static void start(Activity activity, int iconIndex) {
        Intent intent = new Intent();
        intent.putExtra("iconIndex", iconIndex);
        intent.setClass(activity, SeedRewardsChooseIconActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_rewards_choose_icon_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();

        gridView = (GridView) findViewById(R.id.girdView);
    }

    private void initTitleBar() {
        titleText.setText("选择图标");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initData() {
        Intent intent = this.getIntent();
        // A missing extra defaults to index 0.
        selectedIndex = intent.getIntExtra("iconIndex", 0);

        gridView.setAdapter(new IconAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The returned position is an index into iconIds; for example, the third cell
                // returns 2, which is ic_rewards_icon2.
                intent.putExtra("iconIndex", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onExecute(int what, String result) {
        if (isDialogDisabled())
            return;

        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    /**
     * This is an inner class so it can inflate cells with the activity from getDialogContext.
     */
    public class IconAdapter extends BaseAdapter {

        /**
         * The order of this array defines which index each icon returns, so reordering it changes
         * the meaning of indexes the caller already holds.
         */
        private Integer[] iconIds = new Integer[]{
                R.drawable.ic_rewards_icon0,
                R.drawable.ic_rewards_icon1,
                R.drawable.ic_rewards_icon2,
                R.drawable.ic_rewards_icon3,
                R.drawable.ic_rewards_icon4,
                R.drawable.ic_rewards_icon5,
                R.drawable.ic_rewards_icon6,
                R.drawable.ic_rewards_icon7,
        };

        @Override
        public int getCount() {
            return iconIds.length;
        }

        @Override
        public Object getItem(int position) {
            return iconIds[position];
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IconViewHolder holder;
            // New cells are inflated with their holder stored in the tag. Recycled cells reuse
            // that holder, so findViewById runs once per cell.
            if (convertView == null) {
                holder = new IconViewHolder();
                convertView = LayoutInflater.from(getDialogContext()).inflate(R.layout.rewards_choose_icon_grid_item, parent, false);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
                convertView.setTag(holder);
            } else {
                holder = (IconViewHolder) convertView.getTag();
            }
            // The icon is set as the view's background, not as its image source.
            holder.iconView.setBackgroundResource(iconIds[position]);
            return convertView;
        }
    }

    /**
     * Caches the cell's ImageView so a recycled cell does not have to look it up again.
     */
    public static class IconViewHolder {
        private ImageView iconView;
    }
}
