/*
 * Shows the seed items of one shop category, each with a cover, name, creator line, planted count
 * and optional remark. The cover is loaded from its URL through the image loader when present;
 * otherwise a local style image is picked from the picture code. The remark icon and text are
 * shown or hidden together depending on whether the remark is empty.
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
import com.galrerex.miido.seed.bean.footprint.SeedCategoryItemModel;
import com.util.AppUtils;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SeedShopCateItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, and getCount treats null as an empty list.
     */
    private List<SeedCategoryItemModel> items= new ArrayList<>();
    private int position=0;
    public SeedShopCateItemAdapter(Context context,List<SeedCategoryItemModel> items){
        this.context=context;
        this.items=items;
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
            convertView= LayoutInflater.from(context).inflate(R.layout.item_seed_shop_cate_item, parent, false);
            viewHolder=new ViewHolder();
            viewHolder.coverImage=(ImageView)convertView.findViewById(R.id.ivSeedStyle);
            viewHolder.nameText=(TextView)convertView.findViewById(R.id.tvSeedName);
            viewHolder.createText=(TextView)convertView.findViewById(R.id.tvSeedCreate);
            viewHolder.countText=(TextView)convertView.findViewById(R.id.tvPlantCount);
            viewHolder.remarkIcon=(ImageView)convertView.findViewById(R.id.ivRemark);
            viewHolder.remarkText=(TextView)convertView.findViewById(R.id.tvRemark);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        SeedCategoryItemModel bean=items.get(position);
        // Cover handling matches the search list. A non-empty cover URL wins; otherwise "0" to "3"
        // pick styles 1 to 4 and any other value uses style 1, so "3" gives style 4.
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
        // Creator type 13 gets the teacher tag appended and highlighted through CommonUtils; other
        // types show the plain prefix and name.
        if(bean.getCreator().getType()== 13){
            viewHolder.createText.setText(CommonUtils.highlightTeacherTag(context,CommonUtils.appendTeacherTag("创建者："+bean.getCreator().getName())));
        }else{
            viewHolder.createText.setText("创建者："+bean.getCreator().getName());
        }
        viewHolder.countText.setText(bean.getTotalPlant()+"人种下");
        // The icon and text change together, and both branches set visibility, so a reused row
        // never shows the previous remark or an icon without its text.
        if(TextUtils.isEmpty(bean.getRemark())){
            viewHolder.remarkText.setVisibility(View.GONE);
            viewHolder.remarkIcon.setVisibility(View.GONE);
        }else{
            viewHolder.remarkText.setVisibility(View.VISIBLE);
            viewHolder.remarkIcon.setVisibility(View.VISIBLE);
            viewHolder.remarkText.setText(bean.getRemark());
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
        private ImageView remarkIcon;
        private TextView remarkText;
    }
}
