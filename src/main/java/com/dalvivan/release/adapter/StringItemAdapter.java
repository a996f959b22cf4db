/*
 * Same row binding as PopItemAdapter, but for a plain list of strings: each string is written as
 * it is into the text view of an item_templat_list_dialog row.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;

import java.util.List;

public class StringItemAdapter extends BaseListAdapter<String> {

    private TextView itemText;

    public StringItemAdapter(Context context, List<String> items) {
        super(context, items, R.layout.item_templat_list_dialog);
    }

    @Override
    public void bindView(ViewHolder holder, String item, int position) {
        // itemText is looked up again from the holder for every row before setText, so it never
        // refers to a row bound earlier.
        if(items.size() >0) {
            findTextView(holder);
            itemText.setText(item);
        }
    }

    private void findTextView(ViewHolder holder){
        itemText = (TextView)holder.findViewById(com.m7.imkfsdk.R.id.text);
    }

}
