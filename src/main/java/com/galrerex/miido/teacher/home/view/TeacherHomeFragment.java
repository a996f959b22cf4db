/*
 * Runs the teacher's home screen: a header with name, score and motto, a grid of shortcut entries,
 * an auto-scrolling banner pager, and content sections whose order and visibility come from the
 * server's home JSON. That JSON is cached in preferences; onResume applies the cached copy when it
 * differs from what is shown, and asks the network again when the cache is empty or more than a
 * minute old. Every network reply comes back through onExecute, which picks a parser by the
 * integer code it receives and updates the grid badge, score, video list or home data. Taps in the
 * content sections and banners arrive through the ItemActionListener methods and open other
 * screens, and EventBus events refresh badges and video like counts.
 */
package com.galrerex.miido.teacher.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.app.request.service.ParentModuleFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.common.CommonUtils;
import com.config.AppPreferences;
import com.config.BaseActivity;
import com.config.IntCallback;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.manage.AdLogReporter;
import com.manage.AppUpdater;
import com.manage.MessageFlagStore;
import com.manage.ParentHintStore;
import com.manage.UserSession;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationMainActivity;
import com.galrerex.miido.home.model.HomeNewAdModel;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.home.view.layout.ItemActionListener;
import com.galrerex.miido.home.view.layout.LayoutEducation;
import com.galrerex.miido.home.view.layout.LayoutQuestion;
import com.galrerex.miido.home.view.layout.LayoutTest;
import com.galrerex.miido.home.view.layout.MiidoVideo;
import com.galrerex.miido.message.view.MessageUserActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.base.BaseFragment;
import com.galrerex.miido.teacher.commonview.MiidoSchoolNewsWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.home.adapter.HomeAdPagerAdapter;
import com.galrerex.miido.teacher.home.adapter.OperationAdapter;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.HomeMainModel;
import com.galrerex.miido.teacher.home.model.HomeScoreModule;
import com.galrerex.miido.teacher.home.model.OperationItemEntity;
import com.galrerex.miido.teacher.home.model.OperationType;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.ClassApplyModel;
import com.galrerex.miido.teacher.school.view.ClassApplyDealActivity;
import com.galrerex.miido.teacher.school.view.SchoolNoticeActivity;
import com.galrerex.miido.teacher.school.view.SchoolTeachersActivity;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;
import com.galrerex.miido.teacher.seed.view.SeedHomeActivity;
import com.valledex.VideoListActivity;
import com.valledex.api.VideoApi;
import com.valledex.net.model.AdmireEvent;
import com.valledex.net.model.UserVideoModel;
import com.valledex.net.model.VideoInfoVo;
import com.dalvivan.leave.view.LeaveTeacherClassActivity;
import com.dalvivan.release.view.EvaluateMainActivity;
import com.tencent.stat.StatService;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.PrefsUtils;
import com.syvaza.gridview.MiidoGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 老师首页
 */
public class TeacherHomeFragment extends BaseFragment implements IntCallback,ItemActionListener {

	/**
	 * Inflated once and kept across view recreation, so onCreateView binds views and listeners
	 * only the first time.
	 */
	protected View rootView;
	protected View errorView;

	protected TextView schoolNameView;
	protected TextView schoolMottoView;
	protected TextView scoreView;
	protected ImageView gifPointView;
	protected TextView messageRedPoint;
	protected View mottoContainer;
	protected View bannerContainer;
	protected View scoreContainer;
	protected ViewPager adPager ;
	protected LinearLayout contentLayout;
	protected LayoutEducation educationLayout;
	protected LayoutQuestion questionLayout;
	protected LayoutTest testLayout;
	protected LayoutEducation schoolInfoLayout;
	protected MiidoVideo videoLayout;

	protected MiidoGridView operationGrid ;
	/**
	 * Backing list shared with operationAdapter; it is cleared and refilled in place so the
	 * adapter keeps seeing the same list.
	 */
	protected List<OperationItemEntity> operationItems = new ArrayList<OperationItemEntity>();
	protected OperationAdapter operationAdapter ;

	/**
	 * Parsed home JSON currently on screen; null until the first successful apply, which
	 * handleHomeResponse uses to decide whether to show a network reply at once.
	 */
	protected HomeMainModel homeData ;

	private HomeAdPagerAdapter bannerAdapter ;
	/**
	 * Backing list for the banner adapter; onResult and onPageSelected index into it by pager
	 * position.
	 */
	private List<HomeNewAdModel.DatainfoBean.ItemsBean> adItems = new ArrayList<HomeNewAdModel.DatainfoBean.ItemsBean>();

