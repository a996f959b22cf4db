/*
 * Row holder for BaseListAdapter that owns one inflated row and caches its child views by id in a
 * SparseArray, so a view is searched for in the row's tree only on its first lookup. get()
 * inflates a new row when convertView is null. Otherwise it takes the holder from the recycled
 * view's tag, which the constructor set, so any convertView passed in must have been created here.
 */
package com.garrelor.message.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {
	private final SparseArray<View> views;
	@SuppressWarnings("unused")
	private int position;
	private View convertView;

	private ViewHolder(Context context, ViewGroup parent,
			int layoutId, final int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		// Passing parent with attachToRoot false applies the parent's layout params without adding
		// the row to it.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(context, parent,
					layoutId, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.position = position;
		}
		return holder;
	}

	public View getRootView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText3(int id, String words) {
		final TextView v = findViewById(id);
		v.setText(words);
		return this;
	}

}
