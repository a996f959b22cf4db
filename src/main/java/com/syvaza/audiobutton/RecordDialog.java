/*
 * Manages the floating recording dialog: show builds a fresh Dialog from a layout and caches its
 * icon, volume image and label, and the state methods swap the icon and text. Every update checks
 * that the dialog is showing, so calls made before show or after dismiss do nothing.
 */
package com.syvaza.audiobutton;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.lib.R;

public class RecordDialog {
	private Context mContext;
	private Dialog dialog;
	private ImageView voiceImage, icon;
	private TextView label;

	public RecordDialog(Context context) {
		mContext = context;
	}

	public void show() {
		// A new Dialog is built on each show, and dismiss drops the reference, so each take starts
		// from the layout's defaults.
		dialog = new Dialog(mContext, R.style.Theme_AudioDialog);
		View view = LayoutInflater.from(mContext).inflate(
				com.galrerex.miido.teacher.R.layout.custom_autio, null);
		dialog.setContentView(view);

		icon = (ImageView) dialog.findViewById(com.galrerex.miido.teacher.R.id.imgviewRecordDialogIcon);
		voiceImage = (ImageView) dialog
				.findViewById(com.galrerex.miido.teacher.R.id.imgviewRecordDialogVoice);
		label = (TextView) dialog.findViewById(com.galrerex.miido.teacher.R.id.tvRecordDialogLabel);
		dialog.show();
	}

	public void showRecordingState() {
		if (dialog != null && dialog.isShowing()) {
			label.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
			voiceImage.setVisibility(View.VISIBLE);
			icon.setImageResource(com.galrerex.miido.teacher.R.drawable.recorder);
			label.setText(com.galrerex.miido.teacher.R.string.str_want_up_cancel);
		}
	}

	public void showCancelState() {
		if (dialog != null && dialog.isShowing()) {
			label.setVisibility(View.VISIBLE);
			// The volume image is hidden so that only the cancel icon and text remain.
			voiceImage.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(com.galrerex.miido.teacher.R.drawable.cancel);
			label.setText(com.galrerex.miido.teacher.R.string.str_want_cancel);
		}
	}

	public void showShortState() {
		if (dialog != null && dialog.isShowing()) {
			label.setVisibility(View.VISIBLE);
			voiceImage.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(com.galrerex.miido.teacher.R.drawable.voice_to_short);
			label.setText(com.galrerex.miido.teacher.R.string.str_want_short);
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// With dialog set to null, later state and volume calls do nothing until show runs
			// again.
			dialog = null;
		}
	}

	public void setVolumeLevel(int level) {
		if (dialog != null && dialog.isShowing()) {
			// Looks up a drawable named "v" plus the level in the app package; for example, level
			// 4 resolves v4.
			int resId = mContext.getResources().getIdentifier("v" + level, "drawable", mContext.getPackageName());
			voiceImage.setImageResource(resId);
		}
	}

}
