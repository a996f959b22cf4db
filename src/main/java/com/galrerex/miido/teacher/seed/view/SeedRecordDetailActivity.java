/*
 * Shows one watering record of a seed as a list header above its comments. The viewer can like it,
 * comment, reply, copy or delete comments, play its voice clip or video, and share it; managers
 * can also shield the record or mute its owner. Server calls go through seedPresenter or homeLib
 * with this activity as the callback, and onExecute dispatches each reply on its request code. The
 * 225 branch stores the parsed record in seedRecord and fills every view from it, and several
 * other branches reload through loadDetail on success. Most record actions are ignored until
 * seedRecord has been set.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ModuleFactory;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.common.CustomTextLayout;
import com.common.CustomTextView;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelInteger;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.im.model.ShareSeedModel;
import com.galrerex.miido.im.view.ChooseImObjectActivityApp;
import com.galrerex.miido.seed.adapter.SeedContentImageAdapter;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.view.AliyunNetworkVideoActivity;
import com.galrerex.miido.seed.view.SeedCommentEditActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.WaterRecordAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.dialog.BlackHouseSelectDialog;
import com.galrerex.miido.teacher.seed.model.SeedShareModel;
import com.galrerex.miido.teacher.seed.model.SeedWaterRecordDetailModel;
import com.dalvivan.appraise.adapter.TextItemAdapter;
import com.util.AppUtils;
import com.util.AudioPlayer;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.VoicePlayView;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 浇水/评论记录详情
 */
public class SeedRecordDetailActivity extends TitleBaseActivity {

    /**
     * Filled by the 324 reply when its state is 0. onResume shows it once and then clears it, so
     * the message appears on the next resume rather than at once.
     */
    private  String toastMessage;//分享后加分 提示信息

