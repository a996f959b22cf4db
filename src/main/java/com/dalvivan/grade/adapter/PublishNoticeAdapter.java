/*
 * Renders published notices as rows showing the title, the publish time, the receiver group, an
 * optional picture, and either the text content or a voice marker. bindView looks up all six views
 * for the row again and fills them from one PublishEntity. receiverLabel turns the numeric
 * receiver code into resource text. Pictures load asynchronously through the Universal Image
 * Loader singleton with default options.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;
import com.dalvivan.grade.model.PublishEntity;

import java.util.List;

public class PublishNoticeAdapter extends BaseListAdapter<PublishEntity> {
	private TextView titleView, contentView, timeView, receiverView;
	private ImageView picView, voiceView;

	public PublishNoticeAdapter(Context context, List<PublishEntity> items) {
		super(context, items, R.layout.item_notice);
	}

	@Override
	public void bindView(ViewHolder holder, PublishEntity t, int position) {
		if (items.size() > 0) {
			bindViews(holder);
			titleView.setText(t.getTitle());
			timeView.setText(context.getString(R.string.publish_time)+"  "+t.getPublishtime());
			receiverView.setText(receiverLabel(t.getReceiver()));

			// Both branches set visibility explicitly, so the row never depends on what it showed
			// before.
			if(TextUtils.isEmpty(t.getPic())){
				picView.setVisibility(View.GONE);
			}else {
				picView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(t.getPic(),picView, ImageOptions.getDefaultOptions());
			}
			if(TextUtils.isEmpty(t.getVoice())){
				voiceView.setVisibility(View.GONE);
				if(TextUtils.isEmpty(t.getContent())){
					contentView.setVisibility(View.GONE);
				}else{
					contentView.setVisibility(View.VISIBLE);
					contentView.setText(t.getContent());
				}

			}else{
				// A voice notice shows the voice icon and a fixed voice text in place of its
				// content, even when the content is not empty.
				voiceView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(R.string.home_school_notice_voice_text);
			}
		}
	}

	private void bindViews(ViewHolder holder) {
		timeView=holder.findViewById(R.id.ID_TV_TIME);
		contentView=holder.findViewById(R.id.ID_TV_CONTENT);
		titleView=holder.findViewById(com.galrerex.miido.lib.R.id.ID_TV_TITLE);
		receiverView = holder.findViewById(R.id.ID_TV_PUBLISH_TO);
		picView=holder.findViewById(R.id.ivImage);
		voiceView= holder.findViewById(R.id.ivVoice);
	}

	/**
	 * Maps 0 to the parent text, 1 to the student text, and 2 to both joined by a bar, for example
	 * student|parent. Any other code returns null, which setText shows as an empty view.
	 */
	private String receiverLabel(int receiverCode) {
		String ret = null;
		switch (receiverCode) {
			case 0: {
				ret = context.getString(R.string.parent);
			}
			break;
			case 1: {
				ret = context.getString(R.string.student);
			}
			break;
			case 2: {
				ret = context.getString(R.string.student) + "|" + context.getString(R.string.parent);
			}
			break;
			default:
				break;
		}
		return ret;
	}
}
