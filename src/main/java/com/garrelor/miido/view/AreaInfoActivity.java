/*
 * Form for adding or editing one safe area: its name, an address and radius shape, enter and leave
 * alerts, and a normal or high-precision location mode. The start method packs the user id, the
 * area entity, the area list model and a home flag into the launch intent. onAfterCreate picks
 * edit mode (1) when an entity arrives and add mode (2) otherwise, creating a blank entity, then
 * fills the form. Results with request code 1 bring a new shape and address, and request code 5
 * brings a verification outcome that sets WifiRelId and locationVerified. Saving validates the
 * form, calls updateArea or addArea, and onExecute closes the screen on status code 0.
 */
package com.garrelor.miido.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.ActivityStack;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.AreaModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.util.TextInputFilters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AreaInfoActivity extends ErrorHandlingActivity implements TextWatcher {
	private ImageView leftIcon;
	private TextView rightButton;
	private TextView addressView;
	private EditText nameEdit;
	private RelativeLayout scopeLayout;
	private RelativeLayout plotLayout;
	private RelativeLayout highLocationLayout;
	private View rightContainer;
	private LinearLayout leftButton;
	private TextView scopeView;
	private CheckBox startCheck;
	private CheckBox endCheck;
	private String userId;
	private String areaName;
	private String areaAddress;
	private String scopeText;
	private int category;
	private int mode;
	private TextView titleView;
	private TextView plotHint;

	private RadioGroup locationRadio;
	private TextView tvLocationMessage;
	private MiidoApi presenter;
	/**
	 * Static, so it is shared by all instances of this class; each onAfterCreate replaces it,
	 * onActivityResult writes shape and address into it, and save reads its shape and id.
	 */
	private static AreaModel.DatainfoEntity areaEntity;

	/**
	 * Comes from the entity in edit mode or from a successful verification result, and is sent
	 * with both add and update.
	 */
	private String WifiRelId;

	/**
	 * Tracks the radio choice; when the high option is checked, save also requires
	 * locationVerified to be true.
	 */
	private boolean useHighLocation;
	private boolean locationVerified;

	/**
	 * A null entity opens the form in add mode; ishome becomes the category only in add mode,
	 * because edit mode takes the entity's own category.
	 */
	public static void start(Context context, String userId, AreaModel.DatainfoEntity entity, AreaModel model, int ishome) {
		Intent intent = new Intent();
		intent.putExtra("miidoId", userId);
		intent.putExtra("data", entity);
		intent.putExtra("models", model);
		intent.putExtra("homeModify", ishome);
		intent.setClass(context, AreaInfoActivity.class);
		context.startActivity(intent);
	}

	public AreaInfoActivity() {
		super();
		this.presenter = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);
		// Defaults for add mode; onAfterCreate sets both again for either mode.
		this.useHighLocation = true;
		this.locationVerified = false;
	}

	@Override
	protected com.config.BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.areainfo_activity;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		this.titleView = (TextView) findViewById(R.id.title_name);
		this.leftButton = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setOnClickListener(this);
		this.rightContainer = findViewById(com.galrerex.miido.lib.R.id.title_right);
		this.rightContainer.setOnClickListener(this);
		this.leftIcon = (ImageView) findViewById(R.id.title_leftimg);
		this.leftIcon.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
		this.rightButton = (TextView) findViewById(R.id.title_righttex);
		this.rightButton.setText(R.string.areainfosave);
		this.addressView = (TextView) findViewById(R.id.areainfoname);
		this.plotHint = (TextView) findViewById(R.id.selectPlot);
		
		areaEntity = (AreaModel.DatainfoEntity) getIntent().getSerializableExtra("data");
		this.userId = getIntent().getStringExtra("miidoId");
		this.category = getIntent().getIntExtra("homeModify", 0);
		this.nameEdit = (EditText) findViewById(R.id.areainfoName);
		// Caps the name at 20 characters; onTextChanged warns once the text reaches that cap.
		this.nameEdit.setFilters(TextInputFilters.getLengthFilters(20));
		this.scopeLayout = (RelativeLayout) findViewById(R.id.selectAreaScope);
		this.plotLayout = (RelativeLayout) findViewById(R.id.PlotName);
		this.plotLayout.setOnClickListener(this);
		this.highLocationLayout = (RelativeLayout) findViewById(R.id.highLocation);
		this.highLocationLayout.setOnClickListener(this);
		this.highLocationIcon = (ImageView) findViewById(R.id.highLocationImage);
		this.scopeView = (TextView) findViewById(R.id.areascope);
		this.startCheck = (CheckBox) findViewById(R.id.startToggt);
		this.endCheck = (CheckBox) findViewById(R.id.endToggt);
		this.tvLocationMessage = (TextView) findViewById(R.id.tvLocationMessage);
		this.locationRadio = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
		
		if (areaEntity != null) {
			this.mode = 1;
			this.titleView.setText(R.string.safetyzoneupdate);
			this.nameEdit.setText(areaEntity.getName());
			this.addressView.setText(areaEntity.getAddress());
			// The scope text is the shape's radius followed by the unit string.
			this.scopeView.setText(String.valueOf(areaEntity.getShapeObj().Radius) + this.getResources().getString(R.string.areaunit));
			this.WifiRelId = areaEntity.getWifiRelId();
			this.plotHint.setVisibility(View.GONE);
			// Warning type 0 clears both alerts, 1 checks only enter, 2 checks only leave, and any
			// other value checks both, which is the reverse of getWarningType.
			if (areaEntity.getWarningType() == 0) {
				this.startCheck.setChecked(false);
				this.endCheck.setChecked(false);
			} else if (areaEntity.getWarningType() == 1) {
				this.startCheck.setChecked(true);
				this.endCheck.setChecked(false);
			} else if (areaEntity.getWarningType() == 2) {
				this.startCheck.setChecked(false);
				this.endCheck.setChecked(true);
			} else {
				this.startCheck.setChecked(true);
				this.endCheck.setChecked(true);
			}
			this.category = areaEntity.getCatagory();
			// An area type of 1 means high-precision location; such a saved area counts as already
			// verified, so it can be saved without running the wizard again.
			this.useHighLocation = areaEntity.getAreaType() == 1;
			if (this.useHighLocation) {
				this.highLocationIcon.setImageResource(R.drawable.ic_safearea_refresh);
				this.locationVerified = true;
			} else {
				this.highLocationIcon.setImageResource(R.drawable.right_back);
				this.locationVerified = false;
			}
		} else {
			this.mode = 2;
			areaEntity = new AreaModel.DatainfoEntity();
			this.titleView.setText(R.string.safetyzoneadd);
			this.startCheck.setChecked(true);
			this.endCheck.setChecked(true);

			this.highLocationIcon.setImageResource(R.drawable.right_back);
			this.locationVerified = false;
			this.useHighLocation = true;
		}
		// Category 1 fixes the name to "家" and locks the field, and no text watcher is attached,
		// so the emoji filter runs only for the other categories.
		if (this.category == 1) {
			this.nameEdit.setText("家");
			this.nameEdit.setEnabled(false);
		} else {
			// Puts the cursor at the end of any preloaded name.
			this.nameEdit.setSelection(this.nameEdit.getText().toString().trim().length());
			this.nameEdit.addTextChangedListener(this);
		}
		this.locationRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The high option shows the verification row and hides the scope row; the normal
				// option does the reverse, and each sets its own message.
				AreaInfoActivity.this.useHighLocation = (checkedId == R.id.ID_RB_LOCATION_HIGH);
				if (AreaInfoActivity.this.useHighLocation) {
					AreaInfoActivity.this.scopeLayout.setVisibility(View.GONE);
					AreaInfoActivity.this.highLocationLayout.setVisibility(View.VISIBLE);
					AreaInfoActivity.this.tvLocationMessage.setText(R.string.location_high_message);
				} else {
					AreaInfoActivity.this.highLocationLayout.setVisibility(View.GONE);
					AreaInfoActivity.this.scopeLayout.setVisibility(View.VISIBLE);
					AreaInfoActivity.this.tvLocationMessage.setText(R.string.location_normal_message);
				}
			}
		});
		// 初始化
		this.locationRadio.check(this.useHighLocation ? R.id.ID_RB_LOCATION_HIGH : R.id.ID_RB_LOCATION_NORMAL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.PlotName:
			// Passes the shared entity and the full area list model taken from the launch intent.
			AddAreaActivity.start(this.getDialogContext(), areaEntity, (AreaModel) getIntent().getSerializableExtra("models"));
			break;
		case R.id.highLocation:
			// High-precision verification needs a name and an address first, so it checks them the
			// same way save does.
			this.areaName = this.nameEdit.getText().toString().trim();
			this.areaAddress = this.addressView.getText().toString().trim();
			if (this.areaName == null || "".equals(this.areaName)) {
				ToastUtils.show("请输入安全区域名字");
				return;
			}
			if (this.areaAddress == null || "".equals(this.areaAddress)) {
				ToastUtils.show("请选择安全区域小区名字");
				return;
			}
			AreaLocationVerifyActivity.start(this, this.userId, this.areaName, this.areaAddress, areaEntity.getShapeObj());
			break;
		case com.galrerex.miido.lib.R.id.title_left:
			// Removes this screen from the app's activity stack before finishing it.
			ActivityStack.getInstance().removeActivity(this.getDialogContext());
			this.finish();
			break;
		case com.galrerex.miido.lib.R.id.title_right:
			this.areaName = this.nameEdit.getText().toString().trim();
			this.areaAddress = this.addressView.getText().toString().trim();
			this.scopeText = this.scopeView.getText().toString().trim();
			if (this.areaName == null || "".equals(this.areaName)) {
				ToastUtils.show("请输入安全区域名字");
				break;
			}
			if (this.areaAddress == null || "".equals(this.areaAddress)) {
				ToastUtils.show("请选择安全区域小区名字");
				break;
			}
			if (this.scopeText == null || "".equals(this.scopeText)) {
				ToastUtils.show("请选择安全区域范围");
				break;
			}
			// Save is blocked when the high option is checked but verification has not succeeded.
			if (this.locationRadio.getCheckedRadioButtonId() == R.id.ID_RB_LOCATION_HIGH && !this.locationVerified) {
				ToastUtils.show("请完成高精度定位向导");
				break;
			}
			if (this.mode == 1) {
				// The location type sent is 0 for the normal radio and 1 otherwise; update also
				// sends the entity's id.
				this.presenter.updateArea(this, this.areaAddress, this.areaName, areaEntity.getId(), this.areaName, areaEntity.getShape(),
						getWarningType(), this.category,
						this.locationRadio.getCheckedRadioButtonId() == R.id.ID_RB_LOCATION_NORMAL ? 0 : 1, this.WifiRelId);
				this.showLoading();
			} else {
				this.presenter.addArea(this, this.areaName, this.areaAddress, this.areaName, areaEntity.getShape(), getWarningType(),
						this.category, this.locationRadio.getCheckedRadioButtonId() == R.id.ID_RB_LOCATION_NORMAL ? 0 : 1, this.WifiRelId);
				this.showLoading();
			}
			break;
		}
	}

	/**
	 * Maps the two checkboxes to a code: enter only gives 1, leave only 2, both 3, none 0. For
	 * example, enter checked and leave unchecked returns 1.
	 */
	private int getWarningType() {
		int type;
		if (this.startCheck.isChecked() && this.endCheck.isChecked()) {
			type = 3;
		} else if (!this.startCheck.isChecked() && this.endCheck.isChecked()) {
			type = 2;
		} else if (this.startCheck.isChecked() && !this.endCheck.isChecked()) {
			type = 1;
		} else if (!this.startCheck.isChecked() && !this.endCheck.isChecked()) {
			type = 0;
		} else {
			type = -1;
		}
		return type;
	}

	@Override
	public void onExecute(int method, String json) {
		// Any status code 0 closes the screen; only method ids 24 and 22 show their own toast
		// first.
		this.dismissLoading();
		BaseModel model = (BaseModel) JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
		if (model.code == 0) {
			if (24 == method) {
				ToastUtils.show("修改成功");
			}
			if (22 == method) {
				ToastUtils.show("添加成功");
			}
			this.finish();
		} else {
			ToastUtils.show("操作失败,请重试...");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode != RESULT_OK) {
				return;
			}
			if (!"".equals(data.getSerializableExtra("data"))) {
				AreaModel.DatainfoEntity entity = (AreaModel.DatainfoEntity) data.getSerializableExtra("data");
				// Copies the returned shape and address into the shared entity so the next save
				// sends them, then refreshes the scope and address text.
				areaEntity.setShape(entity.getShape());
				areaEntity.setAddress(entity.getAddress());
				this.scopeView.setText(String.valueOf(entity.getShapeObj().Radius) + this.getResources().getString(R.string.areaunit));
				this.addressView.setText(entity.getAddress());
				// The plot hint reappears whenever the returned address is empty.
				if (entity.getAddress() == null || "".equals(entity.getAddress())) {
					this.plotHint.setVisibility(View.VISIBLE);
				} else {
					this.plotHint.setVisibility(View.GONE);
				}
			} else {
				ToastUtils.show(R.string.notoperation);
			}
		} else if (requestCode == 5) {
			if (resultCode != RESULT_OK)
				return;
			int code = data.getIntExtra("code", 0);
			// Code 1 stores the returned WifiRelId and marks the location as verified; code 2
			// switches the radio to normal, and its listener then shows the scope row. Any other
			// code changes nothing.
			if (code == 1) {// 成功，更新图标
				String rd = data.getStringExtra("WifiRelId");
				this.WifiRelId = rd;
				this.locationVerified = true;
				this.highLocationIcon.setImageResource(R.drawable.ic_safearea_refresh);
			} else if (code == 2) {
				this.locationRadio.check(R.id.ID_RB_LOCATION_NORMAL);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String inputText = this.nameEdit.getText().toString();
		String formatNickName = AreaInfoActivity.filterEmoji(inputText.toString());
		if (!inputText.equals(formatNickName)) {
			ToastUtils.show("无法输入表情");
			// setText fires this watcher again, but the second pass finds nothing to strip, so the
			// recursion stops after one round.
			this.nameEdit.setText(formatNickName);
			this.nameEdit.setSelection(formatNickName.length());
		}
		// The length filter stops input at 20 characters, so reaching 20 is when the warning
		// shows.
		if (this.nameEdit.getText().toString().length() >= 20) {
			ToastUtils.show("超出合法长度");
		}
	}

	@Override
	public void afterTextChanged(Editable inputText) {
	}

	/**
	 * 过滤表情并且去掉空格
	 *
	 * @param source 原始字符串
	 * @return 过滤后的字符串
	 * @throws PatternSyntaxException
	 */
	public static String filterEmoji(String source) throws PatternSyntaxException {
		// Removes every character that is not an ASCII letter, an ASCII digit or in the CJK range
		// 4E00 to 9FA5, which drops spaces and punctuation as well as emoji; for example "ab c!"
		// becomes "abc".
		String instructions = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern emoji = Pattern.compile(instructions);
		Matcher emojiMatcher = emoji.matcher(source);
		String emotion = emojiMatcher.replaceAll("");
		String emotions = emotion.trim();
		return emotions;
	}

	/**
	 * Shows the verification state: the refresh image once verified or for a saved high-precision
	 * area, and the arrow image otherwise.
	 */
	private ImageView highLocationIcon;

}
