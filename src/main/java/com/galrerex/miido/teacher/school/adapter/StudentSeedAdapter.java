/*
 * Lists a student's seeds, one row per StudentSeedModel.Datainfo. Each row shows the seed's cover
 * or a built-in style image, its name, its creator, and its watering count and last watering time.
 * Row views are inflated once and cached in a SeedHolder tag. Seed details come from the entry's
 * SeedSearchModel bean, and the watering figures come from the entry itself.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.StudentSeedModel;
import com.galrerex.miido.teacher.seed.model.SeedSearchModel;
import com.util.AppUtils;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生的种子列表
 */
public class StudentSeedAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this list with the caller's list; getCount treats null as zero
     * rows.
     */
    private List<StudentSeedModel.Datainfo> datainfos = new ArrayList<>();

    public StudentSeedAdapter(Context context, List<StudentSeedModel.Datainfo> datainfos) {
        this.context = context;
        this.datainfos = datainfos;
    }

    @Override
    public int getCount() {
        return datainfos != null ? datainfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return datainfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        SeedHolder holder = null;
        if (convertView == null) {
            // Passing the parent with false applies its layout parameters without attaching the
            // row; the adapter returns the row instead.
            convertView=LayoutInflater.from(context).inflate(R.layout.student_seed_list_item, viewGroup, false);
            holder = new SeedHolder();
            holder.seedStyle=(ImageView)convertView.findViewById(R.id.ivSeedStyle);
            holder.seedName=(TextView)convertView.findViewById(R.id.tvSeedName);
            holder.seedCreator=(TextView)convertView.findViewById(R.id.tvSeedCreate);
            holder.time=(TextView)convertView.findViewById(R.id.tvTime);
            holder.plantCount=(TextView)convertView.findViewById(R.id.tvPlantCount);

            convertView.setTag(holder);
        } else {
            holder = (SeedHolder) convertView.getTag();
        }
        SeedSearchModel.DatainfoBean bean = datainfos.get(i).getBean();
        // A cover address, when present, takes priority over the style picture.
        if (TextUtils.isEmpty(bean.getCover())) {
            //当未设置封面时
            if (AppUtils.isNumeric(bean.getPicture())) {
                switch (Integer.parseInt(bean.getPicture())) {
                    case 0:
                        holder.seedStyle.setImageResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                    case 1:
                        holder.seedStyle.setImageResource(R.drawable.ic_seed_new_style2_list10);
                        break;
                    case 2:
                        holder.seedStyle.setImageResource(R.drawable.ic_seed_new_style3_list10);
                        break;
                    case 3:
                        holder.seedStyle.setImageResource(R.drawable.ic_seed_new_style4_list10);
                        break;
                    default:
                        holder.seedStyle.setImageResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                }
            } else {
                holder.seedStyle.setImageResource(R.drawable.ic_seed_new_style1_list10);
            }
        }else{
            ImageLoader.getInstance().displayImage(bean.getCover(), holder.seedStyle, ImageOptions.coverOptions());
        }
        holder.seedName.setText(bean.getName());
        // A creator of type 13 gets the CommonUtils tag appended and highlighted; any other type
        // gets plain text.
        if(bean.getCreator().getType()== 13){
            holder.seedCreator.setText(CommonUtils.highlightTeacherTag(context,CommonUtils.appendTeacherTag("创建者："+bean.getCreator().getName())));
        }else{
            holder.seedCreator.setText("创建者："+bean.getCreator().getName());
        }
        StudentSeedModel.Datainfo datainfo = datainfos.get(i);
        // For example, a count of 3 gives "共浇水3次".
        holder.plantCount.setText("共浇水"+datainfo.getWateringCount()+"次");
        // The time is shown only after at least one watering, with two leading spaces. Otherwise
        // it is cleared so a recycled row cannot keep another seed's time.
        if(datainfo.getWateringCount()>0){
            holder.time.setText("  "+ datainfo.getLastWaterTime()+"浇水");
        }else{
            holder.time.setText("");

        }
        return convertView;
    }

    /**
     * The fields are private, but the enclosing adapter can still reach them because this class is
     * nested.
     */
    public static class SeedHolder {
        private ImageView seedStyle;
        private TextView seedName;
        private TextView seedCreator;
        private TextView time;
        private TextView plantCount;
    }
}
