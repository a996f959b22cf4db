/*
 * Binds each student entry of a class's seed data into a grid cell showing the name, a level icon,
 * a level badge and the watering-day count. The adapter keeps the list it was given or last
 * received through setItems, and getView reads from it by position. Cells are recycled through a
 * ViewHolder stored as the view tag, so the child views are looked up only once per inflated cell.
 */
package com.dalvivan.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.seed.adapter.SeedIcons;
import com.galrerex.miido.teacher.R;
import com.dalvivan.seed.model.ClassSeedDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级种豆苗，学生列表页面Adapter
 */
public class ClassSeedDetailAdapter extends BaseAdapter {


    private Context context;

    /**
     * The constructor overwrites this initial list, so the field can still be null if null is
     * passed in; getCount reports zero in that case.
     */
    private List<ClassSeedDetailModel.DatainfoBean.JoinArrayBean> items=new ArrayList<>();
    public ClassSeedDetailAdapter(Context context, List<ClassSeedDetailModel.DatainfoBean.JoinArrayBean> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * Stores the given list by reference and redraws the grid.
     */
    public void setItems(List<ClassSeedDetailModel.DatainfoBean.JoinArrayBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public List<ClassSeedDetailModel.DatainfoBean.JoinArrayBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new cell is inflated with attachToRoot false so that the grid adds it itself; a
        // recycled cell reuses the holder kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.teacher_seed_class_gridview_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.seedLeaveImage = (ImageView) convertView.findViewById(R.id.ivSeedLeave);
            viewHolder.seedLeaveBackImage = (ImageView) convertView.findViewById(R.id.ivSeedLeaveBack);
            viewHolder.seedNameView = (TextView) convertView.findViewById(R.id.tvSeedName);
            viewHolder.seedLeaveView = (TextView) convertView.findViewById(R.id.tvSeedLeave);
            viewHolder.waterCountView = (TextView) convertView.findViewById(R.id.tvWaterCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ClassSeedDetailModel.DatainfoBean.JoinArrayBean item = items.get(position);

        viewHolder.seedNameView.setText(item.getName());
        viewHolder.seedLeaveImage.setBackgroundResource(SeedIcons.getSeedLevelIcon(item.getLevel()));

        // A level of zero or above gets the good badge and a label such as "LV3" for level 3. A
        // negative level gets the bad badge and empty text, which also clears any label left over
        // from a recycled cell.
        if(item.getLevel()>=0){
            viewHolder.seedLeaveBackImage.setBackgroundResource(R.drawable.ic_seed_lv_bg_good);
            viewHolder.seedLeaveView.setText("LV"+item.getLevel());
        }else{
            viewHolder.seedLeaveBackImage.setBackgroundResource(R.drawable.ic_seed_lv_bg_bad);
            viewHolder.seedLeaveView.setText("");
        }

        // The day count is turned into text before it is formatted into the resource string, so 12
        // days is passed as "12".
        viewHolder.waterCountView.setText(context.getString(R.string.seed_teacher_item_water_days,""+item.getDays()));

        return convertView;
    }


    public static class ViewHolder {
        private ImageView seedLeaveImage,seedLeaveBackImage;
        private TextView seedNameView, seedLeaveView, waterCountView;
    }

}
