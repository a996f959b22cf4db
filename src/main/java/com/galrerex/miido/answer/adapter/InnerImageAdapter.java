/*
 * Grid adapter showing one thumbnail per image of a question, each loaded from the image's remark
 * value with the inner-image display options. A null list yields no cells.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.answer.model.QuestionModel;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions2;

import java.util.ArrayList;
import java.util.List;

public class InnerImageAdapter extends BaseAdapter{
    /**
     * Held by reference to the question row's image list.
     */
    private List<QuestionModel.DatainfoBean.RowsBean.ImagesBean> images = new ArrayList<>();
    private Context context;

    public InnerImageAdapter(Context context, List<QuestionModel.DatainfoBean.RowsBean.ImagesBean> images){
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // Returns zero, not one, because this grid has no trailing extra cell.
        if(images == null){
            return 0;
        }
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InnerImageHolder holder ;
        if(convertView == null){
            // Inflating against the parent without attaching gives the cell layout params from the
            // grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_home_inner_image,parent,false);
            holder = new InnerImageHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
            convertView.setTag(holder);
        }else{
            holder = (InnerImageHolder) convertView.getTag();
        }
        QuestionModel.DatainfoBean.RowsBean.ImagesBean model = images.get(position);
        ImageLoader.getInstance().displayImage(model.getRemark(),holder.imageView, ImageOptions2.innerImageOptions());
        holder.imageView.setTag(position);
        return convertView;
    }
    /**
     * Caches the single image view so recycled cells skip the lookup.
     */
    public static class InnerImageHolder{
        private ImageView imageView;
    }
}
