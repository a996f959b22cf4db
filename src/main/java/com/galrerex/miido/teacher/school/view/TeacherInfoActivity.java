/*
 * Shows one teacher's profile: name and phone from the launch extras, then role, phone and avatar
 * from a server reply, plus three swipeable pages with matching tabs. loadData stores the extras
 * before initPager builds the fragments, because each fragment is constructed with teacherId.
 * selectTab keeps the tab highlights in step with the pager from both directions: tab taps call it
 * and then move the pager, and swipes reach it through the page listener. The title-bar image
 * buttons dial the phone, or open a chat when the teacher is a friend.
 */
package com.galrerex.miido.teacher.school.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.PhoneUtils;
import com.util.QrCodeUtils;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.im.view.ChatActivityApp;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.TeacherInfoModel;
import com.tencent.imsdk.TIMConversationType;
import com.syvaza.headprotrait.CircleImageView;

public class TeacherInfoActivity extends TitleBaseActivity
{
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView roleView;
    private ImageView callButton;
    private ImageView friendButton;

    private RelativeLayout noticeTab;
    private RelativeLayout rewardsTab;
    private RelativeLayout seedTab;
    private TextView noticeTabText;
    private TextView rewardsTabText;
    private TextView seedTabText;
    private TextView noticeIndicator;
    private TextView rewardsIndicator;
    private TextView schoolSeedLineView;
    private ViewPager viewPager;
    private TeacherPagerAdapter pagerAdapter;

    /**
     * These are filled from the intent in loadData. teacherPhone is replaced by the server's
     * number once a successful reply arrives.
     */
    private String teacherId;
    private String teacherName;
    private String teacherPhone;


    private SchoolApi schoolMasterService = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

    /**
     * -1 matches no page, so the first selectTab(0) call is not skipped by its early return.
     */
    private int currentTab = -1;

