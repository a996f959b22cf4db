/*
 * Shows a list of seed rows and picks which labels each row displays from the adapter's mode and
 * the row's stage sub-status. The caller passes in the list and a click listener at construction.
 * updateData later swaps the rows and the mode in place. For each row, getView reuses or inflates
 * a view, picks a style image from the picture code, hides every optional label, and then shows
 * only the labels the mode and status call for. Only the operation button reports clicks: it
 * passes the mode in effect at click time and the row position stored in the button's tag.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedHomeListModel;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SeedHomeListAdapter2 extends BaseAdapter {
    private Context context;
    private List<SeedHomeListModel.DatainfoBean.BeansBean> beans=new ArrayList<>();
    private OnOperationClickListener listener;
    /**
     * Mode selects the label set. Modes 0 and 1 show planting and status labels, and mode 1 also
     * handles the deleted sub-status. Mode 2 shows the unpublished label and the operation button.
     * Any other value leaves only the name and image. The mode stays 0 until updateData sets it.
     */
    private int mode=0;
    public SeedHomeListAdapter2(Context context,List<SeedHomeListModel.DatainfoBean.BeansBean> beans,OnOperationClickListener listener){
        this.context=context;
        this.beans=beans;
        this.listener=listener;
    }
    public int getMode() {
        return mode;
    }
    /**
     * Clears the list received in the constructor and copies the new rows into it, so the caller's
     * list object is emptied and refilled rather than replaced. Nothing is redrawn here. The new
     * rows and mode appear only after the caller triggers a refresh such as notifyDataSetChanged.
     */
    public void updateData(List<SeedHomeListModel.DatainfoBean.BeansBean> beans,int mode){
        this.mode=mode;
        this.beans.clear();
        this.beans.addAll(beans);
    }
    @Override
    public int getCount() {
        return beans!=null?beans.size():0;
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id names a slot in the current list, not a particular seed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and child lookups happen once per new view. The holder saved in the view's tag
        // lets later binds of a reused view skip findViewById.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_my_home, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.styleImage = (ImageView) convertView.findViewById(R.id.ivSeedStyle);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvSeedName);
            viewHolder.info1Text = (TextView) convertView.findViewById(R.id.tvSeedInfo1);
            viewHolder.info2Text=(TextView)convertView.findViewById(R.id.tvSeedInfo2);
            viewHolder.info3Text=(TextView)convertView.findViewById(R.id.tvSeedInfo3);
            viewHolder.lineText=(TextView)convertView.findViewById(R.id.tvSeedLine);
            viewHolder.info4Text=(TextView)convertView.findViewById(R.id.tvSeedInfo4);
            viewHolder.operationButton=(Button)convertView.findViewById(R.id.btnOperation);
            // The listener is attached once per inflated view, not on every bind. It reads the
            // position from the button's tag and the mode from the field at click time, so a
            // reused row reports the row it currently shows.
            viewHolder.operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)listener.onOperationClick(mode,(Integer) v.getTag());
                }
            });
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SeedHomeListModel.DatainfoBean.BeansBean bean=beans.get(position);
        // The picture code selects one of four backgrounds. "0" to "3" map to styles 1 to 4, and
        // any other number, such as "7", or a value isNumeric rejects falls back to style 1. The
        // background is set on every bind, so a reused row never keeps the previous row's style.
        if(AppUtils.isNumeric(bean.getPicture())){
            switch (Integer.parseInt(bean.getPicture())){
                case 0:
                    viewHolder.styleImage.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
                    break;
                case 1:
                    viewHolder.styleImage.setBackgroundResource(R.drawable.create_seed_home_my_style2_list10);
                    break;
                case 2:
                    viewHolder.styleImage.setBackgroundResource(R.drawable.create_seed_home_my_style3_list10);
                    break;
                case 3:
                    viewHolder.styleImage.setBackgroundResource(R.drawable.create_seed_home_my_style4_list10);
                    break;
                default:
                    viewHolder.styleImage.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
                    break;
            }
        }else{
            viewHolder.styleImage.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
        }
        // Every optional label and the button are hidden first because reused views keep their
        // earlier visibility; each branch below shows only what it fills. Without this reset, a
        // row with no tag could show a seedling label left over from an earlier row.
        viewHolder.info1Text.setVisibility(View.GONE);
        viewHolder.info2Text.setVisibility(View.GONE);
        viewHolder.info3Text.setVisibility(View.GONE);
        viewHolder.lineText.setVisibility(View.GONE);
        viewHolder.info4Text.setVisibility(View.GONE);
        viewHolder.operationButton.setVisibility(View.GONE);
        viewHolder.nameText.setText(bean.getName());
        // Sub-statuses 2, 3 and 4 all show the planted count and a status label. Status 3 adds
        // today's watering count, status 2 adds the start date, and status 4 adds neither. Any
        // other sub-status in mode 0 leaves only the name and image.
        if(mode==0){
            if(bean.getStageSubStatus()==3){
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info1Text.setText("种下"+bean.getTotalPlant()+"棵");
                viewHolder.info2Text.setVisibility(View.VISIBLE);
                viewHolder.info2Text.setText(bean.getTodayWater()+"人今天浇水");
                viewHolder.info3Text.setVisibility(View.VISIBLE);
                viewHolder.info3Text.setText("进行中");
                // The divider and the seedling label appear together, and only when the tag is
                // non-empty; for example, a tag of "5" reads "5豆苗".
                if(!TextUtils.isEmpty(bean.getTag())){
                    viewHolder.lineText.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setText(bean.getTag()+"豆苗");
                }
            }else if(bean.getStageSubStatus()==2){
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info1Text.setText("种下"+bean.getTotalPlant()+"棵");
                viewHolder.info2Text.setVisibility(View.VISIBLE);
                viewHolder.info2Text.setText(bean.getBeginDate()+"开始");
                viewHolder.info3Text.setVisibility(View.VISIBLE);
                viewHolder.info3Text.setText("即将开始");
                if(!TextUtils.isEmpty(bean.getTag())){
                    viewHolder.lineText.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setText(bean.getTag()+"豆苗");
                }
            }else if(bean.getStageSubStatus()==4){
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info1Text.setText("种下"+bean.getTotalPlant()+"棵");
                viewHolder.info3Text.setVisibility(View.VISIBLE);
                viewHolder.info3Text.setText("已结束");
                if(!TextUtils.isEmpty(bean.getTag())){
                    viewHolder.lineText.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setText(bean.getTag()+"豆苗");
                }
            }
        }else if(mode==1){
            if(bean.getStageSubStatus()==3){
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info1Text.setText("种下"+bean.getTotalPlant()+"棵");
                viewHolder.info2Text.setVisibility(View.VISIBLE);
                viewHolder.info2Text.setText(bean.getTodayWater()+"人今天浇水");
                viewHolder.info3Text.setVisibility(View.VISIBLE);
                viewHolder.info3Text.setText("进行中");
                if(!TextUtils.isEmpty(bean.getTag())){
                    viewHolder.lineText.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setText(bean.getTag()+"豆苗");
                }
            }else if(bean.getStageSubStatus()==2){
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info1Text.setText("种下"+bean.getTotalPlant()+"棵");
                viewHolder.info2Text.setVisibility(View.VISIBLE);
                viewHolder.info2Text.setText(bean.getBeginDate()+"开始");
                viewHolder.info3Text.setVisibility(View.VISIBLE);
                viewHolder.info3Text.setText("即将开始");
                if(!TextUtils.isEmpty(bean.getTag())){
                    viewHolder.lineText.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setText(bean.getTag()+"豆苗");
                }
            }else if(bean.getStageSubStatus()==4){
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info1Text.setText("种下"+bean.getTotalPlant()+"棵");
                viewHolder.info3Text.setVisibility(View.VISIBLE);
                viewHolder.info3Text.setText("已结束");
                if(!TextUtils.isEmpty(bean.getTag())){
                    viewHolder.lineText.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setVisibility(View.VISIBLE);
                    viewHolder.info4Text.setText(bean.getTag()+"豆苗");
                }
            }else if(bean.getStageSubStatus()==5){
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info1Text.setText("管理员已删除");
            }
        }else if(mode==2){
            // Only restriction type 1 shows the start date. Every mode-2 row shows the unpublished
            // label, whatever its sub-status.
            if(bean.getRestrictionType()==1){
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info1Text.setText(bean.getBeginDate()+"开始");
            }
            viewHolder.info3Text.setVisibility(View.VISIBLE);
            viewHolder.info3Text.setText("未发布");
            // Unpublished seeds can still be edited, which the list's caller handles for mode 2.
            viewHolder.operationButton.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(bean.getTag())){
                viewHolder.lineText.setVisibility(View.VISIBLE);
                viewHolder.info4Text.setVisibility(View.VISIBLE);
                viewHolder.info4Text.setText(bean.getTag()+"豆苗");
            }
        }
        // The position is written on every bind, even when the button stays hidden, so the click
        // listener's Integer cast reads this row's position.
        viewHolder.operationButton.setTag(position);
        return convertView;
    }
    /**
     * Caches the child views of one inflated row and is stored as that row view's tag.
     */
    public static class ViewHolder{
        private ImageView styleImage;
        private TextView nameText;
        private TextView info1Text;
        private TextView info2Text;
        private TextView info3Text;
        private TextView lineText;
        private TextView info4Text;
        private Button operationButton;
    }
    /**
     * Receives the adapter's mode at click time and the clicked row's position in the current
     * list.
     */
    public interface OnOperationClickListener{
        void onOperationClick(int mode,int position);
    }
}
