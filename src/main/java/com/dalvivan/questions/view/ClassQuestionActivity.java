/*
 * Shows one class's question bank as two tabs, class questions and history, switched with a radio
 * group. start() puts the class id and name into the intent, and initData reads them back into
 * fields and shows the name as the title. Each tab change calls showFragment. showFragment reuses
 * or lazily creates that tab's fragment, gives it the class id and name as arguments, and swaps it
 * into the content container.
 */
package com.dalvivan.questions.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.teacher.R;

/***********************************************************************
 * Module:  ClassQuestionActivity.java
 * Description: 班级题库界面
 ***********************************************************************/
public class ClassQuestionActivity extends TitleBaseActivity {
    /**
     * Read from the launching intent in initData, then copied into every fragment's arguments by
     * showFragment.
     */
    private String classId;
    private String className;

    /**
     * Each fragment is created on its first selection and kept, so switching back to a tab reuses
     * the same instance.
     */
    private Fragment classFragment;
    private Fragment historyFragment;

    private RadioGroup radioGroup;

    /**
     * Starts true, so the class tab is checked first; the checked-change listener rewrites it on
     * every tab change.
     */
    private boolean classTabChecked = true;

    /**
     * The extra keys "classId" and "className" must match the keys read in initData.
     */
    public static void start(Context context, String classId, String className) {
        Intent intent = new Intent();
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.setClass(context, ClassQuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teachers_class_question_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Views must be bound before initData, because initData writes to titleText and
        // radioGroup.
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        radioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
    }

    private void initTitleBar() {
        // Cleared here; initData replaces it with the class name once the extras are read.
        titleText.setText("");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initData() {
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        titleText.setText(className);
        // The listener is not attached yet, so this check does not call showFragment; the next
        // line shows the class tab directly.
        radioGroup.check(classTabChecked ? R.id.ID_RB_QUESTION_CLASS : R.id.ID_RB_QUESTION_HISTORY);
        showFragment(R.id.ID_RB_QUESTION_CLASS);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                classTabChecked = checkedId == R.id.ID_RB_QUESTION_CLASS ? true : false;
                showFragment(checkedId);
            }
        });
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // Returns early when isDialogDisabled() is true; otherwise only the loading indicator is
        // dismissed, and the result is not used.
        if (isDialogDisabled()) return;
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    /**
     * Only the two tab ids select a fragment. For example, the first history selection creates
     * HistoryQuestionFragment, and later selections reuse it.
     */
    private void showFragment(int checkedId) {
        Fragment fragment = null;
        switch (checkedId) {
            case R.id.ID_RB_QUESTION_CLASS:
                if (classFragment == null) {
                    classFragment = new ClassQuestionFragment();
                }
                fragment = classFragment;
                break;
            case R.id.ID_RB_QUESTION_HISTORY:
                if (historyFragment == null) {
                    historyFragment = new HistoryQuestionFragment();
                }
                fragment = historyFragment;
                break;
        }

        // A new Bundle is built on every switch, so the fragment always receives the current class
        // id and name.
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("className", className);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container holds, so only one tab's fragment is
        // attached at a time.
        transaction.replace(R.id.ID_VIEW_CONTAIN, fragment);
        transaction.commit();
    }
}
