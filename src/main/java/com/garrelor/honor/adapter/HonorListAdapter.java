/*
 * A ListView adapter that draws three kinds of rows from one list of honor records: record rows, a
 * "more" footer and blank spacer rows. getItemViewType maps each record's type field to one of
 * these, and getView builds the matching view only when no recycled view is passed in. For record
 * rows, getView caches the TextViews in a ListItemHolder kept as the view's tag. The constructor's
 * viewType chooses whether the score label starts with the school string or the home string.
 */
package com.garrelor.honor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.honor.model.HonorModel;
import com.util.AppUtils;

import java.util.List;

public class HonorListAdapter extends BaseAdapter {

    private Context context;

    /**
     * 13 selects the school string for the score label in getView; any other value selects the
     * home string.
     */
    private int viewType;

    /**
     * Held by reference, so the caller's later changes to this list show up on the next redraw.
     */
    private List<HonorModel.DatainfoEntity.RowsEntity> rows;

    public HonorListAdapter(Context ctx, List<HonorModel.DatainfoEntity.RowsEntity> items,int viewType) {
        this.context = ctx;
        this.rows = items;
        this.viewType = viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0, 1 and 2), since ListView sorts
        // recycled views by that value.
        return 3;
    }

    // type -1: "more" footer, type -2: blank spacer, anything else: record row
    @Override
    public int getItemViewType(int position) {
        int type = rows.get(position).getType();
        if (type == -1) {
            return 1;
        } else if (type == -2) {
            return 2;
        } else {
            // Any other record type becomes a record row, e.g. type 1 or type 3 gives 0.
            return 0;
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    public HonorModel.DatainfoEntity.RowsEntity getRow(int position) {
        return rows.get(position);
    }

    @Override
    public Object getItem(int arg0) {
        return getRow(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id follows the slot rather than the record when
        // the list changes.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HonorModel.DatainfoEntity.RowsEntity entity = rows.get(position);
        int itemViewType = getItemViewType(position);
        ListItemHolder holder = null;
        if (null == convertView) {
            // A holder is made for every new view, footer and spacer included; their fields stay
            // null because only type-0 rows read them.
            holder = new ListItemHolder();
            if (itemViewType == 0) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_traj, null);
                
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.trajtime);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.trajcontent);
                holder.beansView = (TextView) convertView
                        .findViewById(R.id.trajbeans);
                holder.operatorView = (TextView) convertView
                        .findViewById(R.id.trajoperator);
                holder.tagView = (TextView) convertView
                        .findViewById(R.id.tvTag);
            } else if(itemViewType==1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.widget_footer_more, null);
            } else {
                // The spacer is a plain View in the theme background colour; its height is set
                // further down from the record's score.
                convertView = new View(this.context);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.theme_background));
            }
            convertView.setTag(holder);
        } else {
            // Reuse relies on ListView passing back a view of the same type, which
            // getViewTypeCount and getItemViewType guarantee.
            holder = (ListItemHolder) convertView.getTag();
        }
        
        if (itemViewType == 0) {
            holder.timeView.setText(AppUtils.convertDateFormat(
                    entity.getAddtime(), "yyyy-MM-dd HH:mm"));
            holder.contentView.setText(entity.getContent());
            // Types 1 and 3 count as gains and get the honor colour plus a "+" sign; every other
            // type gets the content colour and no sign. For example, type 3 with score 5 and
            // viewType 13 reads school string, beans string, then " +5".
            if (entity.getType()==1 || entity.getType()==3){
                holder.beansView.setTextColor(context.getResources().getColor(R.color.honor_text_color));
            } else {
                holder.beansView.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
            }
            String honorTitle = viewType == 13 ? context.getString(R.string.school): context.getString(R.string.home);
            holder.beansView.setText(honorTitle + context.getString(R.string.beans) +" " + (entity.getType()==1 || entity.getType()==3?"+":"") + entity.getScore());
            holder.operatorView.setVisibility(View.GONE);
            
            
            // The text is cleared as well as hidden so that a recycled row never keeps the
            // previous record's tag.
            if(TextUtils.isEmpty(entity.getTag())) {
                holder.tagView.setText("");
                holder.tagView.setVisibility(View.GONE);
            }else {
                holder.tagView.setText(entity.getTag());
                holder.tagView.setVisibility(View.VISIBLE);
            }
        } else if(itemViewType == 2) {
            // For spacer rows the score field is reused as the minimum height in pixels.
            convertView.setMinimumHeight(rows.get(position).getScore());
        }

        return convertView;
    }

    public static class ListItemHolder {
        protected TextView timeView;

        protected TextView contentView;

        protected TextView beansView;

        protected TextView operatorView;
        
        protected TextView tagView;


    }

}
