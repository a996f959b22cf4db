/*
 * Shows a list of tip entries, with only each entry's name in a single text view, and reuses views
 * through a holder stored in the view's tag.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedTipsModel;

import java.util.ArrayList;
import java.util.List;

public class SeedTipsAdapter extends BaseAdapter {
    private Context context;
    private List<SeedTipsModel.DatainfoBean> tips=new ArrayList<>();
    public SeedTipsAdapter(Context context,List<SeedTipsModel.DatainfoBean> tips){
        this.context=context;
        // The caller's list is kept by reference; getCount reports zero rows when it is null.
        this.tips=tips;
    }
    @Override
    public int getCount() {
        return tips!=null?tips.size():0;
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is read before the view is prepared, since it depends only on the position.
        SeedTipsModel.DatainfoBean bean=tips.get(position);
        ViewHolder viewHolder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.choose_seed_tips_item,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.nameText=(TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The name is set on every bind, so a reused view always shows the current row's tip.
        viewHolder.nameText.setText(bean.getName());
        return convertView;
    }
    public static class ViewHolder{
        private TextView nameText;
    }
}
