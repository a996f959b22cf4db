/*
 * Shows notice templates as a list, writing each row's content into the text view of the
 * item_notice_template layout, while the base class handles the items and calls bindView once per
 * row.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;
import com.dalvivan.grade.model.NoticeTemplateModel;

import java.util.List;

public class NoticeTemplateAdapter extends BaseListAdapter<NoticeTemplateModel.DatainfoBean.RowsBean> {
	private TextView contentView;

	public NoticeTemplateAdapter(Context context, List<NoticeTemplateModel.DatainfoBean.RowsBean> items) {
		super(context, items, R.layout.item_notice_template);
	}

	@Override
	public void bindView(ViewHolder holder, NoticeTemplateModel.DatainfoBean.RowsBean t, int position) {
		if (items.size() > 0) {
			bindViews(holder);
			contentView.setText(t.getContent());
		}
	}

	private void bindViews(ViewHolder holder) {
		// The id comes from the com.m7.imkfsdk R class, not from the app's own R.
		contentView=holder.findViewById(com.m7.imkfsdk.R.id.text);
	}

}
