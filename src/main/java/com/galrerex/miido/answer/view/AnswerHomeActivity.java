package com.galrerex.miido.answer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;

/**
 * 觅豆问答首页: the questions in two tabs, 0 recommended (RecommendAnswerFragment) and 1 all,
 * newest first (AllAnswerFragment). The title bar opens the user's own Q&A (MyQuestionAnswerActivity),
 * the bottom button starts a new question.
 */
public class AnswerHomeActivity extends TitleBaseActivity {

    private RelativeLayout recommendTab;
    private RelativeLayout allTab;
    private TextView recommendText;
    private TextView allText;
    private TextView recommendLine;
    private TextView allLine;
    private LinearLayout askButton;
    private ViewPager viewPager;

    /**
     * -1 so that the first selectTab call always draws the tab row.
     */
    private int selectedTab = -1;

    public static void start(Context context) {
        start(context, 0);
    }

    /**
     * @param tab 0 recommended questions, 1 all questions
     */
    public static void start(Context context, int tab) {
        Intent intent = new Intent();
        intent.setClass(context, AnswerHomeActivity.class);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_home;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        titleText.setText("觅豆问答");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("我的问答");

        recommendTab = (RelativeLayout) findViewById(R.id.tabRecommend);
        recommendTab.setOnClickListener(this);
        allTab = (RelativeLayout) findViewById(R.id.tabAll);
        allTab.setOnClickListener(this);
        recommendText = (TextView) findViewById(R.id.tvRecommend);
        allText = (TextView) findViewById(R.id.tvAll);
        recommendLine = (TextView) findViewById(R.id.tvRecommendLine);
        allLine = (TextView) findViewById(R.id.tvAllLine);
        askButton = (LinearLayout) findViewById(R.id.llBtnAsk);
        askButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpagerAnswer);
    }

    private void initData() {
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A tab outside 0..1 falls back to the recommended questions.
        int tab = getIntent().getIntExtra("tab", 0);
        if (tab != 1) {
            tab = 0;
        }
        selectTab(tab);
        viewPager.setCurrentItem(tab);
    }

    /**
     * Both fragments are made once and kept for the adapter's life; positions match selectTab.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private Fragment recommendFragment;
        private Fragment allFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            recommendFragment = new RecommendAnswerFragment();
            allFragment = new AllAnswerFragment();
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? recommendFragment : allFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private void selectTab(int position) {
        if (selectedTab != position) {
            selectedTab = position;
            recommendText.setSelected(position == 0);
            recommendLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            allText.setSelected(position == 1);
            allLine.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onExecute(int taskId, String json) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            MyQuestionAnswerActivity.start(getDialogContext());
        } else if (v.getId() == R.id.llBtnAsk) {
            CreateQuestionFirstActivity.start(getDialogContext());
        } else if (v.getId() == R.id.tabRecommend) {
            selectTab(0);
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tabAll) {
            selectTab(1);
            viewPager.setCurrentItem(1);
        }
    }
}
