/*
 * Lists the evaluations a teacher has sent, one page at a time, under a header with the total sent
 * and the award, punishment and student counts. Each page request also asks for the teacher's
 * totals. Both replies come back through onExecute and are told apart by request code: 187 for the
 * list and 303 for the totals. Refresh resets to page 1 and replaces the rows, and loadMore raises
 * the page and appends. A failed page is rolled back so the next bottom scroll requests it again.
 */
package com.galrerex.miido.teacher.school.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.common.utils.StringUtils;
import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.SchoolTeacherRewardsModule;
import com.dalvivan.release.adapter.TrajectoryAdapter;
import com.dalvivan.release.model.ReleaseModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class RewardsFragment extends BaseFragment2 {
    /**
     * 教师id
     */
    private String teacherId;

    /**
     * 列表view
     */
    private PullToRefreshListView refreshListView;
    private ListView listView;

    private View headerView;
    private TextView rewardCountText;
    private TextView awardCountText;
    private TextView punishmentCountText;
    private TextView studentCountText;
    private LinearLayout newNoticeLog;

    private View footerView;

    private TrajectoryAdapter adapter;//列表适配器
    /**
     * Request module used for both the evaluation list and the totals calls, with this fragment as
     * the callback.
     */
    private SchoolApi schoolApi = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

    /**
     * Page of the request in flight or last loaded. Refresh sets it to 1 and loadMore raises it.
     */
    private int pageIndex = 1;
    /**
     * Rows held after the last successful page; compared with totalCount in hasMore.
     */
    private int loadedCount = 0;
    /**
     * Server-reported total for the whole list. For example, 40 total with 30 loaded keeps the
     * footer and allows one more fetch.
     */
    private int totalCount = 0;

    //接口字段
    private List<ReleaseModel.DatainfoEntity.RowsEntity> items = new ArrayList<>();
    /**
     * Shown in place of the list section when no rows are held.
     */
    private LinearLayout emptyView;

    /**
     * True while footerView is attached, so it is added and removed only once per change.
     */
    private boolean footerAdded;//是否添加加载更多布局

    @Override
    protected int getLayoutId() {
        return R.layout.school_teacherinfo_rewards_fragment;
    }

    public RewardsFragment() {
    }

    /**
     * 构造函数
     *
     * @param teacherId 教师id
     */
    public RewardsFragment(String teacherId) {
        // The id goes into the arguments so initView can read it back after the fragment is
        // recreated through the empty constructor.
        Bundle bundle = new Bundle();
        bundle.putString("teacherId", teacherId);
        setArguments(bundle);
    }

    @Override
    protected void initView(View view) {
        // The id is read back from the arguments on every view build.
        teacherId = getArguments().getString("teacherId");
        bindEmptyView(view);
        bindViews(view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        restoreData();
    }

    private void bindEmptyView(View view){
        emptyView = (LinearLayout) view.findViewById(R.id.ll_list_null);
    }
    /**
     * 回显数据
     */
    private void restoreData() {
        // When the view is rebuilt with items still in memory, they are shown without a new
        // list request. Only the counts header is requested again in that case.
        if (items.isEmpty()) {
            refresh(true);
        } else {
            schoolApi.loadUserProfile(this, teacherId);//获取评价、奖励、惩罚的总数
            updateView();
        }
    }

    @Override
    public void onExecute(int code, String result) {
        // Replies that arrive after the fragment has left its activity are dropped before any view
        // is touched.
        if (isDetached()) return;
        dismissLoadingDialog();
        // The spinner and dialog are closed for every reply, list or totals.
        refreshListView.onRefreshComplete();
        if (code == 187) { //获取成长轨迹
            ReleaseModel model = JsonUtils.fromJsonWithDefault(result, ReleaseModel.class, new ReleaseModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                // A first page replaces the rows so a refresh does not duplicate them; later pages
                // append.
                if (pageIndex == 1) {
                    items.clear();
                }
                items.addAll(model.getDatainfo().getRows());
                totalCount = model.getDatainfo().getTotal();
                // Taken from the list size, so a refresh that clears the rows also resets it.
                loadedCount = items.size();
            } else {//服务器数据异常
                // Rolls back the page raised by loadMore; page 1 is never lowered.
                if (pageIndex > 1) pageIndex--;
                ToastUtils.show(R.string.operation_fail);
            }
            // Runs on both outcomes so the footer and the empty view match the rows held.
            updateView();
        } else if (code == 303) {//获取评价统计
            SchoolTeacherRewardsModule module = JsonUtils.fromJsonWithDefault(result, SchoolTeacherRewardsModule.class, new SchoolTeacherRewardsModule());
            if (module.getCode() == 0 && module.getDatainfo() != null) {
                // The count is turned into text before the check, then written into the total
                // line.
                if (!StringUtils.isEmpty(String.valueOf(module.getDatainfo().getSendappraisecount()))) {
                    rewardCountText.setText("共发送评价" + module.getDatainfo().getSendappraisecount() + "条");
                }
                showRewardCounts(module.getDatainfo());
            } else if (module.getCode() == 1) {
                rewardCountText.setText("共发送评价0条");
            } else {//服务器数据异常
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * 显示奖励数、惩罚数及学生数，数值部分放大显示
     */
    public void showRewardCounts(SchoolTeacherRewardsModule.NoticeData data) {
        // For example, a count of 7 becomes "7条" of length 2, so only "7" (span 0 to 1) is
        // enlarged 1.4 times and 条 stays at normal size.
        if (!StringUtils.isEmpty(String.valueOf(data.getAwardcount()))) {
            SpannableString spanStr = new SpannableString(data.getAwardcount() + "条");
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f); //字体放大1.4倍
            RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.0f); //字体大小不变
            spanStr.setSpan(sizeSpan, 0, (data.getAwardcount() + "条").length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            spanStr.setSpan(sizeSpan1, (data.getAwardcount() + "条").length() - 1, (data.getAwardcount() + "条").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            awardCountText.setText(spanStr);
        }

        if (!StringUtils.isEmpty(String.valueOf(data.getPunishmentcount()))) {
            SpannableString spanStr = new SpannableString(data.getPunishmentcount() + "条");
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f); //字体放大1.4倍
            RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.0f); //字体大小不变
            spanStr.setSpan(sizeSpan, 0, (data.getPunishmentcount() + "条").length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            spanStr.setSpan(sizeSpan1, (data.getPunishmentcount() + "条").length() - 1, (data.getPunishmentcount() + "条").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            punishmentCountText.setText(spanStr);
        }

        // Same split, with 人 as the last character kept at normal size.
        if (!StringUtils.isEmpty(String.valueOf(data.getStudentcount()))) {
            SpannableString spanStr = new SpannableString(data.getStudentcount() + "人");
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f); //字体放大1.4倍
            RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.0f); //字体大小不变
            spanStr.setSpan(sizeSpan, 0, (data.getStudentcount() + "人").length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            spanStr.setSpan(sizeSpan1, (data.getStudentcount() + "人").length() - 1, (data.getStudentcount() + "人").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            studentCountText.setText(spanStr);
        }
    }



    @Override
    public void onError(int code, VolleyError error) {
        super.onError(code, error);
        // Only list failures are handled after super.onError; a failed totals request leaves the
        // header as it was.
        if (isDetached()) return;
        if (code == 187) { //获取成长轨迹
            // Undoes loadMore's increment so the failed page is fetched again next time, then
            // redraws the footer and the empty view.
            if (pageIndex > 1) pageIndex--;
            refreshListView.onRefreshComplete();
            updateView();
        }
    }

    @Override
    public void onNetworkError(int code) {
        super.onNetworkError(code);
        if (isDetached()) return;
        // The loading dialog is closed for any request code before the list-specific handling.
        dismissLoadingDialog();
        if (code == 187) { //获取成长轨迹
            if (pageIndex > 1) pageIndex--;
            refreshListView.onRefreshComplete();
            updateView();
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void bindViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();
        // The header is inflated without a parent and added to the inner ListView, so it scrolls
        // with the rows.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_school_teacher_rewards_info, null);
        rewardCountText = (TextView) headerView.findViewById(R.id.tv_notice_count);
        awardCountText = (TextView) headerView.findViewById(R.id.tv_notice_read_lv);
        punishmentCountText = (TextView) headerView.findViewById(R.id.tv_notice_return_count);
        studentCountText = (TextView) headerView.findViewById(R.id.tv_notice_return_lv);
        newNoticeLog = (LinearLayout) headerView.findViewById(R.id.ll_new_notice_log);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        // Added as not selectable and before setAdapter below, so the header is not handled as a
        // list row.
        listView.addHeaderView(headerView, null, false);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true);

            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A fetch starts only while rows remain on the server, so scrolling to the end of
                // a complete list sends nothing.
                if (hasMore()) loadMore();
            }
        });
        // Only pull-down refresh is enabled; later pages come from the last-item listener.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter shares the items list filled by onExecute, so notifyDataSetChanged redraws
        // it.
        adapter = new TrajectoryAdapter(getActivity(), items);
        refreshListView.setAdapter(adapter);
    }


    /**
     * 刷新，取最新数据
     */
    public void refresh(boolean bShowLoadingDialog) {
        if (bShowLoadingDialog) showLoadingDialog();
        // Page 1 makes the reply replace the rows instead of appending.
        pageIndex = 1;
        requestRewards(pageIndex);
    }

    /**
     * 是否还有更多
     */
    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Raised before the request; onExecute, onError or onNetworkError lowers it again if the
        // page fails.
        requestRewards(++pageIndex);
    }

    /**
     * Both requests go out for every page, so the header counts are refreshed with each load as
     * well as on a refresh.
     */
    public void requestRewards(int pageIndex) {
        schoolApi.loadEvaluations(this, teacherId, pageIndex);//根据id获取评价列表
        schoolApi.loadUserProfile(this, teacherId);//获取评价、奖励、惩罚的总数
    }


    /**
     * 更新视图
     */
    public void updateView() {
        if (isDetached()) return;
        if (adapter != null) adapter.notifyDataSetChanged();
        updateFooter();
        // The header's list section is shown only when there are rows, and the empty view only
        // when there are none.
        if (null != items && items.size() > 0) {
            newNoticeLog.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            newNoticeLog.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新底部加载更多视图
     */
    public void updateFooter() {
        // For example, 30 of 40 loaded attaches the footer once; at 40 of 40 it is removed.
        if (hasMore()) {
            if (!footerAdded) {
                listView.addFooterView(footerView);
                footerAdded = true;
            }
        } else {
            if (footerAdded) {
                listView.removeFooterView(footerView);
                footerAdded = false;
            }
        }
    }

}
