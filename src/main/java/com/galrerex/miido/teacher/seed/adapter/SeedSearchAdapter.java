/*
 * Shows search results as seed rows, each with a cover, name, creator line, planted count and
 * optional tag, plus a check mark when selection is on. A non-empty cover URL is loaded through
 * the image loader; otherwise a local style image is chosen from the picture code. The check mark
 * shows whether each seed's id is in a set that the caller passes in and keeps, so changing ids in
 * that set and refreshing the list updates the marks.
 */
package com.galrerex.miido.teacher.seed.adapter;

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
import com.galrerex.miido.teacher.seed.model.SeedSearchModel;
import com.util.AppUtils;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SeedSearchAdapter extends BaseAdapter {
    private Context context;
    private List<SeedSearchModel.DatainfoBean> items= new ArrayList<>();
    /**
     * Set at construction and never changed here. True shows the check icon on every row, and
     * false hides it on every row.
     */
    private boolean selectable=false;
    /**
     * Holds the caller's set by reference. It may be null, in which case every row shows the
     * unselected icon.
     */
    private HashSet<Long> selectedIds=new HashSet<>();
    public SeedSearchAdapter(Context context,List<SeedSearchModel.DatainfoBean> items,boolean selectable,HashSet<Long> selectedIds){
        this.context=context;
        this.items=items;
        this.selectable=selectable;
        this.selectedIds=selectedIds;
    }
    @Override
    public int getCount() {
        return items!=null?items.size():0;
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
        ViewHolder viewHolder;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_seed_search, parent, false);
            viewHolder=new ViewHolder();
            viewHolder.coverImage=(ImageView)convertView.findViewById(R.id.ivSeedStyle);
            viewHolder.nameText=(TextView)convertView.findViewById(R.id.tvSeedName);
            viewHolder.createText=(TextView)convertView.findViewById(R.id.tvSeedCreate);
            viewHolder.countText=(TextView)convertView.findViewById(R.id.tvPlantCount);
            viewHolder.checkImage=(ImageView)convertView.findViewById(R.id.ivCheck);
            viewHolder.tagsText=(TextView)convertView.findViewById(R.id.tvTags);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        SeedSearchModel.DatainfoBean bean=items.get(position);
        // A cover URL takes priority. Only when it is empty does the picture code pick a local
        // image: "0" to "3" give styles 1 to 4 and anything else gives style 1. These set the
        // image content, whereas the home and notice lists set a background.
        if(TextUtils.isEmpty(bean.getCover())){
            if(AppUtils.isNumeric(bean.getPicture())){
                switch (Integer.parseInt(bean.getPicture())){
                    case 0:
                        viewHolder.coverImage.setImageResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                    case 1:
                        viewHolder.coverImage.setImageResource(R.drawable.ic_seed_new_style2_list10);
                        break;
                    case 2:
                        viewHolder.coverImage.setImageResource(R.drawable.ic_seed_new_style3_list10);
                        break;
                    case 3:
                        viewHolder.coverImage.setImageResource(R.drawable.ic_seed_new_style4_list10);
                        break;
                    default:
                        viewHolder.coverImage.setImageResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                }
            }else{
                viewHolder.coverImage.setImageResource(R.drawable.ic_seed_new_style1_list10);
            }
        }else{
            ImageLoader.getInstance().displayImage(bean.getCover(),viewHolder.coverImage, ImageOptions.seedCoverOptions()  );
        }
        viewHolder.nameText.setText(bean.getName());
        // Creator type 13 has its "创建者：" line passed through CommonUtils, which appends and
        // highlights a teacher tag. Any other type shows the plain prefix and name.
        if(bean.getCreator().getType()== 13){
            viewHolder.createText.setText(CommonUtils.highlightTeacherTag(context,CommonUtils.appendTeacherTag("创建者："+bean.getCreator().getName())));
        }else{
            viewHolder.createText.setText("创建者："+bean.getCreator().getName());
        }
        // For example, a total of 12 reads "12人种下".
        viewHolder.countText.setText(bean.getTotalPlant()+"人种下");
        if(selectable){
            viewHolder.checkImage.setVisibility(View.VISIBLE);
            // The seed's id is checked against the shared set on every bind, so a selection change
            // appears after the next refresh.
            if(selectedIds!=null && selectedIds.contains(bean.getId())){
                viewHolder.checkImage.setImageResource(R.drawable.item_choose_selected);
            }else{
                viewHolder.checkImage.setImageResource(R.drawable.item_choose_selected_normal);
            }
        }else{
            viewHolder.checkImage.setVisibility(View.GONE);
        }

        // A null or empty tag hides the label; otherwise the raw tag is shown. Both branches set
        // visibility because reused views keep their old state.
        if(TextUtils.isEmpty(bean.getTag())){
            viewHolder.tagsText.setVisibility(View.GONE);
        }else{
            viewHolder.tagsText.setVisibility(View.VISIBLE);
            viewHolder.tagsText.setText(bean.getTag());
        }
        return convertView;
    }
    /**
     * Caches one row's child views and is stored as that row view's tag.
     */
    public static class ViewHolder{
        private ImageView coverImage;
        private TextView nameText;
        private TextView createText;
        private TextView countText;
        private ImageView checkImage;
        private TextView tagsText;
    }
}
