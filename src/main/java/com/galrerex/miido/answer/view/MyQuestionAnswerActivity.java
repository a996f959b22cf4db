/*
 * Shows five pages (answers, questions, focus, favorites, drafts) in a ViewPager under a row of
 * tab headers, each with a text and an underline view. Tab clicks and page swipes both end in
 * selectTab, which remembers the current tab and ignores repeat selections; clicks also move the
 * pager. The activity registers with EventBus in onAfterCreate and unregisters in onDestroy, and a
 * MiidoEventBus carrying 60000, the value CreateQuestionTwoActivity posts after a successful
 * create, finishes this screen. The title's right button opens CreateQuestionFirstActivity.
 */
package com.galrerex.miido.answer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.config.BaseActivity;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;

import de.greenrobot.event.EventBus;

/**
 * 我的问答
 */
public class MyQuestionAnswerActivity extends TitleBaseActivity {

    private AnswerApi answerManager = (AnswerApi) ModuleFactory
            .getModule(ModuleType.ANSWER);

    private TabPagerAdapter pagerAdapter;
    /**
     * Starts at -1 so the first selectTab(0) is never skipped by the equality guard.
     */
    private int selectedTab = -1;

    private RelativeLayout answerTab;
    private RelativeLayout questionTab;
    private RelativeLayout focusTab;
    private RelativeLayout favoriteTab;
    private RelativeLayout draftTab;
    private TextView answerText;
    private TextView questionText;
    private TextView focusText;
    private TextView favoriteText;
    private TextView draftText;
    private TextView answerLine;
    private TextView questionLine;
    private TextView focusLine;
    private TextView favoriteLine;
    private TextView draftLine;

    private ViewPager viewPager;

    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, MyQuestionAnswerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_question_answer;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);

        // greenrobot EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }

        initViews();
        initData();
    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread; only
     * value 60000 acts, any other value is ignored.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 60000:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here stops the bus from holding and calling a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        initTitleBar();

        answerTab = (RelativeLayout) findViewById(R.id.tabAnswer);
        // Each tab header routes its clicks to this activity's onClick.
        answerTab.setOnClickListener(this);
        questionTab = (RelativeLayout) findViewById(R.id.tabQuestion);
        questionTab.setOnClickListener(this);
        focusTab = (RelativeLayout) findViewById(R.id.tabFocus);
        focusTab.setOnClickListener(this);
        favoriteTab = (RelativeLayout) findViewById(R.id.tabFavorite);
        favoriteTab.setOnClickListener(this);
        draftTab = (RelativeLayout) findViewById(R.id.tabDraft);
        draftTab.setOnClickListener(this);
        answerText = (TextView) findViewById(R.id.tvAnswer);
        questionText = (TextView) findViewById(R.id.tvQuestion);
        focusText = (TextView) findViewById(R.id.tvFocus);
        favoriteText = (TextView) findViewById(R.id.tvFavorite);
        draftText = (TextView) findViewById(R.id.tvDraft);
        answerLine = (TextView) findViewById(R.id.tvAnswerLine);
        questionLine = (TextView) findViewById(R.id.tvQuestionLine);
        focusLine = (TextView) findViewById(R.id.tvFocusLine);
        favoriteLine = (TextView) findViewById(R.id.tvFavoriteLine);
        draftLine = (TextView) findViewById(R.id.tvDraftLine);

        viewPager = (ViewPager) findViewById(R.id.viewpagerCategory);
    }

    private void initTitleBar() {
        titleText.setText("我的问答");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("去提问");
    }

    private void initData() {
        setupViewPager();
    }

    /**
     * All five fragments are created once in the constructor and getItem returns the same instance
     * for a position each time; positions outside 0 to 4 would give null, but getCount limits the
     * pager to those five.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private int pageCount = 5;

        private Fragment answerFragment = null;
        private Fragment questionFragment = null;
        private Fragment focusFragment = null;
        private Fragment favoriteFragment = null;
        private Fragment draftFragment = null;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            answerFragment = new MyAnswerFragment();
            questionFragment = new MyQuestionFragment();
            focusFragment = new MyFocusFragment();
            favoriteFragment = new MyFavoriteFragment();
            draftFragment = new MyDraftFragment();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = answerFragment;
                    break;
                case 1:
                    fragment = questionFragment;
                    break;
                case 2:
                    fragment = focusFragment;
                    break;
                case 3:
                    fragment = favoriteFragment;
                    break;
                case 4:
                    fragment = draftFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

    }

    private void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        selectTab(position);
                    }
                });

        // The listener does not fire for the initial page, so the first tab is highlighted
        // directly.
        selectTab(0);
    }

    private void selectTab(int position) {
        // Every text is deselected and every underline hidden before the chosen one is set; a
        // position outside 0 to 4 is stored but leaves all tabs cleared.
        if (selectedTab != position) {
            selectedTab = position;
            answerText.setSelected(false);
            answerLine.setVisibility(View.GONE);
            questionText.setSelected(false);
            questionLine.setVisibility(View.GONE);
            focusText.setSelected(false);
            focusLine.setVisibility(View.GONE);
            favoriteText.setSelected(false);
            favoriteLine.setVisibility(View.GONE);
            draftText.setSelected(false);
            draftLine.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    answerText.setSelected(true);
                    answerLine.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    questionText.setSelected(true);
                    questionLine.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    focusText.setSelected(true);
                    focusLine.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    favoriteText.setSelected(true);
                    favoriteLine.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    draftText.setSelected(true);
                    draftLine.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onExecute(int taskId, String json) {
        if (isDialogDisabled()) {
            return;
        }

        // No reply is parsed here; only the loading indicator is closed, unless isDialogDisabled
        // reports true.
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            CreateQuestionFirstActivity.start(getDialogContext());
        } else if (v.getId() == R.id.tabAnswer) {
            // setCurrentItem fires onPageSelected, which calls selectTab again; that second call
            // is a no-op because selectedTab already matches.
            selectTab(0);
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tabQuestion) {
            selectTab(1);
            viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.tabFocus) {
            selectTab(2);
            viewPager.setCurrentItem(2);
        } else if (v.getId() == R.id.tabFavorite) {
            selectTab(3);
            viewPager.setCurrentItem(3);
        } else if (v.getId() == R.id.tabDraft) {
            selectTab(4);
            viewPager.setCurrentItem(4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only passed on to the base class; nothing here reacts to them.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
