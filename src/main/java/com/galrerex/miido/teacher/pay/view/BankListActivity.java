/*
 * Shows a fixed list of banks, each with a name and a logo, and hands the name of the tapped bank
 * back to the caller. onAfterCreate sets up the title bar and looks up the list view. loadBanks
 * then fills the shared banks list and attaches BankAdapter and an item-click listener. The
 * adapter and the listener both index into that one list by row position. The picked name goes
 * back through setResult under the extra key "bankName".
 */
package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.model.BankModel;

import java.util.ArrayList;

public class BankListActivity extends TitleBaseActivity {

	private ListView listView;
	/**
	 * Shared by the adapter and the click listener, which both treat a row position as an index
	 * here, so both must see the same contents in the same order.
	 */
	private ArrayList<BankModel> banks = new ArrayList<BankModel>();

	/**
	 * Starts this screen with request code 0. Both payer screens test requestCode == 0 in
	 * onActivityResult to read the chosen bank name.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, BankListActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bank_list;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// initViews must run before loadBanks, because loadBanks sets the adapter on listView, and
		// listView stays null until initViews looks it up.
		super.onAfterCreate(savedInstanceState);
		initViews();
		loadBanks();
	}

	private void setupTitleBar() {
		titleText.setText("选择银行");
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(R.drawable.back);
	}

	private void initViews() {
		setupTitleBar();
		listView = (ListView) findViewById(R.id.listview);
	}

	private void loadBanks() {
		// Clearing first keeps the list at exactly fourteen entries if this method ever runs
		// again.
		banks.clear();
		banks.add(new BankModel("中国银行", R.drawable.pay_bank_zg));
		banks.add(new BankModel("农业银行", R.drawable.pay_bank_ny));
		banks.add(new BankModel("工商银行", R.drawable.pay_bank_gs));
		banks.add(new BankModel("招商银行", R.drawable.pay_bank_zs));
		banks.add(new BankModel("建设银行", R.drawable.pay_bank_js));
		banks.add(new BankModel("交通银行", R.drawable.pay_bank_jt));
		banks.add(new BankModel("中信银行", R.drawable.pay_bank_zx));
		banks.add(new BankModel("邮政银行", R.drawable.pay_bank_yz));
		banks.add(new BankModel("平安银行", R.drawable.pay_bank_pf));
		banks.add(new BankModel("民生银行", R.drawable.pay_bank_ms));
		banks.add(new BankModel("光大银行", R.drawable.pay_bank_gd));
		banks.add(new BankModel("广发银行", R.drawable.pay_bank_gf));
		banks.add(new BankModel("浦发银行", R.drawable.pay_bank_pf));
		banks.add(new BankModel("兴业银行", R.drawable.pay_bank_xy));
		listView.setAdapter(new BankAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Only the name is returned; the logo resource stays on this screen.
				intent.putExtra("bankName", banks.get(position).getBankName());
				// Callers read the "bankName" extra only when the result is RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onExecute(int requestCode, String json) {
		// When isDialogDisabled() returns true nothing happens at all, not even dismissing the
		// loading indicator.
		if (!isDialogDisabled()) {
			dismissLoading();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Leaving through the title bar finishes without setResult, so the caller receives
			// RESULT_CANCELED and keeps its current bank name.
			case R.id.ID_VIEW_TITLE_LEFT:
				finish();
				break;
		}
	}

	/**
	 * Holds the two child views of a row so that a recycled row does not need findViewById again.
	 */
	public static class ViewHolder {
		private TextView nameView;
		private ImageView logoView;
	}

	class BankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return banks == null ? 0 : banks.size();
		}

		@Override
		public Object getItem(int position) {
			return banks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			final View contentView;
			// A null convertView means there is no row to recycle. In that case a row is inflated
			// against parent without attaching it, its children are looked up once, and the holder
			// is stored as the tag. Otherwise the holder stored by the earlier inflation is taken
			// back from the tag.
			if (convertView == null) {
				contentView = LayoutInflater.from(BankListActivity.this.getDialogContext()).inflate(R.layout.pay_bank_list_item, parent, false);
				mHolder = new ViewHolder();
				mHolder.nameView = (TextView) contentView.findViewById(R.id.bankName);
				mHolder.logoView = (ImageView) contentView.findViewById(R.id.bankImage);
				contentView.setTag(mHolder);
			} else {
				contentView = convertView;
				mHolder = (ViewHolder) contentView.getTag();
			}
			// Text and logo are rebound on both paths, because a recycled row still shows the bank
			// it held before.
			mHolder.nameView.setText(banks.get(position).getBankName());
			mHolder.logoView.setBackgroundResource(banks.get(position).getBankImage());
			return contentView;
		}

	}

}
