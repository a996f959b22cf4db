/*
 * Pages through a list of ad items in a ViewPager as if the list were endless. The page count is
 * Integer.MAX_VALUE whenever there is at least one ad, and each requested position is folded back
 * onto the list with a modulo. Each page loads the ad's cover into a rounded image and shows an
 * "n/total" counter. Clicks are reported through an IntCallback with the list index, not the pager
 * position. No pager state is saved or restored.
 */
package com.galrerex.miido.teacher.home.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.config.IntCallback;
import com.util.ImageOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.home.model.HomeNewAdModel;
import com.galrerex.miido.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告页切页适配器
 */
public class HomeAdPagerAdapter extends PagerAdapter {

    private Context context;

    private IntCallback clickListener;

    private LayoutInflater inflater;

    private List<HomeNewAdModel.DatainfoBean.ItemsBean> ads = new ArrayList<HomeNewAdModel.DatainfoBean.ItemsBean>();

    public HomeAdPagerAdapter(Context context, List<HomeNewAdModel.DatainfoBean.ItemsBean> ads, IntCallback clickListener) {
        this.context = context;
        this.ads = ads;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 获取Adapter中元素的个数（无限循环）
     */
    @Override
    public int getCount() {
        // An empty or null list gives zero pages, so the pager never asks instantiateItem for a
        // page and its modulo never divides by zero.
        return ads == null || ads.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * 判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是 原先的那个
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are compared by identity, so instantiateItem must return the page view itself,
        // which destroyItem then casts and removes.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * 移除一个给定位置的页面。 适配器有责任从容器中删除这个视图。
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 将给定位置的view 添加到ViewGroup(容器) 中,创建并显示出来
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Example with 3 ads: pager position 7 becomes 7 % 3 = 1, the second ad.
        position = position % ads.size();

        HomeNewAdModel.DatainfoBean.ItemsBean ad = ads.get(position);
        View view = inflater.inflate(R.layout.home_ad_viewpage_item, container, false);

        RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.adImage);
        ImageLoader.getInstance().displayImage(ad.getCover(), imageView, ImageOptions.getAdImageOptions());

        // The listener reads the index from the view tag at click time, so the tag set just below
        // is the value reported.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onResult((Integer)v.getTag());
            }
        });
        imageView.setTag(Integer.valueOf(position));

        TextView adText = (TextView) view.findViewById(R.id.adText);
        // The counter is 1-based: list index 1 of 3 ads shows "2/3".
        int realPosition = position + 1;
        adText.setText(realPosition + "/" + ads.size());
        container.addView(view, 0);

        return view;

    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
