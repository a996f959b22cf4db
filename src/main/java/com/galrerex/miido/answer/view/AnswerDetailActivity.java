/*
 * Shows one answer, with its title, author, text, image grid and like, dislike and favorite bar,
 * as the header of a pull-to-refresh list whose rows are that answer's comments, and lets the user
 * act on both. Requests go out through the answer or home service with this activity as the
 * callback. Every reply returns to onExecute, which switches on the numeric method code, parses
 * the JSON into a model and updates answerDetail or the comments list. Paging works like this:
 * refresh resets pageIndex to 1, which fetches the answer detail together with its first page of
 * comments, and loadNextPage appends later pages. After any change to comments, refreshCommentList
 * must run so that the adapter redraws and the footer matches loadedCount and totalCount.
 */
package com.galrerex.miido.answer.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.VolleyError;
import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ModuleFactory;
import com.common.CommonUtils;
import com.common.ListTextAdapter;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoApplication2;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.answer.adapter.AnswerImageAdapter;
import com.galrerex.miido.answer.adapter.CommentListAdapter;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.answer.model.AnswerDetailModel;
import com.galrerex.miido.answer.model.CommentListModel;
import com.galrerex.miido.answer.model.ImageModel;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.im.model.ShareAnswerModel;
import com.galrerex.miido.im.view.ChooseImObjectActivity;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions2;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.headprotrait.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * inside ListView header content, use class:MiidoGridView for images and
 * class ListTextAdapter for show dialog item
 *
 */
