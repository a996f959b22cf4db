/*
 * Shows notice rows, each pairing a notice (time, title, cover image) with a seed (name and style
 * image). The cover is loaded from the notice's picture value through the shared image loader. The
 * seed image is a local style drawable chosen from the seed's picture code. Tapping either the
 * seed image or the seed-name area calls onItemClick2 with the row position stored in that view's
 * tag.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedMyNoticeModel;
import com.util.AppUtils;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SeedMyNoticeAdapter extends BaseAdapter {
    private Context context;
    private List<SeedMyNoticeModel.DatainfoBean.ItemsBean> notices=new ArrayList<>();
    private OnItemClickListener listener;
    public SeedMyNoticeAdapter(Context context, List<SeedMyNoticeModel.DatainfoBean.ItemsBean> notices, OnItemClickListener listener){
        this.context=context;
        // The caller's list is kept by reference, so rows the caller adds or removes appear after
        // the list view refreshes. getCount treats a null list as zero rows.
        this.notices=notices;
        this.listener=listener;
    }
    @Override
    public int getCount() {
        return notices!=null?notices.size():0;
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_my_notice_list, parent, false);
            viewHolder=new ViewHolder();
            viewHolder.coverImage=(ImageView)convertView.findViewById(R.id.ivNoticeImage);
            viewHolder.timeText=(TextView)convertView.findViewById(R.id.tvNoticeTime);
            viewHolder.titleText=(TextView)convertView.findViewById(R.id.tvNoticeName);
            viewHolder.seedNameText=(TextView)convertView.findViewById(R.id.tvSeedName);
            viewHolder.seedImage=(ImageView)convertView.findViewById(R.id.ivSeedImage);
            // The seed image and the name area each get one listener per inflated view. Each
            // listener reads the row position from its own view's tag when tapped, so a reused
            // view reports the row it currently shows.
            viewHolder.seedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)listener.onItemClick2((Integer) v.getTag());
                }
            });
            viewHolder.seedNameLayout=(LinearLayout)convertView.findViewById(R.id.llSeedName);
            viewHolder.seedNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)listener.onItemClick2((Integer) v.getTag());
                }
            });
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Each bind reads the notice part and the seed part of the same row object.
        SeedMyNoticeModel.DatainfoBean.ItemsBean bean=notices.get(position);
        viewHolder.timeText.setText(bean.getNotice().getTargetTime());
        viewHolder.titleText.setText(bean.getNotice().getTitle());
        // The cover is requested with the notice image options on every bind, so a reused
        // ImageView is pointed at the current row's picture.
        ImageLoader.getInstance().displayImage(bean.getNotice().getPicture(), viewHolder.coverImage, ImageOptions.noticeImageOptions());
        viewHolder.seedNameText.setText(bean.getBean().getName());
        // Uses the same mapping as the home list: "0" to "3" pick styles 1 to 4, and any other
        // number or a non-numeric value uses style 1. For example, "1" gives style 2.
        if(AppUtils.isNumeric(bean.getBean().getPicture())){
            switch (Integer.parseInt(bean.getBean().getPicture())){
                case 0:
                    viewHolder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
                    break;
                case 1:
                    viewHolder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style2_list10);
                    break;
                case 2:
                    viewHolder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style3_list10);
                    break;
                case 3:
                    viewHolder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style4_list10);
                    break;
                default:
                    viewHolder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
                    break;
            }
        }else{
            viewHolder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
        }
        // Both click targets get the current position on each bind, and their listeners cast it to
        // Integer when tapped.
        viewHolder.seedImage.setTag(position);
        viewHolder.seedNameLayout.setTag(position);
        return convertView;
    }
    public static class ViewHolder{
        private ImageView coverImage;
        private TextView timeText;
        private TextView titleText;
        private TextView seedNameText;
        private ImageView seedImage;
        private LinearLayout seedNameLayout;
    }
    /**
     * Fired only from the seed image and the seed-name area, not from the rest of the row.
     */
    public interface OnItemClickListener{
        void onItemClick2(int position);
    }

}
