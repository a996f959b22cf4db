/*
 * Binds each PopModel.DatainfoEntity of a list to one row of the item_templat_list_dialog layout
 * by writing the entity's content into the row's text view.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;
import com.dalvivan.release.model.PopModel;

import java.util.List;

public class PopItemAdapter extends BaseListAdapter<PopModel.DatainfoEntity> {

    private TextView itemText;

    public PopItemAdapter(Context context, List<PopModel.DatainfoEntity> items) {
        super(context, items, R.layout.item_templat_list_dialog);
    }

    @Override
    public void bindView(ViewHolder holder, PopModel.DatainfoEntity item, int position) {
        // Rows are bound only while the adapter's item list is non-empty. findTextView must run
        // first because it sets the itemText field that the next line writes to, so itemText
        // always points at the row being bound.
        if(items.size() >0) {
            findTextView(holder);
            itemText.setText(item.getContent());
        }
    }

    private void findTextView(ViewHolder holder){
        itemText = (TextView)holder.findViewById(com.m7.imkfsdk.R.id.text);
    }

}
