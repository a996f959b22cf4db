/*
 * Shows the principal's medal ranking list. Creation registers for events, sets up the title bar
 * and list, and requests the ranking. A 190 reply replaces the list in place and shows the empty
 * view when there are no entries. Tapping a row opens that entry's record screen. Both send
 * buttons open the send screen with request code 1, and an OK result from it reloads the ranking.
 */
package com.galrerex.miido.teacher.school.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.MedalRankingAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.SchoolMedalRankingModel;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 校长端勋章的排名
 */

public class SchoolMedalRankingActivity extends TitleBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Visible only when the latest successful reply held no entries.
     */
    private View emptyView;
    private ListView listView;
    private TextView sendMedalButton;
    private MedalRankingAdapter medalAdapter;
    private SchoolApi schoolService = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);
    /**
     * The same list object is handed to the adapter, so replies refill it in place instead of
     * replacing it.
     */
    private List<SchoolMedalRankingModel.Medal> medals = new ArrayList<SchoolMedalRankingModel.Medal>();

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SchoolMedalRankingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.school_medal_ranking_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        // The isRegistered check keeps the subscriber from being registered twice; the event
        // handler itself does nothing.
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }
        initTitleBar();
        initViews();

        // The loading indicator is dismissed when the reply reaches onExecute.
        schoolService.loadGroupList(this);
        showLoading();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        sendMedalButton = (TextView) findViewById(R.id.ID_TV_SEND_MEDAL);
        // This button and the title's right side both open the send screen with request code 1.
        sendMedalButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.ID_LIST_VIEW);
        listView.setOnItemClickListener(this);
        medalAdapter = new MedalRankingAdapter(medals, this);
        listView.setAdapter(medalAdapter);
        emptyView = findViewById(R.id.ID_VIEW_EMPTY);
    }

    private void initTitleBar() {
        titleText.setText(R.string.operation_school_home_schoolmedal);

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.teacher_medal_send);
        titleRightText.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(MiidoEventBus messageEvent) {
    }

    @Override
    public void onExecute(int requestType, String responseString) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Only reply type 190 is handled. A non-zero code shows a failure toast and leaves the
        // current list unchanged.
        if (190 == requestType) {
            SchoolMedalRankingModel modelString = JsonUtils.fromJsonWithDefault(responseString, SchoolMedalRankingModel.class, new SchoolMedalRankingModel());
            if (modelString.getCode() == 0) {
                // Clearing before adding replaces the old entries rather than appending to them,
                // and notifyDataSetChanged then redraws the list.
                medals.clear();
                medals.addAll(modelString.getDatainfo());
                if(medals.size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.GONE);
                }
                medalAdapter.notifyDataSetChanged();
            } else{
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_TV_SEND_MEDAL:
                SchoolMedalSendActivity.start(this, 1);
                break;
            // The title's left side closes the screen.
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                SchoolMedalSendActivity.start(this, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {//发送勋章后刷新
            // The list is reloaded only when the send screen reports RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                schoolService.loadGroupList(this);
                showLoading();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes medals directly; the row's name, getNum value and miidoid are
        // passed to the record screen.
        SchoolMedalRankingModel.Medal medal = medals.get(position);
        SchoolMedalRecordActivity.start(this, medal.getName(), medal.getNum(), medal.getMiidoid());
    }
}
