/*
 * Shows a four-page image guide in a ViewPager, with the go button visible only on the last page.
 * Tapping go records in AppPreferences that the welcome was shown, opens MiidoSeedHomeActivity
 * with the three received extras forwarded, and closes this screen.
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
import android.widget.Button;
import android.widget.ImageView;

import com.config.AppPreferences;
import com.config.BaseActivity;
import com.galrerex.miido.teacher.R;

public class SeedWelcomeActivity extends BaseActivity{

    /**
     * The extras are not used here; they are only forwarded to the home screen when go is tapped.
     */
    public static void start(Activity activity, String miidoId, String miidoName, int guardianType){
        Intent intent=new Intent();
        intent.putExtra("miidoId",miidoId);
        intent.putExtra("miidoName",miidoName);
        intent.putExtra("guardianType",guardianType);
        intent.setClass(activity,SeedWelcomeActivity.class);
        activity.startActivity(intent);
}



    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_welcome_activity;
    }

    private ViewPager viewPager;
    /**
     * The page count and the last-page check both come from this array's length.
     */
    private int[] guideImages={R.drawable.seed_welcome1,R.drawable.seed_welcome2,R.drawable.seed_welcome3,R.drawable.seed_welcome4};
    private Button goButton;

    /**
     * The go button's visibility before any page change comes from the layout; the listener
     * changes it only when a page is selected.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        viewPager=(ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new GuideAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With four images the last index is 3, so the button shows only on the fourth
                // page.
                if (position==guideImages.length-1){
                    goButton.setVisibility(View.VISIBLE);
                }else {
                    goButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        goButton=(Button)findViewById(R.id.btnGo);
        goButton.setOnClickListener(this);;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnGo:
                AppPreferences.setSeedWelcomeShown(true);
                // A missing guardianType is forwarded as 1.
                MiidoSeedHomeActivity.launch(getDialogContext(), getIntent().getStringExtra("miidoId"), getIntent().getStringExtra("miidoName"),getIntent().getIntExtra("guardianType",1));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Pages are built on demand from guideImages and removed when the pager discards them.
     */
    class GuideAdapter extends PagerAdapter{

        private LayoutInflater inflater;

        public GuideAdapter(){
            inflater=LayoutInflater.from(getDialogContext());
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the page view itself, as returned by instantiateItem.
            return arg0==arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The container is passed only for layout parameters; the view is added manually at
            // index 0.
            View view = inflater.inflate(R.layout.seed_welcome_viewpage_item,container,false);
            ImageView imageView=(ImageView)view.findViewById(com.m7.imkfsdk.R.id.image);
            imageView.setBackgroundResource(guideImages[position]);
            container.addView(view,0);
            return view;
        }

        /**
         * No pager state is kept: saveState returns null and restoreState ignores its input.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
