/*
 * Lists the teacher's classes and lets the teacher share an invitation link for one class to
 * WeChat. Creation loads the class list through the teacher module, and the gradeHeadCode reply
 * refills classList. The adapter shares that list by reference, so clearing and re-adding in place
 * keeps the adapter in step. Tapping a row enlarges that class's bitmap in an overlay, which a tap
 * or a back press hides. The adapter's share callback stores selectedPosition and opens the share
 * dialog, whose options build the link from the session and that class and send it with the school
 * image from shareIcon.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.WeChatShare;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.adapter.InviteParentsAdapter;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.GradeClassModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园邀请学生家长
 */
public class InviteParentsActivity extends TitleBaseActivity implements InviteParentsAdapter.ShareListener {

    private TeacherHomeApi teacherService = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);

    private ListView listView;
    private InviteParentsAdapter adapter;
    /**
     * Backing list handed to the adapter; it must only be changed in place, never reassigned, or
     * the adapter would keep showing the old list.
     */
    private List<GradeClassModel.DatainfoBean> classList = new ArrayList<>();
    private ImageView bigImageView;
    private View emptyView;
    /**
     * Row index set by onShareClick and read later by share, so it must still point into classList
     * when a share option is tapped.
     */
    private int selectedPosition;
    private Dialog shareDialog;
    private ImageView shareIcon;//分享时使用的图标

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteParentsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_parents;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        StatusBarUtils.applyStatusBarWhite(this);

        initViews();
        initAdapter();
    }

    private void initViews() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.listview);
        bigImageView = (ImageView) findViewById(R.id.ivBigImage);
        emptyView = findViewById(R.id.emptyView);
        shareIcon = (ImageView) findViewById(R.id.shareIcon);
    }

    private void initTitleBar() {
        titleText.setText("校园邀请");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        findViewById(R.id.ivBigImage).setOnClickListener(this);
    }

    private void initAdapter() {
        // Passing this activity as the listener routes row share taps to onShareClick.
        adapter = new InviteParentsAdapter(getDialogContext(), classList, InviteParentsActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a bitmap do nothing on tap, leaving the overlay hidden.
                Bitmap bitmap = classList.get(position).getBitmap();
                if (bitmap != null) {
                    bigImageView.setImageBitmap(bitmap);
                    bigImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        requestClassList();
        // When the session has a URL, the school image fills shareIcon, and share later sends its
        // bitmap.
        if (!TextUtils.isEmpty(UserSession.getSchoolImgUrl())) {
            ImageLoader.getInstance().displayImage(UserSession.getSchoolImgUrl(), shareIcon);
        }
    }

    /**
     * 获取班级列表
     */
    public void requestClassList() {
        showLoading();
        teacherService.loadNoticeList(InviteParentsActivity.this);
    }

    @Override
    public void onExecute(int code, String result) {
        if (isDialogDisabled()) return;
        dismissLoading();

        if (ApiUrls2.gradeHeadCode == code) {
            GradeClassModel model = JsonUtils.fromJsonWithDefault(result, GradeClassModel.class, new GradeClassModel());
            // A successful reply with an empty list shows emptyView and leaves the current
            // classList unchanged.
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                if (model.getDatainfo().size() > 0) {
                    classList.clear();
                    classList.addAll(model.getDatainfo());
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.isEmpty(model.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(model.getMessage());
            }
        } else if (179 == code) {
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ivBigImage:
                bigImageView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onShareClick(int position) {
        selectedPosition = position;
        //分享
        showShareDialog();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open enlarged image and only then leaves the screen.
        if (bigImageView.getVisibility() == View.VISIBLE) {
            bigImageView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void showShareDialog() {
        // The dialog is built once and cached; later calls only re-show it with the same
        // listeners.
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_dialog, null);
            ((ImageView) view.findViewById(R.id.ivFriends)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    // Each option dismisses the dialog before sharing; the index 0 or 1 is passed
                    // straight to WeChatShare to pick the target.
                    share(0);
                }
            });
            ((ImageView) view.findViewById(R.id.ivFriend)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    share(1);
                }
            });
            // The content view is added after the first show, once the dialog's window is in
            // place.
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            shareDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    private void share(int position) {
        // For example, school 12, class 34 and teacher 56 give wechatUserUrl plus
        // ?schoolid=12&classid=34&teacherid=56; the values are joined without URL encoding.
        String url = ApiUrls2.wechatUserUrl + "?schoolid=" + UserSession.getSchoolId() + "&classid=" + classList.get(selectedPosition).getClassid() + "&teacherid=" + UserSession.getUserId();
        String title = getString(R.string.home_class_share_title, UserSession.getSchoolName());
        String content = getString(R.string.home_class_share_content, UserSession.getSchoolName() + classList.get(selectedPosition).getName());
        // The cast requires shareIcon's drawable to be a BitmapDrawable; title and content both
        // carry the school name, and the content adds the class name.
        Bitmap bitmap = ((BitmapDrawable) shareIcon.getDrawable()).getBitmap();
        WeChatShare.shareWebpageBitmap(getApplication(), position, title, content, url, bitmap);
    }

}
