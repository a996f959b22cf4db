/*
 * Shows category tab names and marks at most one tab as selected: the one whose position equals
 * selectedIndex. Calling setSelectedIndex redraws the list so the selected state and indicator
 * line move to the new tab.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedShopCateTabModel;

import java.util.ArrayList;
import java.util.List;

public class SeedShopCateTabAdapter extends BaseAdapter {
    private Context context;
    private List<SeedShopCateTabModel.DatainfoBean> tabs=new ArrayList<>();
    /**
     * Starts at 0, so the first tab is highlighted before any call. A value outside the list, such
     * as -1, leaves every tab unhighlighted.
     */
    private int selectedIndex=0;
    public SeedShopCateTabAdapter(Context context,List<SeedShopCateTabModel.DatainfoBean> items){
        this.tabs=items;
        this.context=context;
    }
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex=selectedIndex;
        // The redraw is needed because getView is the only place where the selection is applied to
        // rows.
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return tabs==null?0:tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_seed_shop_cate_tab,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.nameText=(TextView)convertView.findViewById(R.id.tvTabName);
            viewHolder.indicatorView=(TextView)convertView.findViewById(R.id.tvTabLine);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        SeedShopCateTabModel.DatainfoBean bean=tabs.get(position);
        viewHolder.nameText.setText(bean.getName());
        // The name view's selected flag and the indicator line are set for the matching tab. The
        // else branch clears both, because a reused view may have been the selected tab before.
        if(position==selectedIndex){
            viewHolder.nameText.setSelected(true);
            viewHolder.indicatorView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.nameText.setSelected(false);
            viewHolder.indicatorView.setVisibility(View.GONE);
        }
        return convertView;
    }
    public static class ViewHolder{
        private TextView nameText;
        private TextView indicatorView;
    }
}
