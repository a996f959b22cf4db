/*
 * Shows the medal records for one person over a date range. launch packs a name, a count, an id
 * and two dates into an Intent. onAfterCreate reads them back, fills the header, sends a request
 * through the home module and shows a loading indicator. onExecute receives the JSON reply and
 * fills the medals list shared with the adapter, or shows the empty text. A static isRunning flag
 * is true from creation until onDestroy, and the activity stays registered on the default EventBus
 * for the same span.
 */
package com.galrerex.miido.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.config.BaseActivity;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.home.adapter.MedalAdapter;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.SchoolMedalRecordModel;
import com.galrerex.miido.lib.R;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SchoolMedalRecordActivity extends TitleBaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Looked up once, at field initialisation, from ModuleFactory by module type and cast to
	 * HomeApi.
	 */
	private HomeApi homeService = (HomeApi) ModuleFactory
			.getModule(ModuleType.HOME_LIB);
	private ListView listView;
	private MedalAdapter adapter;
	private TextView emptyView;
	/**
	 * Same list instance for the whole activity; onExecute refills it in place and then notifies
	 * the adapter built on it.
	 */
	private List<SchoolMedalRecordModel.Medal> medals = new ArrayList<SchoolMedalRecordModel.Medal>();
	private TextView nameView;
	private TextView medalNumView;
	private String miidoId;
	private String startDate;
	private String endDate;

	/**
	 * Static, so it is shared by every instance and readable from outside without a reference to
	 * the activity.
	 */
	public static boolean isRunning = false;

	/**
	 * The extra keys written here must match those read in onAfterCreate; note that the id is
	 * stored under the lowercase "miidoid".
	 */
	public static void launch(Context context, String name, String num,
			String miidoId, String startDate, String endDate) {
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("num", num);
		intent.putExtra("miidoid", miidoId);
		intent.putExtra("startDate", startDate);
		intent.putExtra("endDate", endDate);
		intent.setClass(context, SchoolMedalRecordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_school_medal_record;
	}

	@Override
	protected BaseActivity getDialogContext() {
		return SchoolMedalRecordActivity.this;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		StatusBarUtils.applyStatusBarWhite(this);
		super.onAfterCreate(savedInstanceState);
		isRunning = true;
		// The isRegistered check keeps a repeated onAfterCreate from calling register a second
		// time for the same subscriber.
		if (!EventBus.getDefault().isRegistered(getDialogContext())) {
			EventBus.getDefault().register(getDialogContext());
		}
		initTitleBar();
		// initViews assigns nameView and medalNumView, so it must run before the header texts are
		// set below.
		initViews();
		Intent intent = getIntent();
		miidoId = intent.getStringExtra("miidoid");
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		nameView.setText(intent.getStringExtra("name"));
		// The count is shown with the suffix 枚; if the "num" extra is absent, Java string
		// concatenation yields "null枚".
		medalNumView.setText(intent.getStringExtra("num") + "枚");
		// The reply comes back asynchronously through onExecute, which is where the loading
		// indicator shown next is dismissed.
		homeService.loadListenRecords(this, miidoId, startDate, endDate);
		showLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private void initTitleBar() {
		titleText.setText(R.string.school_medal);
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(R.drawable.back_new);
	}
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.ID_LIST_VIEW);
		listView.setOnItemClickListener(this);
		adapter = new MedalAdapter(medals, this);
		listView.setAdapter(adapter);
		emptyView = (TextView) findViewById(R.id.tv_empty_font);
		nameView = (TextView) findViewById(R.id.name);
		medalNumView = (TextView) findViewById(R.id.medal_num);
	}

	/**
	 * Empty handler; it gives this class an onEvent method for the EventBus registration made in
	 * onAfterCreate.
	 */
	public void onEventMainThread(MiidoEventBus event) {

	}

	@Override
	public void onExecute(int requestId, String jsonResult) {
		// When isDialogDisabled is true the reply is ignored entirely, including dismissing the
		// loading indicator.
		if (!isDialogDisabled()) {
			dismissLoading();
			// Only replies with request id 193 are parsed; any other id just dismisses the loading
			// indicator.
			if (193 == requestId) {
				// A fresh SchoolMedalRecordModel is passed as the fallback value, and a code of 0
				// takes the success branch.
				SchoolMedalRecordModel listensModel = JsonUtils
						.fromJsonWithDefault(jsonResult,
								SchoolMedalRecordModel.class,
								new SchoolMedalRecordModel());
				if (listensModel.getCode() == 0) {
					// An empty or null datainfo hides the list rather than clearing it, so any
					// earlier medals stay in the adapter unseen.
					if (listensModel.getDatainfo() == null
							|| listensModel.getDatainfo().size() == 0) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						// Clearing and refilling keeps the list object the adapter was given, so
						// notifyDataSetChanged is enough to redraw it.
						medals.clear();
						medals.addAll(listensModel.getDatainfo());
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(View.GONE);
					}
				} else {
					// A non-zero code only shows a toast; the list and the empty view keep their
					// current state.
					ToastUtils.show(R.string.operation_fail);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the title bar's left view closes the screen; clicks on other views fall through
		// with no effect.
		if (id == R.id.ID_VIEW_TITLE_LEFT) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
