/*
 * Builds the school master's home screen on top of TeacherHomeFragment and reuses the inherited
 * views, adapter and home data. onCreateView inflates the layout and looks up views only the first
 * time, then calls refreshHeader on every call. refreshHeader fills the header from UserSession
 * and asks SchoolApi for school statistics. onExecute reacts to actions 180 (class, teacher and
 * student counts plus a styled name) and 317 (video list, cached for later). refreshContentLayout
 * turns the numeric item types in homeData into visible fixed sections and appended module
 * layouts. Grid taps go through onOperationItemClick, and the module callbacks onDelete, onMove
 * and onSelect open list pages, single entries or the test link, each chosen by the same numeric
 * module types.
 */
package com.galrerex.miido.teacher.school.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.common.utils.StringUtils;
import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.manage.ParentHintStore;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoSchoolNewsWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.home.model.OperationItemEntity;
import com.galrerex.miido.teacher.home.model.OperationType;
import com.galrerex.miido.teacher.home.view.TeacherHomeFragment;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.SchoolInfoModel;
import com.galrerex.miido.teacher.seed.view.SeedHomeActivity;
import com.valledex.VideoListActivity;
import com.valledex.net.model.UserVideoModel;
import com.valledex.net.model.VideoInfoVo;
import com.dalvivan.release.view.EvaluateMainActivity;
import com.tencent.stat.StatService;
import com.util.AppUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.PrefsUtils;
import com.syvaza.headprotrait.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Properties;

public class SchoolHomeFragment extends TeacherHomeFragment {

    /**
     * Tapping the avatar opens the user's photo full size, but only when UserSession has a photo.
     */
    private CircleImageView userAvatar;
    private TextView nameText;
    protected ImageView gifPointImage;

