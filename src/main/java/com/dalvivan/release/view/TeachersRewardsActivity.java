/*
 * Lists the reward and penalty records for the teacher's classes, page by page, with a drop-down
 * class picker and a popup of actions. On create it wires the views and requests the class list;
 * onExecute then handles both kinds of reply by request code. A class reply fills the picker,
 * selects the class at selectedClassIndex and reloads the records from page 1. A record reply
 * appends one page to rewardRows, updates the counts and shows or hides the "more" footer. The
 * paging fields act as a small state machine: pendingPage blocks overlapping requests, and
 * pageIndex advances only after a successful reply.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.network.AppraiseApi;
import com.dalvivan.release.adapter.TrajectoryAdapter;
import com.dalvivan.release.data.EvaluateApi;
import com.dalvivan.release.model.ReleaseModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 发奖惩
 */
public class TeachersRewardsActivity extends TitleBaseActivity {

	private TextView classNameView;

	private View categoryContainer;
	private ListView categoryListView;
	private View classTabView;
	/**
	 * Copy of the classes from the last successful class reply; it backs CategoryAdapter.
	 */
	private List<AppraiseModel.DatainfoEntity.ClassesEntity> classList = new ArrayList<AppraiseModel.DatainfoEntity.ClassesEntity>();
	// append data need to access these fields
	private int loadedCount, totalCount, pageIndex = 1;
	// page number of the request in flight, 0 when none
	private int pendingPage;
	// submit list view to use these fields
	private List<ReleaseModel.DatainfoEntity.RowsEntity> rewardRows = new ArrayList<ReleaseModel.DatainfoEntity.RowsEntity>();
	/**
	 * Built over the same rewardRows instance, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private TrajectoryAdapter rewardsAdapter;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private CategoryAdapter categoryAdapter;
	private PopupWindow popupWindow;
	/**
	 * footerAdded records whether footerView is currently in the list, so that it is added and
	 * removed at most once each.
	 */
	private boolean categoryExpanded = false, footerAdded;
	private String classId,className;
	private ReleaseModel releaseResult;
	private View footerView;
	/**
	 * Both services receive this activity; their replies come back through onExecute, onError or
	 * onNetworkError and are told apart by request code.
	 */
	private EvaluateApi releaseService = (EvaluateApi) ParentModuleFactory.getParentModule( ModuleType.RELEASE );
	private AppraiseApi raiseService = (AppraiseApi) ParentModuleFactory.getParentModule(ModuleType.RAISE);

