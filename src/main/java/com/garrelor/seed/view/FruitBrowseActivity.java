/*
 * Shows a list of fruit entries in a pager, one page per entry with its name and ripe time,
 * opening on a requested page. start() packs the list and the start index into the intent.
 * onAfterCreate reads them back, finishes at once on an empty list, then wires the close button,
 * the page listener and the adapter. The adapter and updateArrows both read the same fruitList
 * field, so the page count and the arrow states come from one source. The left and right arrow
 * images are recomputed on each page selection to show whether more pages lie on that side.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.garrelor.seed.model.HomeSeedModel;
import com.galrerex.miido.teacher.R;

import java.io.Serializable;
import java.util.List;

public class FruitBrowseActivity extends ErrorHandlingActivity {
    /**
     * The cast to Serializable throws ClassCastException if the list implementation passed in is
     * not Serializable.
     */
    public static void start(Activity activity, int position, List<HomeSeedModel.DatainfoBean.FruitListBean> fruitListBeans) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("fruitListBeans", (Serializable) fruitListBeans);
        intent.setClass(activity, FruitBrowseActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Initial page index from the intent, 0 when absent; the page listener's own position
     * parameter shadows this field.
     */
    private int position;
    /**
     * Set once in onAfterCreate and then only read, by updateArrows and by FruitPagerAdapter.
     */
    private List<HomeSeedModel.DatainfoBean.FruitListBean> fruitList;
    private ImageView closeButton;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ViewPager viewPager;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fruit_browse_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        position = getIntent().getIntExtra("position", 0);
        fruitList = (List<HomeSeedModel.DatainfoBean.FruitListBean>) getIntent().getSerializableExtra("fruitListBeans");
        // An empty list would give a pager with no pages, so the activity closes before any view
        // is looked up; the return stops the rest of setup from running after finish().
        if(fruitList.isEmpty()){
           finish();
            return;
        }
        closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
        leftArrow = findViewById(R.id.ivLeft);
        rightArrow = findViewById(R.id.ivRight);

        viewPager = findViewById(R.id.viewPager);
        // Only page selection matters here; the two scroll callbacks are left empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
               updateArrows(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Arrows start in the page-0 state before the adapter is attached; when setCurrentItem
        // moves to a different position, ViewPager reports it through onPageSelected and the
        // arrows are redrawn.
        updateArrows(0);
        viewPager.setAdapter(new FruitPagerAdapter());
        viewPager.setCurrentItem(position);
    }

    /**
     * A single entry disables both arrows, the first page disables left, the last page disables
     * right, and any page between enables both. The size check comes first because with one entry
     * position 0 is both first and last. With 3 entries, 0 gives no-more-left and more-right, 1
     * gives both more, and 2 gives more-left and no-more-right.
     */
    private void updateArrows(int position){
        if(fruitList.size() == 1){
            leftArrow.setImageResource(R.drawable.ic_no_more_left);
            rightArrow.setImageResource(R.drawable.ic_no_more_right);
        }else if(position== 0){
            leftArrow.setImageResource(R.drawable.ic_no_more_left);
            rightArrow.setImageResource(R.drawable.ic_view_more_right);
        }else if(position == fruitList.size() -1){
            leftArrow.setImageResource(R.drawable.ic_view_more_left);
            rightArrow.setImageResource(R.drawable.ic_no_more_right);
        }else{
            leftArrow.setImageResource(R.drawable.ic_view_more_left);
            rightArrow.setImageResource(R.drawable.ic_view_more_right);
        }
    }

    @Override
    public void onExecute(int action, String result) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
        }
    }

    /**
     * Builds pages on demand from fruitList; the page View itself serves as the key object, which
     * is why isViewFromObject compares by identity and destroyItem casts the object back to a
     * View.
     */
    class FruitPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public FruitPagerAdapter() {
            inflater = LayoutInflater.from(getDialogContext());
        }

        @Override
        public int getCount() {
            return fruitList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        /**
         * Defers to PagerAdapter's default, which treats every page as unchanged, so existing
         * pages are not rebuilt on notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * No pager state is kept; after a restore the pages are rebuilt from fruitList.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false so the view can be added to the container
            // explicitly below and returned as the page key.
            View view = inflater.inflate(R.layout.fruit_browse_viewpager_item, container, false);
            TextView tvSeedName = view.findViewById(R.id.tvSeedName);
            TextView tvSeedTime = view.findViewById(R.id.tvSeedTime);
            tvSeedName.setText(fruitList.get(position).getName());
            // The ripe time is passed as the format argument of a string resource rather than
            // shown raw.
            tvSeedTime.setText(getString(R.string.seed_home_fruit_get_time, fruitList.get(position).getRipeTime()));
            container.addView(view, 0);
            return view;
        }
    }
}
