/*
 * Hosts the main screen: a four-page pager driven by a bottom radio-button tab bar, a title bar
 * whose left button either returns to page 0 or opens the left drawer, and a two-sided drawer
 * layout that scales and shifts the content as a drawer slides. onCreate must run initViews before
 * setupDrawer and before the status check, because both read the views initViews assigns. Tab
 * checks, title clicks, the back key and the drawer-close callback each set the pager page, tab
 * bar visibility and title images together. Views are kept in static fields so other code can
 * reach them through the class.
 */
package com.garrelor.home.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.config.ActivityStack;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.nineoldandroids.view.ViewHelper;
import com.garrelor.home.adapter.HomePagerAdapter;
import com.galrerex.miido.teacher.R;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.viewpager.MiidoViewPager;

import de.greenrobot.event.EventBus;

public class HomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Every static view field is assigned in initViews, so each onCreate overwrites them and they
     * point at the views of the most recently created instance.
     */
    public static DrawerLayout drawerLayout;
    public static RadioGroup tabGroup;
    public static RadioButton messageTab;
    public static MiidoViewPager viewPager;
    public static View contentInclude;
    public static View rightTitle;
    public static TextView titleName;
    public static ImageView leftImage;
    public static ImageView rightImage;
    public Bundle savedState;
    private RadioButton telephoneTab, trajectoryTab, miidoTab;
    private CustomDialog.DialogBuilder dialogBuilder;
    private HomePagerAdapter pagerAdapter;
    private LinearLayout leftTitle;
    /**
     * Read from the launching intent's "status" extra, defaulting to 0; only the value 1 changes
     * startup.
     */
    private int status;//消息跳转时界面判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Must come before setContentView, since window features cannot be requested once content
         // has been set.
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_activity);
        // Created before initViews, which attaches it to the pager.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        status = getIntent().getIntExtra("status", 0);
        initViews();
        setupDrawer();
        savedState = savedInstanceState;
        // When opening straight on page 1, event code 110 is posted first.
        // messageTab.setChecked(true) then fires onCheckedChanged, because initViews already
        // registered the listener. So the message-page title setup also runs, and the tab is
        // unchecked again there; hiding the tab bar afterwards repeats what that handler did.
        if (status == 1) {
            EventBus.getDefault().post(new MiidoEventBus(110, ""));
            viewPager.setCurrentItem(1);
            messageTab.setChecked(true);
            tabGroup.setVisibility(View.GONE);
        }
        resetPage();
        ActivityStack.getInstance().addActivity (this);
    }

    private void resetPage() {
    }

    private void initViews() {
        titleName = (TextView) findViewById(R.id.title_name);
        leftTitle = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        rightTitle = findViewById(com.galrerex.miido.lib.R.id.title_right);
        leftTitle = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        rightTitle = findViewById(com.galrerex.miido.lib.R.id.title_right);
        rightTitle.setOnClickListener(this);
        leftImage = (ImageView) findViewById(R.id.title_leftimg);
        //初始化左边右边图片
        rightImage = (ImageView) findViewById(R.id.title_rightimg);
        drawerLayout = (DrawerLayout) findViewById(R.id.homeDrawerLayout);
        leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setOnClickListener(this);
        // Page 0 shows the drawer icon on the left; the other pages swap it for a back arrow in
        // onCheckedChanged.
        leftImage.setBackgroundResource(R.drawable.sideslip_img);
        tabGroup = (RadioGroup) findViewById(R.id.home_group);
        telephoneTab = (RadioButton) findViewById(R.id.home_telephone);
        messageTab = (RadioButton) findViewById(R.id.home_message);
        trajectoryTab = (RadioButton) findViewById(R.id.home_trajectory);
        miidoTab = (RadioButton) findViewById(R.id.home_miido);
        contentInclude = findViewById(R.id.include);
        telephoneTab.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        viewPager = (MiidoViewPager) this.findViewById(R.id.vpager);
        viewPager.setAdapter(pagerAdapter);
        // Start on page 0 (telephone tab); pages 1, 2 and 3 belong to the message, trajectory and
        // miido tabs per onCheckedChanged.
        viewPager.setCurrentItem(0);
        viewPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false leaves the touch unconsumed, so the pager still handles it
                // normally.
                return false;
            }
        });
        // Locks the right drawer shut so it cannot be swiped open; onDrawerClosed re-applies this
        // lock.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 侧滑菜单
            case com.galrerex.miido.lib.R.id.title_left:
                // On any page other than 0, the left title button acts as back: it returns to page
                // 0 and restores page 0's tab bar, hidden right image and drawer icon. Only on
                // page 0 does it open the left drawer.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                    tabGroup.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.GONE);
                    leftImage.setBackgroundResource(R.drawable.sideslip_img);
                    contentInclude.setVisibility(View.VISIBLE);
                }
                else
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case com.galrerex.miido.lib.R.id.title_right:
                // The right title button acts only on page 1, where it broadcasts event code 132
                // through EventBus for subscribers to handle.
                if (viewPager.getCurrentItem() == 1) {
                    EventBus.getDefault().post(new MiidoEventBus(132, ""));
                }
                break;
        }
    }

    /**
     * Tabs are unchecked after switching pages (telephone only when it opens the dialog), because
     * a RadioGroup reports only changes, and tapping a still-checked button again would fire
     * nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.home_telephone:
                // A tap on the telephone tab while already on page 0 opens the call dialog; from
                // another page it just returns to page 0 and leaves the tab checked.
                if (viewPager.getCurrentItem() == 0) {
                    showCallDialog().show();
                    // 点击底部电话按钮弹出打电话节目同时取消电话按钮的check状态
                    telephoneTab.setChecked(false);

                }
                viewPager.setCurrentItem(0);
                leftImage.setBackgroundResource(R.drawable.sideslip_img);
                //右边图片消失
                rightImage.setVisibility(View.GONE);
                contentInclude.setVisibility(View.VISIBLE);
                break;
            case R.id.home_message:
                viewPager.setCurrentItem(1);
                // The message page hides the tab bar, so the left back arrow or the back key is
                // the way back to page 0.
                tabGroup.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                leftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
                rightImage.setBackgroundResource(R.drawable.record_img);
                messageTab.setChecked(false);
                contentInclude.setVisibility(View.VISIBLE);
                break;
            case R.id.home_trajectory:
                viewPager.setCurrentItem(2);
                leftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
                rightImage.setVisibility(View.GONE);
                //右边图片消失
                rightImage.setVisibility(View.GONE);
                trajectoryTab.setChecked(false);
                tabGroup.setVisibility(View.GONE);
                // Trajectory is the only page that also hides the included content view.
                contentInclude.setVisibility(View.GONE);
                break;
            case R.id.home_miido:
                viewPager.setCurrentItem(3);
                leftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
                // Unlike pages 1 and 2, page 3 keeps the tab bar visible.
                tabGroup.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.GONE);
                contentInclude.setVisibility(View.VISIBLE);
                miidoTab.setChecked(false);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {

    }

    private void setupDrawer() {
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerStateChanged(int newState) {

            }

            // slideOffset runs from 0 (closed) to 1 (open), so scale runs from 1 to 0 and
            // rightScale shrinks the content from 1.0 to 0.8; at offset 0.5 the content is drawn
            // at 0.9.
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = drawerLayout.getChildAt(0);
                View mMenu = drawerView;
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;

                // Each drawer view must carry a tag, since a null tag throws here; "LEFT" selects
                // the left-drawer effect and any other tag selects the right one.
                if (drawerView.getTag().equals("LEFT")) {
                    // The left menu grows from 0.7 to 1.0 while its alpha goes from 0.6 to 1.0; at
                    // offset 0.5 it is at 0.85 scale and 0.8 alpha.
                    float leftScale = 1 - 0.3f * scale;

                    ViewHelper.setScaleX(mMenu, leftScale);
                    ViewHelper.setScaleY(mMenu, leftScale);
                    ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                    // The content slides right by the offset's share of the menu width and shrinks
                    // around its left-middle point, so it stays next to the menu.
                    ViewHelper.setTranslationX(mContent,
                            mMenu.getMeasuredWidth() * (1 - scale));
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent,
                            mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                } else {
                    // For the right drawer, the content moves left instead and shrinks around its
                    // right-middle point; the menu itself is not scaled.
                    ViewHelper.setTranslationX(mContent,
                            -mMenu.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent,
                            mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);

                }
            }

            public void onDrawerOpened(View drawerView) {
            }

            public void onDrawerClosed(View drawerView) {
                // On close, the right drawer is locked again and the pager returns to page 0,
                // whichever page was showing.
                resetPage();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                HomeActivity.viewPager.setCurrentItem(0);
            }
        });

    }

    //退出页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
         // Back on page 0 asks for confirmation before finishing; the positive button
         // reinitialises the image loader through MiidoApplication before finish().
         if (viewPager.getCurrentItem() == 0) {
              CustomDialog.DialogBuilder dialog = new CustomDialog.DialogBuilder(HomeActivity.this);
              dialog.setCancelable(false);
              dialog.setCanceledOnTouchOutside(true);
              dialog.setMessage("确定退出吗？");
              dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                    }
              });
              dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                         MiidoApplication.initImageLoader(HomeActivity.this);
                         HomeActivity.this.finish();
                    }
              }).create().show();
         }
         // With tabIndex at its initial 5, this block runs on every back press, resetting the
         // pager to page 0 and restoring page 0's tab bar and title images.
         if(tabIndex != 0){
              viewPager.setCurrentItem(0);
              tabGroup.setVisibility(View.VISIBLE);
              rightImage.setVisibility(View.GONE);
              leftImage.setBackgroundResource(R.drawable.sideslip_img);
              contentInclude.setVisibility(View.VISIBLE);
         }
        }
        // Returning false reports the key as not handled.
        return false;
    }
    private int tabIndex=5;
    /**
     * 电话弹出对话框
     */
    private CustomDialog showCallDialog() {
        try {
            // Each call builds a new builder and replaces the dialogBuilder field; the caller must
            // show() the returned dialog.
            dialogBuilder = new CustomDialog.DialogBuilder(this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setCanceledOnTouchOutside(true);
            dialogBuilder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // ACTION_DIAL with no data opens the phone dialer with an empty number,
                    // leaving the user to enter one there.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    HomeActivity.this.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogBuilder.create();
    }

}