    /**
     * Both launchers put seedId and waterId in as long extras. loadIntentData reads them back with
     * 0 as the default, so a caller that leaves one out makes the screen ask for id 0.
     */
    public static void launch(Context context, long seedId, long waterId) {
        Intent intent = new Intent();
        intent.setClass(context, SeedRecordDetailActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("waterId", waterId);
        context.startActivity(intent);
    }

    public static void launchForResult(Activity activity, final int requestCode, long seedId, long waterId) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedRecordDetailActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("waterId", waterId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Both API handles come from module factories and are cast to concrete interfaces, so
     * construction fails with a ClassCastException if a factory hands back another type.
     */
    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);
    HomeApi homeLib = (HomeApi) ModuleFactory.getModule(ModuleType.HOME_LIB);
    private PullToRefreshListView pullListView;
    private ListView listView;
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView countDayView;
    private TextView contentTextView;
    private TextView allCommentView;
    private ImageView videoImage;
    private TextView likeStatusView;
    private ImageView likeIcon;
    private LinearLayout likeButton;
    private LinearLayout commentButton;
    private RelativeLayout videoLayout;
    private SeedContentImageAdapter imageAdapter;
    private WaterRecordAdapter messageAdapter;
    private CustomTextLayout likeTextLayp;

    private TextView waterCountView;//浇水次数
    private ImageView triangleView;
    private TextView shieldedView;
    private TextView rewardView;

    private ViewGroup contentLayout;
    /**
     * Set by a successful 224 reply. The next 225 reply consumes it and scrolls the comment list
     * toward its end.
     */
    private boolean pendingScroll;
    private long seedId;
    private long waterId;

    /**
     * This same list instance is handed to WaterRecordAdapter, so it is always changed in place
     * (clear, addAll, remove) and then followed by notifyDataSetChanged. Assigning a new list here
     * would leave the adapter showing the old rows.
     */
    private ArrayList<SeedWaterRecordModel.MessagesBean> messages = new ArrayList<>();
    /**
     * Set in the 225 branch when the current user is the record's manager or the record reports
     * isAdmin. It decides whether the title menu opens and which actions the comment menu offers.
     */
    private boolean isManager;

    private int displayMode = 0;

    private MiidoGridView imageGrid;
    private PopupWindow menuPopup;
    private LinearLayout shieldButton;//屏蔽
    private LinearLayout blackHouseButton;//禁言小黑屋
    private TextView shieldText; //屏蔽文字 可能出现屏蔽/取消屏蔽
    private CustomDialog shieldDialog;//屏蔽弹框
    /**
     * commentTargetId, commentFlag and replyId hold the target chosen in openCommentEditor until
     * onActivityResult sends the comment, because the editor screen returns only the text.
     */
    private String commentTargetId;
    private boolean commentFlag;
    /**
     * Index into messages of the comment clicked last. The operation menu, the delete dialog and
     * the 226 reply all read it.
     */
    private int selectedIndex;
    private Dialog publicTypeDialog;
    private List<String> publicTypeItems = new ArrayList<String>();
    private List<String> operationItems = new ArrayList<String>();

    private Dialog operationDialog;

    private CustomDialog deleteDialog;
    private SeedWaterRecordModel seedRecord;

    private VoicePlayView voiceView;
    private String voiceUrl;
    private long replyId;
    /**
     * Matches the clicked item by its text instead of its position, so publicTypeItems may list
     * the options in any order. Each known text maps to message type 0, 1 or 2 for setMessageType;
     * any other text does nothing.
     */
    AdapterView.OnItemClickListener publicTypeListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            publicTypeDialog.dismiss();
            if (publicTypeItems.get(position).equals(getString(R.string.seed_public_type0))) {
                showLoading();
                seedPresenter.setMessageType((ResultCallback) getDialogContext(), seedId, waterId, 0);
            } else if (publicTypeItems.get(position).equals(getString(R.string.seed_public_type1))) {
                showLoading();
                seedPresenter.setMessageType((ResultCallback) getDialogContext(), seedId, waterId, 1);
            } else if (publicTypeItems.get(position).equals(getString(R.string.seed_public_type2))) {
                showLoading();
                seedPresenter.setMessageType((ResultCallback) getDialogContext(), seedId, waterId, 2);
            }
        }
    };
    /**
     * Matches by text because showOperationMenu builds a different list for each menu type. Reply
     * opens the editor aimed at the selected comment's sender and carries that comment's id. Copy
     * puts the comment content on the clipboard, and delete asks for confirmation first.
     */
    AdapterView.OnItemClickListener operationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            operationDialog.dismiss();
            if (operationItems.get(position).equals(getString(R.string.seed_operation_comment))) {
                openCommentEditor(messages.get(selectedIndex).getFrom().getId(),
                        messages.get(selectedIndex).getFrom().getName(), false,messages.get(selectedIndex).getId());
            } else if (operationItems.get(position).equals(getString(R.string.seed_operation_copy))) {
                AppUtils.copyToClipboard(messages.get(selectedIndex).getContent());
                ToastUtils.show("已复制");
            } else if (operationItems.get(position).equals(getString(R.string.seed_operation_del))) {
                confirmDeleteComment();
            }
        }
    };

    /**
     * The message and the confirm action both branch on the same status. With status 1 the dialog
     * asks to lift the shield and calls getWateringStatus; with any other status it asks to shield
     * and calls getWateringMessages. The status is read again at click time from the seedRecord
     * loaded last.
     */
    private void showShieldDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowTitle(true);
        builder.setShowButtons(true);
        builder.setShowTitle(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                //取消屏蔽
                if (seedRecord.getStatus() == 1) {
                    showLoading();
                    seedPresenter.getWateringStatus((ResultCallback) getDialogContext(), seedId, waterId);
                } else {
                    showLoading();
                    seedPresenter.getWateringMessages((ResultCallback) getDialogContext(), seedId, waterId);
                }
            }
        });

        if (seedRecord.getStatus() == 1) {
            builder.setMessage("确认取消屏蔽吗？");
        } else {
            builder.setMessage("屏蔽浇水记录及相关评论/回复，屏蔽后只有您和种植者可见。确认屏蔽？");
        }

        shieldDialog = builder.create();

        shieldDialog.setCancelable(true);
        shieldDialog.setCanceledOnTouchOutside(true);
        shieldDialog.show();
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_record_detail;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        // initPopupMenu runs before initViews so the popup buttons exist before any click.
        // loadIntentData runs last because handling its reply uses the views that initViews binds.
        initPopupMenu();
        initViews();
        loadIntentData();
    }

    private void initViews() {
        setTitleBar();
        initVoice();
        initListView();

        avatarView = (CircleImageView) findViewById(R.id.ivUserIcon);
        userNameView = (TextView) findViewById(R.id.tvUserName);
        countDayView = (TextView) findViewById(R.id.tvCountDay);
        contentTextView = (TextView) findViewById(R.id.tvContentText);
        imageGrid = (MiidoGridView) findViewById(R.id.gridViewImage);
        imageAdapter = new SeedContentImageAdapter(this);
        imageGrid.setAdapter(imageAdapter);
        likeTextLayp = (CustomTextLayout) findViewById(R.id.tvTextlayout);
        allCommentView = (TextView) findViewById(R.id.tvAllComment);
        commentButton = (LinearLayout) findViewById(R.id.llBtnComment);
        commentButton.setOnClickListener(this);
        likeButton = (LinearLayout) findViewById(R.id.llBtnLike);
        likeButton.setOnClickListener(this);
        likeIcon = (ImageView) findViewById(R.id.ivLike);
        likeStatusView = (TextView) findViewById(R.id.tvLikeStatus);

        videoLayout = (RelativeLayout) findViewById(R.id.rlVideo);
        videoImage = (ImageView) findViewById(R.id.ivVideo);
        videoLayout.setOnClickListener(this);
        waterCountView = (TextView) findViewById(R.id.tv_numbers_water);
        triangleView = (ImageView) findViewById(R.id.iv_triangle);
        shieldedView = (TextView) findViewById(R.id.tv_already_shield);
        rewardView = (TextView) findViewById(R.id.tv_seed_reward);
    }

    private void setTitleBar() {
        // The more icon and the share icon are set up here, but their containers stay hidden. The
        // 225 branch reveals the more menu for managers and the share icon when isCanShare is
        // true.
        titleText.setText("浇水详情");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.GONE);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.seed_new_detail_more);

        titleRightSubIcon.setBackgroundResource(R.drawable.ic_seed_share);
        titleRightSubIcon.setVisibility(View.VISIBLE);
        titleRightSubLayout.setVisibility(View.GONE);
    }

    private void initListView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullListView.getRefreshableView();
        ViewGroup layoutAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        contentLayout = (ViewGroup) findViewById(R.id.layout_all);
        // contentLayout is taken out of the layout and added back as a list header, so the record
        // scrolls together with its comments. A view can have only one parent, which is why
        // removeView must come first.
        layoutAll.removeView(contentLayout);
        // A ListView header needs AbsListView.LayoutParams; the params from the old parent would
        // not fit the list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(layoutParams);
        listView.addHeaderView(contentLayout);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDetail(true);
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions count header rows, so the header count is subtracted. For example,
                // with one header, position 1 maps to message 0. A tap on a header gives a
                // negative index, which onMessageClick ignores.
                int headerCount = listView.getHeaderViewsCount();
                onMessageClick(position - headerCount);
            }
        });
        // Pull-to-refresh is switched off, so the refresh listener above runs only if the mode
        // changes. The onRefreshComplete calls elsewhere still reset any refresh state.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        messageAdapter = new WaterRecordAdapter(this, messages);
        pullListView.setAdapter(messageAdapter);
    }

    private void loadIntentData() {
        seedId = getIntent().getLongExtra("seedId", 0);
        waterId = getIntent().getLongExtra("waterId", 0);
        loadDetail(true);
    }

    /**
     * Passing false reloads without the loading dialog, as the 221, 223 and 224 reply branches do.
     * The request goes through the presenter's deleteMessage with this activity as the callback.
     * The 225 branch of onExecute is the one that rebuilds the screen from a detail reply.
     */
    private void loadDetail(boolean withLoading) {
        if (withLoading) {
            showLoading();
        }
        seedPresenter.deleteMessage(this, seedId, waterId);
    }

    private void applyStyle(int status) {
        // Status 1 tints the content, grid and like strip and shows the shielded label, and it
        // also paints the comment header white. Any other status restores white and grey and
        // leaves the comment header colour untouched.
        if (status == 1) {
            imageGrid.setBackgroundColor(getResources().getColor(R.color.color_FEF6E7));
            contentLayout.setBackgroundColor(getResources().getColor(R.color.color_FEF6E7));
            triangleView.setImageResource(R.drawable.icon_triangle_other);
            likeTextLayp.setBackgroundColor(getResources().getColor(R.color.color_FEEDCE));
            allCommentView.setBackgroundColor(getResources().getColor(R.color.white));
            shieldedView.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setBackgroundColor(getResources().getColor(R.color.white));
            contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            triangleView.setImageResource(R.drawable.icon_triangle);
            likeTextLayp.setBackgroundColor(getResources().getColor(R.color.bg_color_f7f7f7));
            shieldedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExecute(int requestCode, String responseObject) {
        // All handling, including hiding the loading dialog, is skipped while isDialogDisabled()
        // is true. Each branch parses through fromJsonWithDefault, so a body that cannot be parsed
        // yields a fresh default model instead of null.
        if (!isDialogDisabled()) {
            dismissLoading();
            pullListView.onRefreshComplete();
            if (225 == requestCode) {
                SeedWaterRecordDetailModel recordDetail = JsonUtils.fromJsonWithDefault(responseObject, SeedWaterRecordDetailModel.class, new SeedWaterRecordDetailModel());
                // Code 0 with data renders the record, code 2 shows the server message and closes
                // the screen, and any other code only shows the message.
                if (recordDetail.getCode() == 0 && recordDetail.getDatainfo() != null) {
                    seedRecord = recordDetail.getDatainfo();
                    if (UserSession.getUserId().equals(seedRecord.getManager().getId()) || seedRecord.isAdmin()) {
                        isManager = true;
                    }
                    if (!TextUtils.isEmpty(seedRecord.getOwnner().getPhoto()))
                        ImageLoader.getInstance().displayImage(seedRecord.getOwnner().getPhoto(), avatarView, ImageOptions.getAvatarOptions());
                    // For owner type 13, the name goes through CommonUtils.appendTeacherTag and
                    // highlightTeacherTag, and only the watered-for name is coloured afterwards.
                    if (seedRecord.getOwnner().getType() == 13) {
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        stringBuilder.append(CommonUtils.highlightTeacherTag(this, CommonUtils.appendTeacherTag(seedRecord.getOwnner().getName())));
                        SpannableString temp = new SpannableString(" 为 " + seedRecord.getWaterFor().getName() + " 浇水");
                        // " 为 " is three characters, so the span from 3 to 3 plus the name length
                        // covers exactly the watered-for name; for "Lily" it covers indices 3 to
                        // 7.
                        temp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_31)), 3, seedRecord.getWaterFor().getName().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.append(temp);
                        userNameView.setText(stringBuilder);

                    } else {
                        SpannableString spanString = new SpannableString(seedRecord.getOwnner().getName() + " 为 " + seedRecord.getWaterFor().getName() + " 浇水");
                        // Here both names are coloured. With owner "Tom" and target "Ann" the text
                        // is "Tom 为 Ann 浇水", and the spans run from 0 to 3 and from 6 to 9.
                        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_31)), 0, seedRecord.getOwnner().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_31)), seedRecord.getOwnner().getName().length() + 3, seedRecord.getOwnner().getName().length() + 3 + seedRecord.getWaterFor().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userNameView.setText(spanString);
                    }

                    if (seedRecord.getWaterInfoItems().getVoice() != null) {
                        voiceView.setVisibility(View.VISIBLE);
                        voiceView.updatePlayState(this, false);
                        // Only a numeric remark is passed to the voice view; any other remark is
                        // shown as empty.
                        if(AppUtils.isNumeric(seedRecord.getWaterInfoItems().getVoice().getRemark())) {
                            voiceView.setData(seedRecord.getWaterInfoItems().getVoice().getRemark());
                        }else {
                            voiceView.setData("");
                        }
                    } else {
                        voiceView.setVisibility(View.GONE);
                    }

                    countDayView.setText(seedRecord.getCreationTime());
                    applyStyle(seedRecord.getStatus());

                    if (isManager) {
                        titleRightLayout.setVisibility(View.VISIBLE);
                    }
                    // Bean type 0 shows the card icon with the continueDay count in the
                    // seed_numbers format. Any other type hides the counter.
                    if (seedRecord.getBean().getType() == 0) {
                        Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_card);
                        waterCountView.setTextColor(getResources().getColor(R.color.text_color_feae03));
                        waterCountView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                        waterCountView.setCompoundDrawablePadding(CommonUtils.dpToPx(this, 4.0F));
                        waterCountView.setText(String.format(getString(R.string.seed_numbers), seedRecord.getContinueDay()));
                    } else {
                        waterCountView.setVisibility(View.GONE);
                    }

                    //判断是否可分享
                    if (seedRecord.isCanShare()) {
                        titleRightSubLayout.setVisibility(View.VISIBLE);
                    } else {
                        titleRightSubLayout.setVisibility(View.GONE);
                    }

                    if (seedRecord.getWaterInfoItems().getText() == null) {
                        contentTextView.setVisibility(View.GONE);
                    } else {
                        contentTextView.setVisibility(View.VISIBLE);
                        contentTextView.setText(seedRecord.getWaterInfoItems().getText().getContent());
                    }

                    if (seedRecord.getWaterInfoItems().getPictures() != null && seedRecord.getWaterInfoItems().getPictures().size() > 0) {
                        imageGrid.setVisibility(View.VISIBLE);
                        //如果只有一张图片设置一列
                        if (seedRecord.getWaterInfoItems().getPictures().size() == 1) {
                            imageGrid.setNumColumns(1);
                        } else {
                            imageGrid.setNumColumns(3);
                        }
                        imageAdapter.setImages(seedRecord.getWaterInfoItems().getPictures());
                    } else {
                        imageGrid.setVisibility(View.GONE);
                    }
                    if (seedRecord.getWaterInfoItems().getVideo() != null) {
                        videoLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(seedRecord.getWaterInfoItems().getVideo().getRemark(), videoImage, ImageOptions.getVideoOptions());
                    } else {
                        videoLayout.setVisibility(View.GONE);
                    }
                    if (seedRecord.getLikes() != null && seedRecord.getLikes().size() > 0) {
                        likeTextLayp.setVisibility(View.VISIBLE);
                        // The like strip is cleared before it is refilled, so repeated reloads do
                        // not pile up duplicate name views.
                        likeTextLayp.removeAllViews();
                        triangleView.setVisibility(View.VISIBLE);
                        for (int counter = 0; counter < seedRecord.getLikes().size(); counter++) {
                            CustomTextView textView = new CustomTextView(this);

                            textView.setName(seedRecord.getLikes().get(counter).getName());
                            // Only the first name carries the like icon, so the strip reads as one
                            // icon followed by the list of names.
                            if (counter == 0) {
                                textView.getIvLike().setVisibility(View.VISIBLE);
                                textView.setIvLike(R.drawable.seed_detail_list_like_yes);
                            } else {
                                textView.getIvLike().setVisibility(View.GONE);
                            }
                            textView.setTypeIcon(R.drawable.icon_teacher, seedRecord.getLikes().get(counter).getType());
                            // Every name except the last gets a separator. The last name shows the
                            // total only when likedCount is larger than the names listed; for
                            // example, 3 names with likedCount 10 shows 10 after the third name.
                            if (counter != (seedRecord.getLikes().size()) - 1) {
                                textView.showSeparator();
                            } else if (seedRecord.getLikedCount() > seedRecord.getLikes().size()) {
                                textView.getLikeCount().setVisibility(View.VISIBLE);
                                textView.setLikedCount(seedRecord.getLikedCount());
                            }
                            likeTextLayp.addView(textView);
                        }
                    } else {
                        triangleView.setVisibility(View.GONE);
                        likeTextLayp.setVisibility(View.GONE);
                    }
                    if (seedRecord.isLiked()) {
                        likeIcon.setImageResource(R.drawable.seed_detail_list_like_yes);
                        likeStatusView.setText("取消");
                    } else {
                        likeIcon.setImageResource(R.drawable.seed_detail_list_like_no);
                        likeStatusView.setText("点赞");
                    }

                    if (seedRecord.isRedFlag()) {
                        //设置判断红旗的ui
                        rewardView.setVisibility(View.VISIBLE);
                    } else {
                        rewardView.setVisibility(View.GONE);

                    }
                    messages.clear();
                    messages.addAll(seedRecord.getMessages());
                    // The owner's id is given to the adapter as its search key before the refresh,
                    // so rows are drawn against the current owner.
                    messageAdapter.setSearchKey(seedRecord.getOwnner().getId());
                    messageAdapter.notifyDataSetChanged();

                    if (pendingScroll) {
                        pendingScroll = false;
                        // The 200 ms delay gives the adapter time to lay out the new rows before
                        // setSelection moves toward the last comment.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(messages.size() - 1);
                            }
                        }, 200);
                    }
                    // The header label counts the comments just loaded and hides itself when there
                    // are none.
                    if (messages != null && messages.size() > 0) {
                        allCommentView.setVisibility(View.VISIBLE);
                        allCommentView.setText("评论（" + messages.size() + "）");
                    } else {
                        allCommentView.setVisibility(View.GONE);
                    }

                } else if (recordDetail.getCode() == 2) {
                    CommonUtils.showToast(getDialogContext(), recordDetail.getMessage());
                    finish();
                } else {
                    CommonUtils.showToast(getDialogContext(), recordDetail.getMessage());
                }
            } else if (221 == requestCode) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(responseObject, BaseModel.class, new BaseModel());
                // On success the whole record is reloaded rather than patched, so likes, counts
                // and status all come from the server.
                if (baseModel.getCode() == 0) {
                    loadDetail(false);
                } else {
                    CommonUtils.showToast(getDialogContext(), baseModel.getMessage());
                }
            } else if (223 == requestCode) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(responseObject, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    loadDetail(false);
                } else {
                    CommonUtils.showToast(getDialogContext(), baseModel.getMessage());
                }
            } else if (224 == requestCode) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(responseObject, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    // The flag is set before the silent reload, so that the 225 reply which
                    // follows scrolls toward the end of the comments.
                    pendingScroll = true;
                    loadDetail(false);
                } else {
                    CommonUtils.showToast(getDialogContext(), baseModel.getMessage());
                }
            } else if (226 == requestCode) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(responseObject, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    // The deletion is applied locally by removing selectedIndex instead of
                    // reloading, so selectedIndex must still point at the deleted comment when
                    // this reply arrives. The label then uses the "全部评论" wording with the new
                    // count.
                    messages.remove(selectedIndex);
                    messageAdapter.notifyDataSetChanged();
                    if (messages != null && messages.size() > 0) {
                        allCommentView.setVisibility(View.VISIBLE);
                        allCommentView.setText("全部评论（" + messages.size() + "）");
                    } else {
                        allCommentView.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.showToast(getDialogContext(), baseModel.getMessage());
                }
            } else if (227 == requestCode) {
                BaseModelInteger baseModel = JsonUtils.fromJsonWithDefault(responseObject, BaseModelInteger.class, new BaseModelInteger());
                if (baseModel.getCode() == 0) {
                    // Only the restriction type on the cached record changes; no view is redrawn
                    // here.
                    seedRecord.setRestrictionType(baseModel.getDatainfo());
                } else {
                    CommonUtils.showToast(getDialogContext(), baseModel.getMessage());
                }
            } else if (252 == requestCode) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(responseObject, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    loadDetail(true);
                } else {
                    CommonUtils.showToast(getDialogContext(), baseModel.getMessage());
                }
            } else if (253 == requestCode) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(responseObject, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    loadDetail(true);
                } else {
                    CommonUtils.showToast(getDialogContext(), baseModel.getMessage());
                }
            } else if (2400 == requestCode) {
                SeedShareModel seedShare = JsonUtils.fromJsonWithDefault(responseObject, SeedShareModel.class, new SeedShareModel());
                // A successful reply opens the share sheet with the server's title, content and
                // url. A missing datainfo falls through to the toast.
                if (seedShare.getCode() == 0 && seedShare.getDatainfo() != null) {
                    showShareDialog(seedShare.getDatainfo().getTitle(), seedShare.getDatainfo().getContent(), seedShare.getDatainfo().getUrl());
                } else {
                    CommonUtils.showToast(getDialogContext(), seedShare.getMessage());
                }
            } else if (requestCode == 324) {
                GetScoreByShareVo shareVo = JsonUtils.fromJsonWithDefault(responseObject, GetScoreByShareVo.class, new GetScoreByShareVo());
                // The toast text is kept only when the state is 0, and it waits for onResume
                // rather than showing at once.
                if (shareVo.getCode() == 0 && shareVo.getDatainfo().getState() == 0) {
                    toastMessage = shareVo.getDatainfo().getToast();
                }
            }else if (requestCode == 307) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(responseObject, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    ToastUtils.show("禁言成功");
                } else {
                    CommonUtils.showToast(getDialogContext(), baseModel.getMessage());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Showing the text and then nulling it makes the points toast appear once, even across
        // later resumes.
        if(!TextUtils.isEmpty(toastMessage)){
            ToastUtil.showToast(getDialogContext(),toastMessage);
            toastMessage=null;
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        // Both failure paths clear the loading dialog and end any refresh, so the screen does not
        // stay blocked after a failed request.
        if (!isDialogDisabled()) {
            dismissLoading();
            pullListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isDialogDisabled()) {
            dismissLoading();
            pullListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                if (null != seedRecord) {
                    togglePopupMenu();
                }
                break;
            // The shield and mute buttons live in the popup, so the popup is dismissed before
            // their dialogs open.
            case R.id.ID_VIEW_SHIELD:
                menuPopup.dismiss();
                showShieldDialog();
                break;
            case R.id.ID_VIEW_BLACK_HOUSE:
                menuPopup.dismiss();
                showMuteOptions();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT1:
                if (null != seedRecord) {
                    showLoading();
                    // This asks for share data. The share sheet itself is opened later, in the
                    // 2400 branch of onExecute.
                    seedPresenter.getWateringAlbum(this, waterId);
                }
                break;
            case R.id.llBtnComment:
                if (null != seedRecord) {
                    // A comment on the record targets the owner with an empty name, flag true and
                    // reply id 0. A reply to a comment passes false and that comment's id instead.
                    openCommentEditor(seedRecord.getOwnner().getId(), "",true,0);
                }
                break;
            case R.id.llBtnLike:
                if (null != seedRecord) {
                    showLoading();
                    // The like button toggles: a liked record calls removeWatering, an unliked one
                    // calls addWatering. The 221 and 223 branches then reload the record.
                    if (seedRecord.isLiked()) {
                        seedPresenter.removeWatering(this, seedId, waterId);
                    } else {
                        seedPresenter.addWatering(this, seedId, waterId);
                    }
                }
                break;
            case R.id.rlVideo:
                if (null != seedRecord) {
                    AliyunNetworkVideoActivity.start(getDialogContext(), 1, seedRecord.getWaterInfoItems().getVideo().getContent());
                }
                break;
            case R.id.llVoice:
                if (null != seedRecord) {
                    // A non-empty voiceUrl means playback is running, so a tap while playing stops
                    // it and a tap while idle starts the record's clip.
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        stopVoice();
                    } else {
                        playVoice(seedRecord.getWaterInfoItems().getVoice().getContent());
                    }
                }
                break;
            default:
                break;
        }
    }

    //禁言
    private void showMuteOptions() {
        // Picking a duration only opens a confirmation that names the owner. The request is sent
        // by muteUser only after that confirmation is accepted.
        BlackHouseSelectDialog dialog = BlackHouseSelectDialog.newInstance();
        dialog.setListener(new BlackHouseSelectDialog.OnDurationSelectedListener() {
            @Override
            public void onDurationSelected(int type) {
                confirmMute(type);
            }
        });
        dialog.show(SeedRecordDetailActivity.this.getSupportFragmentManager(), "");
    }
    private void confirmMute(final int type) {
        if (null != seedRecord) {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setShowTitle(true);
            builder.setShowButtons(true);
            builder.setShowTitle(false);
            builder.setMessage("确定将“" + seedRecord.getOwnner().getName() + "”禁言吗？禁言期间不能浇水。");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    muteUser(type);
                }
            });
            CustomDialog confirmDialog = builder.create();
            confirmDialog.show();
        }
    }
    private void muteUser(int type) {
        showLoading();
        // Sends the record id, seedId and chosen duration type as strings, together with the
        // owner's id.
        seedPresenter.addBeanMessage(this, String.valueOf(seedRecord.getId()), String.valueOf(seedId), String.valueOf(type),seedRecord.getOwnner().getId());
    }
    private void openCommentEditor(String toId, String toName,boolean current,long id) {
        // The target is stored in fields because the editor returns only the text;
        // onActivityResult reads these fields when it sends the comment.
        commentTargetId = toId;
        commentFlag = current;
        replyId=id;
        SeedCommentEditActivity.start(getDialogContext(), 0, toName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the value openCommentEditor passes to SeedCommentEditActivity.start.
        // The comment is sent only when the editor returns RESULT_OK and a record is loaded.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && null != seedRecord) {
                // A non-cancelable loading dialog shows while the comment is sent. The reply to
                // the request then reloads the list.
                showLoadingCancelable(false);
                seedPresenter.sendMessage(this, seedId, waterId, commentTargetId, data.getStringExtra("content"),commentFlag,replyId);
            }
        }
    }

    private void showOperationMenu(int type) {
        operationItems.clear();
        // Type 0 offers reply, copy and delete; type 1 offers copy and delete for one's own
        // comment; any other type offers reply and copy.
        if (type == 0) {
            operationItems.add(getString(R.string.seed_operation_comment));
            operationItems.add(getString(R.string.seed_operation_copy));
            operationItems.add(getString(R.string.seed_operation_del));
        } else if (type == 1) {
            operationItems.add(getString(R.string.seed_operation_copy));
            operationItems.add(getString(R.string.seed_operation_del));
        } else {
            operationItems.add(getString(R.string.seed_operation_comment));
            operationItems.add(getString(R.string.seed_operation_copy));
        }
        operationDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.titleView);
        titleView.setText(R.string.cancel);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operationDialog.dismiss();
            }
        });
        // The cancel title is wired to dismiss but then hidden, so only the item list shows, and
        // tapping outside or pressing back dismisses the dialog.
        titleView.setVisibility(View.GONE);
        ListView listView = (ListView) dialogView.findViewById(android.R.id.list);
        listView.setAdapter(new TextItemAdapter(this, operationItems));
        listView.setOnItemClickListener(operationListener);
        operationDialog.setCancelable(true);
        operationDialog.setCanceledOnTouchOutside(true);
        operationDialog.show();
        // The content view is added after show() because the AlertDialog builds its window when it
        // is shown.
        operationDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onMessageClick(int position) {
        // The user's own comment always gets menu 1. The comment of someone else gets menu 0 when
        // the user is a manager or the record owner, and menu 2 otherwise.
        if (null != seedRecord && position >= 0) {
            selectedIndex = position;
            SeedWaterRecordModel.MessagesBean message = messages.get(selectedIndex);
            if (isManager) {
                if (message.getFrom().getId().equals(UserSession.getUserId())) {
                    showOperationMenu(1);
                } else {
                    showOperationMenu(0);
                }
            } else {
                if (UserSession.getUserId().equals(seedRecord.getOwnner().getId())) {
                    if (message.getFrom().getId().equals(UserSession.getUserId())) {
                        showOperationMenu(1);
                    } else {
                        showOperationMenu(0);
                    }
                } else {
                    if (message.getFrom().getId().equals(UserSession.getUserId())) {
                        showOperationMenu(1);
                    } else {
                        showOperationMenu(2);
                    }
                }
            }
        }
    }

    private void confirmDeleteComment() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowTitle(true);
        builder.setShowButtons(true);
        builder.setShowTitle(false);
        // Here the negative button carries the delete action and the positive one only closes the
        // dialog. Delete sends markMessageRead with the selected comment's id, and the dialog
        // cannot be dismissed by back or outside taps.
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                showLoading();
                seedPresenter.markMessageRead((ResultCallback) getDialogContext(), seedId, waterId, messages.get(selectedIndex).getId());
            }
        });
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage("真的要删除这条评论？");
        deleteDialog = builder.create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    private void initVoice() {
        voiceView = (VoicePlayView) findViewById(R.id.llVoice);
        voiceView.setOnClickListener(this);
    }

    private void playVoice(String voiceUrl) {
        // The play state and voiceUrl are set before playback starts, so a second tap sees a
        // non-empty voiceUrl and stops playback.
        voiceView.updatePlayState(this, true);
        this.voiceUrl = voiceUrl;
        AudioPlayer.play(voiceUrl, new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared2(MediaPlayer mp) {
            }

            @Override
            public void onCompletion2(MediaPlayer mp) {
                try {
                    // Completion and error both end in stopVoice, which resets the view and clears
                    // voiceUrl so the next tap plays again.
                    stopVoice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError2(MediaPlayer mp, int what, int extra) {
                stopVoice();
                return false;
            }
        });
    }

    public void stopVoice() {
        this.voiceUrl = null;
        voiceView.updatePlayState(this, false);
        AudioPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        voiceUrl = null;
        // Stopping the shared AudioPlayer here keeps a clip from playing on after the screen is
        // gone.
        AudioPlayer.stop();
    }


    private  Dialog shareDialog;
    //弹出分享弹框
    private void showShareDialog(final String title, final String content, final String url) {
        // The dialog is built once and then re-shown. Its click listeners keep the title, content
        // and url from the first build, and later calls only show it again.
        if (null == shareDialog) {
            shareDialog = new AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_im_dialog, null);
            ImageView friendsView = (ImageView) dialogView.findViewById(R.id.ivFriends);
            friendsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != shareDialog) {
                        shareDialog.dismiss();
                    }
                    shareToMoments(title, content, url);
                }
            });
            ImageView friendsView1 = (ImageView) dialogView.findViewById(R.id.ivFriend);
            friendsView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != shareDialog) {
                        shareDialog.dismiss();
                    }
                    shareToFriends(title, content, url);
                }
            });
            ImageView friendsView2 = (ImageView) dialogView.findViewById(R.id.ivIM);
            friendsView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != shareDialog) {
                        shareDialog.dismiss();
                    }
                    shareToIm(title, content);
                }
            });
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            shareDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    //分享IM功能
    private void shareToIm(final String title, String content) {
        if (null != seedRecord) {
            // The IM share wraps a built title and sentence in a ShareSeedModel, with seedId and
            // waterId as strings and serialized to JSON, and hands it to the chooser screen.
            String likeContent = "来自" + seedRecord.getManager().getName() + "[老师]创建的“" + title + "”豆苗，一起来欣赏吧！";
            String likeTitle = seedRecord.getWaterFor().getName() + "的精彩浇水记录";
            if (null != seedRecord) {
                ChooseImObjectActivityApp.launchWithScore(getDialogContext(), 3, true, 2, 103, JsonUtils.toJson2(new ShareSeedModel(likeTitle, likeContent, seedId + "", waterId + "", "")), 2, true);
            }
        }
    }

    //分享到微信好友
    private void shareToFriends(final String title, String content, String shareUrl) {
        if (null != seedRecord) {
            // Calls shareForScore before handing the built title and sentence to WeChatShare with
            // scene 1.
            homeLib.shareForScore(this, 1, 2);
            String likeContent = "来自" + seedRecord.getManager().getName() + "[老师]创建的“" + title + "”豆苗，一起来欣赏吧！";
            String likeTitle = seedRecord.getWaterFor().getName() + "的精彩浇水记录";
            WeChatShare.shareWebpageResId(getApplication(), 1,likeTitle, likeContent,shareUrl, R.drawable.ic_seed_share_image);

        }
    }

    //分享到微信朋友圈
    private void shareToMoments(final String title, String content, String shareUrl) {
        if (null != seedRecord) {
            // For scene 0 the built sentence becomes the title and the server's content becomes
            // the description.
            homeLib.shareForScore(this, 2, 2);
            String likeContent = seedRecord.getManager().getName() + "[老师]分享了" + seedRecord.getWaterFor().getName() + "的精彩浇水记录，快来欣赏吧！--来自觅豆豆苗";
            WeChatShare.shareWebpageResId(getApplication(), 0, likeContent, content,shareUrl, R.drawable.ic_seed_share_image);

        }
    }


    public void initPopupMenu() {
        View popupView = LayoutInflater.from(getDialogContext()).inflate(R.layout.pop_seed_detail, titleRightLayout, false);
        // Measuring with 0 specs, which is MeasureSpec.UNSPECIFIED, gives the popup its natural
        // size before it is ever shown.
        popupView.measure(0, 0);
        menuPopup = new PopupWindow(popupView, popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
        // A background drawable together with setOutsideTouchable lets a tap outside close the
        // popup.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        shieldButton = (LinearLayout) popupView.findViewById(R.id.ID_VIEW_SHIELD);
        blackHouseButton = (LinearLayout) popupView.findViewById(R.id.ID_VIEW_BLACK_HOUSE);
        shieldText = (TextView) popupView.findViewById(R.id.tv_shield);
        shieldButton.setOnClickListener(this);
        blackHouseButton.setOnClickListener(this);
    }

    private void togglePopupMenu() {
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            // Only managers get the menu. The mute entry shows only for admins, and the shield
            // label follows the current status.
            if(isManager) {
                LogUtils.getLogger().log("manaager:" + seedRecord.isAdmin());
                if (seedRecord.isAdmin()) {
                    blackHouseButton.setVisibility(View.VISIBLE);
                } else {
                    blackHouseButton.setVisibility(View.GONE);
                }
                if (seedRecord.getStatus() == 1) {//取消屏蔽
                    shieldText.setText("取消屏蔽");
                } else {
                    shieldText.setText("屏蔽");
                }
                int marginR = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
                // The x offset right-aligns the popup near the icon's centre. For example, marginR
                // 10, icon width 100 and popup width 150 give 10 + 50 - 150 = -90 pixels.
                menuPopup.showAsDropDown(titleRightLayout, marginR + titleRightLayout.getWidth() / 2 - menuPopup.getWidth(), 0);
            }
        }
    }
}
