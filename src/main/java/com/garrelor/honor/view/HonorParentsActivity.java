/*
 * Shows a student's honor-bean records as a paged pull-to-refresh list under a summary header,
 * with ways to switch term, open a record or start a reward action. onAfterCreate builds the
 * views, reads intent extras that pick the mode (viewType and lookType decide colors, visible
 * controls and the request used), builds the term popup and then calls refreshData. Each reply
 * arrives in onExecute, which appends rows to dataList, updates paging counts and the header, then
 * calls rebuildList to copy the rows into displayList with marker rows and notify the adapter.
 * pageIndex, loadedCount and totalCount hold the shared paging state, and every failure path moves
 * pageIndex back so the same page can be asked for again.
 */
package com.garrelor.honor.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.DeviceEvaluateEntity;
import com.config.ActivityStack;
import com.config.AppPreferences;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.galrerex.miido.comment.model.SchoolEvaluationVo;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.honor.adapter.HonorListAdapter;
import com.garrelor.seed.view.MiidoSeedHomeActivity;
import com.garrelor.seed.view.SeedWelcomeActivity;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.adapter.TextItemAdapter;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.honor.adapter.HonorRequest;
import com.dalvivan.honor.model.HonorModel;
import com.dalvivan.release.view.IntegralAdjustActivity;
import com.dalvivan.release.view.RewardActivity;
import com.dalvivan.release.view.TeachersReleaseInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HonorParentsActivity extends ErrorHandlingActivity {

	/**
	 * Fetched from the factory by module type at field creation. Each load call gets this activity
	 * as its first argument and is told which page to fetch.
	 */
	private HonorRequest honorManager = (HonorRequest) ParentModuleFactory.getParentModule(ModuleType.HONOR);

	private RelativeLayout titleLeft, titleRight;
	private CheckBox homeCheckBox, schoolCheckBox;
	private ImageView boardingImage, topBgImage;
	private TextView boardingText, userNameText, termDateText, titleText;
	private TextView titleRightText;
	private ImageView titleRightImage;

	private TextView honorRecordText, encourageText;
	private View divider;
	private View headView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private HonorListAdapter adapter;

	private TextView beansText;

	private Dialog dialog;
	private View noDataView, gradeHintView, newGradeView;
	private TextView newHonorTitle;

	private TextView itemTitleText, tagText, itemBeanText, itemTimeText, itemContentText;

	/**
	 * pageIndex is the 1-based page last requested. loadedCount and totalCount come only from
	 * successful replies and decide hasMoreData.
	 */
	private int pageIndex = 1;
	private int loadedCount = 0, totalCount = 0;
	private PopupWindow termPopup;
	private LinearLayout allLayout;

	/**
	 * displayList is handed to the adapter at construction and is only cleared and refilled, never
	 * reassigned. dataList holds just the server rows gathered across pages.
	 */
	private List<HonorModel.DatainfoEntity.RowsEntity> displayList = new ArrayList<HonorModel.DatainfoEntity.RowsEntity>();
	private List<HonorModel.DatainfoEntity.RowsEntity> dataList = new ArrayList<HonorModel.DatainfoEntity.RowsEntity>();

	/**
	 * Filled from the device_id and device_name extras, and passed on to the reward, adjust and
	 * seed screens.
	 */
	private AppraiseInfoModel.DatainfoEntity.StudentsEntity student = new AppraiseInfoModel.DatainfoEntity.StudentsEntity();
	/**
	 * Marker rows: moreItem gets type -1 and blankItem gets type -2 in initIntentData.
	 * openHonorDetail ignores negative types, and blankItem's score is reused to carry the filler
	 * height.
	 */
	private HonorModel.DatainfoEntity.RowsEntity moreItem = new HonorModel.DatainfoEntity.RowsEntity();
	private HonorModel.DatainfoEntity.RowsEntity blankItem = new HonorModel.DatainfoEntity.RowsEntity();

	private HonorModel honorModel;

	private String schoolId, schoolName, startDate, endDate;
	// The term picked in the term popup; null while the intent's date range applies.
	private SchoolEvaluationVo pickedTerm;

	private RelativeLayout seedDoorLayout;
	private ImageView seedDoorImage;
	private TextView seedCountText;

	/**
	 * Both are overwritten from intent extras, where the defaults are again 1 and 13. Mode checks
	 * in this class test 1 and 13 only.
	 */
	private int viewType = 1, lookType = 13;
	private int guardianType;

	/**
	 * Set when the seed door is opened, so that onRestart reloads once after the user comes back.
	 */
	private boolean needRefresh = false;

	@Override
	protected int getLayoutId() {
		return R.layout.honor_parents_activity;
	}

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// The order matters. initIntentData uses views found by initContentViews, adds the header
		// to the list from initListView and calls rebuildList, which reads headView. The popup
		// must exist before the title-right button can be tapped.
		initTitleBar();
		initContentViews();
		initListView();
		initIntentData();
		initPopupWindow();
		refreshData();
	}

	private void initTitleBar() {
		titleLeft = (RelativeLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
		titleRight = (RelativeLayout) findViewById(com.galrerex.miido.lib.R.id.title_right);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		titleText = (TextView) findViewById(com.galrerex.miido.lib.R.id.ID_TV_TITLE);
		titleRightText = (TextView) findViewById(R.id.ID_TV_TITLE_RIGHT);
		titleRightImage = (ImageView) findViewById(R.id.ID_IV_TITLE_RIGHT);
	}

	private void initContentViews() {
		boardingImage = (ImageView) findViewById(R.id.studentboarding);
		userNameText = (TextView) findViewById(R.id.userName);
		boardingText = (TextView) findViewById(R.id.boardingv);
		schoolCheckBox = (CheckBox) findViewById(R.id.radioschool);
		homeCheckBox = (CheckBox) findViewById(R.id.radiohome);

		schoolCheckBox.setOnClickListener(this);
		homeCheckBox.setOnClickListener(this);

		schoolCheckBox.setOnClickListener(this);
		homeCheckBox.setOnClickListener(this);

		beansText = (TextView) findViewById(R.id.beans);

		termDateText = (TextView) findViewById(R.id.termDate);
		honorRecordText = (TextView) findViewById(R.id.ID_TV_TEXT_HONOR_RECORD);
		encourageText = (TextView) findViewById(R.id.ID_TV_ENCOURAGE);
		divider = findViewById(R.id.divider2);

		noDataView = findViewById(R.id.ID_VIEW_NO_DATA);
		newHonorTitle = (TextView) findViewById(R.id.tvNewHonorTitle);
		gradeHintView = findViewById(R.id.ID_VIEW_GRADE_HINT);
		newGradeView = findViewById(R.id.ID_VIEW_NEW_GRADE);
		itemTitleText = (TextView) findViewById(R.id.ID_TV_ITEM_TITLE);
		itemBeanText = (TextView) findViewById(R.id.ID_TV_ITEM_BEAN);
		tagText = (TextView) findViewById(R.id.tvTag);
		itemTimeText = (TextView) findViewById(R.id.ID_TV_ITEM_TIME);
		itemContentText = (TextView) findViewById(R.id.ID_TV_ITEM_CONTENT);

		allLayout = (LinearLayout) findViewById(R.id.ID_VIEW_ALL);

		topBgImage = (ImageView) findViewById(R.id.ID_IMAGE_TOP_BG);

		seedDoorLayout = (RelativeLayout) findViewById(R.id.rlSeedDoor);
		seedCountText = (TextView) findViewById(R.id.tvSeedCount);
		seedDoorLayout.setOnClickListener(this);
		seedDoorImage = (ImageView) findViewById(R.id.ivSeedDoor);

		// The seed icon's repeating scale animation starts 2000 ms after setup, not at once.
		seedDoorImage.postDelayed(new Runnable() {

			@Override
			public void run() {

				seedDoorImage.startAnimation(AnimationUtils.loadAnimation(getDialogContext(), R.anim.honor_seed_scale_repeat));

			}
		}, 2000);

	}

	private void initListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
		listView = refreshListView.getRefreshableView();
		// headView is detached from its layout parent and given AbsListView params, because a view
		// cannot have two parents and a ListView header needs list layout params. It is added as a
		// header in initIntentData.
		ViewGroup v = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
		headView = findViewById(R.id.ID_HEAD_VIEW);
		v.removeView(headView);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();

			}
		});

		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				// Paging runs only from this end-of-list callback. For example, with 20 of 45 rows
				// loaded, page 2 is requested, and at 45 of 45 nothing happens.
				if (hasMoreData()) {
					loadNextPage();
				}

			}
		});

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Clicked positions count header rows, so they are subtracted. With one header,
				// position 1 maps to index 0, and a click on the header gives -1, which
				// openHonorDetail ignores.
				int headerCount = listView.getHeaderViewsCount();
				openHonorDetail(position - headerCount);

			}
		});

		// Pull to refresh only works from the top. Loading more is left to the last-item listener.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

	}

	private void initIntentData() {

		schoolId = getIntent().getStringExtra("school_id");
		schoolName = getIntent().getStringExtra("school_name");

		startDate = getIntent().getStringExtra("start_date");
		endDate = getIntent().getStringExtra("end_date");

		viewType = getIntent().getIntExtra("view_type", 1);
		lookType = getIntent().getIntExtra("look_type", 13);

		// Only in this mode is the seed door shown and guardianType read, with a default of 2.
		if (viewType == 1 && lookType == 1) {
			guardianType = getIntent().getIntExtra("guardianType", 2);// 监护人类型关系
			seedDoorLayout.setVisibility(View.VISIBLE);
		}

		if (viewType == 13 && lookType == 13) {

			gradeHintView.setVisibility(View.GONE);

		}

		// The header is added before the adapter is set, the order older ListView versions
		// require.
		listView.addHeaderView(headView);

		adapter = new HonorListAdapter(getDialogContext(), displayList, viewType);

		refreshListView.setAdapter(adapter);

		student.setMiidoid(getIntent().getStringExtra("device_id"));
		student.setName(getIntent().getStringExtra("device_name"));

		// The school view checks the school box, hides both boxes and the title-right label and
		// icon, and uses the honor theme color. Every other viewType hides the term date and uses
		// the alternate color and background.
		if (viewType == 13) {
			schoolCheckBox.setChecked(true);
			homeCheckBox.setVisibility(View.GONE);
			schoolCheckBox.setVisibility(View.GONE);
			titleText.setText(com.galrerex.miido.lib.R.string.honor_stu_info);
			titleRightText.setVisibility(View.GONE);
			titleRightImage.setVisibility(View.GONE);

			allLayout.setBackgroundColor(getResources().getColor(com.galrerex.miido.lib.R.color.theme_honor_color));
			refreshListView.setBackgroundColor(getResources().getColor(com.galrerex.miido.lib.R.color.theme_honor_color));
			listView.setBackgroundColor(getResources().getColor(com.galrerex.miido.lib.R.color.theme_honor_color));

			topBgImage.setImageResource(R.drawable.bg_honor_title);

		} else {
			termDateText.setVisibility(View.GONE);

			allLayout.setBackgroundColor(getResources().getColor(com.galrerex.miido.lib.R.color.text_4));
			listView.setBackgroundColor(getResources().getColor(com.galrerex.miido.lib.R.color.text_4));
			refreshListView.setBackgroundColor(getResources().getColor(com.galrerex.miido.lib.R.color.text_4));

			topBgImage.setImageResource(R.drawable.bg_honor_title_blue);

		}

		if (viewType == 13 && lookType == 1) {// 学校查看家校本

			titleRight.setVisibility(View.GONE);

		}

		userNameText.setText(student.getShowName());
		// The marker types must be set before rebuildList can append these items.
		moreItem.setType(-1);
		blankItem.setType(-2);

		// The record header, encourage text and divider stay hidden until showSummary gets a reply
		// with grade info.
		honorRecordText.setVisibility(View.GONE);
		encourageText.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);

		// Runs with an empty dataList, so at first the list shows only the blank filler sized to
		// the screen.
		rebuildList();

	}

	@Override
	public void onResume() {
		super.onResume();

		refreshAdapter();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only the mode that shows the seed door reloads, and the flag is cleared first so one
		// return triggers one reload.
		if (needRefresh && viewType == 1 && lookType == 1) {
			needRefresh = false;
			refreshData();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case com.galrerex.miido.lib.R.id.title_left:
			finish();
			ActivityStack.getInstance().removeActivity(getDialogContext());
			break;

		case com.galrerex.miido.lib.R.id.title_right:

			// In viewType 1 this button opens the reward choice dialog; otherwise it toggles the
			// term popup. The x offset puts the popup's right edge margin pixels right of the
			// anchor's centre. For example, margin 10, anchor width 100 and popup width 200 give x
			// = -140, so the right edge lands at anchor left + 60.
			if (viewType == 1) {
				showChoiceDialog();
			} else {

				if (termPopup.isShowing()) {
					termPopup.dismiss();
				} else {
					int margin = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
					termPopup.showAsDropDown(titleRight, margin + titleRight.getWidth() / 2 - termPopup.getWidth(), 0);
				}

			}
			break;

		// The two popup entries choose term index 0 or 1 from the last reply.
		case R.id.ID_VIEW_0:

			termPopup.dismiss();

			pickTerm(0);

			break;

		case R.id.ID_VIEW_1:

			termPopup.dismiss();
			pickTerm(1);
			break;

		case R.id.radiohome:
			// Unchecking the other box keeps at most one of the pair checked.
			if (schoolCheckBox.isChecked()) {
				schoolCheckBox.setChecked(false);
			}

			rebuildList();

			break;
		case R.id.radioschool:
			if (homeCheckBox.isChecked()) {
				homeCheckBox.setChecked(false);
			}

			rebuildList();

			break;

		case R.id.rlSeedDoor:

			// The flag is set before launching, so onRestart reloads on return. The welcome screen
			// is shown only until the stored preference says it has been seen.
			needRefresh = true;

			if (AppPreferences.isSeedWelcomeShown()) {
				MiidoSeedHomeActivity.launch(getDialogContext(), student.getMiidoid(), student.getName(), guardianType);
			} else {
				SeedWelcomeActivity.start(getDialogContext(), student.getMiidoid(), student.getName(), guardianType);
			}

			break;

		default:
			break;

		}

	}

	// The popup's entries stand for the terms of the last reply, newest first.
	private void pickTerm(int index) {
		// Reads the term list with null checks over the whole model chain. An index beyond the
		// list is ignored, so no term is set and no reload happens.
		List<SchoolEvaluationVo> terms = honorModel == null || honorModel.getDatainfo() == null ? null : honorModel.getDatainfo().getSchoolterm();
		if (terms != null && terms.size() > index) {
			pickedTerm = terms.get(index);
			refreshData();
		}
	}

	/**
	 * Clears only dataList and resets the page. displayList and the counts keep their old values
	 * until the reply arrives and rebuildList runs.
	 */
	public void refreshData() {

		showLoading();

		dataList.clear();

		pageIndex = 1;

		requestData(pageIndex);

	}

	public boolean hasMoreData() {

		return loadedCount < totalCount;
	}

	public void loadNextPage() {

		// The page number is raised before the request and is rolled back if the request fails.
		pageIndex++;
		requestData(pageIndex);

	}

	public void requestData(int page) {

		// A picked term takes precedence over the intent's date range. The fixed 13 and schoolId
		// go into both requests.
		if (viewType == 13 && pickedTerm != null) {
			honorManager.loadEvaluationByTerm(this, student.getMiidoid(), 13, page, schoolId, pickedTerm.getSchoolterm());
		} else if (viewType == 13) {
			honorManager.loadEvaluationByDate(this, student.getMiidoid(), 13, page, schoolId, startDate, endDate);
		} else if (viewType == 1) {
		}
	}

	public void openHonorDetail(int pos) {

		// Negative positions come from header clicks, and negative types are the more and blank
		// markers. Neither opens a detail screen.
		if (pos >= 0) {
			HonorModel.DatainfoEntity.RowsEntity r = displayList.get(pos);
			if (r.getType() >= 0) {
				TeachersReleaseInfoActivity.launch(this, viewType, r.getType(), r);
			}
		}

	}

	@Override
	public void onExecute(int operationCode, String json) {

		// When isDialogDisabled reports true, the reply is dropped before any view is touched.
		if (isDialogDisabled()) {
			return;
		}
		dismissLoading();
		refreshListView.onRefreshComplete();

		// Only replies carrying gradeOperatorCode are parsed. Any other code just ends the loading
		// state.
		if (ServiceEndpoints.gradeOperatorCode == operationCode) {
			// A new HonorModel is passed as the fallback for parsing, and it replaces the previous
			// model, including the term list pickTerm reads.
			honorModel = JsonUtils.fromJsonWithDefault(json, HonorModel.class, new HonorModel());
			// A failed page is rolled back. If page 3 fails, pageIndex returns to 2, so the next
			// scroll asks for 3 again; page 1 is never lowered.
			if (honorModel.getCode() != 0 && pageIndex > 1) {
				pageIndex--;
			}
			if (honorModel.getCode() == 0) {
				// Rows are appended and loadedCount is taken from the list size. With a total of
				// 45 and two pages of 20, loadedCount is 40, so rebuildList adds the more marker.
				dataList.addAll(honorModel.getDatainfo().getRows());
				totalCount = honorModel.getDatainfo().getTotal();
				loadedCount = dataList.size();
				showSummary(honorModel.getDatainfo());
				rebuildList();
			} else if (1 == honorModel.getCode()) {
				ToastUtils.show(com.galrerex.miido.lib.R.string.home_school_notice_to_end);
			} else {
				ToastUtils.show(R.string.operation_fail);
			}

		}

	}

	@Override
	public void onNetworkError(int taskId) {
		super.onNetworkError(taskId);
		// Same rollback as in onExecute, so a network failure on page 2 leaves pageIndex at 1.
		if (pageIndex > 1) {
			pageIndex--;
		}
	}

	@Override
	public void onError(int taskId, VolleyError e) {
		super.onError(taskId, e);
		if (pageIndex > 1) {
			pageIndex--;
		}
	}

	private void rebuildList() {

		// The list is rebuilt in order: server rows, then the more marker if pages remain, then at
		// most one blank filler.
		displayList.clear();
		displayList.addAll(dataList);

		if (hasMoreData()) {
			displayList.add(moreItem);
		}

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height.
		int statusBarHeight = frame.top;
		int height = getResources().getDimensionPixelSize(com.galrerex.miido.lib.R.dimen.list_item_height);
		int listHeight = height * displayList.size();

		// This reads 0 before the first layout pass, so early calls work out a larger gap.
		int headHeight = headView.getHeight();// 页面头部高度

		// Fill-the-screen math. With a screen of 1920, title 144, status bar 72, header 600 and
		// three items of 180 each, the result is 1920 - 144 - 72 - 600 - 540 = 564, so a blank
		// item scored 564 is appended. When the rows fill the screen, no filler is added.
		int contentHeight = getResources().getDisplayMetrics().heightPixels
				- getResources().getDimensionPixelSize(me.dkzwm.widget.srl.R.dimen.title_height) - statusBarHeight
				- headHeight - listHeight;

		// 列表不足一屏时用空白项补齐
		if (contentHeight > 0) {
			blankItem.setScore(contentHeight);
			displayList.add(blankItem);
		}

		refreshAdapter();

	}

	public void refreshAdapter() {
		// Guards the calls from onResume and rebuildList, so nothing is notified while the adapter
		// is missing or isDialogDisabled reports true.
		if (isDialogDisabled() || adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	private void showSummary(HonorModel.DatainfoEntity datainfoEntity) {

		// Without datainfo or grade info, the header is left as it was and the record section
		// stays hidden.
		if (datainfoEntity != null && datainfoEntity.getGradeinfo() != null) {

			if (viewType == 13) {

				// The school view shows the school bean count. viewType 1 shows the family count
				// and also the seed count taken from beanCount.
				beansText.setText(getString(R.string.school) + getString(R.string.beans) + "总数" + "\n" + datainfoEntity.getGradeinfo().getSchoolCount() + "个");

			} else if (viewType == 1) {

				beansText.setText(getString(R.string.home) + getString(R.string.beans) + "总数" + "\n" + datainfoEntity.getGradeinfo().getFamilyCount() + "个");
				seedCountText.setText(this.getString(R.string.honor_seed_count, "" + datainfoEntity.getBeanCount()));
			}

			String st = startDate;
			String et = endDate;

			// A picked term shows its title. Else, if either date extra is missing or empty, a
			// generic current-term label is shown instead of a range.
			if (pickedTerm != null) {
				termDateText.setText(pickedTerm.getTitle());
			} else if (TextUtils.isEmpty(st) || TextUtils.isEmpty(et)) {
				termDateText.setText("本学期");
			} else {
				termDateText.setText(st + "\n-" + et);
			}

			// The newest grade fills the header card and hides the no-data view. With no newest
			// grade, the encourage text is shown instead.
			final DeviceEvaluateEntity e = datainfoEntity.getNewgrade();

			if (e != null) {

				noDataView.setVisibility(View.GONE);
				newHonorTitle.setVisibility(View.VISIBLE);
				itemTitleText.setText(String.format(getString(R.string.honor_get_whose_beans), e.getSendname())
						+ getString(R.string.teacher_appraise_2));

				itemBeanText = (TextView) findViewById(R.id.ID_TV_ITEM_BEAN);

				String t = viewType == 13 ? getString(R.string.school) : getString(R.string.home);

				// Only type 1 gets a "+" prefix and the honor color; any other type shows the
				// score as given, in the sub-content color.
				itemBeanText.setText(t + getString(R.string.beans) + " " + (e.getType() == 1 ? "+" : "")
						+ e.getScore());

				if (e.getType() == 1) {
					itemBeanText.setTextColor(getResources().getColor(R.color.honor_text_color));
				} else {
					itemBeanText.setTextColor(getResources().getColor(R.color.text_sub_content_color));
				}

				itemTimeText.setText(AppUtils.convertDateFormat(e.getAddtime(), "yyyy-MM-dd HH:mm"));
				itemContentText.setText(e.getContent());

				// An empty or null tag hides the tag view, so no empty tag box shows.
				if (TextUtils.isEmpty(e.getTag())) {
					tagText.setText("");
					tagText.setVisibility(View.GONE);
				} else {
					tagText.setText(e.getTag());
					tagText.setVisibility(View.VISIBLE);
				}

			} else {

				encourageText.setVisibility(View.VISIBLE);

			}

			// The card's click listener is replaced on each successful reply and uses the final e
			// captured from that reply.
			if (e != null) {

				newGradeView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TeachersReleaseInfoActivity.launch(HonorParentsActivity.this, viewType, e.getType(), e);
					}
				});

			}

			honorRecordText.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Positions follow the honor_judgeType string array order: 0 opens reward mode 1, 1 opens mode
	 * 2, 2 opens the points adjustment. Any other position only closes the dialog.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			dialog.dismiss();

			switch (position) {
			case 0:// 奖励
				RewardActivity.startActivity2(getDialogContext(), student, viewType, 1, null, null);
				break;
			case 1:// 惩罚
				RewardActivity.startActivity2(getDialogContext(), student, viewType, 2, null, null);
				break;
			case 2:// 积分调整
				IntegralAdjustActivity.start(getDialogContext(), student, viewType);
				break;

			default:
				break;
			}

		}
	};

	private void showChoiceDialog() {
		// The dialog is built once and reused. Its content view is added after show() on the first
		// call only, so later calls just show it again.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();// 创建对话框
			View dialogView = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
			TextView titleTv = (TextView) dialogView.findViewById(R.id.titleView);
			titleTv.setText(com.m7.imkfsdk.R.string.cancel);
			titleTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			titleTv.setVisibility(View.GONE);
			View diverView = dialogView.findViewById(com.tencent.qcloud.ui.R.id.divider);
			diverView.setVisibility(View.INVISIBLE);
			String[] strings = getResources().getStringArray(R.array.honor_judgeType);
			ListView listView = (ListView) dialogView.findViewById(android.R.id.list);
			listView.setAdapter(new TextItemAdapter(this, Arrays.asList(strings)));
			listView.setOnItemClickListener(itemClickListener);
			dialog.show();// 显示对话框
			dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 0 with RESULT_OK reloads from page 1. Other results leave the list as
		// it is.
		if (requestCode == 0) {

			if (resultCode == RESULT_OK) {
				pageIndex = 1;
				showLoading();

				refreshData();

			}

		}

	}

	private void initPopupWindow() {

		View root = LayoutInflater.from(this).inflate(R.layout.popwin_term_layout, titleRight, false);

		// Measuring with unspecified specs gives the layout's natural size, which sets the popup's
		// width and height.
		root.measure(0, 0);

		termPopup = new PopupWindow(root, root.getMeasuredWidth(), root.getMeasuredHeight());
		// A background together with outside-touchable and focusable lets a tap outside or the
		// back key close the popup.
		termPopup.setBackgroundDrawable(new BitmapDrawable());
		termPopup.setOutsideTouchable(true);
		termPopup.setFocusable(true);
		// Both entries go to onClick, where the view ID selects the term index.
		root.findViewById(R.id.ID_VIEW_0).setOnClickListener(this);
		root.findViewById(R.id.ID_VIEW_1).setOnClickListener(this);

	}

}
