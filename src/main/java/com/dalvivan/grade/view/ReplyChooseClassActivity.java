/*
 * Lets the user pick one class name from a list supplied by the caller, and hands the pick back as
 * the "className" extra with RESULT_OK. start() puts the list in the "mDatas" extra and launches
 * with request code 2. onAfterCreate builds the title bar and list, then reads that extra into
 * classNames, which both the adapter and onClassSelected index. Pull-to-refresh is disabled, so
 * refresh and onExecute only show and clear the loading state.
 */
package com.dalvivan.grade.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrerex.miido.teacher.R;
import com.dalvivan.grade.adapter.ClassChooseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知回复班级选择界面。
 */
public class ReplyChooseClassActivity extends TitleBaseActivity {
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private ClassChooseAdapter adapter;

	List<String> classNames = new ArrayList<>();

	/**
	 * The caller's onActivityResult receives request code 2. The list is cast to Serializable, so
	 * it must be a serializable List such as ArrayList.
	 */
	public static void start(Activity context, List<String> strings) {
		Intent intent = new Intent();
		intent.putExtra("mDatas", (Serializable) strings);
		intent.setClass(context, ReplyChooseClassActivity.class);
		context.startActivityForResult(intent, 2);
	}

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reply_choose_class;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// initViews must run first, because initAdapter sets the adapter on refreshListView, which
		// initListView assigns.
		initViews();
		initAdapter();
	}

	private void initViews() {
		initToolbar();
		initListView();
	}

	private void initToolbar() {
		titleText.setText("班级选择");
		titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
		titleLeftLayout.setVisibility(View.VISIBLE);
	}

	private void initListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		listView = refreshListView.getRefreshableView();

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions count header rows too. With one header, position 1 maps to
				// classNames index 0.
				int headerCount = listView.getHeaderViewsCount();
				onClassSelected(position - headerCount);
			}
		});
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	public void onClassSelected(int index) {
		// A negative index means a header row was tapped, so nothing is returned and the screen
		// stays open.
		if (index >= 0) {
			Intent intent = new Intent();
			intent.putExtra("className", classNames.get(index));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	private void initAdapter() {
		// Replaces the empty starting list with the caller's list, so the adapter and
		// onClassSelected see the same entries.
		classNames = (List<String>) getIntent().getSerializableExtra("mDatas");
		adapter = new ClassChooseAdapter(this,classNames);
		refreshListView.setAdapter(adapter);
	}

	public void refresh() {
		showLoading();
	}

	@Override
	public void onExecute(int method, String json) {
		// The loading dialog and refresh indicator are cleared only while dialogs are allowed. The
		// method and json arguments are not read.
		if (!isDialogDisabled()) {
			dismissLoading();
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ID_VIEW_TITLE_LEFT:
				finish();
				break;
		}
	}

}