    /**
     * 封装的业务逻辑
     */
    private SchoolApi schoolMaster = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);
    /**
     * These three labels are written only by the action 180 branch of onExecute, so they keep
     * their layout text until school statistics arrive.
     */
    private TextView classCountText;
    private TextView teacherCountText;
    private TextView studentCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onCreateView can run again for the same fragment, and greenrobot EventBus refuses a
        // second registration of the same subscriber, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // rootView is an inherited field that outlives the view, so inflation and every init call
        // happen only the first time; later calls reuse the same views and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_school_home_new, container, false);
            LogUtils.getLogger().debug("FragmentHome mRootView is null");

            initViews();
            initLayouts();
            initOperationGrid();
            initAdPager(rootView);
        }
        else {
            LogUtils.getLogger().debug("FragmentHome mRootView not null");
        }

        // Runs on every call, cached view or not, so the header is re-read from UserSession and
        // the statistics request is sent again each time the view is created.
        refreshHeader();

        return rootView;
    }

    /**
     * 包含组件初始化
     */
    @Override
    protected void initViews() {
        // The inherited setup runs before the lookups below because schoolMottoView, which gets a
        // listener here, is an inherited field.
        super.initViews();

        // The avatar, motto text and motto edit icon all send clicks to this fragment's onClick.
        // Only the avatar is handled in this class; the other two reach only super.onClick.
        userAvatar = (CircleImageView) rootView.findViewById(R.id.userImage);
        userAvatar.setOnClickListener(this);

        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        gifPointImage = (ImageView) rootView.findViewById(R.id.iv_gif_point);

        classCountText = (TextView) rootView.findViewById(R.id.tv_class_count);
        teacherCountText = (TextView) rootView.findViewById(R.id.tv_teacher_count);
        studentCountText = (TextView) rootView.findViewById(R.id.tv_student_count);

        schoolMottoView.setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit_motto).setOnClickListener(this);
    }

    /**
     * 包含下拉刷新展示数据
     */
    @Override
    protected void refreshHeader() {
        // These values come straight from UserSession with no request; only the school statistics
        // are fetched over the network, through requestHomeData.
        schoolNameView.setText(UserSession.getSchoolName());
        scoreView.setText(UserSession.getScore());
        schoolMottoView.setText(UserSession.getSchoolMotto());

        requestHomeData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Motto and avatar are read again on every resume, not only when the view is created, so a
        // value changed in UserSession while the fragment was hidden shows up.
        schoolMottoView.setText(UserSession.getSchoolMotto());
        // Redrawing the grid lets each operation item be rebound when the screen comes back.
        operationAdapter.notifyDataSetChanged();
        ImageLoader.getInstance().displayImage(UserSession.getPhoto(), userAvatar, ImageOptions.getDefaultOptions());
    }

    @Override
    protected String loadHomeCache() {
        // Must use the same preference key as saveHomeCache, or the cached home content written
        // there is never read back.
        return PrefsUtils.getString(getActivity(), "homeMasterContentData");
    }

    @Override
    protected void saveHomeCache(String cacheJson) {
        PrefsUtils.putString2(getActivity(), "homeMasterContentData", cacheJson);
    }

    @Override
    protected void loadOperationItems() {
        // The list is cleared first so repeated calls rebuild the grid instead of adding the ten
        // entries again; the grid shows them in the order they are added.
        operationItems.clear();

        operationItems.add(new OperationItemEntity(OperationType.SchoolNotice,
                R.string.operation_school_home_schoolnotice, R.drawable.parents_tab_home_new_operation_notice));   // 校长通知
        operationItems.add(new OperationItemEntity(OperationType.Teachers,
                R.string.operation_school_home_teachers, R.drawable.operation_home_teachers));                     // 老师风采
        operationItems.add(new OperationItemEntity(OperationType.ClassManager,
                R.string.operation_school_home_classmanager, R.drawable.operation_home_classmanager));             // 班级管理
        operationItems.add(new OperationItemEntity(OperationType.SchoolMedal,
                R.string.operation_school_home_schoolmedal, R.drawable.ic_operation_school_home_schoolmedal));      // 校长勋章

        operationItems.add(new OperationItemEntity(OperationType.Association,
                R.string.association, R.drawable.icon_association));
        operationItems.add(new OperationItemEntity(OperationType.SchoolActive,
                R.string.operation_school_home_schoolactive, R.drawable.parents_tab_home_new_operation_seed));      // 校长活动
        operationItems.add(new OperationItemEntity(OperationType.Rewards,
                R.string.operation_school_home_evaluate, R.drawable.parents_tab_home_new_operation_reward));        // 评一评
        operationItems.add(new OperationItemEntity(OperationType.News,
                R.string.operation_school_home_news, R.drawable.ic_operation_school_home_news));        // 教育新闻
        operationItems.add(new OperationItemEntity(OperationType.Listen,
                R.string.miido_listen_title, R.drawable.icon_tab_listen));        // 豆像听
        operationItems.add(new OperationItemEntity(OperationType.ACTIVIE_ACTIVITY,
                R.string.operation_active_activity, R.drawable.icon_tab_active_activity));        // 教育活动

        // The adapter is notified after the whole list is rebuilt, so the grid redraws once.
        operationAdapter.notifyDataSetChanged();
    }


    @Override
    public void onEventMainThread(MiidoEventBus messageEvent) {
        // Both known event codes only redraw the operation grid. The null check covers an event
        // that arrives before initOperationGrid has run; all other codes are ignored.
        switch (messageEvent.getStringMsgData()) {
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

            default:
                break;
        }
    }

    /**
     * Only delegates to the parent refresh; header data is reloaded through refreshHeader.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    public void requestHomeData() {
        // This fragment is the callback, so the response is handled in onExecute, where the action
        // 180 branch parses it as SchoolInfoModel.
        schoolMaster.loadSchoolInfo(this);
    }

    @Override
    public void onExecute(int actionId, String result) {
        // Every result goes to the parent first; this class only adds handling for actions 180 and
        // 317.
        super.onExecute(actionId, result);

        if (180 == actionId) {
            // A new SchoolInfoModel is given as the default, and the code below calls getCode on
            // the result without a null check.
            SchoolInfoModel schoolInfoModel = JsonUtils.fromJsonWithDefault(result, SchoolInfoModel.class, new SchoolInfoModel());
            // The labels change only when code is 0 and datainfo is present; otherwise they keep
            // whatever they showed before.
            if (schoolInfoModel.getCode() == 0) {
                if (schoolInfoModel.getDatainfo() != null) {

                    // Each count is joined to a fixed Chinese label by string concatenation, so a
                    // count of 12 shows as the label followed directly by 12.
                    classCountText.setText("班级"+schoolInfoModel.getDatainfo().getClassTotal());
                    studentCountText.setText("学生"+schoolInfoModel.getDatainfo().getStudentTotal());
                    teacherCountText.setText("老师"+schoolInfoModel.getDatainfo().getTeacherTotal());

                    if (!StringUtils.isEmpty(schoolInfoModel.getDatainfo().getCallName())) {
                        // The real name and the call name are joined by two spaces. With a real
                        // name of length 4 and a call name of length 9, the text has 15
                        // characters: 0 to 4 is scaled 1.4x, the spaces at 4 to 6 are left alone,
                        // and 6 to 15 is scaled 1.2x. The +2 offsets below must match this
                        // two-space separator.
                        SpannableString spannableString = new SpannableString(UserSession.getRealName() + "  " + schoolInfoModel.getDatainfo().getCallName());
                        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.4f);
                        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(1.2f);
                        spannableString.setSpan(sizeSpan1, 0, UserSession.getRealName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(sizeSpan2, UserSession.getRealName().length() + 2, UserSession.getRealName().length() + 2 + schoolInfoModel.getDatainfo().getCallName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        nameText.setText(spannableString);
                    } else {
                        // With no call name, the real name is shown unscaled.
                        nameText.setText(UserSession.getRealName());
                    }
                }
            }
        }
        else if (actionId == 317) {
            // Action 317 carries the short video list. The raw JSON is saved only when results is
            // non-null; refreshContentLayout reads that cache when it builds the video module.
            UserVideoModel mUserVideoModel = JsonUtils.fromJsonWithDefault(result, UserVideoModel.class, new UserVideoModel());
            if (mUserVideoModel.getCode() == 0) {
                // getDatainfo is dereferenced without a null check, so a code-0 response must
                // include datainfo.
                if (mUserVideoModel.getDatainfo().getResults() != null) {
                    // 缓存视频
                    saveVideoCache(result);

                    List<VideoInfoVo> results = mUserVideoModel.getDatainfo().getResults();
                    // 108 is the same module type that refreshContentLayout and onDelete use for
                    // short videos.
                    videoLayout.setVideos(108, results);
                }
            }
        }
    }

    @Override
    protected void refreshContentLayout() {
        // A null homeData hides the content area and shows errorView instead.
        if (homeData != null) {
            contentLayout.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);

            // The four fixed sections are hidden and the appended module views are removed first,
            // so every rebuild shows only the types in the current item list and adds each module
            // view once, in the server's item order.
            mottoContainer.setVisibility(View.GONE);
            operationGrid.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
            scoreContainer.setVisibility(View.GONE);

            contentLayout.removeAllViews();
            // If items is null, the content area stays visible but empty.
            if (homeData.getDatainfo().getItems() != null) {
                for (int i = 0; i < homeData.getDatainfo().getItems().size(); i++) {
                    int type = homeData.getDatainfo().getItems().get(i).getType();
                    // Types 102, 101, 106 and 103 only toggle the motto, grid, banner and score
                    // sections. Types 105, 104, 107, 108 and 109 append a module layout to
                    // contentLayout.
                    if (type == 102) {
                        mottoContainer.setVisibility(View.VISIBLE);
                    } else if (type == 101) {
                        operationGrid.setVisibility(View.VISIBLE);
                    } else if (type == 106) {
                        bannerContainer.setVisibility(View.VISIBLE);
                    } else if (type == 103) {
                        // Merchant users never see the score section, even when type 103 is
                        // listed.
                        if (!UserSession.isMerchant()) {
                            scoreContainer.setVisibility(View.VISIBLE);
                        }
                    } else if (type == 105) {   // 教育新闻
                        // A listed module is skipped entirely when its data block is null, so the
                        // item type alone does not make it appear.
                        if (homeData.getDatainfo().getEducation2() != null) {
                            educationLayout.setData(homeData.getDatainfo().getItems().get(i).getType(), homeData.getDatainfo().getItems().get(i).getTitle(), homeData.getDatainfo().getEducation2().getRows());
                            contentLayout.addView(educationLayout);
                        }
                    } else if (type == 104) {   // 问答
                        if (homeData.getDatainfo().getQuestion() != null) {
                            questionLayout.setData(homeData.getDatainfo().getItems().get(i).getType(), homeData.getDatainfo().getItems().get(i).getTitle(), homeData.getDatainfo().getQuestion().getRows());
                            contentLayout.addView(questionLayout);
                        }
                    } else if (type == 107) {   // 豆查询
                        if (homeData.getDatainfo().getMiidoTest() != null) {
                            testLayout.setData(homeData.getDatainfo().getItems().get(i).getType(), homeData.getDatainfo().getItems().get(i).getTitle(), homeData.getDatainfo().getMiidoTest());
                            contentLayout.addView(testLayout);
                        }
                    } else if (type == 108) {    // 短视频
                        // The video module is added even when nothing is cached. It then shows
                        // only its title until a 317 response calls setVideos.
                        videoLayout.setTitle(homeData.getDatainfo().getItems().get(i).getTitle());
                        if (!TextUtils.isEmpty(getVideoCache())) {
                            // The cached JSON is parsed again here, and getDatainfo is read
                            // without a null check, so the cache must hold a response with
                            // datainfo.
                            UserVideoModel mUserVideoModel = JsonUtils.fromJsonWithDefault(getVideoCache(), UserVideoModel.class, new UserVideoModel());
                            List<VideoInfoVo> results = mUserVideoModel.getDatainfo().getResults();
                            videoLayout.setVideos(108, results);
                        }
                        contentLayout.addView(videoLayout);
                    } else if (type == 109) {
                        // School info is added only when datainfo, schoolinfo and its rows are all
                        // non-null.
                        if (homeData.getDatainfo() != null) {
                            if (homeData.getDatainfo().getSchoolinfo() != null) {
                                if (homeData.getDatainfo().getSchoolinfo().getRows() != null) {
                                    schoolInfoLayout.setData(homeData.getDatainfo().getItems().get(i).getType(), homeData.getDatainfo().getItems().get(i).getTitle(), homeData.getDatainfo().getSchoolinfo().getRows());
                                    contentLayout.addView(schoolInfoLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onOperationItemClick(int position) {
        // Ignores taps on positions outside the current item list, which can happen if the list
        // was rebuilt after the tap was queued.
        if (operationItems == null || operationItems.size() <= position) {
            return;
        }

        OperationItemEntity entity = operationItems.get(position);
        // Dispatch is by OperationType, not by position. SchoolLetter only shows its own label as
        // a toast.
        switch (entity.getType()) {
            case SchoolLetter:
                ToastUtils.show(entity.getTextResId());
                break;

            case Teachers:
                SchoolTeachersActivity.launch(getActivity(), SchoolTeachersActivity.UI_TYPE_NORMAL);
                break;

            case ClassManager:
                SchoolClassManagerActivity.start(getActivity());
                break;

            case SchoolMedal:
                SchoolMedalRankingActivity.start(getActivity());
                break;

            case SchoolActive:
                SeedHomeActivity.launch(getActivity());
                break;

            case SchoolNotice:
                SchoolNoticeActivity.start(getActivity());
                break;

            case News:
                // The news URL is read from preferences under "NewEducationUrl" at tap time, so it
                // is whatever value was last stored under that key.
                StatService.trackCustomKVEvent(getActivity(),"layout_button_information",null);
                String url = PrefsUtils.getString(getActivity(), "NewEducationUrl");
                MiidoWebViewActivity.startWebViewWithOptions(getContext(), "", true, url, false, false);
                break;

            case Question:
                StatService.trackCustomKVEvent(getActivity(),"layout_button_question",null);
                AnswerHomeActivity.start(getActivity());
                break;

            case Listen:
                StatService.trackCustomKVEvent(getActivity(),"layout_button_douxiangting",null);
                MiidoListenActivity.start(getActivity(), 1, -1);
                // Today's date is stored after launching the listen screen, under
                // "listen_clicked_date".
                PrefsUtils.putString2(getActivity(), "listen_clicked_date", AppUtils.getToday());
                break;

            case Rewards:
                StatService.trackCustomKVEvent(getActivity(),"layout_button_evaluate",null);
                EvaluateMainActivity.start(getActivity());
                break;

            case Association:
                // The association red point is cleared, and the grid redrawn, before the new
                // screen starts, so the grid no longer shows the point on return.
                ParentHintStore.setAssociationRedPoint(false);
                operationAdapter.notifyDataSetChanged();
                startActivity(new Intent(activity, com.galrerex.miido.association.ui.AssociationMainActivity.class));
                break;

            case ACTIVIE_ACTIVITY:
                // Opens the fixed activity page URL from ApiUrls with an empty title.
                MiidoWebViewActivity.startWebViewWithOptions(getContext(), "", true, ApiUrls.activityUrl, false, false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick handles every click first, including the motto views; this class only adds
        // the avatar case.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.userImage:
                // The big-image screen opens only when UserSession has a non-empty photo URL.
                if (!TextUtils.isEmpty(UserSession.getPhoto())) {
                    MiidoBigImageActivity.start(getActivity(), UserSession.getPhoto());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called with a module type to open that module's full list or "more" page. Nothing happens
     * until home data with datainfo has loaded.
     */
    @Override
    public void onDelete(int moduleType) {
        if (homeData == null || homeData.getDatainfo() == null) {
            return;
        }

        switch (moduleType) {
            // 104 opens the question home screen, but only when question data was loaded.
            case 104:       // 问答
                if (homeData.getDatainfo().getQuestion() != null) {
                    StatService.trackCustomKVEvent(getActivity(),"layout_question_more",null);
                    AnswerHomeActivity.start(getActivity());
                }
                break;
            case 105:
                // 105 opens the education block's "more" URL in the generic web view, with an
                // empty title.
                if (homeData.getDatainfo().getEducation2() != null) {
                    StatService.trackCustomKVEvent(getActivity(),"layout_information_more",null);
                    MiidoWebViewActivity.startWebViewWithOptions(getActivity(), "", true, homeData.getDatainfo().getEducation2().getMore(), false, false);
                }
                break;
            case 108:       // 短视频
                // 108 does not read home data; it opens the video list with "isShow" set to true.
                Intent intent = new Intent(activity, VideoListActivity.class);
                intent.putExtra("isShow", true);
                startActivity(intent);
                break;
            case 109:
                // 109 uses the school-news web view, while a single school-info row in onMove
                // opens in the generic web view.
                if (homeData.getDatainfo().getSchoolinfo() != null) {
                    StatService.trackCustomKVEvent(getActivity(),"layout_information_more",null);
                    MiidoSchoolNewsWebViewActivity.startSchoolNews(getActivity(), "", true, homeData.getDatainfo().getSchoolinfo().getMore(), false, false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens one entry of a module. position indexes that module's rows directly, with no range
     * check, so it must be a valid row index.
     */
    @Override
    public void onMove(int moduleType, int position) {
        if (homeData == null || homeData.getDatainfo() == null) {
            return;
        }

        switch (moduleType) {
            case 104:       // 问答
                if (homeData.getDatainfo().getQuestion() != null && homeData.getDatainfo().getQuestion().getRows() != null) {
                    Properties properties = new Properties();
                    // The same question id is recorded in the "id" stat property and passed to the
                    // detail screen.
                    properties.setProperty("id", String.valueOf(homeData.getDatainfo().getQuestion().getRows().get(position).getQuestionid()));
                    StatService.trackCustomKVEvent(getActivity(),"layout_question_single",properties);
                    QuestionDetailActivity.start(getActivity(), homeData.getDatainfo().getQuestion().getRows().get(position).getQuestionid());
                }
                break;
            case 105:       // 教育新闻
                if (homeData.getDatainfo().getEducation2() != null && homeData.getDatainfo().getEducation2().getRows() != null) {
                    Properties properties = new Properties();
                    // Education and school-info rows send their row id to the same
                    // "layout_information_single" stat event and open the row's own URL.
                    properties.setProperty("id", String.valueOf(homeData.getDatainfo().getEducation2().getRows().get(position).getId()));
                    StatService.trackCustomKVEvent(getActivity(),"layout_information_single",properties);
                    MiidoWebViewActivity.startWebViewWithOptions(getActivity(), "", true, homeData.getDatainfo().getEducation2().getRows().get(position).getUrl(), false, false);
                }
                break;
            case 109:
                if (homeData.getDatainfo().getSchoolinfo() != null && homeData.getDatainfo().getSchoolinfo().getRows() != null) {
                    Properties properties = new Properties();
                    properties.setProperty("id", String.valueOf(homeData.getDatainfo().getSchoolinfo().getRows().get(position).getId()));
                    StatService.trackCustomKVEvent(getActivity(),"layout_information_single",properties);
                    MiidoWebViewActivity.startWebViewWithOptions(getActivity(), "", true, homeData.getDatainfo().getSchoolinfo().getRows().get(position).getUrl(), false, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only type 107 is handled. homeData and its datainfo are dereferenced without a check, so
     * this relies on being called only from the test module, which refreshContentLayout adds only
     * when that data exists.
     */
    @Override
    public void onSelect(int moduleType) {
        switch (moduleType) {
            case 107:       // 豆查询
                if (homeData.getDatainfo().getMiidoTest() != null) {
                    StatService.trackCustomKVEvent(getActivity(),"layout_train",null);
                    MiidoWebViewActivity.startWebViewWithOptions(getActivity(), "", true, homeData.getDatainfo().getMiidoTest().getLink(), false, false);
                }
                break;

            default:
                break;
        }

    }
}
