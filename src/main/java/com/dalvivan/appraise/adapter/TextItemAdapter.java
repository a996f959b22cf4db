package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;

import java.util.List;

/**
 * One line of text per item, for the menu lists of the bottom dialogs.
 */
public class TextItemAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public TextItemAdapter(Context context, List<String> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_list_dialog_blue, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(items.get(position));
        return textView;
    }
}