	/**
	 * Messages 1 to 4 perform the same actions as popup items ID_VIEW_0 to ID_VIEW_3, minus
	 * dismissing the popup.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage( Message msg ) {
			super.handleMessage( msg );
			switch ( msg.what ) {
			case 1:
				if ( TextUtils.isEmpty( classId ) ) {
					ToastUtils.show( "班级信息异常，请切换底部选项卡获取最新班级数据!" );
				}
				else {
					HashSet< String > ids = new HashSet< String >();
					ids.add( classId );
					// The reward case (1) and the penalty case (2) differ only in the fourth
					// argument, and both need a class id to be present.
					RewardActivity.startActivity2( TeachersRewardsActivity.this , null,13 ,
							1 ,null, ids );
				}
				break;
			case 2:
				if ( TextUtils.isEmpty( classId ) ) {
					ToastUtils.show( "班级信息异常，请切换底部选项卡获取最新班级数据!" );
				}
				else {
					HashSet< String > ids = new HashSet< String >();
					ids.add( classId );
					RewardActivity.startActivity2( TeachersRewardsActivity.this , null,13 ,
							2 ,null, ids );
				}
				break;
			case 3:
				IntegralAdjustActivity.start( TeachersRewardsActivity.this,null,13 );
				break;
			case 4:
				// 如果它不是班主任的话，不能设置积分提示
				if ( isClassTeacher() ) {
					IntegralSettingActivity.start( TeachersRewardsActivity.this , classId , className);
				}
				else {
					ToastUtils.show( R.string.teacher_is_not_class_teacher );
				}
				break;
			}
		}
	};

	/**
	 * Set by the class reply and null until then; while it is null, isClassTeacher returns false
	 * and updateSelectedClass does nothing.
	 */
	private AppraiseModel appraiseResult = null;

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tearchers_rewards_activity;
	}

	@Override
	protected void onAfterCreate( Bundle savedInstance ) {
		super.onAfterCreate( savedInstance );
		StatusBarUtils.applyStatusBarWhite( this );
		initClassTab();
		initRefreshList();
		initPopupWindow();
		initCategoryList();
		// releaseResult is still null on a fresh create, so the non-cancelable loading indicator
		// is shown and the class list is requested. Records are fetched only once the class reply
		// arrives.
		if ( releaseResult == null ) {
			showLoadingCancelable( false );
			raiseService.fetchAppraiseItems( this );
		}
	}
	private void initTitleBar() {
		titleText.setText( "发奖励" );
		titleLeftLayout.setVisibility( View.VISIBLE );
		titleLeftIcon.setImageResource( R.drawable.back_new);
		titleRightLayout.setVisibility( View.VISIBLE );
		titleRightText.setVisibility( View.VISIBLE );
		titleRightText.setText( com.galrerex.miido.lib.R.string.honor_go_assess );
		titleRightIcon.setVisibility( View.GONE );
	}
	private void initClassTab() {
		initTitleBar();
		classTabView = findViewById( R.id.ID_VIEW_CLASS_TAB );
		classTabView.setOnClickListener( this );
		this.classNameView = (TextView) findViewById( R.id.ID_TV_CLASS_TEXT );
		categoryContainer = findViewById( R.id.ID_VIEW_CATE_CONTENT );
		categoryListView = (ListView) findViewById( R.id.ID_LV_CATEGORY );
		findViewById( R.id.ID_VIEW_EMPTY ).setOnClickListener( this );
		categoryContainer.setVisibility( View.GONE );
	}

	private void initRefreshList() {
		refreshListView = (PullToRefreshListView) findViewById( R.id.ID_LIST_VIEW );
		listView = refreshListView.getRefreshableView();
		// Inflated once here, then added to or removed from the list by updateFooter.
		footerView = LayoutInflater.from( getDialogContext() ).inflate(
				R.layout.widget_footer_more , null );
		// prepare for add head view
		ViewGroup contentView = (ViewGroup) findViewById( R.id.ID_VIEW_ALL );
		ViewGroup headView = (ViewGroup) findViewById( R.id.ID_HEAD_VIEW );
		contentView.removeView( headView );
		headView.setLayoutParams( new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT ,
				AbsListView.LayoutParams.WRAP_CONTENT ) );
		listView.addHeaderView( headView );
		// add listener
		refreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener< ListView >() {
			@Override
			public void onRefresh( PullToRefreshBase< ListView > refreshView ) {
				refresh();
			}
		} );
		refreshListView
				.setOnLastItemVisibleListener( new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Reaching the bottom fetches the next page only while loadedCount is
						// below totalCount.
						if ( hasMorePages() ) {
							loadNextPage();
						}
					}
				} );
		refreshListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView< ? > parent , View view ,
					int position , long id ) {
				// Click positions count header rows as well, so the header count is subtracted to
				// get an index into rewardRows.
				int headers = listView.getHeaderViewsCount();
				openRewardInfo( position - headers );
			}
		} );
		// set pull to refresh mode
		refreshListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
	}

	private void initCategoryList() {
		rewardsAdapter = new TrajectoryAdapter( getDialogContext() ,
				rewardRows );
		refreshListView.setAdapter( rewardsAdapter );
		categoryAdapter = new CategoryAdapter();
		categoryListView.setAdapter( categoryAdapter );
		categoryListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView< ? > parent , View view ,
					int position , long id ) {
				// Tapping the class that is already selected just closes the picker; any other
				// class updates the id and name and reloads the list from page 1.
				if ( selectedClassIndex == position ) {
					hideCategory();
				}
				else {
					selectedClassIndex = position;
					hideCategory();
					updateSelectedClass();
					reloadRewards();
				}
			}
		} );
		// On the first call, before any class reply, appraiseResult is null and this does nothing.
		updateSelectedClass();
	}

	/**
	 * Index into the reply's class list; it starts at 0, so the first class is selected by
	 * default.
	 */
	private int selectedClassIndex = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResult = null;
	}

	@Override
	public void onClick( View view ) {
		switch ( view.getId() ) {
		case R.id.ID_VIEW_TITLE_LEFT:
			finish();
			break;
		case R.id.ID_VIEW_TITLE_RIGHT:
			if ( popupWindow.isShowing() ) {
				popupWindow.dismiss();
				break;
			}
			// showAsDropDown's x offset is measured from the anchor's left edge, so this puts the
			// popup's right edge at the anchor's centre plus the offset. For example, an anchor
			// 100 wide, an offset of 20 and a popup 200 wide give -130.
			int offest = getResources().getDimensionPixelSize(
					R.dimen.home_right_window_offest );
			popupWindow.showAsDropDown( titleRightLayout ,
					( titleRightLayout.getWidth() / 2 + offest )
							- popupWindow.getWidth() , 0 );
			break;
		case R.id.ID_VIEW_0:
			if ( TextUtils.isEmpty( classId ) ) {
				ToastUtils.show( "班级信息异常" );
				break;
			}
			else {
				HashSet< String > ids = new HashSet< String >();
				ids.add( classId );
				RewardActivity.startActivity2( TeachersRewardsActivity.this ,null , 13 ,
						1 ,null, ids );
			}
			dismissPopup();
			break;
		case R.id.ID_VIEW_1:
			if ( TextUtils.isEmpty( classId ) ) {
				ToastUtils.show( "班级信息异常" );
				break;
			}
			else {
				HashSet< String > ids = new HashSet< String >();
				ids.add( classId );
				RewardActivity.startActivity2( TeachersRewardsActivity.this , null,13 ,
						2 , null,ids );
			}
			dismissPopup();
			break;
		case R.id.ID_VIEW_2:
			IntegralAdjustActivity.start( this ,null,13 );
			dismissPopup();
			break;
		case R.id.ID_VIEW_3:
			// 如果它不是班主任的话，不能设置积分提示
			if ( isClassTeacher() ) {
				IntegralSettingActivity.start( TeachersRewardsActivity.this , classId,
						className );
			}
			else {
				ToastUtils.show( R.string.teacher_is_not_class_teacher );
			}
			dismissPopup();
			break;
		case R.id.ID_VIEW_CLASS_TAB:
			toggleCategory();
			break;
		case R.id.ID_VIEW_EMPTY:
			hideCategory();
			break;
		}
	}

	private void dismissPopup() {
		if ( popupWindow != null && popupWindow.isShowing() ) {
			popupWindow.dismiss();
		}
	}

	public void initPopupWindow() {
		View view = LayoutInflater.from( getDialogContext() ).inflate(
				R.layout.popwin_release_layout , titleRightLayout , false );
		// Measuring with a spec of 0 (UNSPECIFIED) gives the content's natural size, which then
		// becomes the popup's fixed width and height.
		view.measure( 0 , 0 );
		popupWindow = new PopupWindow( view , view.getMeasuredWidth() ,
				view.getMeasuredHeight() );
		// A background drawable is set so that outside touches dismiss the popup on platform
		// versions that require one.
		popupWindow.setBackgroundDrawable( new BitmapDrawable() );
		popupWindow.setOutsideTouchable( true );// 设置点击窗口外边窗口消失
		popupWindow.setFocusable( true );
		popupWindow.getContentView().findViewById( R.id.ID_VIEW_0 )
				.setOnClickListener( this );
		popupWindow.getContentView().findViewById( R.id.ID_VIEW_1 )
				.setOnClickListener( this );
		popupWindow.getContentView().findViewById( R.id.ID_VIEW_2 )
				.setOnClickListener( this );
		popupWindow.getContentView().findViewById( R.id.ID_VIEW_3 )
				.setOnClickListener( this );
	}

	/**
	 * Reads classList directly, so updateClassList must notify it after refilling the list.
	 */
	class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem( int position ) {
			return classList.get( position );
		}

		@Override
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView(
				int position ,
				View convertView ,
				ViewGroup parent ) {
			View view = convertView;
			if ( view == null ) {
				view = LayoutInflater.from( getDialogContext() ).inflate(
						R.layout.list_item_category , null );
			}
			( (TextView) view.findViewById( R.id.ID_TV_CATE ) )
					.setText( (CharSequence) classList.get( position ).getName() );
			return view;
		}
	}

	/**
	 * 判断是否为班主任
	 */
	private boolean isClassTeacher() {
		// Returns true if the teacher has isteacher 1 on any class in the reply, not only on the
		// currently selected class.
		boolean flag = false;
		if ( appraiseResult != null && !appraiseResult.getDatainfo().getClasses().isEmpty() ) {
			for ( int i = 0 ; i < appraiseResult.getDatainfo().getClasses()
					.size() ; i++ ) {
				if ( appraiseResult.getDatainfo().getClasses().get( i )
						.getIsteacher() == 1 ) {
					return true;
				}
			}
		}
		return flag;
	}

	/**
	 * reload rewards list, clear old data and back to first page
	 */
	public void refresh() {
		// Clears the rows and notifies right away so stale records disappear before the request
		// goes out; the reply for page 1 then refills the list.
		showLoading();
		rewardRows.clear();
		if ( rewardsAdapter != null ) {
			rewardsAdapter.notifyDataSetChanged();
		}
		pageIndex = 1;
		loadPage( pageIndex );
	}

	public boolean hasMorePages() {
		// For example, a total of 25 with 20 loaded gives true, and 25 loaded gives false.
		return loadedCount < totalCount;
	}

	public void loadNextPage() {
		// A non-zero pendingPage means a request is still in flight, so repeated last-item
		// callbacks cannot ask for the same page twice.
		if ( pendingPage != 0 ) {
			return;
		}
		loadPage( pageIndex + 1 );
	}

	public void loadPage( int pageIndex ) {
		// The parameter shadows the field; the field pageIndex is not changed here but only when a
		// successful reply comes back in onExecute.
		pendingPage = pageIndex;
		releaseService.loadEvaluations( this , classId , pageIndex );
	}

	public void openRewardInfo( int index ) {
		// The bounds check ignores clicks on header or footer rows, whose adjusted index falls
		// outside rewardRows.
		if ( index >= 0 && index < rewardRows.size() ) {
			ReleaseModel.DatainfoEntity.RowsEntity rewardRow = rewardRows
					.get( index );
			// View type 13 makes the detail screen use the school label, and the row's own type
			// becomes the judge type.
			TeachersReleaseInfoActivity.launch( getDialogContext() , 13 ,
					rewardRow.getType() , rewardRow );
		}
	}

	/**
	 * Called when a request has been completed
	 * 
	 * @param requestCode
	 *            the request code
	 * @param result
	 *            result json string
	 */
	@Override
	public void onExecute( int requestCode , String result ) {
		if ( isDialogDisabled() )
			return;
		dismissLoading();
		// Any reply ends the pull-to-refresh animation, whichever request it answers.
		refreshListView.onRefreshComplete();
		if ( requestCode == ServiceEndpoints.attendTotalInfoCode ) {
			appraiseResult = JsonUtils.fromJsonWithDefault( result ,
					AppraiseModel.class, new AppraiseModel() );
			if ( appraiseResult.getCode() == 0 ) {
				// When the reply has no classes, nothing else happens and no records are
				// requested.
				if ( appraiseResult.getDatainfo().getClasses().size() > 0 ) {
					updateSelectedClass();
					updateClassList();
					reloadRewards();
				}
			}else{
				ToastUtils.show( R.string.operation_fail );
				
			}
		}
		if( requestCode == ServiceEndpoints.attendDetailInfoCode ){
			releaseResult = JsonUtils.fromJsonWithDefault(
					result , ReleaseModel.class , new ReleaseModel() );
			// The in-flight page is taken and cleared before the code check, so a failed reply
			// also unblocks paging.
			int loadedPage = pendingPage;
			pendingPage = 0;
			if ( releaseResult.getCode() == 0 ) {
				// pageIndex advances only on success, so after a failed next page the same page
				// number is requested again.
				if ( loadedPage != 0 ) {
					pageIndex = loadedPage;
				}
				// Appends to the list; a reload starts with refresh clearing rewardRows, so page 1
				// replaces the old records rather than adding to them.
				rewardRows.addAll( releaseResult.getDatainfo().getRows() );
				totalCount = releaseResult.getDatainfo().getTotal();
				loadedCount = rewardRows.size();
				this.onRewardsLoaded();
			}
		}
	}

	@Override
	public void onError( int requestCode , VolleyError error ) {
		super.onError( requestCode , error );
		// Clearing the in-flight page after a failed record request lets loadNextPage and refresh
		// work again.
		if ( requestCode == ServiceEndpoints.attendDetailInfoCode ) {
			pendingPage = 0;
		}
	}

	@Override
	public void onNetworkError( int requestCode ) {
		super.onNetworkError( requestCode );
		if ( requestCode == ServiceEndpoints.attendDetailInfoCode ) {
			pendingPage = 0;
		}
	}

	private void toggleCategory() {
		if ( categoryExpanded ) {
			hideCategory();
		}
		else {
			showCategory();
		}
	}

	private void showCategory() {
		categoryContainer.setVisibility( View.VISIBLE );
		classTabView.setSelected( true );
		categoryExpanded = true;
	}

	private void hideCategory() {
		categoryContainer.setVisibility( View.GONE );
		classTabView.setSelected( false );
		categoryExpanded = false;
	}

	/**
	 * Copies the selected class's name and id into the fields that record requests and popup
	 * actions read.
	 */
	private void updateSelectedClass() {
		if ( appraiseResult != null ) {
			classNameView.setText( appraiseResult.getDatainfo().getClasses()
					.get( selectedClassIndex ).getName() );
			classId = appraiseResult.getDatainfo().getClasses()
					.get( selectedClassIndex ).getClassid();
			className = appraiseResult.getDatainfo().getClasses()
					.get( selectedClassIndex ).getName();
		}
	}

	private void reloadRewards() {
		refresh();
	}

	/**
	 * Refills the picker from the latest class reply; it assumes appraiseResult is already set.
	 */
	public void updateClassList() {
		classList.clear();
		classList.addAll( appraiseResult.getDatainfo().getClasses() );
		categoryAdapter.notifyDataSetChanged();
	}

	public void onRewardsLoaded() {
		if ( isDialogDisabled() )
			return;
		dismissLoading();
		if ( rewardsAdapter != null ) {
			rewardsAdapter.notifyDataSetChanged();
		}
		updateFooter();
	}

	public void updateFooter() {
		// The footer stays visible only while more pages remain and is removed once loadedCount
		// reaches totalCount.
		if ( hasMorePages() ) { // add footer view to the bottom of listview
			if ( !footerAdded ) {
				listView.addFooterView( footerView );
				footerAdded = true;
			}
		}
		else { // has no more data, remove the footer view
			if ( footerAdded ) {
				listView.removeFooterView( footerView );
				footerAdded = false;
			}
		}
	}

	@Override
	public void onActivityResult( int requestCode , int resultCode , Intent data ) {
		super.onActivityResult( requestCode , resultCode , data );
		// A request code 0 result returning RESULT_OK means the records changed, so the list is
		// reloaded from page 1.
		if ( requestCode == 0 ) {
			// 数据已修改，则重新获取数据
			if ( resultCode == Activity.RESULT_OK ) {
				// 重新加载
				refresh();
			}
		}
	}
}