public class AnswerDetailActivity extends TitleBaseActivity implements
		CommentListAdapter.OnCommentActionListener {

	private TextView titleText3;
	private ImageView reportIcon;
	private TextView allCommentText;
	private CircleImageView headIcon;
	private TextView nameText;
	private TextView answerText;
	private TextView timeText;
	private TextView favoriteCountText;
	private TextView commentCountText;
	private MiidoGridView imageGrid;
	private LinearLayout likeButton;
	private ImageView likeIcon;
	private TextView likeCountText;
	private LinearLayout unlikeButton;
	private ImageView unlikeIcon;
	private TextView unlikeCountText;
	private LinearLayout favoriteButton;
	private ImageView favoriteIcon;
	private TextView favoriteStatusText;
	private View dividerLine;
	private LinearLayout commentButton;
	/**
	 * Read from the "answerid" extra, and 0 when that extra is absent. It is sent with every
	 * answer request and handed back to the caller by finishWithResult.
	 */
	private int answerId;
	/**
	 * Null until the first successful detail reply. Most click handlers check it before acting,
	 * and the reply branches that patch counts locally fall back to refresh(false) while it is
	 * still null.
	 */
	private AnswerDetailModel.DatainfoBean answerDetail;
	/**
	 * Filled from a share-for-score reply whose state is 0. onResume shows it and then clears it,
	 * so it appears once, when the user returns to this screen.
	 */
	private String pendingToast;

	private PullToRefreshListView refreshList;
	private CommentListAdapter commentAdapter;
	/**
	 * Index into comments, captured by the like, dislike and reply callbacks. The matching success
	 * branches in onExecute read the row at this index, so it must still point at the tapped
	 * comment when the reply arrives.
	 */
	private int targetPosition;

	private PopupWindow topMenu;
	private CustomDialog deleteAnswerDialog;

	private CustomDialog deleteCommentDialog;
	/**
	 * These flags record whether each footer view is currently attached, so updateFooter adds or
	 * removes each view at most once instead of stacking duplicates.
	 */
	private boolean footerMoreShown = false;
	private boolean footerEmptyShown = false;
	private Dialog commentActionDialog;
	/**
	 * Labels for the comment action dialog. showCommentActions rebuilds the list with only the
	 * delete label each time, and itemClickListener reads it back to match the tapped row.
	 */
	private final List<String> dialogItems = new ArrayList<>();
	/**
	 * Index into comments of the row that was long-pressed. The delete confirmation sends this
	 * row's id, and the delete-success branch removes the same index.
	 */
	private int selectedCommentPosition;
	/**
	 * Built on the first share and reused after that. Its click handlers capture the title,
	 * description and url passed on that first call.
	 */
	private Dialog shareDialog;
	private ListView listView;
	private View footerMoreView;
	private View footerEmptyView;

	/**
	 * Each service is fetched from ModuleFactory by its module type and cast to the interface this
	 * screen calls.
	 */
	private AnswerApi answerService = (AnswerApi) ModuleFactory
			.getModule(ModuleType.ANSWER);
	HomeApi homeService = (HomeApi) ModuleFactory.getModule(ModuleType.HOME_LIB);

	/**
	 * Starts the screen without asking for a result. The id travels in the "answerid" extra, which
	 * readIntentAndLoad reads.
	 */
	public static void launch(Context context, int answerid) {
		Intent intent = new Intent();
		intent.setClass(context, AnswerDetailActivity.class);
		intent.putExtra("answerid", answerid);
		context.startActivity(intent);
	}

	/**
	 * Puts the id in the same extra as launch, but under requestCode the caller receives the
	 * result intent that finishWithResult sets.
	 */
	public static void launchForResult(Activity context, int requestCode, int answerid) {
		Intent intent = new Intent();
		intent.setClass(context, AnswerDetailActivity.class);
		intent.putExtra("answerid", answerid);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * The result goes to this fragment's onActivityResult. getActivity() supplies the context the
	 * intent is built from.
	 */
	public static void launchFromFragment(Fragment context, int requestCode, int answerid) {
		Intent intent = new Intent();
		intent.putExtra("answerid", answerid);
		intent.setClass(context.getActivity(), AnswerDetailActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_answer_detail;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// Status bar styling runs before the base setup. initViews must finish before
		// readIntentAndLoad, because the first reply writes into the list, the adapter and the
		// header views.
		StatusBarUtils.applyStatusBarWhite(this);
		super.onAfterCreate(savedInstanceState);
		initViews();
		readIntentAndLoad();
	}

	private void initViews() {
		// Builds the title bar, the popup menu and the list first, then looks up the header
		// widgets after initListView has moved their container into the list header.
		initTitleBar();
		initMoreMenu();

		initListView();

		titleText3 = (TextView) findViewById(R.id.tvQuestionTitle);
		reportIcon = (ImageView) findViewById(R.id.iv_report);
		reportIcon.setOnClickListener(this);
		allCommentText = (TextView) findViewById(R.id.tvAllComment);

		favoriteButton = (LinearLayout) findViewById(R.id.llBtnFavorite);
		favoriteButton.setOnClickListener(this);

		favoriteIcon = (ImageView) findViewById(R.id.ivFavorite);
		favoriteStatusText = (TextView) findViewById(R.id.tvFavoriteStatus);
		dividerLine = findViewById(R.id.viewLine);

		commentButton = (LinearLayout) findViewById(R.id.llBtnComment);
		commentButton.setOnClickListener(this);

		headIcon = (CircleImageView) findViewById(R.id.ivIcon);
		nameText = (TextView) findViewById(R.id.tvName);
		answerText = (TextView) findViewById(R.id.tvAnswer);
		timeText = (TextView) findViewById(R.id.tvTime);
		favoriteCountText = (TextView) findViewById(R.id.tvFavoriteCount);
		commentCountText = (TextView) findViewById(R.id.tvCommentCount);
		imageGrid = (MiidoGridView) findViewById(R.id.gridViewImage);

		likeButton = (LinearLayout) findViewById(R.id.llBtnLike);
		likeButton.setOnClickListener(this);

		likeIcon = (ImageView) findViewById(R.id.ivLlLike);
		likeCountText = (TextView) findViewById(R.id.tvLlLikeCount);

		unlikeButton = (LinearLayout) findViewById(R.id.llBtnUnLike);
		unlikeButton.setOnClickListener(this);
		unlikeIcon = (ImageView) findViewById(R.id.ivLlUnLike);
		unlikeCountText = (TextView) findViewById(R.id.tvLlUnLikeCount);
	}

	private void initTitleBar() {
		// The right-hand more button starts hidden, and bindAnswer reveals it only for the
		// answer's author. The share icon in the second right slot is made visible here and no
		// shown code hides it.
		titleText.setText("觅豆问答");
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(R.drawable.back_new);

		titleRightLayout.setVisibility(View.GONE);
		titleRightIcon.setImageResource(R.drawable.ic_more_new);

		titleRightSubLayout.setVisibility(View.VISIBLE);
		titleRightSubIcon.setVisibility(View.VISIBLE);
		titleRightSubIcon.setBackgroundResource(R.drawable.ic_seed_share);

	}

	private void initListView() {
		// Turns the static detail header into the list's first header so it scrolls with the
		// comments. Pull-to-refresh reloads from page one, reaching the last item fetches the next
		// page, and a long press opens the action menu on the current user's own comments. Only
		// pulling from the top is enabled, so paging depends entirely on the last-item listener.
		refreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		listView = refreshList.getRefreshableView();

		ViewGroup allContainer = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);

		// 把详情头部从布局中移出，作为列表的 header
		ViewGroup headContainer = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
		// The container has to be detached from its old parent before it can be added as a list
		// header. It also needs AbsListView params, match_parent width and wrap_content height, so
		// the list can lay it out as a row.
		allContainer.removeView(headContainer);
		headContainer.setLayoutParams(new AbsListView.LayoutParams(-1,-2));

		// Both footers are inflated without a parent. updateFooter attaches and detaches them
		// later.
		footerMoreView =
				LayoutInflater.from(this).inflate(R.layout.widget_footer_more,
						null);
		footerEmptyView =
				LayoutInflater.from(this).inflate(R.layout.answer_detail_list_null_footer,
						null);

		listView.addHeaderView(headContainer);

		// 下拉刷新
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh(true);
			}
		});

		// 滑到底部加载下一页评论
		refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// This guard stops a scroll to the bottom from asking for pages past totalCount.
				// For example, with 10 of 10 comments loaded, nothing is sent.
				if (hasMorePages()) {
					loadNextPage();
				}
			}
		});

		// 长按自己的评论弹出操作菜单
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				// ListView positions count the header row, so with one header, comment 0 sits at
				// position 1. Subtracting the header count gives the index into comments.
				// Out-of-range values, such as the header itself or a footer, are consumed without
				// doing anything.
				position = position - listView.getHeaderViewsCount();
				if (position < 0 || position >= comments.size()) {
					return true;
				}
				CommentListModel.DatainfoBean.RowsBean bean = comments.get(position);
				// Only the current user's own comments get the menu. Returning true still consumes
				// the long press on anyone else's comment.
				if (!bean.getUserid().equals(MiidoApplication2.getCurrentUserId())) {
					return true;
				}
				showCommentActions(position);
				return true;
			}
		});

		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The adapter gets this activity as its OnCommentActionListener, and the row callbacks
		// below index straight into comments.
		commentAdapter = new CommentListAdapter(this, comments, this);
		refreshList.setAdapter(commentAdapter);
	}

	@Override
	public void onLikeClick(int position) {
		// The position here is already an index into comments, not a ListView position. haslike 0
		// sends the like request and any other value sends the unlike request. The row itself
		// changes only when the success reply arrives, using the remembered targetPosition.
		try {
			showLoading();
			targetPosition = position;
			if (comments.get(position).getHaslike() == 0) {
				answerService.likeComment(this,
						comments.get(position).getId());  // 回答评论点赞
			} else {
				answerService.unlikeComment(this,
						comments.get(position).getId()); // 回答评论取消赞
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onUnlikeClick(int position) {
		// Follows the same pattern as onLikeClick but uses the hashit flag, switching between the
		// dislike and cancel-dislike requests.
		try {
			showLoading();
			targetPosition = position;
			if (comments.get(position).getHashit() == 0) {
				answerService.dislikeComment(this, comments.get(position)
						.getId());
			} else {
				answerService.cancelDislikeComment(this, comments.get(position)
						.getId());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onReplyClick(int position) {
		// Opens the comment editor with request code 2 and the target comment's nickname, user id
		// and comment id. The editor's result comes back through onActivityResult, which submits
		// the reply.
		targetPosition = position;
		CommentListModel.DatainfoBean.RowsBean row = comments.get(position);
		AnswerCommentEditActivity.start(this, 2, row.getNickname(),
				row.getUserid(), row.getId());
	}

	@Override
	public void onReportClick(int position) {
		// Reports the comment under its own id, not the answer's id.
		showReportDialog(comments.get(position).getId(),22); // 类型 22 为评论
	}

	private void readIntentAndLoad() {
		Intent intent = this.getIntent();
		// When the extra is absent, answerId is 0 and the detail request is still sent with it.
		answerId = intent.getIntExtra("answerid", 0);

		refresh(true);
	}

	private void bindAnswer()  {
		// Rewrites every header widget from answerDetail, so the reply branches can change one
		// field locally and call it again instead of refetching. The author sees the more menu and
		// loses the favorite button, divider and report icon; everyone else sees the reverse.
		if (MiidoApplication2.getCurrentUserId().equals(answerDetail.getUserid())) {
			titleRightLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.GONE);
			favoriteButton.setVisibility(View.GONE);
			reportIcon.setVisibility(View.GONE);
		} else {
			titleRightLayout.setVisibility(View.GONE);
			dividerLine.setVisibility(View.VISIBLE);
			favoriteButton.setVisibility(View.VISIBLE);
			reportIcon.setVisibility(View.VISIBLE);
		}

		titleText3.setText(answerDetail.getTitle());
		// hascollection 0 shows the not-favorited icon and label, and any other value shows the
		// favorited state.
		if (answerDetail.getHascollection() == 0) {
			favoriteIcon.setImageResource(R.drawable.ic_answer_unfavorite);
			favoriteStatusText.setText("收藏");
		} else {
			favoriteIcon.setImageResource(R.drawable.ic_answer_favorite);
			favoriteStatusText.setText("已收藏");
		}

		//  显示头像
		ImageLoader.getInstance().displayImage(answerDetail.getHeadimg(),
				headIcon, ImageOptions2.getAvatarOptions());
		// Role 1 passes the nickname through appendTeacherTag and then highlightTeacherTag. Every
		// other role shows the plain nickname.
		if (answerDetail.getRole() == 1) {
			nameText.setText(CommonUtils.highlightTeacherTag(this,
					CommonUtils.appendTeacherTag(answerDetail.getNickname())));
		} else {
			nameText.setText(answerDetail.getNickname());
		}
		answerText.setText(answerDetail.getAnswer());

		// When the reply and update timestamps are equal, the label reads created; otherwise it
		// reads modified. Both branches print updatetime.
		if (answerDetail.getReplytime().equals(answerDetail.getUpdatetime())) {
			timeText.setText("创建于 " + answerDetail.getUpdatetime());
		} else {
			timeText.setText("修改于 " + answerDetail.getUpdatetime());
		}
		favoriteCountText.setText(answerDetail.getCollectcount() + "人收藏");
		commentCountText.setText(answerDetail.getCommentcount() + "个评论");

		//  图片九宫格----
		if (answerDetail.getImages() != null
				&& answerDetail.getImages().size() > 0) {
			imageGrid.setVisibility(View.VISIBLE);
			// A single image gets one column, and two or more get three. For example, 4 images
			// fill one row of three and a second row of one.
			if (answerDetail.getImages().size() == 1) { //图片九宫格----
				imageGrid.setNumColumns(1);
			} else {
				imageGrid.setNumColumns(3);
			}
			imageGrid.setAdapter(
					new AnswerImageAdapter(getDialogContext(), answerDetail.getImages()));
		} else {
			imageGrid.setVisibility(View.GONE);
		}

		//  底部点赞踩功能
		if (answerDetail.getLikecount() <= 0) {
			// A count of zero or below shows the word label in place of a number.
			likeCountText.setText("赞");
		} else {
			likeCountText.setText(answerDetail.getLikecount() + "");
		}
		if (answerDetail.getHitcount() <= 0) {
			unlikeCountText.setText("踩");
		} else {
			unlikeCountText.setText(answerDetail.getHitcount() + "");
		}
		// The icons follow the haslike and hashit flags, not the counts, so a count can be nonzero
		// while the icon shows the unselected state.
		if (answerDetail.getHaslike() == 0) {
			likeIcon.setImageResource(R.drawable.ic_answer_like);
		} else {
			likeIcon.setImageResource(R.drawable.ic_answer_likeed);
		}
		if (answerDetail.getHashit() == 0) {
			unlikeIcon.setImageResource(R.drawable.ic_answer_unlike);
		} else {
			unlikeIcon.setImageResource(R.drawable.ic_answer_unlikeed);
		}
	}

	@Override
	public void onExecute(int method, String content) {
		// Handles the reply for every request made with this activity as the callback. When
		// isDialogDisabled returns true, the reply is dropped, including all list and count
		// updates. Otherwise the loading indicator and the pull header are stopped first, and
		// content is parsed with a fresh default model as the fallback.
		if (isDialogDisabled())
			return;
		dismissLoading();

		refreshList.onRefreshComplete();  // 隐藏下拉刷新头部

		// 获取回答详情
		if (268 == method) {
			AnswerDetailModel model =
					JsonUtils.fromJsonWithDefault(content,
							AnswerDetailModel.class, new AnswerDetailModel());
			// On success, the comment list is replaced by the first page embedded in the detail
			// reply. That is why refresh(false) after a comment or a delete rebuilds the list from
			// page one.
			if (model.getCode() == 0 && model.getDatainfo() != null) {
				LogUtils.getLogger().debug("获取首页成功");
				answerDetail = model.getDatainfo();
				bindAnswer();

				// 回答底部的评论列表
				allCommentText.setText("评论（" + model.getDatainfo().getComments().getTotal() + "）");
				comments.clear();
				if (model.getDatainfo().getComments().getRows() != null) {
					comments.addAll(model.getDatainfo().getComments().getRows());
				}
				// loadedCount and totalCount drive hasMorePages. For example, 10 rows loaded out
				// of a total of 25 means more pages remain.
				loadedCount = comments.size();
				totalCount = model.getDatainfo().getComments().getTotal();
				refreshCommentList();

				// 评论页面滚动到顶部
				listView.postDelayed(runnable, 100);

			} else if (model.getCode() == 2) {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
				finish();
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (267 == method) { // 获取评论列表
			CommentListModel model =
					JsonUtils.fromJsonWithDefault(content,
							CommentListModel.class, new CommentListModel());
			// Later pages are appended to the current rows. totalCount is read again from this
			// reply, so hasMorePages follows any change on the server.
			if (model.getCode() == 0 && model.getDatainfo() != null) {
				allCommentText.setText("评论（" + model.getDatainfo().getTotal() + "）");
				if (model.getDatainfo().getRows() != null) {
					comments.addAll(model.getDatainfo().getRows());
				}
				loadedCount = comments.size();
				totalCount = model.getDatainfo().getTotal();
				refreshCommentList();
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (270 == method) {    // 收藏
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			// Success posts an event bus notice with code 60008, then raises the local count and
			// sets the flag instead of refetching. While answerDetail is null, it reloads without
			// the loading overlay.
			if (model.getCode() == 0) {
				EventBus.getDefault().post(
						new MiidoEventBus(60008, ""));
				if (answerDetail != null) {
					answerDetail
							.setCollectcount(answerDetail.getCollectcount() + 1);
					answerDetail.setHascollection(1);
					bindAnswer();
				} else {
					refresh(false);
				}
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (271 == method) {    // 取消收藏
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			// This is the mirror of the favorite branch: it posts 60009, lowers collectcount by
			// one and clears hascollection.
			if (model.getCode() == 0) {
				EventBus.getDefault().post(
						new MiidoEventBus(60009, ""));
				if (answerDetail != null) {
					answerDetail
							.setCollectcount(answerDetail.getCollectcount() - 1);
					answerDetail.setHascollection(0);
					bindAnswer();
				} else {
					refresh(false);
				}
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (272 == method) {    //回答评论
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			// Reloads from page one without the overlay, so the new comment and the updated totals
			// come from the server.
			if (model.getCode() == 0) {
				ToastUtils.show("评论成功");
				refresh(false);
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (269 == method) {    // 删除回答
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			// Posts event 60005 and then calls finish() directly rather than finishWithResult, so
			// no result intent is set on this path.
			if (model.getCode() == 0) {
				EventBus.getDefault().post(
						new MiidoEventBus(60005, ""));
				ToastUtils.show("删除成功");
				finish();
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (273 == method) {    // 删除评论
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			// Removes the row at selectedCommentPosition for an immediate redraw; an index
			// exception from remove is caught and printed. refresh(false) then reloads page one so
			// the counts match the server again.
			if (model.getCode() == 0) {
				try {
					comments.remove(selectedCommentPosition);
					refreshCommentList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				refresh(false);
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (274 == method) {    // 点赞
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			// Example: likecount 3 becomes 4 and haslike becomes 1, then bindAnswer redraws the
			// header.
			if (model.getCode() == 0) {
				if (answerDetail != null) {
					answerDetail.setHaslike(1);
					answerDetail.setLikecount(answerDetail.getLikecount() + 1);
					bindAnswer();
				} else {
					refresh(false);
				}
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (275 == method) {
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			// This reverses the previous branch: haslike goes back to 0 and likecount drops by
			// one.
			if (model.getCode() == 0) {
				if (answerDetail != null) {
					answerDetail.setHaslike(0);
					answerDetail.setLikecount(answerDetail.getLikecount() - 1);
					bindAnswer();
				} else {
					refresh(false);
				}
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (276 == method) {      //踩回答
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			// On success the hashit flag is set and hitcount goes up by one. The next branch
			// undoes both.
			if (model.getCode() == 0) {
				if (answerDetail != null) {
					answerDetail.setHashit(1);
					answerDetail.setHitcount(answerDetail.getHitcount() + 1);
					bindAnswer();
				} else {
					refresh(false);
				}
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (277 == method) {
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			if (model.getCode() == 0) {
				if (answerDetail != null) {
					answerDetail.setHashit(0);
					answerDetail.setHitcount(answerDetail.getHitcount() - 1);
					bindAnswer();
				} else {
					refresh(false);
				}
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (278 == method) {
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			// Updates the comment row at targetPosition, which must still be the row that was
			// tapped. For example, likecount 2 becomes 3 and the like icon switches on.
			if (model.getCode() == 0) {
				CommentListModel.DatainfoBean.RowsBean row = comments.get(targetPosition);
				row.setHaslike(1);
				row.setLikecount(row.getLikecount() + 1);
				refreshCommentList();
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (279 == method) {
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			if (model.getCode() == 0) {
				CommentListModel.DatainfoBean.RowsBean row = comments.get(targetPosition);
				row.setHaslike(0);
				row.setLikecount(row.getLikecount() - 1);
				refreshCommentList();
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (280 == method) {
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			if (model.getCode() == 0) {
				// These two branches work on the same row's hashit flag and hitcount, the same way
				// the like branches above work on haslike.
				CommentListModel.DatainfoBean.RowsBean row = comments.get(targetPosition);
				row.setHashit(1);
				row.setHitcount(row.getHitcount() + 1);
				refreshCommentList();
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (281 == method) {
			BaseModel model =
					JsonUtils.fromJsonWithDefault(content, BaseModel.class,
							new BaseModel());
			if (model.getCode() == 0) {
				CommentListModel.DatainfoBean.RowsBean row = comments.get(targetPosition);
				row.setHashit(0);
				row.setHitcount(row.getHitcount() - 1);
				refreshCommentList();
			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
		} else if (method == 324) {      // 分享得积分
			GetScoreByShareVo model =
					JsonUtils.fromJsonWithDefault(content, GetScoreByShareVo.class,
							new GetScoreByShareVo());
			// Only state 0 stores the toast, and onResume shows it later. This branch shows
			// nothing on a failure code or on any other state.
			if (model.getCode() == 0) {
				if (model.getDatainfo().getState() == 0) {
					pendingToast = model.getDatainfo().getToast();
				}
			}
		}
	}

	// 返回页面时显示分享得积分的提示
	@Override
	protected void onResume() {
		super.onResume();
		// The toast is cleared right after it is shown, so a later resume does not repeat it.
		if (!TextUtils.isEmpty(pendingToast)) {
			ToastUtil.showToast(getDialogContext(), pendingToast);
			pendingToast = null;
			return;
		} else {
			return;
		}
	}

	/**
	 * Scrolls the list back to its first row, the answer header. onExecute posts it after each
	 * successful detail reply.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			listView.setSelection(0);
		}
	};

	@Override
	public void onError(int method, VolleyError error) {
		super.onError(method, error);
		// A failed comment-page fetch rolls pageIndex back, so the next last-item trigger asks for
		// the same page again. This happens before the isDialogDisabled check, so the counter
		// stays correct even when the UI is left alone. Page 1 is not lowered because refresh
		// always resets it.
		if (method == 267 && pageIndex > 1) {
			pageIndex--;
		}
		if (isDialogDisabled())
			return;
		dismissLoading();

		refreshList.onRefreshComplete();
		refreshCommentList();
	}

	@Override
	public void onNetworkError(int method) {
		super.onNetworkError(method);
		// Handles connectivity failures the same way onError does, including the page rollback
		// before the disabled check.
		if (method == 267 && pageIndex > 1) {
			pageIndex--;
		}
		if (isDialogDisabled())
			return;
		dismissLoading();

		refreshList.onRefreshComplete();
		refreshCommentList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishWithResult, so a caller that started this screen for a result
		// gets the latest counts.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishWithResult() {
		// Sets RESULT_OK with the counts only when the answer has loaded. Otherwise the screen
		// finishes without calling setResult, so a caller started for a result gets the default
		// canceled code.
		if (answerDetail != null) {
			Intent intent = new Intent();
			intent.putExtra("answerId", answerId);
			intent.putExtra("likeCount", answerDetail.getLikecount());
			intent.putExtra("commentCount", answerDetail.getCommentcount());
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// One dispatcher serves the title bar, the popup menu items and the header buttons. Most
		// actions that need the answer do nothing until answerDetail has loaded; the back and
		// delete paths do not check it.
		if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
			finishWithResult();
		} else if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
			toggleMoreMenu();
		} else if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT1) {
			if (answerDetail != null) {
				showShareDialog("觅豆问答 - " + answerDetail.getTitle(),
						answerDetail.getAnswer(),
						ApiUrls.shareKnowAnswerUrl + "?answerid="
								+ answerDetail.getId());
			}
		} else if (v.getId() == R.id.llBtnFavorite) {
			if (answerDetail != null) {
				showLoading();
				// Sends collect or uncollect depending on hascollection. The reply branch then
				// updates the header.
				if (answerDetail.getHascollection() == 0) {
					answerService.collectAnswer(this, answerId);
				} else {
					answerService.uncollectAnswer(this, answerId);
				}
			}
		} else if (v.getId() == R.id.llBtnComment) {
			if (answerDetail != null) {
				// Opens the editor for a new top-level comment: an empty reply user and comment id
				// 0. Request code 2 makes onActivityResult submit it.
				AnswerCommentEditActivity.start(getDialogContext(), 2, "", "", 0);
			}
		} else if (v.getId() == R.id.ID_VIEW_EDIT) {
			topMenu.dismiss();
			if (answerDetail != null) {
				// Copies each image's content and remark into new ImageModel objects for the
				// editor. The editor starts with request code 1, and its result reloads this
				// screen.
				ArrayList<ImageModel> images = new ArrayList<>();
				if (answerDetail.getImages() != null) {
					for (int i = 0; i < answerDetail.getImages().size(); i++) {
						ImageModel imageModel = new ImageModel();
						imageModel
								.setContent(answerDetail.getImages().get(i).getContent());
						imageModel.setRemark(answerDetail.getImages().get(i)
								.getRemark());
						images.add(imageModel);
					}
				}

				CreateAnswerActivity.startWithAnswer(getDialogContext(), 1,
						answerDetail.getTitle(), answerDetail.getQuestionid(),
						answerId, answerDetail.getAnswer(), images,
						answerDetail.getIsanonymous(), answerDetail.getDraftid());
			}
		} else if (v.getId() == R.id.ID_VIEW_DELETE) {
			topMenu.dismiss();
			showDeleteAnswerDialog();
		} else if (v.getId() == R.id.llBtnLike) {
			if (answerDetail != null) {
				showLoading();
				if (answerDetail.getHaslike() == 0) {
					answerService.likeAnswer(this, answerId);
				} else {
					answerService.unlikeAnswer(this, answerId);
				}
			}
		} else if (v.getId() == R.id.llBtnUnLike) {
			if (answerDetail != null) {
				showLoading();
				if (answerDetail.getHashit() == 0) {
					answerService.dislikeAnswer(this, answerId);
				} else {
					answerService.cancelDislikeAnswer(this, answerId);
				}
			}
		} else if (v.getId() == R.id.iv_report) {
			if (answerDetail != null) {
				// Reports the answer under its own id, using type 21.
				showReportDialog(answerDetail.getId(),21);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 reloads with the overlay on RESULT_OK or on draftResultCode. Request 2 submits
		// the editor's text, anonymity flag, reply user and comment id; both integer extras
		// default to 0.
		if (requestCode == 1
				&& (resultCode == RESULT_OK || resultCode == CreateAnswerActivity.draftResultCode)) {  // 编辑回答后返回
			refresh(true);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {    // 提交评论或回复
			showLoading();
			answerService.submitComment(this, answerId,
					data.getStringExtra("content"),
					data.getIntExtra("anonymity", 0),
					data.getStringExtra("replyUid"),
					data.getIntExtra("commentid", 0));
		}
	}

	private void toggleMoreMenu() {
		if (topMenu.isShowing()) {
			topMenu.dismiss();
		} else {
			// The x offset puts the popup's right edge at the center of the title button, shifted
			// by the dimen. For example, dimen 10, button width 80 and popup width 120 give 10 +
			// 40 - 120 = -70 px.
			int offest =
					getResources().getDimensionPixelSize(
							R.dimen.home_right_window_offest);
			topMenu.showAsDropDown(titleRightLayout, offest
					+ titleRightLayout.getWidth() / 2 - topMenu.getWidth(), 0);
		}
	}

	public void initMoreMenu() {
		View view =
				LayoutInflater.from(getDialogContext()).inflate(
						R.layout.question_detail_top_menu_layout,
						titleRightLayout, false);
		// measure(0, 0) uses unspecified specs, so the popup is sized to wrap its content. The
		// background drawable, together with outside touch and focus, lets a tap outside the popup
		// dismiss it.
		view.measure(0, 0);
		topMenu =
				new PopupWindow(view, view.getMeasuredWidth(),
						view.getMeasuredHeight());
		topMenu.setBackgroundDrawable(new BitmapDrawable());
		topMenu.setOutsideTouchable(true);
		topMenu.setFocusable(true);

		// Both menu items go to onClick, which dismisses the popup before acting.
		view.findViewById(R.id.ID_VIEW_EDIT).setOnClickListener(this);
		view.findViewById(R.id.ID_VIEW_DELETE).setOnClickListener(this);
	}

//提示是否删除该回答（顶部右侧菜单栏）
	private void showDeleteAnswerDialog() {

		// The builder and the dialog both end with setCancelable(false), so only the two buttons
		// close it. Confirming sends deleteAnswer with this activity as the callback, and the
		// reply arrives in onExecute.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(R.string.ok1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showLoading();
						answerService.deleteAnswer((ResultCallback) getDialogContext(), answerId);
					}
				});
		builder.setMessage("确认删除该回答？");
		deleteAnswerDialog = builder.create();
		deleteAnswerDialog.setCancelable(false);
		deleteAnswerDialog.setCanceledOnTouchOutside(false);
		deleteAnswerDialog.show();
	}

//提示是否删除选中的评论
	private void showDeleteCommentDialog() {

		// Confirming reads selectedCommentPosition at tap time, so it deletes the row chosen from
		// the action menu.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(R.string.ok1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showLoading();
						answerService.deleteComment((ResultCallback) getDialogContext(),
								comments.get(selectedCommentPosition).getId());
					}
				});
		builder.setMessage("确认删除该评论？");
		deleteCommentDialog = builder.create();
		deleteCommentDialog.setCancelable(false);
		deleteCommentDialog.setCanceledOnTouchOutside(false);
		deleteCommentDialog.show();
	}

	/**
	 * A 1-based page number: 1 means the detail request, and higher values fetch comment pages.
	 */
	private int pageIndex = 1;

	/**
	 * The number of rows currently in comments. It is compared with totalCount to decide paging
	 * and the more footer.
	 */
	private int loadedCount = 0;

	private int totalCount = 0;
	/**
	 * The adapter holds this list, and the reply handlers change it in place.
	 */
	private ArrayList<CommentListModel.DatainfoBean.RowsBean> comments = new ArrayList<>();

	public void refresh(boolean isNeedShowLoading) {
		// Resets to page one, which refetches the answer detail and replaces the comment list. The
		// flag only controls the loading overlay.
		if (isNeedShowLoading) {
			showLoading();
		}
		this.pageIndex = 1;
		requestComments(pageIndex);
	}

	/**
	 * 是否还有更多页
	 *
	 * @return
	 */
	public boolean hasMorePages() {
		// For example, 20 loaded out of 20 returns false, and so does a total of zero with no
		// rows.
		return loadedCount < totalCount;
	}

	// 加载更多
	public void loadNextPage() {
		// The counter is raised before the request goes out. onError and onNetworkError lower it
		// again if the fetch fails.
		pageIndex++;
		requestComments(pageIndex);
	}

	/**
	 * Page 1 goes to the detail request because its reply carries the first page of comments.
	 * Later pages use the comment-list request.
	 */
	public void requestComments(int pageIndex) {
		if (pageIndex == 1) {     // 第一页请求回答详情（含评论）
			answerService.getAnswerDetail(this, answerId);
		} else {
			answerService.getAnswerComments(this, answerId, pageIndex);
		}
	}

	public void refreshCommentList() {
		// Call this after any change to comments or to the counts, so the rows and the footer stay
		// in step.
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
		updateFooter();
	}

	/**
	 * 1、没有数据，显示空的footer
	 */
	public void updateFooter() {
		// An empty list shows only the empty footer. A non-empty list shows the more footer while
		// hasMorePages is true and no footer otherwise.
		if (comments == null || comments.size() <= 0) {
			if (footerMoreShown) {
				listView.removeFooterView(footerMoreView);
				footerMoreShown = false;
			}
			if (!footerEmptyShown) {
				listView.addFooterView(footerEmptyView);
				footerEmptyShown = true;
			}
		} else {
			if (footerEmptyShown) {
				listView.removeFooterView(footerEmptyView);
				footerEmptyShown = false;
			}
			if (hasMorePages()) { // 如果有更多页
				if (!footerMoreShown) {
					listView.addFooterView(footerMoreView);
					footerMoreShown = true;
				}
			} else {
				if (footerMoreShown) {
					listView.removeFooterView(footerMoreView);
					footerMoreShown = false;
				}
			}
		}
	}

	private void showCommentActions(int position) {
		// The title view works as a cancel button. addContentView runs after show(), so the dialog
		// has already built its own content when the layout is added.
		selectedCommentPosition = position;
		dialogItems.clear();
		dialogItems.add(getString(R.string.delete));

		commentActionDialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
		TextView titleView = (TextView) view.findViewById(R.id.titleView);
		titleView.setText(R.string.cancel);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentActionDialog.dismiss();
			}
		});

		ListView lv = (ListView) view.findViewById(android.R.id.list);
		lv.setAdapter(new ListTextAdapter(this, dialogItems));
		lv.setOnItemClickListener(itemClickListener);

		commentActionDialog.setCancelable(true);
		commentActionDialog.setCanceledOnTouchOutside(true);
		commentActionDialog.show();
		commentActionDialog.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
	}

	AdapterView.OnItemClickListener itemClickListener =
			new AdapterView.OnItemClickListener() {   // 评论操作菜单的点击
				// Matches the tapped label rather than its index, so adding items to dialogItems
				// does not change how delete is handled.
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					commentActionDialog.dismiss();
					String text = dialogItems.get(position);
					if (text.equals(getString(R.string.delete))) {
						showDeleteCommentDialog();
					}
				}
			};

	private void showShareDialog(final String title,
			final String description, final String url) {
		// The first call builds a dialog with three targets. Two of them record a score share with
		// types 2 and 1, then call the share helper with 0 and 1 as its second argument. The third
		// opens the IM picker.
		if (shareDialog == null) {
			shareDialog = new AlertDialog.Builder(this).create();
			View view =
					LayoutInflater.from(this).inflate(
							R.layout.seed_rewards_share_im_dialog, null);
			ImageView friendsImg = (ImageView) view.findViewById(R.id.ivFriends);
			friendsImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (shareDialog != null) {
						shareDialog.dismiss();
					}
					recordShare(2);
					WeChatShare.shareWebpageDefault(getApplication(), 0, title,
							description, url);
				}
			});
			ImageView friendImg = (ImageView) view.findViewById(R.id.ivFriend);
			friendImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (shareDialog != null) {
						shareDialog.dismiss();
					}
					recordShare(1);
					WeChatShare.shareWebpageDefault(getApplication(), 1, title,
							description, url);
				}
			});
			ImageView imImg = (ImageView) view.findViewById(R.id.ivIM);
			imImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (shareDialog != null) {
						shareDialog.dismiss();
					}
					shareToIm(title, description);
				}
			});
			shareDialog.setCanceledOnTouchOutside(true);
			shareDialog.show();
			shareDialog.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
		} else {
			shareDialog.show();
		}
	}

    private void recordShare(int type) {
        // Sends the share type and the fixed value 5 to the home service. Its reply returns to
        // onExecute like every other request.
        homeService.shareForScore(this, type, 5);
    }

    private void shareToIm(String title, String description) {
		// Serializes a ShareAnswerModel built from the title, description and question id, then
		// opens the IM picker with request code 3. onActivityResult here acts only on codes 1 and
		// 2.
		if (answerDetail != null) {
			ChooseImObjectActivity.startWithScore(getDialogContext(), 3, true,
					2, 104,
					JsonUtils.toJson2(new ShareAnswerModel(title, description, answerDetail.getQuestionid(), 1)), 5, true);
		}
	}

	private void showReportDialog(final int id,final int type){
		// Sets the window content after show(). Tapping the one option closes the dialog and opens
		// AnswerReportActivity with the given id and type; callers pass 21 for the answer and 22
		// for a comment.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_question_report, null);
		TextView mTvReport = (TextView) view.findViewById(R.id.tv_question_report);
		final Dialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		mTvReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AnswerReportActivity.start(getDialogContext(),id, type);
			}
		});

	}
}
