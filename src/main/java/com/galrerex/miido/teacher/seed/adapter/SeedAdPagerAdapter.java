/*
 * Feeds an endlessly looping ad carousel. With at least one ad the pager reports Integer.MAX_VALUE
 * pages, and each page maps to an ad by taking its position modulo the ad count. Each page shows
 * the ad's cover and an "n/total" counter. A tap passes the ad to SeedHomeActivity.onAdClick, so
 * the context given to the constructor must be that activity.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.home.model.HomeNewAdModel;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.view.SeedHomeActivity;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SeedAdPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<HomeNewAdModel.DatainfoBean.ItemsBean> items = new ArrayList<>();
    private Context context;

    public SeedAdPagerAdapter(Context context, List<HomeNewAdModel.DatainfoBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        // An effectively unbounded page count lets the user keep swiping without reaching an end.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the inflated views themselves, which is what isViewFromObject compares
        // against.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // With 3 ads, page 7 maps to ad index 1 (7 % 3).
        int newPosition = position % items.size();

        HomeNewAdModel.DatainfoBean.ItemsBean homeNewAdModel = items.get(newPosition);

        View item = inflater.inflate(R.layout.seed_ad_viewpage_item, container, false);

        ImageView adImage = (ImageView) item.findViewById(R.id.adImage);

        ImageLoader.getInstance().displayImage(homeNewAdModel.getCover(), adImage, ImageOptions.adImageOptions());

        adImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is the wrapped index stored by setTag below, not the raw pager position, so
                // it is always a valid index into items.
                Integer position = (Integer) v.getTag();

                ((SeedHomeActivity) context).onAdClick(items.get(position));
            }
        });

        adImage.setTag(newPosition); // 将position保存至控件tag中，在控件点击事件中取出此标识。


        TextView adText = item.findViewById(R.id.adText);

        // The counter is 1-based: index 1 of 3 ads shows "2/3".
        adText.setText(newPosition + 1 + "/" + items.size());

        // The view is attached here because destroyItem later removes it from the same container.
        container.addView(item, 0);

        return item;

    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
