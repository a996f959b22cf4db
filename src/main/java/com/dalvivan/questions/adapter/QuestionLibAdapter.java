/*
 * Shows a mixed list of directories and files in one ListView. Each item's isdir flag is used
 * directly as its view type, and with two view types declared the ListView only hands back a
 * recycled row of the same type, which makes the holder cast in getView valid. getView branches on
 * the same flag, casts the item to its file or directory subtype, and fills a layout of its own.
 */
package com.dalvivan.questions.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.model.QuestionLibModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionLibAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with the caller's list; getCount treats null as empty.
     */
    private List<QuestionLibModel.DatainfoBean.RemoteFileBean> items = new ArrayList<>();
    private Context context;

    public QuestionLibAdapter(Context context, List<QuestionLibModel.DatainfoBean.RemoteFileBean> items) {
        this.context = context;
        this.items = items;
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
    public int getItemViewType(int position){//参数为该listview对应数组的索引值
        return items.get(position).getIsdir();
    }
    @Override
    public int getViewTypeCount(){
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        QuestionLibModel.DatainfoBean.RemoteFileBean  models =  items.get(position);

        // A flag of 0 builds a file row and 1 a directory row; any other value matches neither
        // branch and the given view is returned as it was.
        if(models.getIsdir()==0){
            FileHolder holder;
            if(null == view){
                // Inflating with a null parent means the root's layout params from the XML are not
                // applied, so the ListView supplies its own.
                view = LayoutInflater.from(context).inflate(R.layout.teacher_question_lib_file_item,null);
                 holder = new FileHolder ();
                holder.titleView = (TextView) view.findViewById(R.id.tvQuestionDes);
                holder.imageView = (ImageView) view.findViewById(R.id.ivTitleImage);
                view.setTag(holder);
            }else{
                holder = (FileHolder) view.getTag();
            }
            // Items with isdir 0 have to be FileListBean instances, or this cast throws
            // ClassCastException.
            QuestionLibModel.DatainfoBean.FileListBean model = (QuestionLibModel.DatainfoBean.FileListBean)models;
            if(TextUtils.isEmpty(model.getTitle())){
                holder.titleView.setVisibility(View.GONE);
            }else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(model.getTitle());
            }
            // The remark is used as the image address, and an empty one hides the image.
            if(TextUtils.isEmpty(model.getRemark())){
                holder.imageView.setVisibility(View.GONE);
            }else {
                holder.imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(model.getRemark(),holder.imageView, ImageOptions.defaultOptions());
            }

        }else if(models.getIsdir()==1){
            DirHolder dirHolder;
            if(null == view){
                view = LayoutInflater.from(context).inflate(R.layout.teacher_question_lib_dir_item,null);
                dirHolder = new DirHolder();
                dirHolder.nameView =  (TextView) view.findViewById(R.id.dirName);
                dirHolder.iconView = (ImageView) view.findViewById(R.id.ivFileType);
                view.setTag(dirHolder);
            }else{
                dirHolder = (DirHolder) view.getTag();
            }
            // Items with isdir 1 have to be DirListBean instances, for the same reason.
            QuestionLibModel.DatainfoBean.DirListBean  model = (QuestionLibModel.DatainfoBean.DirListBean)models;
            dirHolder.nameView.setText(model.getName());
            // Calling equals on the literal keeps a null remark from throwing; only the exact text
            // deny picks the first icon, and null or anything else picks the second.
            if("deny".equals(model.getRemark())){
                dirHolder.iconView.setImageResource(R.drawable.dt_shouji);
            }else{
                dirHolder.iconView.setImageResource(R.drawable.dt_wj);
            }
        }
        return view;
    }
    static final class DirHolder{
        private TextView nameView;
        private ImageView iconView;
    }
    static final class FileHolder{
        private  TextView titleView;
        private ImageView imageView;
    }

}
