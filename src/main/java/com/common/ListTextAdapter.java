/*
 * Shows a list of strings, one per row, by binding each string to the text view in item_list_text.
 */
package com.common;

import android.content.Context;
import android.widget.TextView;

import com.galrerex.miido.lib.R;

import java.util.List;

/**
 * 文本列表适配器
 */
public class ListTextAdapter extends CommonAdapter<String> {

    /**
     * Holds only the view of the row currently being bound; initTextView reassigns it before each
     * use.
     */
    private TextView textView;

    public ListTextAdapter(Context context, List<String> data) {
        super(context, data, R.layout.item_list_text);
    }

    @Override
    public void convert(ViewHolder holder, String entity, int pos) {
        // 列表为空时不执行任何操作
        if (dataList.size() > 0) {
            initTextView(holder);
            textView.setText(entity);
        }

    }

    private void initTextView(ViewHolder holder) {
        textView=holder.findView(R.id.text);
    }

}
