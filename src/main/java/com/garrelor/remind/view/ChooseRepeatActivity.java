/*
 * Lets the user toggle which weekdays a reminder repeats on and hands the choice back to the
 * caller as a string of digits. start passes the current choice under the "days" extra with
 * request code 1. loadDays turns that string into seven DayModel rows, a row click flips that
 * row's flag and refreshes the list, and the done action turns the flags back into digits and
 * finishes with RESULT_OK. The same "days" key is used in both directions, and digit n always
 * stands for row n-1 of dayNames.
 */
package com.garrelor.remind.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.util.LogUtils;
import com.garrelor.remind.adapter.RepeatDayAdapter;
import com.garrelor.remind.model.DayModel;
import com.galrerex.miido.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseRepeatActivity extends TitleBaseActivity {
    private ListView listView;
    private RepeatDayAdapter adapter;
    /**
     * Seven labels, Monday first; a row's position plus one is the digit that stands for it in the
     * days string.
     */
    private String[] dayNames =new String[]{"每周一","每周二","每周三","每周四","每周五","每周六","每周日"};

    private List<DayModel> dayModels=new ArrayList<DayModel>();
    private String selectedDays;

    public static void start(Activity ctx, String days) {
        Intent intent = new Intent();
        intent.putExtra("days",days);
        intent.setClass(ctx, ChooseRepeatActivity.class);
        ctx.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.remind_choose_repeat_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        loadDays();
    }

    private void initViews() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped row in the shared list; the list only shows the change after
                // notifyDataSetChanged.
                dayModels.get(position).setChoose(!dayModels.get(position).isChoose());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initTitleBar() {
        titleText.setText("重复");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(com.galrerex.miido.lib.R.string.done);
    }
    private void loadDays() {
        selectedDays=getIntent().getStringExtra("days");
        dayModels.clear();
        for (int i=0;i<dayNames.length;i++){
            DayModel model=new DayModel();
            model.setDayName(dayNames[i]);
            // With no incoming string, for example null or empty, every row starts unchosen.
            if(TextUtils.isEmpty(selectedDays)){
                model.setChoose(false);
            }else {
                // Matching is by substring, so "135" marks rows 0, 2 and 4 (Monday, Wednesday and
                // Friday).
                String key=(i+1)+"";
                if(selectedDays.contains(key))
                    model.setChoose(true);
                else
                    model.setChoose(false);
            }

            dayModels.add(model);
        }
        adapter=new RepeatDayAdapter(this,dayModels);
        listView.setAdapter(adapter);
    }

    @Override
    public void onExecute(int reqType, String responseStr) {
        if (!isDialogDisabled()) {
            dismissLoading();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ID_VIEW_TITLE_LEFT:  //退出
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:  //完成
                 // Appends the digit of each chosen row in row order, so choosing Sunday and then
                 // Tuesday still yields "27"; choosing nothing yields an empty string.
                 StringBuffer sb=new StringBuffer();
                for (int i=0;i<dayModels.size();i++){
                    if(dayModels.get(i).isChoose()){
                       sb.append((i+1)+"");
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("days",sb.toString());
                LogUtils.getLogger().log(sb.toString());

                // Only this path sets RESULT_OK; the back action finishes without a result.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
