/*
 * Binds cached reply and notice rows to a list view. Each row comes from a recycled or newly
 * inflated view whose child views are cached in a ViewHolder tag. A row's type picks one of two
 * looks. Zero or higher shows the signed-in user's own comment with someone's reply under it.
 * Negative shows a system notice with an icon. Every visual property is set again on each bind,
 * because a recycled view may still hold the other look.
 */
package com.galrerex.miido.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.CommonUtils;
import com.config.MiidoApplication2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.message.model.MessageUserReplyModel;
import com.util.AppUtils;
import com.util.ImageOptions2;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserReplyAdapter extends BaseAdapter {
	private Context context;	
	/**
	 * Replaced by the constructor argument, which is kept by reference. The caller's changes show
	 * once the view is asked to redraw.
	 */
	private List<MessageUserReplyModel.Data> replies = new ArrayList<>();

	public UserReplyAdapter(Context context,List<MessageUserReplyModel.Data> replies) {
		this.context = context;
		this.replies = replies;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list draws nothing instead of failing.
		return replies != null ? replies.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the position, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById run only for a fresh view. A recycled view gets its cached
		// holder back from the tag set below.
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the parent's layout params apply without
			// adding the row to it here.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message_user_reply, parent, false);
			holder = new ViewHolder();
			holder.readPoint = (TextView) convertView.findViewById(R.id.tvReadPoint);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.commentView = (TextView) convertView.findViewById(R.id.tvComment);
			holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
			holder.replyView = (TextView) convertView.findViewById(R.id.tvReply);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_reply_nickname);
			holder.reportTimeView = (TextView) convertView.findViewById(R.id.tvReportTime);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.ll_user_reply_layout);
			convertView.setTag(holder);
		} else {
			holder = (UserReplyAdapter.ViewHolder) convertView.getTag();
		}
		MessageUserReplyModel.Data data = replies.get(position);
		// isRead 0 shows the unread dot, and any other value hides it. Both branches are needed
		// because a recycled view keeps the previous row's visibility.
		if (data.getIsRead() == 0) {
			holder.readPoint.setVisibility(View.VISIBLE);
		} else {
			holder.readPoint.setVisibility(View.GONE);
		}
		// Zero or higher is a reply to the user's comment. Negative values are account or
		// moderation notices handled in the else branch.
		if (data.getType()>=0) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.reportTimeView.setVisibility(View.GONE);
			// Avatar and name come from the signed-in user, not the row, because the row shows
			// that user's own comment. Teachers get a highlighted teacher tag.
			ImageLoader.getInstance().displayImage(MiidoApplication2.getUserPhoto(), holder.avatar, ImageOptions2.getDisplayOptions());
			if(MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER) {
				holder.nameView.setText(CommonUtils.highlightTeacherTag(context, CommonUtils.appendTeacherTag(MiidoApplication2.getRealName())));
			}else{
				holder.nameView.setText(MiidoApplication2.getRealName());
			}
			// Size and color are set in both branches, since the notice branch changes the same
			// views to 16sp and black.
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.text_content_color_2));
			holder.commentView.setText(data.getComment());
			holder.commentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); 
			holder.commentView.setMaxLines(2);
			holder.commentView.setTextColor(context.getResources().getColor(R.color.text_content_color));
			// replytime is divided by 1000 and truncated to int before formatting. For example,
			// 90500 becomes 90.
			holder.timeView.setText(AppUtils.formatShortTimestamp(new Long(data.getReplytime() / 1000).intValue()));
			holder.replyView.setText(data.getReply());
			holder.titleView.setText("原文："+ data.getTitle());
			// An empty nickname gets a fixed label. Role 1 gets a highlighted teacher tag and a
			// spaced suffix. Other roles get the nickname with the suffix attached directly.
			if(TextUtils.isEmpty(data.getNickname())){
				holder.nicknameView.setText("作者回复");
			} else {
				if(data.getRole() == 1){
					holder.nicknameView.setText(CommonUtils.highlightTeacherTag(context,CommonUtils.appendTeacherTag(data.getNickname()) + " 回复"));
				}else{
					holder.nicknameView.setText(data.getNickname() + "回复");
				}
			}

		} else {
			// Notice rows hide the reply block and show publishtime instead, formatted from a
			// millisecond value with the given pattern.
			holder.replyLayout.setVisibility(View.GONE);			
			holder.reportTimeView.setVisibility(View.VISIBLE);
			holder.reportTimeView.setText(AppUtils.formatMillis(data.getPublishtime(), "MM月dd日  HH:mm"));
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
			holder.commentView.setText(data.getComment());
			holder.commentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); 
			holder.commentView.setTextColor(context.getResources().getColor(R.color.text_content_color_2));
			// Types -1 to -3 show the warning icon, each with its own fixed text. Type -4 shows
			// the contact icon.
			switch (data.getType()) {
			case -1:
				holder.nameView.setText("您的发言违反了用户协议");
				holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_message_warning));
				break;
			case -2:
				holder.nameView.setText("您的帐号已被禁言");
				holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_message_warning));
				break;
			case -3:
				holder.nameView.setText("您的发言因违反用户协议已被删除");
				holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_message_warning));
				break;
			case -4:
				holder.nameView.setText("系统已解除对您在觅豆资讯板块中的禁言");
				holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_message_contact));
				break;
			default:
				break;
			}
		}	

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so binding skips repeated lookups.
	 */
	public static class ViewHolder {
		private TextView readPoint;
		private CircleImageView avatar;
		private TextView nameView;
		private TextView commentView;
		private TextView timeView;
		private TextView replyView;
		private TextView titleView;
		private TextView nicknameView;
		private TextView reportTimeView;
		private LinearLayout replyLayout;
	}

}
