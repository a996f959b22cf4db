package com.garrelor.notice.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.garrelor.notice.model.NoticeModel;
import com.galrerex.miido.teacher.R;

/**
 * Hosts the notice and homework tabs in one fragment container, and gets unread totals back from
 * the fragment through TotalListener to drive the two badges.
 */
public class NoticeActivity extends TitleBaseActivity implements NoticeFragment.TotalListener {
    private TextView noticeTitleView;
    private TextView homeworkTitleView;
    private TextView noticeHintView;
    private TextView homeworkHintView;
    private View noticeTabView;
    private View homeworkTabView;
    /**
     * -1 is View.NO_ID, which no tab view has, so the first selectTab call always builds a
     * fragment.
     */
    private int selectedTab = -1;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        titleText.setText(R.string.home_school_notice);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightText.setText(R.string.set);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.GONE);

        noticeTitleView = (TextView) findViewById(R.id.ID_TV_NOTICE);
        homeworkTitleView = (TextView) findViewById(R.id.ID_TV_HOMEWORK);
        noticeHintView = (TextView) findViewById(R.id.ID_TV_HINT_NOTICE);
        homeworkHintView = (TextView) findViewById(R.id.ID_TV_HINT_HOMEWORK);
        noticeTabView = findViewById(R.id.ID_VIEW_NOTICE);
        noticeTabView.setOnClickListener(this);
        homeworkTabView = findViewById(R.id.ID_VIEW_HOMEWORK);
        homeworkTabView.setOnClickListener(this);
        // Going through onClick selects the notice tab and creates the first fragment.
        onClick(noticeTabView);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void onExecute(int reqTag, String reqRet) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ID_VIEW_NOTICE:
        case R.id.ID_VIEW_HOMEWORK:
            selectTab(v.getId());
            break;

        case R.id.ID_VIEW_TITLE_RIGHT:
            Intent intent = new Intent(NoticeActivity.this, NotificationSetActivity.class);
            // device_id is passed on as it came in and is null if the launcher left it out.
            intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
            startActivity(intent);

            break;
        case R.id.ID_VIEW_TITLE_LEFT:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onTotalLoaded(NoticeModel.Total total) {
        // A count of zero or less hides the badge; a count of 3 shows "3".
        if (total.getMnoread() > 0) {
            noticeHintView.setVisibility(View.VISIBLE);
            noticeHintView.setText(String.valueOf(total.getMnoread()));
        } else {
            noticeHintView.setVisibility(View.GONE);
        }

        if (total.getHnoread() > 0) {
            homeworkHintView.setVisibility(View.VISIBLE);
            homeworkHintView.setText(String.valueOf(total.getHnoread()));
        } else {
            homeworkHintView.setVisibility(View.GONE);
        }
    }

    private void selectTab(int tabId) {
        // Clicking the tab that is already selected does nothing, so its fragment is not rebuilt
        // or reloaded.
        if (selectedTab != tabId) {
            noticeTabView.setSelected(false);
            homeworkTabView.setSelected(false);
            switch (tabId) {
            case R.id.ID_VIEW_NOTICE:
                noticeTabView.setSelected(true);
                break;
            case R.id.ID_VIEW_HOMEWORK:
                homeworkTabView.setSelected(true);
                break;
            default:
                break;
            }

            showFragment(tabId);
            selectedTab = tabId;
        }
    }

    /**
     * Always replaces the container with a new NoticeFragment. An unknown tabId falls back to
     * viewType 0, the notice list.
     */
    private void showFragment(int tabId) {
        int viewType = 0;// 0:通知列表 1:作业列表
        switch (tabId) {
        case R.id.ID_VIEW_NOTICE:
            viewType = 0;
            break;
        case R.id.ID_VIEW_HOMEWORK:
            viewType = 1;
            break;
        default:
            break;
        }
        Fragment f = new NoticeFragment();
        Bundle args = new Bundle();
        args.putInt("view_type", viewType);
        args.putString("device_id", getIntent().getStringExtra("device_id"));
        f.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ID_VIEW_CONTAIN, f);
        // commit() throws if called after the activity state is saved. The callers here run from
        // onAfterCreate and tab clicks.
        ft.commit();
    }
}
