/*
 * Lists the people who read, or the people who replied to, one notice. start puts the notice id,
 * title, a reply flag and miidoId into the intent. onAfterCreate reads them, shows the title and
 * requests the notice statistics, and onExecute fills one shared list from the reply list when the
 * flag is 1 or from the read list otherwise, then shows its size.
 */
package com.garrelor.notice.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.notice.api.NoticeApi;
import com.garrelor.notice.model.ReadReplyModel;
import com.galrerex.miido.teacher.R;
import com.dalvivan.grade.adapter.NoticeReplyAdapter;
import com.dalvivan.grade.model.NoticeReplyModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadReplyActivity extends TitleBaseActivity {
    private TextView titleView;
    private TextView readNumView;
    private ListView listView;
    private NoticeReplyAdapter adapter;

    private ReadReplyModel replyModel;
    /**
     * The same list backs the adapter whichever flag is set; onExecute refills it in place.
     */
    private List<NoticeReplyModel.DatainfoBean.ReplyListBean> replyList = new ArrayList<>();
    private NoticeApi noticeService = (NoticeApi) ParentModuleFactory.getParentModule(ModuleType.NOTICE);

    private String noticeId;
    private String miidoId;
    private String noticeTitle;
    private int   callType;

    /**
     * reply set to 1 shows the reply list, and any other value shows the read list.
     */
    public static void start(Activity activity,String id,String title,int reply,String miidoId) {
        Intent intent = new Intent();
        intent.putExtra("id",id);
        intent.putExtra("title",title);
        intent.putExtra("isCall",reply);
        intent.putExtra("miidoId",miidoId);
        intent.setClass(activity, ReadReplyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        titleText.setText(R.string.teacher_look_reply_read);
        titleLeftIcon.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(com.galrerex.miido.lib.R.id.ID_TV_TITLE);
        readNumView = (TextView) findViewById(R.id.ID_TV_READ_NUM);
        listView = (ListView) findViewById(R.id.ID_LIST_VIEW);
        adapter = new NoticeReplyAdapter(this,replyList);
        listView.setAdapter(adapter);
        noticeId = getIntent().getStringExtra("id");
        noticeTitle = getIntent().getStringExtra("title");
        miidoId = getIntent().getStringExtra("miidoId");
        // Defaults to 0 when the extra is absent, which shows the read list.
        callType = getIntent().getIntExtra("isCall",0);
        titleView.setText(noticeTitle);

        // The loading indicator started here is dismissed in onExecute.
        showLoading();
        noticeService.loadNoticeStats(this,noticeId,miidoId);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_reply;
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // When isDialogDisabled reports true, the response is ignored entirely.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Only request code 160 fills the list; any other code just dismisses the loading
        // indicator.
        if (requestCode == 160) {
            replyModel = JsonUtils.fromJsonWithDefault(result,ReadReplyModel.class,new ReadReplyModel());
            // A nonzero code or a missing datainfo block shows a failure toast and leaves the list
            // as it was.
            if (replyModel.getCode() != 0 || replyModel.getDatainfo() == null) {
                ToastUtils.show(R.string.operation_fail);
                return;
            }
            if (callType == 1) {
                // Clearing first keeps a repeated response from duplicating rows.
                replyList.clear();
                replyList.addAll(replyModel.getDatainfo().getYqrList());
                // The count shown is the number of rows received, e.g. 12 rows give 12, not a
                // separate server total.
                readNumView.setText(getString(R.string.notice_title_reply,replyList.size()));
            } else {
                replyList.clear();
                replyList.addAll(replyModel.getDatainfo().getYdList());
                readNumView.setText(getString(R.string.notice_title_read,replyList.size()));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }
}
