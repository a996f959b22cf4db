/*
 * Shows a list of plain strings, one per row of the item_notice_reply_choose_class layout, by
 * writing each string into the row's text view, while the base class supplies the items and calls
 * bindView once per row.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;

import java.util.List;

public class ClassChooseAdapter extends BaseListAdapter<String> {
	private TextView textView;

	public ClassChooseAdapter(Context context, List<String> items) {
		super(context, items, R.layout.item_notice_reply_choose_class);
	}

	@Override
	public void bindView(ViewHolder holder, String t, int position) {
		if (items.size() > 0) {
			bindViews(holder);
			textView.setText(t);
		}
	}
	private void bindViews(ViewHolder holder) {
		textView= holder.findViewById(com.m7.imkfsdk.R.id.text);
	}

}
