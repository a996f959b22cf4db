/*
 * Shows one user's video page: a title bar, the user's avatar and name taken from the launching
 * intent, and a two-tab pager backed by VideoPagerAdapter with that user id. When the
 * application's pushEnabled flag is false, it skips all of this and relaunches a role-specific
 * welcome screen instead. The hosted fragments call back into updateCounts, setOrganizationName
 * and setOrganizationUrl once their data arrives, so the tab counts and organization link fill in
 * later than the rest of the header.
 */
package com.valledex.my_video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.MiidoApplication2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.valledex.my_video.adapter.VideoPagerAdapter;
import com.valledex.view.CircleImageView;
import com.util.ImageOptions2;
import com.util.LogUtils;
import com.syvaza.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyUploadAndLikeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The same list instance is handed to VideoPagerAdapter and later rewritten in place by
     * updateCounts.
     */
    private List<String> tabTitles;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TextView nameView;
    private CircleImageView avatarView;
    private TextView titleView;
    /**
     * Intent action used to restart at the parent welcome screen when the app state was lost;
     * TEACHER_WELCOME_ACTION plays the same role for teachers.
     */
    public static String PARENT_WELCOME_ACTION = "com.galrerex.miido.welcome";
    public static String TEACHER_WELCOME_ACTION = "com.galrerex.miido.welcome.teacher";
    private TextView organizationView;
    /**
     * Stays null until a hosted fragment calls setOrganizationUrl; while null or empty, tapping
     * the organization name does nothing.
     */
    private String organizationUrl;
    private VideoPagerAdapter pagerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtils.applyStatusBarWhite(this);
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // When the flag is false the layout is never inflated, so none of the view fields are
        // assigned and the activity finishes right after starting the welcome intent.
        if (MiidoApplication2.pushEnabled == false) {//部分手机系统回收了内存
            LogUtils.getLogger().log("App killed by system, restart app");
            Intent launchIntent = new Intent();
            // CLEAR_TASK together with NEW_TASK drops the activities of the current task, so the
            // app restarts from the welcome screen instead of returning here.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.PARENTS) {
                launchIntent.setAction(PARENT_WELCOME_ACTION);
            } else if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER) {
                launchIntent.setAction(TEACHER_WELCOME_ACTION);
            }
            startActivity(launchIntent);
            finish();
        } else {
            setContentView(R.layout.activity_my_upload_and_like);
            // Order matters: initTitleBar and initViews must run after setContentView, and
            // loadUserInfo reads titleView, viewPager and tabStrip, which those two calls assign.
            initTitleBar();
            initViews();
            loadUserInfo();
        }
    }

    protected void initTitleBar() {
        titleView = (TextView) findViewById(R.id.ID_TV_TITLE_TEXT);
        ViewGroup leftContainer = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE_LEFT);
        ImageView leftView = (ImageView) findViewById(R.id.ID_IV_TITLE_LEFT);
        leftContainer.setOnClickListener(this);
        leftContainer.setVisibility(View.VISIBLE);
        leftView.setImageResource(R.drawable.back_new);
    }


    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_slid_tab);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        organizationView = (TextView) findViewById(R.id.tv_organization_name);
        organizationView.setOnClickListener(this);
    }

    private void loadUserInfo() {
        // The user id is compared with the current user to choose between the "my videos" and
        // "their videos" titles, and it is also handed to the pager adapter so both tabs load that
        // user's data.
        String userId = getIntent().getStringExtra("user_id");
        String userPhoto = getIntent().getStringExtra("user_photo");
        String userName = getIntent().getStringExtra("user_name");
        if (userId.equals(MiidoApplication2.getCurrentUserId())) {
            titleView.setText("我的视频");
        } else {
            titleView.setText("TA的视频");
        }

        ImageLoader.getInstance().displayImage(userPhoto, avatarView, ImageOptions2.getAvatarOptions());
        nameView.setText(userName);

        // Titles start without counts; updateCounts later replaces them with counted versions.
        tabTitles = new ArrayList<>();
        tabTitles.add("作品");
        tabTitles.add("喜欢");

        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), this, tabTitles, userId);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Called by a hosted fragment with counts already converted to strings; for example, ("12",
     * "30") turns the tabs into "作品 12" and "喜欢 30". The list is cleared and refilled, then
     * tabStrip.notifyDataSetChanged redraws the labels from the adapter.
     */
    public void updateCounts(String videoCount, String likeCount) {
        tabTitles.clear();
        tabTitles.add("作品 " + videoCount);
        tabTitles.add("喜欢 " + likeCount);
        pagerAdapter.setTitles(tabTitles);
        tabStrip.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (v.getId() == R.id.tv_organization_name) {
            // The organization URL arrives later from a fragment, so a tap before it is set, or
            // while it is empty, is ignored.
            if (!TextUtils.isEmpty(organizationUrl)) {
                Intent intent = new Intent();
                if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER) {
                    intent.setClassName(this, "com.galrerex.miido.teacher.commonview.MiidoWebViewActivity");
                } else {
                    intent.setClassName(this, "com.galrerex.miido.teacher.commonview.MiidoWebViewActivity");
                }
                intent.putExtra("title", "");
                intent.putExtra("isAutoChangeTitle", true);
                intent.putExtra("url", organizationUrl);
                intent.putExtra("isJumpNewView", false);
                intent.putExtra("isShowMenu", false);
                startActivity(intent);
            }
        }
    }

    /**
     * Makes the organization label visible; nothing in this class hides it again.
     */
    public void setOrganizationName(String name) {
        organizationView.setVisibility(View.VISIBLE);
        organizationView.setText(name);
    }

    public void setOrganizationUrl(String organizationUrl) {
        this.organizationUrl = organizationUrl;
    }
}
