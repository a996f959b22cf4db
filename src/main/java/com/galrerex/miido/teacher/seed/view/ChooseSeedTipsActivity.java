/*
 * Shows a grid of tags fetched from the server and hands the tapped one back to the screen that
 * started it. start() launches it for a result. On creation the grid adapter is built on tipsList
 * before the request goes out, and onExecute fills that list when a beanTagCode reply arrives. A
 * tap returns the tag's id and name with RESULT_OK and closes the screen, while the back key or
 * title back button close it without setting a result.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedTipsAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedTipsModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseSeedTipsActivity extends TitleBaseActivity {

    /**
     * Module looked up by ModuleType.SEEDNEW; the cast throws ClassCastException while the
     * activity is being constructed if the factory returns an object of another type.
     */
    private TeacherSeedApi presenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);
    /**
     * Backing list for the grid: the same instance is given to the adapter in initView and
     * appended to in onExecute, so grid positions line up with its indices in the click handler.
     */
    private List<SeedTipsModel.DatainfoBean> tipsList = new ArrayList<SeedTipsModel.DatainfoBean>();
    private GridView gridView;
    private SeedTipsAdapter adapter;

    public static void start(Activity content, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(content, ChooseSeedTipsActivity.class);
        content.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_seed_tips_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);// 设置状态栏
        // The adapter is created before the request is sent, because the reply handler calls
        // notifyDataSetChanged on it.
        initView();
        loadData();
    }

    private void initView() {
        initTitleBar();
        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new SeedTipsAdapter(this, tipsList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent=new Intent();
                // position indexes tipsList directly, which holds because the adapter was built on
                // this list and a GridView has no header rows to offset it.
                intent.putExtra("id",tipsList.get(position).getId());
                intent.putExtra("name",tipsList.get(position).getName());
                // The caller reads the extras "id" and "name" in its onActivityResult; this tap
                // handler is the only place that sets RESULT_OK.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initTitleBar() {
        titleText.setText("选择标签");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void loadData() {
        showLoading();
        // Passes this activity as the callback, so the reply is delivered through onExecute.
        presenter.getUserProfile(this);
    }

    @Override
    public void onExecute(int type, String result) {
        // While isDialogDisabled() is true the reply is ignored entirely, including dismissing the
        // loading dialog.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (type == ApiUrls2.beanTagCode) {
                // A parse failure yields a fresh SeedTipsModel instead of null, so the fields
                // below can be read without a null check.
                SeedTipsModel model = JsonUtils.fromJsonWithDefault(result, SeedTipsModel.class, new SeedTipsModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    // Appends rather than replaces; loadData runs once per creation, so the list
                    // starts empty here.
                    tipsList.addAll(model.getDatainfo());
                    adapter.notifyDataSetChanged();
                } else {
                    // Shows the server's message when there is one, otherwise the generic
                    // operation_fail text; a code of 0 with null datainfo also reaches this
                    // branch.
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumes the back key and closes without setResult, so the caller receives
                // RESULT_CANCELED.
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

}
