/*
 * Lists seeds for a teacher. Each row shows an icon chosen from the seed's picture code, the seed
 * name, its planting range, how many people planted it, and yesterday's watering count. Rows come
 * from the school_teacher_seed_list_item layout. On each bind, bindViews points the adapter's view
 * fields at the current row before anything is filled in.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.SchoolTeacherSeedModel;
import com.util.AppUtils;

import java.util.List;

public class TeacherSeedAdapter extends BaseListAdapter<SchoolTeacherSeedModel.DatainfoBean.ItemsBean> {
    /**
     * These fields refer to the row most recently passed to bindViews and are valid only during
     * that bind.
     */
    private ImageView imageView;
    private TextView nameView;
    private TextView plantRestrictionView;
    private TextView totalPlantView;
    private TextView waterCountView;

    public TeacherSeedAdapter(Context context, List<SchoolTeacherSeedModel.DatainfoBean.ItemsBean> notices) {
        super(context, notices, R.layout.school_teacher_seed_list_item);
    }

    @Override
    public void bindView(ViewHolder holder,SchoolTeacherSeedModel.DatainfoBean.ItemsBean itemData, int position) {
        // items is the list held by the base adapter. When it is empty, nothing is bound.
        if(items.size() > 0){
            bindViews(holder);

            // parseInt is reached only when AppUtils.isNumeric accepts the picture value. Anything
            // else gets the first style icon.
            if(AppUtils.isNumeric(itemData.getPicture())){
                // Codes 0 to 3 select style icons 1 to 4, so "2" gives style 3. Any other number
                // falls back to style 1.
                switch (Integer.parseInt(itemData.getPicture())){
                    case 0:
                        imageView.setImageResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.ic_seed_new_style2_list10);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.ic_seed_new_style3_list10);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.ic_seed_new_style4_list10);
                        break;
                    default:
                        imageView.setImageResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                }
            }
            else{
                imageView.setImageResource(R.drawable.ic_seed_new_style1_list10);
            }

            nameView.setText(itemData.getBeanname());
            // The planting range is shown after the label "种植范围:".
            plantRestrictionView.setText("种植范围:" + itemData.getPlantrestrictiontype());
            // A total of 5 shows as "5人种下". The watering count below follows the same pattern with
            // its own suffix.
            totalPlantView.setText(itemData.getTotalplant()+"人种下");
            waterCountView.setText(itemData.getWatercount() + "次浇水(昨日)");
        }
    }

    /**
     * Looks up the five row views on every bind rather than caching them per row.
     */
    private void bindViews(ViewHolder view){
        imageView = (ImageView)view.findViewById(R.id.seedImage);
        nameView = (TextView)view.findViewById(R.id.seedName);
        plantRestrictionView = (TextView)view.findViewById(R.id.seedPlantrea);
        totalPlantView = (TextView)view.findViewById(R.id.tvTotallant);
        waterCountView =  (TextView)view.findViewById(R.id.tvWaterCount);
    }
}
