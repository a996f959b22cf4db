/*
 * Lists classes for inviting parents, one row per GradeClassModel.DatainfoBean with the class
 * name, a QR code and a share button. The QR code encodes a URL built from the school id, the
 * class id and the teacher id. It is generated the first time an item is shown and then cached on
 * the item itself. Share clicks pass the row position to ShareListener.
 */
package com.galrerex.miido.teacher.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.util.QrCodeUtils;
import com.manage.UserSession;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.model.GradeClassModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请各班级家长
 */
public class InviteParentsAdapter extends BaseAdapter {

	private Context context;

	private ShareListener shareListener;

	private List<GradeClassModel.DatainfoBean> classes = new ArrayList<GradeClassModel.DatainfoBean>();

	public InviteParentsAdapter(Context context, List<GradeClassModel.DatainfoBean> classes, ShareListener shareListener) {
		this.classes = classes;
		this.context = context;
		this.shareListener = shareListener;
	}

	@Override
	public int getCount() {
		return classes == null ? 0 : classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		InviteParentsViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new InviteParentsViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_invite_parents, null);
			viewHolder.classNameView = (TextView) convertView
					.findViewById(R.id.class_name);
			viewHolder.qrImageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.shareButton = (Button) convertView
					.findViewById(R.id.bt_share);
			// The listener is attached once per inflated row and reads the position from the
			// button tag when clicked. A recycled row therefore reports the position it currently
			// shows.
			viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (shareListener != null) {
						shareListener.onShareClick((Integer) view.getTag());
					}
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (InviteParentsViewHolder) convertView.getTag();
		}

		GradeClassModel.DatainfoBean classItem = classes.get(position);

		viewHolder.classNameView.setText(classItem.getName());
		// 使用二维码生成工具生成二维码
		if (classItem.getBitmap() == null) {
			Bitmap qrCode = QrCodeUtils.createQrCode(ApiUrls2.wechatUserUrl
					+ "?schoolid=" + UserSession.getSchoolId()
					+ "&classid=" + classItem.getClassid()
					+ "&teacherid=" + UserSession.getUserId());
			classItem.setBitmap(qrCode);
		}

		viewHolder.qrImageView.setImageBitmap(classItem.getBitmap());
		// Tags are refreshed on every bind because the view may be recycled from another position.
		viewHolder.qrImageView.setTag(position);
		viewHolder.shareButton.setTag(position);

		return convertView;
	}

	public interface ShareListener {
		void onShareClick(int position);
	}

	public static class InviteParentsViewHolder {
		private TextView classNameView;
		private Button shareButton;
		private ImageView qrImageView;
	}

}