    /**
     * All three values travel as string extras and are read back in loadData.
     */
    public static void launch(Context context, String id, String name, String phone)
    {
        Intent intent = new Intent();
        intent.setClass(context, TeacherInfoActivity.class);
        intent.putExtra("teacherId", id);
        intent.putExtra("teacherName", name);
        intent.putExtra("teacherPhoneNum", phone);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext()
    {
        return this;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.school_teacher_info_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState)
    {
        super.onAfterCreate(savedInstanceState);

        // initViews must run first so that loadData and initPager find their views.
        initViews();
        loadData();
    }

    private void initViews()
    {
        initTitleBar();

        avatarView = (CircleImageView) findViewById(R.id.userImage);

        nameView = (TextView) findViewById(R.id.tv_name);

        roleView = (TextView) findViewById(R.id.tv_school_role);

        callButton = (ImageView) findViewById(R.id.iv_call);
        callButton.setOnClickListener(this);

        friendButton = (ImageView) findViewById(R.id.iv_friend);
        friendButton.setOnClickListener(this);

        noticeTab = (RelativeLayout) findViewById(R.id.tabSchoolNotice);
        noticeTab.setOnClickListener(this);

        rewardsTab = (RelativeLayout) findViewById(R.id.tabSchoolRewards);
        rewardsTab.setOnClickListener(this);

        seedTab = (RelativeLayout) findViewById(R.id.tabSchoolSeed);
        seedTab.setOnClickListener(this);

        noticeTabText = (TextView) findViewById(R.id.tvSchoolNotice);
        rewardsTabText = (TextView) findViewById(R.id.tvSchoolRewards);
        seedTabText = (TextView) findViewById(R.id.tvSchoolSeed);

        noticeIndicator = (TextView) findViewById(R.id.tvSchoolNoticeLine);
        rewardsIndicator = (TextView) findViewById(R.id.tvSchoolRewardsLine);
        schoolSeedLineView = (TextView) findViewById(R.id.tvSchoolSeedLine);

        viewPager = (ViewPager) findViewById(R.id.viewpagerCategory);
    }

    private void initTitleBar()
    {
        titleText.setText("个人主页");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void loadData()
    {
        // Must be read before initPager, because the pager adapter's constructor passes teacherId
        // into each fragment.
        teacherId = getIntent().getStringExtra("teacherId");
        teacherName = getIntent().getStringExtra("teacherName");
        teacherPhone = getIntent().getStringExtra("teacherPhoneNum");

        initPager();

        nameView.setText(teacherName);
        // Until the reply arrives, the role line shows only the phone number from the extras.
        roleView.setText(teacherPhone);

        showLoading();
        schoolMasterService.loadTeacherInfo(this, teacherId);
    }

    private void initPager()
    {
        pagerAdapter = new TeacherPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Swipes reach selectTab through this listener, so the highlighted tab follows the page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // Highlights the first tab at start, matching the pager's initial page 0.
        selectTab(0);
    }

    /**
     * Clears all three highlights, then lights only the one for index 0, 1 or 2; any other index
     * leaves none lit. A tab tap calls this and then setCurrentItem, and when the page changes,
     * its page callback calls this again with the same index and returns at once through the
     * guard.
     */
    private void selectTab(int index)
    {
        if (currentTab == index)
        {
            return;
        }

        currentTab = index;

        noticeTabText.setSelected(false);
        noticeIndicator.setVisibility(View.GONE);

        rewardsTabText.setSelected(false);
        rewardsIndicator.setVisibility(View.GONE);

        seedTabText.setSelected(false);
        schoolSeedLineView.setVisibility(View.GONE);

        switch (index)
        {
            case 0:
            {
                noticeTabText.setSelected(true);
                noticeIndicator.setVisibility(View.VISIBLE);
            }
            break;
            case 1:
            {
                rewardsTabText.setSelected(true);
                rewardsIndicator.setVisibility(View.VISIBLE);
            }
            break;
            case 2:
            {
                seedTabText.setSelected(true);
                schoolSeedLineView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onExecute(int requestCode, String result)
    {
        if (isDialogDisabled())
        {
            return;
        }

        dismissLoading();

        // Only code 192 is handled. On code 0 with data, the phone is replaced and shown after the
        // role, so role Teacher and phone 123 show "Teacher 123", and the avatar is loaded from
        // the head image address. Otherwise the server's message is shown, or a generic failure
        // text when the message is empty.
        if (192 == requestCode)
        {
            TeacherInfoModel teacherModel = JsonUtils.fromJsonWithDefault(result, TeacherInfoModel.class, new TeacherInfoModel());
            if (teacherModel.getCode() == 0 && teacherModel.getDatainfo() != null)
            {
                teacherPhone = teacherModel.getDatainfo().getPhonenum();
                roleView.setText(teacherModel.getDatainfo().getRole() + " " + teacherPhone);
                ImageLoader.getInstance().displayImage(teacherModel.getDatainfo().getHeadImg(), avatarView, ImageOptions.getDefaultOptions());
            }
            else
            {
                if (TextUtils.isEmpty(teacherModel.getMessage()))
                {
                    ToastUtils.show(R.string.operation_fail);
                }
                else
                {
                    ToastUtils.show(teacherModel.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.iv_call:
                // Uses teacherPhone, which still holds the launch value if the reply has not
                // arrived or failed.
                PhoneUtils.callPhone(getDialogContext(), teacherPhone);
                break;
            case R.id.iv_friend:
                // Chat opens only when the id produced by convertUPrefixToT is in the friendship
                // list. Otherwise a toast says the teacher is not yet a friend.
                if (FriendshipInfo.getInstance().isFriend(QrCodeUtils.convertUPrefixToT(teacherId)))
                {
                    ChatActivityApp.start(getDialogContext(), QrCodeUtils.convertUPrefixToT(teacherId), TIMConversationType.C2C);
                }
                else
                {
                    ToastUtils.show("ta还不是您的好友呢");
                }
                break;
            case R.id.tabSchoolNotice:
                // Each tab sets its highlight directly, then moves the pager to the same page.
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tabSchoolRewards:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tabSchoolSeed:
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Serves three fragments built once in the constructor. getItem returns the same instance for
     * a given position every time, and null for any position outside 0 to 2.
     */
    class TeacherPagerAdapter extends FragmentPagerAdapter
    {
        private Fragment noticeFragment = null;
        private Fragment rewardsFragment = null;
        private Fragment seedFragment = null;
        /**
         * Must match the cases handled in getItem and selectTab.
         */
        private int pageCount = 3;

        public TeacherPagerAdapter(FragmentManager fm)
        {
            super(fm);

            noticeFragment = new NoticeFragment(teacherId);
            rewardsFragment = new RewardsFragment(teacherId);
            seedFragment = new SeedFragment(teacherId);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;

            switch (position)
            {
                case 0:
                    fragment = noticeFragment;
                    break;
                case 1:
                    fragment = rewardsFragment;
                    break;
                case 2:
                    fragment = seedFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            return pageCount;
        }
    }

}
