/*
 * Lists the notices a teacher has sent, one page at a time, under a header with the send total,
 * read rate, receipt count and receipt rate, and opens a notice's detail screen on tap. Each page
 * request also asks for the teacher's notice totals. Both replies come back through onExecute and
 * are told apart by request code. The page number, the loaded and total counts and the footer flag
 * are shared by the request, reply and error paths, so that a failed page is rolled back and the
 * load-more footer is shown only while rows remain. Receipt events from the event bus update the
 * matching row in place.
 */
package com.galrerex.miido.teacher.school.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.common.utils.StringUtils;
import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.config.MiidoEventBus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.SchoolNoticeAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.SchoolNoticeModel;
import com.galrerex.miido.teacher.school.model.SchoolTeacherNoticeModule;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Shows the notices one teacher has sent as a paged pull-to-refresh list, with a header of send
 * count, read rate, receipt count and receipt rate. The teacher id is passed in the constructor,
 * which keeps it in the arguments.
 */
@SuppressLint("ValidFragment")
public class NoticeFragment extends BaseFragment2 {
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
    private TextView noticeCountText;
    private TextView readLevelText;
    private TextView returnCountText;
    private TextView returnLevelText;
    private LinearLayout newNoticeLog;

    private View footerView;

    private SchoolNoticeAdapter adapter;//通知列表适配器
    /**
     * Request module for the school endpoints; every list and totals request in this fragment goes
     * through it, with this fragment as the callback.
     */
    private SchoolApi schoolApi = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

    /**
     * Page of the request in flight or last loaded. It starts at 1, refresh resets it to 1 and
     * loadMore raises it.
     */
    private int pageIndex = 1;
    /**
     * Number of notices held after the last successful page; hasMore compares it with totalCount.
     */
    private int loadedCount = 0;
    /**
     * Total the server reports for the whole list. For example, a total of 25 with 20 rows loaded
     * means one more page is fetched and the footer stays.
     */
    private int totalCount = 0;

    //接口字段
    private ArrayList<SchoolNoticeModel.NoticeEntity> notices = new ArrayList<>();
    /**
     * Notice last opened from the list; it is set just before the detail screen is started.
     */
    private SchoolNoticeModel.NoticeEntity selectedNotice = new SchoolNoticeModel.NoticeEntity();
    /**
     * Last successful totals reply, kept so that restoreData can redraw the rate and receipt texts
     * when the view is rebuilt.
     */
    private SchoolTeacherNoticeModule noticeModule;
    private LinearLayout emptyView;

    /**
     * Tracks whether footerView is attached to the list, so that it is added or removed only once
     * per change.
     */
    private boolean footerAdded;//是否添加加载更多布局

    @Override
    protected int getLayoutId() {
        return R.layout.school_teacherinfo_notice_fragment;
    }

    public NoticeFragment() {
    }

    /**
     * 构造函数
     *
     * @param teacherId 教师id
     */
    public NoticeFragment(String teacherId) {
        // The id is kept in the arguments and not only in a field, so initView can read it back
        // after the fragment is recreated through the empty constructor.
        Bundle bundle = new Bundle();
        bundle.putString("teacherId", teacherId);
        setArguments(bundle);
    }

