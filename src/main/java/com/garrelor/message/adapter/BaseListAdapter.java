/*
 * Generic list adapter that serves rows from a caller-supplied List and leaves only filling each
 * row to subclasses. getView gets a ViewHolder from ViewHolder.get, which inflates layoutResId for
 * a new row or reuses the holder tagged on a recycled one. It then passes that holder to bindView
 * with the item at that position and returns the holder's root view.
 */
package com.garrelor.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> items;
	protected LayoutInflater inflater;
	protected Context context;

	protected final int layoutResId;

	public BaseListAdapter(Context context, List<T> items, int layoutResId) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Runs on every getView call, for new and recycled rows alike, so every view state a subclass
	 * changes must be set again on each call.
	 */
	public abstract void bindView(ViewHolder viewHolder, T item, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = getHolder(position, convertView, parent);
		bindView(viewHolder, getItem(position), position);
		return viewHolder.getRootView();
	}

	private ViewHolder getHolder(int position, View convertView,
			ViewGroup parent) {
		return ViewHolder.get(context, convertView, parent, layoutResId,
				position);
	}

}