	private TeacherHomeApi teacherManager = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);

	protected VideoApi shortVideoManager = (VideoApi) ModuleFactory.getModule(ModuleType.SHORT_VIDEO);

	/**
	 * hashCode of the home JSON string last applied to the views; 0 until the first apply.
	 * onResume and handleHomeResponse compare against it to skip redrawing identical data.
	 */
	private int homeDataHash = 0 ;

	/**
	 * Time of the last successful home response in milliseconds; starting at 0 makes the first
	 * onResume with a cache also request fresh data.
	 */
	private long lastRequestTime = 0 ;

	private Handler handler = new Handler();
	private Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			// Advances one page, restarting at 0 once the index reaches Integer.MAX_VALUE so the
			// increment cannot overflow; with no banners the pager is left alone.
			if (adItems.size() > 0) {
				int current = adPager.getCurrentItem() ;
				if (current >= Integer.MAX_VALUE) {
					current = 0 ;
				} else {
					current ++ ;
				}
				adPager.setCurrentItem(current);
			}

			// Re-posts itself unconditionally, so the loop keeps running every 5000 ms until
			// cancelBannerScroll removes it.
			scheduleBannerScroll();
		}
	};
	/**
	 * JSON of the last banner list shown; refreshBanners compares against it to avoid rebuilding
	 * the pager for identical banners.
	 */
	private String bannerSignature;
	/**
	 * Set when a like event changes cached video state while the screen may be hidden; onResume
	 * pushes the changed list to videoLayout and clears it.
	 */
	private boolean videosChanged;
	private List<VideoInfoVo> videos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanadState) {
		// Registration is paired with the unregister in onDestroyView; the isRegistered check
		// avoids registering twice when the view is recreated.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		// Order matters: initViews must bind the grid's container before initOperationGrid, and
		// initAdPager needs rootView already inflated.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_home_new,container,false);
			LogUtils.getLogger().info("FragmentHome mRootView is null");
			initViews();
			initLayouts();
			initOperationGrid();
			initAdPager(rootView);
		}else {
			LogUtils.getLogger().info("FragmentHome mRootView not null");
		}
		// Runs on every view creation, including a reused rootView, so the header shows the latest
		// session values.
		refreshHeader();
		return rootView;
	}

	public void onEventMainThread(MiidoEventBus event) {
		// Codes 55, 78 and 315 only redraw the shortcut grid so its badges re-read their state;
		// 330, 350 and 400 re-check the message red point; 65 re-requests the list from
		// requestSchoolInfo.
		switch (event.getStringMsgData()) {
		case 55:
			if (operationAdapter != null) {
				operationAdapter.notifyDataSetChanged();
			}
			break;
		case 330:
		case 350:
		case 400:
			updateMessageRedPoint();
			break;
		case 78:
			if (operationAdapter != null) {
				operationAdapter.notifyDataSetChanged();
			}
			break;
		case 315:
			if (operationAdapter != null) {
				operationAdapter.notifyDataSetChanged();
			}
			break;
		case 65:
			requestSchoolInfo();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateMessageRedPoint();
		// Redraws the grid each time the screen returns, since badge state may have changed on
		// other screens.
		operationAdapter.notifyDataSetChanged();

		String cacheData = loadHomeCache() ;
		if (TextUtils.isEmpty(cacheData)) {
			showLoading();
			requestHomeData() ;
		} else {
			// Applies the cache only when its text differs from what is shown. Example: views show
			// JSON with hash A, a network reply B was saved by handleHomeResponse but not applied;
			// here B's hash differs from A, so B is applied and homeDataHash becomes B's hash.
			if (cacheData.hashCode() != homeDataHash) {
				homeDataHash = cacheData.hashCode();
				applyHomeData(cacheData);
			}

			// Refreshes when the last successful response is over 60000 ms (one minute) old;
			// Math.abs also triggers a request if the clock moved backwards.
			if (Math.abs(lastRequestTime - System.currentTimeMillis()) > 60000) {
				requestHomeData() ;
			}
		}

		// Like events received while away are applied here; the size check keeps an empty list
		// from replacing the video section.
		if (videosChanged && videos != null && videos.size() > 0) {
			videosChanged = false;
			videoLayout.setVideos(10, videos);
		}

		requestUserInfo();
	}

	/**
	 * Shares the "homeContentData" preference key with saveHomeCache; an empty result means no
	 * home data has been saved yet.
	 */
	protected String loadHomeCache() {
		return PrefsUtils.getString(getActivity(), "homeContentData");
	}

	protected void saveHomeCache(String data) {
		PrefsUtils.putString2(getActivity(), "homeContentData", data);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The banner timer is only cancelled here, so it keeps posting while the view is torn down
		// but the fragment lives.
		cancelBannerScroll() ;
	}

	protected void initViews() {
		schoolNameView = (TextView) rootView.findViewById(R.id.tv_school_name);
		schoolMottoView = (TextView) rootView.findViewById(R.id.tv_school_motto);

		scoreView = (TextView) rootView.findViewById(R.id.tv_score);
		gifPointView = (ImageView) rootView.findViewById(R.id.iv_gif_point);

		mottoContainer = rootView.findViewById(R.id.id_view_motto);
		bannerContainer = rootView.findViewById(R.id.id_view_banner);
		scoreContainer = rootView.findViewById(R.id.id_view_score);

		contentLayout = (LinearLayout) rootView.findViewById(R.id.llContentLayout);
		errorView = (LinearLayout) rootView.findViewById(R.id.llError);

		// The fragment itself is the click listener; onClick dispatches on these view ids.
		rootView.findViewById(R.id.ID_VIEW_TITLE_MESSAGE).setOnClickListener(this);
		rootView.findViewById(R.id.ID_VIEW_INVITE).setOnClickListener(this);
		rootView.findViewById(R.id.btnRefresh).setOnClickListener(this);
		rootView.findViewById(R.id.id_view_my_score).setOnClickListener(this);
		rootView.findViewById(R.id.id_view_score_exchange).setOnClickListener(this);
		messageRedPoint = (TextView) rootView.findViewById(R.id.ID_TV_MESSAGE_RED_POINT);
	}

	protected void initLayouts() {
		// Each section view is created once and reused; refreshContentLayout detaches and re-adds
		// the same instances on every apply.
		educationLayout = new LayoutEducation(getContext());
		educationLayout.setCallBack(this);
		questionLayout = new LayoutQuestion(getContext());
		questionLayout.setCallBack(this);
		testLayout = new LayoutTest(getContext());
		testLayout.setCallBack(this);
		schoolInfoLayout = new LayoutEducation(getContext());
		schoolInfoLayout.setCallBack(this);
		videoLayout = new MiidoVideo(getContext());
		videoLayout.setCallBack(this);
	}

	protected void initOperationGrid() {
		operationGrid = (MiidoGridView) rootView.findViewById(R.id.operationGridView);
		operationAdapter = new OperationAdapter(getActivity(), operationItems) ;
		operationGrid.setAdapter(operationAdapter);
		// Grid positions map directly to operationItems indexes, which onOperationItemClick relies
		// on.
		operationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onOperationItemClick(position) ;
			}
		});

		loadOperationItems();
	}

	protected void loadOperationItems() {
		// Clearing first lets this run again without duplicating entries; the add order is the
		// grid order.
		operationItems.clear();

		operationItems.add(new OperationItemEntity(OperationType.Notice, R.string.operation_home_notice,R.drawable.parents_tab_home_new_operation_notice));
		operationItems.add(new OperationItemEntity(OperationType.Seed, R.string.operation_home_seed,R.drawable.parents_tab_home_new_operation_seed));
		operationItems.add(new OperationItemEntity(OperationType.Rewards, R.string.operation_home_rewards,R.drawable.parents_tab_home_new_operation_reward));
		operationItems.add(new OperationItemEntity(OperationType.ClassManager, R.string.operation_home_classmanager,R.drawable.operation_home_classmanager));
		operationItems.add(new OperationItemEntity(OperationType.Association,R.string.association,R.drawable.icon_association));
		operationItems.add(new OperationItemEntity(OperationType.LeaveManager, R.string.operation_home_leave,R.drawable.icon_class_leave));
		operationItems.add(new OperationItemEntity(OperationType.Teachers, R.string.operation_home_teachers,R.drawable.operation_home_teachers));
		// Kept in a field so onExecute can set its badge tag after the class-apply list returns.
		classApplyItem = new OperationItemEntity(OperationType.ClassApply,R.string.class_apply,R.drawable.icon_class_apply);
		operationItems.add(classApplyItem);

		operationItems.add(new OperationItemEntity(OperationType.Listen,R.string.miido_listen_title,R.drawable.icon_tab_listen));
		operationItems.add(new OperationItemEntity(OperationType.ACTIVIE_ACTIVITY,R.string.operation_active_activity,R.drawable.icon_tab_active_activity));
		operationAdapter.notifyDataSetChanged();
	}


	protected void initAdPager(View contentView) {
		adPager = (ViewPager)contentView.findViewById(R.id.ADViewPager);
		int width = getResources().getDisplayMetrics().widthPixels;
		// Height is the content width (screen width minus 30 dp) scaled by 26/69 plus 30 dp.
		// Example: if the screen is 1080 px and dpToPx returns 90 for 30 dp, content is 990,
		// 990*26/69 is 373 by integer division, so the pager is 463 px tall.
		int contentHeight = getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(activity, 30f);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (contentHeight * 26 / 69) + CommonUtils.dpToPx(activity, 30f));
		adPager.setLayoutParams(layoutParams);
		bannerAdapter = new HomeAdPagerAdapter(getActivity(), adItems,this);
		adPager.setAdapter(bannerAdapter);
		adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Any page change stops the pending auto-scroll; it is started again when
				// scrolling goes idle.
				cancelBannerScroll();
				// Records a display log (type 2) for the banner; the bounds check guards against
				// positions past the banner list.
				if(position<adItems.size()) {
					AdLogReporter.getInstance().recordLog(2, adItems.get(position).getRelId());
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				switch (i){
					// A user drag stops auto-scroll so it does not jump away mid-gesture; reaching
					// idle restarts the 5000 ms countdown.
					case ViewPager.SCROLL_STATE_DRAGGING:
						cancelBannerScroll();
						break;
					case ViewPager.SCROLL_STATE_IDLE:
						scheduleBannerScroll();
						break;
				}
			}
		});
	}

	protected void refreshHeader() {
		// Shows session values straight away, before any network reply replaces them.
		schoolNameView.setText(UserSession.getRealName());
		scoreView.setText(UserSession.getScore());
		schoolMottoView.setText(UserSession.getSchoolMotto());
		requestSchoolInfo() ;
	}

	private void requestHomeData() {
		// The reply arrives in onExecute; only a reply with code 0 and datainfo updates
		// lastRequestTime and the cache.
		teacherManager.loadSchoolInfo(this, UserSession.getSchoolId());
	}

	private void requestUserInfo() {
		teacherManager.loadByType(this,0);
	}

	private void requestSchoolInfo() {
		((SchoolApi)ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER)).loadResultList(this,1,0,0);
	}

	private void updateMessageRedPoint() {
		// The dot shows if any one of the three message flags is set and hides only when all are
		// clear.
		if (MessageFlagStore.isShowSystemMessagePoint() ||
				MessageFlagStore.isShowUserMessageReplay() ||
				MessageFlagStore.isShowUserMessageAnswer()) {
			messageRedPoint.setVisibility(View.VISIBLE);
		} else {
			messageRedPoint.setVisibility(View.GONE);
		}
	}

	//首页快捷按钮响应
	protected void onOperationItemClick(int position) {
		// Ignores positions beyond the list, so a click during a refill cannot index past its end.
		if (operationItems == null || operationItems.size() <= position) {
			return ;
		}

		OperationItemEntity item = operationItems.get(position);
		switch (item.getType()) {
		case Notice:
			SchoolNoticeActivity.start(getActivity());
			break;
		case Seed:
			SeedHomeActivity.launch(getActivity());
			break;
		case Rewards:
			EvaluateMainActivity.start(getActivity());
			break;
		case ClassManager:
			GradeClassManagerActivity.launch(getActivity());
			break;
		case LeaveManager:
				// The flag is cleared before the leave screen opens.
				AppPreferences.setTeacherLeaveApplyEnabled(false);
				startActivity(new Intent(getContext(), LeaveTeacherClassActivity.class));
			break;
		case Shop:
			openScoreShop();
			break;
		case Teachers:
			SchoolTeachersActivity.launch(getActivity(), SchoolTeachersActivity.UI_TYPE_NORMAL);
			break ;
		case ClassApply:
			// Request code 99 is matched in onActivityResult to refresh the list when this screen
			// closes.
			ClassApplyDealActivity.start(getActivity(),99);
			break ;
		case Listen:
			StatService.trackCustomKVEvent(getActivity(),"layout_button_douxiangting",null);
			MiidoListenActivity.start(getActivity(),1,-1);
			// Stores today's date under "listen_clicked_date" when the listen entry is opened.
			PrefsUtils.putString2(getActivity(), "listen_clicked_date",AppUtils.getToday());
			break ;
		case Association:
			// Clears the association badge and redraws the grid so the dot disappears before the
			// new screen opens.
			ParentHintStore.setAssociationRedPoint(false);
			operationAdapter.notifyDataSetChanged();
			startActivity(new Intent(activity, AssociationMainActivity.class));
			break;
		case ACTIVIE_ACTIVITY:
			MiidoWebViewActivity.startWebViewWithOptions(getContext(),"",true,ApiUrls.activityUrl,false,false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_VIEW_INVITE:
			InviteParentsActivity.start(getActivity());
			break;
		case R.id.ID_VIEW_TITLE_MESSAGE:
			startActivity(new Intent(getActivity(), MessageUserActivity.class));
			break;
		case R.id.btnRefresh:
			// Retry from the error view requests both the home data and the user info again.
			requestHomeData() ;
			requestUserInfo();
			break;
		case R.id.id_view_my_score:
			// Records today's date so updateScoreIcon hides the animated icon for the rest of the
			// day; no break, so it falls through and opens the shop too.
			PrefsUtils.putString2(getActivity(), "teacher_score_clicked_date",AppUtils.getToday());
		case R.id.id_view_score_exchange:
			openScoreShop() ;
			break;
		}
	}

	@Override
	public void onExecute(int hashCode, String message) {
		// Drops replies that arrive when there is no host activity, when the activity reports
		// dialogs disabled, or after the fragment is detached, so views are not touched then.
		if (getActivity() == null || ((BaseActivity) getActivity()).isDialogDisabled()) {
			return ;
		}

		if (this.isDetached()) {
			return;
		}

		// Any reply that passes the guards ends the loading state, whichever branch handles it.
		hideLoading() ;
		if (244 == hashCode) {
			LogUtils.getLogger().debug("respJson:" + message);
			HomeMainModel tempData = JsonUtils.fromJsonWithDefault(message, HomeMainModel .class,new HomeMainModel());

			// Only a successful home reply triggers the short-video page request and stamps
			// lastRequestTime; otherwise the server's message, if any, is shown as a toast.
			if(tempData != null && tempData.getCode() == 0 && tempData.getDatainfo() != null){
				shortVideoManager.loadVideoPage(this,1);
				lastRequestTime = System.currentTimeMillis() ;
				handleHomeResponse(message);
			}else{
				if(!TextUtils.isEmpty(tempData.getMessage())){
					ToastUtils.show(tempData.getMessage());
				}
			}
		} else if (259 == hashCode){
			ClassApplyModel resp = JsonUtils.fromJsonWithDefault(message, ClassApplyModel.class, new ClassApplyModel());

			// Sets the class-apply badge tag to 1 when the parsed list has rows and 0 when empty,
			// then redraws the grid.
			if(resp.getCode() == 0 && resp.getDatainfo() != null){
				if (resp.getDatainfo().getRows().size()>0) {
					classApplyItem.setTag(1);
				} else {
					classApplyItem.setTag(0);
				}
				operationAdapter.notifyDataSetChanged();
			}
		}else if (1200 == hashCode){
			HomeScoreModule resp = JsonUtils.fromJsonWithDefault(message, HomeScoreModule.class, new HomeScoreModule());

			if(resp.getCode() == 0){
				// Appending "" turns the numeric score into the string setScore expects.
				setScore(resp.getDatainfo().getScore()+"");
				updateScoreIcon((resp.getDatainfo().getType()));
			}
		}else if (317 == hashCode){
			LogUtils.getLogger().debug("actionKey:1" + message);
			UserVideoModel model = JsonUtils.fromJsonWithDefault(message, UserVideoModel.class, new UserVideoModel());
			// The raw reply is cached so refreshContentLayout can show videos from preferences
			// before the next network reply.
			if (model.getCode() == 0 && model.getDatainfo().getResults() != null) {
				saveVideoCache(message);
				videos = model.getDatainfo().getResults();
				videoLayout.setVideos(58,videos);
			}
		}
	}

	private void handleHomeResponse(String message) {
		// Compares the raw JSON's hashCode, so the same text from the server causes neither a save
		// nor a redraw.
		int currentHash = message.hashCode() ;
		if (currentHash != homeDataHash) {

			saveHomeCache(message);

			// A new reply is applied at once only on first load; otherwise it is just saved, and
			// the next onResume sees the changed cache and applies it.
			if (homeData == null) {
				homeDataHash = currentHash ;
				applyHomeData(message);
			}
		}
	}

	private void applyHomeData(String message) {
		// Parsing from the string again replaces homeData entirely; later code assumes
		// getDatainfo() is non-null here.
		homeData = JsonUtils.fromJsonWithDefault(message, HomeMainModel .class, new HomeMainModel());
		if(homeData.getDatainfo().getMotto() != null){
			UserSession.setSchoolMotto(homeData.getDatainfo().getMotto().getMotto());
			schoolMottoView.setText(UserSession.getSchoolMotto());
		}

		if(homeData.getDatainfo().getEducation2() != null){
			// Stores the section links under preference keys for reading elsewhere; each is
			// skipped when its section is absent.
			PrefsUtils.putString2(getActivity(), "NewEducationUrl",homeData.getDatainfo().getEducation2().getMore());
		}

		if(homeData.getDatainfo().getScore() != null){
			PrefsUtils.putString2(getActivity(), "SignUrl",homeData.getDatainfo().getScore().getUrl());
		}
		if(homeData.getDatainfo().getMiidoTest() != null){
			PrefsUtils.putString2(getActivity(), "MiidoTestUrl",homeData.getDatainfo().getMiidoTest().getLink());
		}

		// Banners first, then the section layout; refreshContentLayout decides whether the banner
		// container is visible at all.
		refreshBanners() ;
		refreshContentLayout();
	}

	private void refreshBanners() {
		if (homeData == null || homeData.getDatainfo() == null || homeData.getDatainfo().getBanners() == null || homeData.getDatainfo().getBanners().getItems() == null) {
			// With any part of the banner path missing, the pager is hidden and the saved
			// signature is left as it was.
			adPager.setVisibility(View.GONE);
			return ;
		}

		List<HomeNewAdModel.DatainfoBean.ItemsBean> tempItems = homeData.getDatainfo().getBanners().getItems();

		String tempSign = JsonUtils.toJson2(tempItems);
		// Identical banners keep the current pager and its scroll timer; an empty signature never
		// matches, so the first call always builds.
		if (!TextUtils.isEmpty(bannerSignature) && bannerSignature.equals(tempSign)) {
			return ;
		}

		bannerSignature = tempSign ;

		// An empty list hides the pager and clears the adapter's data; the scroll task then finds
		// no items and only reschedules itself.
		if (tempItems.size() <= 0) {
			adItems.clear();
			adPager.setVisibility(View.GONE);
			bannerAdapter.notifyDataSetChanged();
		} else {
			cancelBannerScroll();
			adPager.setVisibility(View.VISIBLE);

			adItems.clear();
			adItems.addAll(tempItems);
			// A new adapter is set rather than notifying the old one, so the pager rebuilds its
			// pages from the replaced list.
			bannerAdapter = new HomeAdPagerAdapter(getActivity(), adItems,this);
			adPager.setAdapter(bannerAdapter);

			scheduleBannerScroll();
		}
	}

	protected void refreshContentLayout(){
		if(homeData != null){
			contentLayout.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);

			// All fixed sections start hidden and the dynamic container is emptied, so only item
			// types in this response are shown.
			mottoContainer.setVisibility(View.GONE);
			operationGrid.setVisibility(View.GONE);
			bannerContainer.setVisibility(View.GONE);
			scoreContainer.setVisibility(View.GONE);

			// Needed because the same section views are re-added each time; adding a view that
			// still has a parent throws IllegalStateException.
			contentLayout.removeAllViews();
			if(homeData.getDatainfo().getItems() != null){
				for(int i=0;i<homeData.getDatainfo().getItems().size();i++){
					// Types 51 to 54 toggle fixed sections already in the layout; 55 to 59 append
					// reusable section views in the server's item order, each only if its data
					// block is present.
					int type = homeData.getDatainfo().getItems().get(i).getType();
					if(type == 51){
						mottoContainer.setVisibility(View.VISIBLE);
					}else if(type == 52){
						operationGrid.setVisibility(View.VISIBLE);
					}else if(type == 53){
						bannerContainer.setVisibility(View.VISIBLE);
					}else if(type == 54){
						// The score section stays hidden for merchant users even when the server
						// lists it.
						if(!UserSession.isMerchant()){
							scoreContainer.setVisibility(View.VISIBLE);
						}
					}else if(type == 56 && homeData.getDatainfo().getEducation2() != null){
						educationLayout.setData(homeData.getDatainfo().getItems().get(i).getType(),homeData.getDatainfo().getItems().get(i).getTitle(), homeData.getDatainfo().getEducation2().getRows());
						contentLayout.addView(educationLayout);
					}else if(type == 55 && homeData.getDatainfo().getQuestion() != null){
						questionLayout.setData(homeData.getDatainfo().getItems().get(i).getType(), homeData.getDatainfo().getItems().get(i).getTitle(), homeData.getDatainfo().getQuestion().getRows());
						contentLayout.addView(questionLayout);
					}else if(type == 57 && homeData.getDatainfo().getMiidoTest() != null){
						testLayout.setData(homeData.getDatainfo().getItems().get(i).getType(),homeData.getDatainfo().getItems().get(i).getTitle(),homeData.getDatainfo().getMiidoTest());
						contentLayout.addView(testLayout);
					}else if(type == 58){
						videoLayout.setTitle(homeData.getDatainfo().getItems().get(i).getTitle());
						// Uses the cached video reply so the section has content before the
						// network reply; the type passed to setVideos matches the one used in
						// onExecute.
						if(!TextUtils.isEmpty(getVideoCache())){
							UserVideoModel model = JsonUtils.fromJsonWithDefault(getVideoCache(), UserVideoModel.class, new UserVideoModel());
							videos = model.getDatainfo().getResults();
							videoLayout.setVideos(58,videos);
						}
						contentLayout.addView(videoLayout);
					}else if(type == 59 && homeData.getDatainfo() != null && homeData.getDatainfo().getSchoolinfo() != null && homeData.getDatainfo().getSchoolinfo().getRows() != null){
						schoolInfoLayout.setData(homeData.getDatainfo().getItems().get(i).getType(),homeData.getDatainfo().getItems().get(i).getTitle(), homeData.getDatainfo().getSchoolinfo().getRows());
						contentLayout.addView(schoolInfoLayout);
					}
				}
			}
		}else{
			// Without home data the content is replaced by the error view, whose refresh button
			// retries the requests.
			contentLayout.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}

	protected String getVideoCache() {
		return PrefsUtils.getString(getActivity(), "teacherHomeVideoData");
	}

	protected void saveVideoCache(String message){
		PrefsUtils.putString2(getActivity(), "teacherHomeVideoData",message);
	}

	/**
	 * Created in loadOperationItems; onExecute reads it, so the grid must be initialised before a
	 * class-apply reply arrives.
	 */
	private OperationItemEntity classApplyItem ;
	/**
	 * 根据积分类型更新积分图标
	 * @param type
	 */
	public void updateScoreIcon(int type) {
		// Type 1 always hides the icon; for other types it shows an animated icon unless the score
		// area was tapped today.
		if(type == 1){
			gifPointView.setVisibility(View.GONE);
		}else{
			if(PrefsUtils.getString(getActivity(),"teacher_score_clicked_date").equals(AppUtils.getToday())){
				gifPointView.setVisibility(View.GONE);
			}else{
				gifPointView.setVisibility(View.VISIBLE) ;
				// Loads the drawable resource into the view with only decoded resources kept in
				// Glide's disk cache.
				RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
				Glide.with(getActivity())
						.load(Integer.valueOf(R.drawable.home_integral_news))
						.apply(options)
						.into(gifPointView);
			}
		}
	}

	/**
	 * 设置积分
	 * @param score
	 */
	public void setScore(String score){
		if(TextUtils.isEmpty(score)){
			// An empty score shows as "0"; the value is also stored in the session so
			// refreshHeader shows it when the view is recreated.
			score = "0";
		}
		UserSession.setScore(score);
		scoreView.setText(score);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 99 is the request code used when opening ClassApplyDealActivity from the grid.
		if (requestCode == 99) {
			requestSchoolInfo();
		}
	}

	/**
	 * 打开商城
	 */
	private void openScoreShop() {
		// Does nothing until home data with a score block has been applied, since that block holds
		// the shop URL.
		if(homeData != null && homeData.getDatainfo() != null && homeData.getDatainfo().getScore() != null){
			String url = homeData.getDatainfo().getScore().getUrl();
			MiidoWebViewActivity.startWebViewWithOptions(getActivity(),getString(R.string.operation_home_shop), false, url,false,false);
		}
	}

	/**
	 * 教育资讯、问答、短视频、校园资讯显示更多
	 * @param type
	 */
	@Override
	public void onDelete(int type) {
		// Called as the "more" action of a section; the type is the section's item type passed to
		// setData in refreshContentLayout.
		if(homeData != null && homeData.getDatainfo() != null){
			switch (type){
				case 55:
					if(homeData.getDatainfo().getQuestion() != null){
						StatService.trackCustomKVEvent(getActivity(), "layout_question_more", null);
						AnswerHomeActivity.start(getActivity());
					}
					break;
				case 56:
					if(homeData.getDatainfo().getEducation2() != null){
						StatService.trackCustomKVEvent(getActivity(),"layout_information_more",null);
						MiidoWebViewActivity.startWebViewWithOptions(getActivity(), "", true, homeData.getDatainfo().getEducation2().getMore(),false,false);
					}
					break;
				case 58:
					// The video list needs no home data, but still only opens once home data
					// exists because of the outer check.
					Intent intent = new Intent(activity, VideoListActivity.class);
					intent.putExtra("isShow",true);
					startActivity(intent);
					break;
				case 59:
					if(homeData.getDatainfo().getSchoolinfo() != null){
						StatService.trackCustomKVEvent(getActivity(),"layout_information_more",null);
						MiidoSchoolNewsWebViewActivity.startSchoolNews(getActivity(), "", true, homeData.getDatainfo().getSchoolinfo().getMore(),false,false);
					}
					break;
			}
		}
	}

	@Override
	public void onMove(int type,int index) {
		// index is a row position within the section, used directly to pick the row whose id is
		// logged and whose target is opened.
		if(homeData != null && homeData.getDatainfo() != null){
			switch (type){
				case 55:
					if(homeData.getDatainfo().getQuestion() != null && homeData.getDatainfo().getQuestion().getRows() != null){
						Properties props = new Properties() ;
						props.setProperty("id",String.valueOf(homeData.getDatainfo().getQuestion().getRows().get(index).getQuestionid()));
						StatService.trackCustomKVEvent(getActivity(),"layout_question_single",props);
						QuestionDetailActivity.start(getActivity(),homeData.getDatainfo().getQuestion().getRows().get(index).getQuestionid());
					}
					break;
				case 56:
					if(homeData.getDatainfo().getEducation2() != null && homeData.getDatainfo().getEducation2().getRows() != null){
						Properties props = new Properties() ;
						props.setProperty("id",String.valueOf(homeData.getDatainfo().getEducation2().getRows().get(index).getId()));
						StatService.trackCustomKVEvent(getActivity(),"layout_information_single",props);
						MiidoWebViewActivity.startWebViewWithOptions(getActivity(), "", true,  homeData.getDatainfo().getEducation2().getRows().get(index).getUrl(),false,false);
					}
					break;
				case 59:
					if(homeData.getDatainfo().getSchoolinfo() != null && homeData.getDatainfo().getSchoolinfo().getRows() != null){
						Properties props = new Properties() ;
						props.setProperty("id",String.valueOf(homeData.getDatainfo().getSchoolinfo().getRows().get(index).getId()));
						StatService.trackCustomKVEvent(getActivity(),"layout_information_single",props);
						MiidoWebViewActivity.startWebViewWithOptions(getActivity(), "", true,  homeData.getDatainfo().getSchoolinfo().getRows().get(index).getUrl(),false,false);
					}
					break;
			}
		}
	}

	@Override
	public void onSelect(int type) {
		switch ((type)) {
			case 57:
				// Reads homeData directly, so this relies on the test section having been built
				// from applied home data.
				if (homeData.getDatainfo().getMiidoTest() != null) {
					StatService.trackCustomKVEvent(getActivity(),"layout_train",null);
					MiidoWebViewActivity.startWebViewWithOptions(getActivity(), "", true, homeData.getDatainfo().getMiidoTest().getLink(),false,false);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Reloads the first page of videos; the reply is handled by the video branch of onExecute.
		shortVideoManager.loadVideoPage(this,1);
	}

	@Override
	public void onResult(int index) {
		// index is the banner pager position; a click log (type 3) is recorded before the jump.
		HomeNewAdModel.DatainfoBean.ItemsBean item = adItems.get(index);
		AdLogReporter.getInstance().recordLog(3, adItems.get(index).getRelId());
		//0,外链；1,种子；2,商城；3,米动问答；4,米动听；6,短视频；8,班级联盟；其余提示升级
		if (item.getJumpType() == 0) {
			// For web and shop jumps a non-empty pre-content URL is opened first, and the content
			// URL is then opened as well.
			String url1 = item.getPreContent() ;
			if (!TextUtils.isEmpty(url1)) {
				MiidoWebViewActivity.startWebView(getActivity(), url1);
			}

			MiidoWebViewActivity.startWebView(getActivity(), item.getContent());
		} else if (item.getJumpType() == 1) {
			// The content must be a numeric id; otherwise a toast reports an invalid id.
			if (TextUtils.isEmpty(item.getContent()) || !AppUtils.isNumeric(item.getContent())) {
				ToastUtils.show("无效的ID");
			} else {
				SeedDetailPublishActivity.start(getActivity(), Long.parseLong(item.getContent()), 0);
			}
		} else if (item.getJumpType() == 2) {
			String url1 = item.getPreContent() ;
			if (!TextUtils.isEmpty(url1)) {
				MiidoShopWebViewActivity.startShop(getActivity(), url1);
			}

			MiidoShopWebViewActivity.startShop(getActivity(), item.getContent());
		} else if (item.getJumpType() == 3) {
			// Empty content opens the answer home; numeric content opens that question.
			if (TextUtils.isEmpty(item.getContent())) {
				AnswerHomeActivity.start(getActivity());
			} else if (AppUtils.isNumeric(item.getContent())) {
				QuestionDetailActivity.start(getActivity(), Integer.parseInt(item.getContent()));
			} else  {
				ToastUtils.show("无效的ID");
			}
		} else if (item.getJumpType() == 4) {
			StatService.trackCustomKVEvent(activity,"layout_button_douxiangting",null);
			MiidoListenActivity.start(activity,1,-1);
			PrefsUtils.putString2(activity, "listen_clicked_date",AppUtils.getToday());
		}else if (item.getJumpType() == 8) {
			startActivity(new Intent(activity, AssociationMainActivity.class));
		} else if (item.getJumpType() == 6) {
			Intent intent = new Intent(activity, VideoListActivity.class);
			intent.putExtra("isShow",true);
			activity.startActivity(intent);
		} else {
			// Unknown jump types prompt a version check with tips; the bound callbacks take no
			// action.
			AppUpdater.getInstance().checkUpdateWithTips(activity.getString(R.string.up_version_tips));
			AppUpdater.getInstance().bind(
					new AppUpdater.UpdateCallback() {
						@Override
						public void onVersionChecked(boolean hasNewVersion) {

						}

						@Override
						public void onUpdateConfirmed() {

						}

						@Override
						public void onUpdateDeclined(boolean forceUpdate) {

						}

						@Override
						public void onDownloadResult(boolean success, boolean forceUpdate) {

						}
					}, activity);
		}
	}

	private void scheduleBannerScroll() {
		// Each call posts the task again after 5000 ms without removing an earlier pending post.
		handler.postDelayed(autoScrollTask,5000) ;
	}

	private void cancelBannerScroll() {
		handler.removeCallbacks(autoScrollTask);
	}

	//短视频点击赞
	public void onEventMainThread(AdmireEvent event) {
		// The flag is set even when no videos are loaded yet, so onResume will push the list once
		// one exists.
		videosChanged = true;
		if (videos == null) {
			return;
		}
		for (VideoInfoVo vo: videos) {
			// Matching uses equals on the video id and updates the like state and count in place
			// on the shared list.
			if (vo.getVideoId().equals(event.getVideoId())) {
				vo.setiLike(event.isAdmire());
				vo.setLikeCount(event.getAdmireCount());
			}
		}
	}
}