    @Override
    protected void initView(View view) {
        teacherId = getArguments().getString("teacherId");
        // initView can run again for the same instance when its view is rebuilt, so this check
        // keeps the fragment from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // emptyView must be bound before updateView runs, because updateView sets its visibility
        // without a null check.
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
        // Rows still held from an earlier view are shown again without a request. Only an empty
        // list starts a first-page fetch, with the loading dialog.
        if (notices.isEmpty()) {
            refresh(true);
        } else {
            updateView();
        }
        // Puts the cached rates back on the freshly inflated header, which otherwise shows nothing
        // from the server until a new totals reply arrives.
        if (noticeModule != null) showNoticeCounts(noticeModule.getDatainfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the bus holds no reference to this fragment
        // after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onExecute(int code, String result) {
        // A reply can arrive after the fragment has left its activity. It is dropped then, before
        // any view is touched.
        if (isDetached()) return;
        dismissLoadingDialog();
        // The dialog and the pull-to-refresh spinner are closed for every reply, whatever request
        // it answers.
        refreshListView.onRefreshComplete();
        if (code == 197) { //获取发送通知列表
            SchoolNoticeModel model = JsonUtils.fromJsonWithDefault(result, SchoolNoticeModel.class, new SchoolNoticeModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                // A first page replaces the list, so a pull to refresh does not append copies of
                // rows already shown. Later pages append.
                if (pageIndex == 1) {
                    notices.clear();
                }
                notices.addAll(model.getDatainfo().getRows());
                totalCount = model.getDatainfo().getTotal();
                // loadedCount follows the list size rather than adding up page lengths, so a
                // refresh that clears the list also resets it.
                loadedCount = notices.size();
            } else {//服务器数据异常
                // Undoes the increment made by loadMore, so the same page is asked for again on
                // the next bottom scroll. Page 1 is never lowered.
                if (pageIndex > 1) pageIndex--;
                ToastUtils.show(R.string.operation_fail);
            }
            // Runs on success and on failure, so the footer and the empty view always match the
            // rows held.
            updateView();
        } else if (code == 302) {//教师通知统计
            SchoolTeacherNoticeModule module = JsonUtils.fromJsonWithDefault(result, SchoolTeacherNoticeModule.class, new SchoolTeacherNoticeModule());
            if (module.getCode() == 0 && module.getDatainfo() != null) {
                // The total line is written here and not in showNoticeCounts, so restoreData's
                // redraw from noticeModule covers only the rates and the receipt count.
                noticeCountText.setText("共发送通知" + module.getDatainfo().getNoticescount() + "条");
                noticeModule = module;
                showNoticeCounts(module.getDatainfo());
            } else if (module.getCode() == 1) {
                noticeCountText.setText("共发送通知0条");
            } else {//服务器数据异常
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * 显示通知阅读率、回执数及回执率，数值部分放大显示
     */
    public void showNoticeCounts(SchoolTeacherNoticeModule.NoticeData data) {
        // Empty rates are skipped, which also keeps the span end of length minus 1 from going
        // negative. For example, a three-character rate has characters 0 to 2 enlarged 1.4 times
        // and its last character left at normal size.
        if (!StringUtils.isEmpty(data.getReadlv())) {
            SpannableString spanStr = new SpannableString(data.getReadlv());
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f); //字体放大1.4倍
            RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.0f); //字体大小不变
            spanStr.setSpan(sizeSpan, 0, data.getReadlv().length() - 1 , Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            spanStr.setSpan(sizeSpan1, data.getReadlv().length() - 1, data.getReadlv().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            readLevelText.setText(spanStr);
        }

        // The count is turned into text before the check. For example, a count of 12 becomes "12条"
        // of length 3, so "12" (span 0 to 2) is enlarged and the final 条 keeps normal size.
        if (!StringUtils.isEmpty(String.valueOf(data.getReturncount()))) {
            SpannableString spanStr = new SpannableString(data.getReturncount() + "条");
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f); //字体放大1.4倍
            RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.0f); //字体大小不变
            spanStr.setSpan(sizeSpan, 0, (data.getReturncount() + "条").length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            spanStr.setSpan(sizeSpan1, (data.getReturncount() + "条").length() - 1, (data.getReturncount() + "条").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            returnCountText.setText(spanStr);
        }

        // Same split as the read rate: every character but the last is enlarged.
        if (!StringUtils.isEmpty(data.getReturnlv())) {
            SpannableString spanStr = new SpannableString(data.getReturnlv());
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f); //字体放大1.4倍
            RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.0f); //字体大小不变
            spanStr.setSpan(sizeSpan, 0, data.getReturnlv().length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            spanStr.setSpan(sizeSpan1, data.getReturnlv().length() - 1, data.getReturnlv().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //Spannable.SPAN_INCLUSIVE_EXCLUSIVE 决定起始及结尾
            returnLevelText.setText(spanStr);
        }
    }



    @Override
    public void onError(int code, VolleyError error) {
        super.onError(code, error);
        // Only list failures are handled after super.onError. A failed totals request leaves the
        // header texts as they were.
        if (isDetached()) return;
        if (code == 197) { //获取发送通知列表
            // Rolls back a failed load-more page, as onExecute does, and redraws so the footer
            // still matches the counts.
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
        if (code == 197) { //获取发送通知列表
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
        // with the notices.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_school_teacher_info, null);
        noticeCountText = (TextView) headerView.findViewById(R.id.tv_notice_count);
        readLevelText = (TextView) headerView.findViewById(R.id.tv_notice_read_lv);
        returnCountText = (TextView) headerView.findViewById(R.id.tv_notice_return_count);
        returnLevelText = (TextView) headerView.findViewById(R.id.tv_notice_return_lv);
        newNoticeLog = (LinearLayout) headerView.findViewById(R.id.ll_new_notice_log);

        // Inflated once here; updateFooter attaches and detaches it later.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        // Added as not selectable, so a tap on it is not handled as a notice. It is added before
        // setAdapter below.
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
                // A fetch starts only while the server total is above the rows held, so reaching
                // the end of a complete list sends nothing.
                if (hasMore()) loadMore();
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header rows, so the header count is subtracted. For
                // example, with the one header, a tap on the first notice gives position 1 and
                // index 0.
                openNoticeDetail(position - listView.getHeaderViewsCount());
            }
        });

        // Only pull-down refresh is enabled. Further pages come from the last-item listener, not
        // from a pull at the end.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter is given the same list that the reply handlers fill, so notifyDataSetChanged
        // is enough to redraw it.
        adapter = new SchoolNoticeAdapter(getActivity(), notices, SchoolNoticeListFragment.TYPE_SEND);
        refreshListView.setAdapter(adapter);
    }

    /**
     * 打开通知明细
     */
    private void openNoticeDetail(int position) {
        // The load-more footer sits past the last notice; a tap on it opens nothing.
        if (position >= notices.size()) return;
        selectedNotice = notices.get(position);
        // Only the chosen notice's id is passed to the detail screen.
        NoticeSendDetailActivity.start(getActivity(), selectedNotice.getId());
    }


    /**
     * 刷新，取最新数据
     */
    public void refresh(boolean bShowLoadingDialog) {
        if (bShowLoadingDialog) showLoadingDialog();
        // Resetting to page 1 makes the list reply replace the rows instead of appending to them.
        pageIndex = 1;
        requestNotices(pageIndex);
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
        // pageIndex is raised before the request and is rolled back if the request fails.
        requestNotices(++pageIndex);
    }

    /**
     * The notice page and the teacher totals are requested together, so a pull to refresh or a new
     * page also refreshes the header. onExecute handles each reply separately.
     */
    public void requestNotices(int pageIndex) {
        schoolApi.loadNoticeList(this, pageIndex, teacherId, null);//获取教师发送的通知列表
        schoolApi.loadUserRecord(this, teacherId);//获取教师信息
    }


    /**
     * 更新视图
     */
    public void updateView() {
        if (isDetached()) return;
        if (adapter != null) adapter.notifyDataSetChanged();
        updateFooter();
        // The list section of the header is shown only when there are rows, and the empty view
        // only when there are none.
        if (null != notices && notices.size() > 0){
            newNoticeLog.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            newNoticeLog.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新底部加载更多视图
     */
    public void updateFooter() {
        // For example, with 20 of 25 loaded the footer is attached; once 25 of 25 are loaded it is
        // removed.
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

    /**
     * The event bus calls this on the main thread for each MiidoEventBus post while the fragment
     * is registered. Both cases look up the notice by id among the loaded rows, update the first
     * match and redraw. Events for rows not loaded change nothing.
     */
    public void onEventMainThread(MiidoEventBus event) {
        SchoolNoticeModel.NoticeEntity reply ;
        switch (event.getStringMsgData()) {
            // For a notice with iscall 0, the receipt count is replaced with the event's count
            // when extend is present. The row's state becomes 3 whatever iscall is.
            case 10010://更新回执数量
                //修改了回执状态，更改通知中的数据
                for (SchoolNoticeModel.NoticeEntity entity : notices) {
                    if (entity.getId().equals(event.getMstrContent())) {
                        reply = entity;
                        if (reply.getIscall() == 0) {
                            if (reply.getExtend() != null)
                                reply.getExtend().setRecepit(event.getMsCount());
                        }
                        reply.setState(3);
                        updateView();
                        // Stops at the first row with this id.
                        break;
                    }
                }
                break;

            // Mirrors the case above for iscall 1, and sets state 1 instead of 3.
            case 10011://更新回执数量
                //修改了回执状态，更改通知中的数据
                for (SchoolNoticeModel.NoticeEntity entity1 : notices) {
                    if (entity1.getId().equals(event.getMstrContent())) {
                        reply = entity1;
                            if (reply.getIscall() == 1) {
                                if (reply.getExtend() != null)
                                    reply.getExtend().setRecepit(event.getMsCount());
                            }

                        reply.setState(1);
                        updateView();
                        break;
                    }
                }
                break;

            default:
                break;
        }
    }
}
