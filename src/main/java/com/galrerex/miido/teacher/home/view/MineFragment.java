/*
 * Shows the signed-in teacher's "mine" tab: name, school, photo and point total, plus rows that
 * open the profile, invite, service and collection pages, a locating action on the host activity,
 * and a points-task web page. onCreateView inflates and wires the views once and keeps rootView,
 * so later calls reuse the same tree. onResume refreshes name and photo from UserSession and asks
 * the presenter for data; replies come back through onExecute, keyed by request type. The fragment
 * joins the default EventBus in onCreateView and leaves it in onDestroyView. initTitleBar fills
 * the title-bar fields before titleText is used.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseModelString;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.home.model.ScoreModel;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.base.BaseFragment;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.school.view.SchoolMasterHomeActivity;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.headprotrait.CircleImageView;

import de.greenrobot.event.EventBus;

public class MineFragment extends BaseFragment {

    private View rootView;

    private RelativeLayout infoLayout;
    private LinearLayout serviceLayout;
    private LinearLayout integralLayout;
    private LinearLayout friendsLayout;
    private LinearLayout settingLayout;

    private CircleImageView userImage;
    private TextView nameText;
    private TextView schoolText;
    private TeacherHomeApi presenter;
    /**
     * Class.toString() puts "class " before the full name, so every log line carries that prefix.
     */
    private String logTag = MineFragment.class.toString();
    private TextView tvIntegralTotal;

    /**
     * The presenter is fetched in the constructor, so it exists before any lifecycle callback; the
     * cast fails with ClassCastException if the TEACHER module is not a TeacherHomeApi.
     */
    public MineFragment() {
        presenter = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because onCreateView can run again after onDestroyView, and greenrobot EventBus
        // throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // rootView outlives onDestroyView, so inflation, lookups and listener wiring happen only
        // on the first call; later calls return the cached tree.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
            // This must run before titleText is used on the next line, because titleText stays
            // null until initTitleBar assigns it.
            initTitleBar(rootView);
            titleText.setText("我的");
            Log.e(logTag, "FragmentMy rootView is null");
            infoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_info);
            infoLayout.setOnClickListener(this);
            integralLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_integral);
            integralLayout.setOnClickListener(this);
            serviceLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_service);
            serviceLayout.setOnClickListener(this);
            friendsLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_friends);
            friendsLayout.setOnClickListener(this);
            settingLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_setting);
            settingLayout.setOnClickListener(this);
            userImage = (CircleImageView) rootView.findViewById(R.id.userImage);
            nameText = (TextView) rootView.findViewById(R.id.tvName);
            nameText.setText(UserSession.getRealName());
            schoolText = (TextView) rootView.findViewById(R.id.tvSchool);
            schoolText.setText(UserSession.getSchoolName());

            rootView.findViewById(R.id.ll_my_invite).setOnClickListener(this);
            rootView.findViewById(R.id.ll_my_service_colection).setOnClickListener(this);
            tvIntegralTotal = (TextView) rootView.findViewById(R.id.tv_integral_total);

        } else {
            Log.e(logTag, "FragmentMy rootView not null");
        }
        // This sits outside the first-inflation branch, so merchant status is checked again each
        // time the view is recreated.
        integralLayout.setVisibility(UserSession.isMerchant() ? View.GONE : View.VISIBLE);
        return rootView;
    }


    /**
     * EventBus 2 delivers events on the main thread to methods with this name, and register()
     * needs at least one such method on the subscriber.
     */
    public void onEventMainThread(MiidoEventBus messageEventBus) {
        messageEventBus.getStringMsgData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so changes made to UserSession while another screen was open
        // show up on return.
        nameText.setText(UserSession.getRealName());
        ImageLoader.getInstance().displayImage(UserSession.getPhoto(), userImage, ImageOptions.getDisplayOptions());
        // Paired with hideLoading at the start of onExecute, which clears the indicator for any
        // request type.
        showLoading();
        presenter.loadByType(this, 0);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(logTag, "onSaveInstanceState");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(logTag, "onPause");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(logTag, "onDestroyView");
        // Mirrors the registration in onCreateView; because rootView is kept, the next
        // onCreateView registers the fragment again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy");
    }

    @Override
    public void onExecute(int requestType, String data) {

        // Drops replies that arrive after the fragment has left its activity, so getActivity() and
        // getString() are not used without a host.
        if (isDetached()) return;
        hideLoading();
        // 120: integral page URL, 1200: current score
        if (120 == requestType) {
            // fromJsonWithDefault returns the supplied new instance when parsing fails, so bean is
            // never null here.
            BaseModelString bean = JsonUtils.fromJsonWithDefault(data, BaseModelString.class, new BaseModelString());
            if (bean.getCode() == 0) {
                // Code 0 counts as success, and datainfo holds the page address the web view opens
                // under the points title.
                MiidoWebViewActivity.startWebViewWithOptions(getActivity(), getString(R.string.home_right_integral), false, bean.getDatainfo(), false, false);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (1200 == requestType) {
            ScoreModel bean = JsonUtils.fromJsonWithDefault(data, ScoreModel.class, new ScoreModel());
            if (bean.getCode() == 0) {
                // For a score of 35, the label reads "35积分" and UserSession stores the string
                // "35".
                int score = bean.getDatainfo().getScore();
                tvIntegralTotal.setText(score + "积分");
                UserSession.setScore(score + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title-bar left and right views also send clicks here through initTitleBar, but no
        // case matches their ids, so those taps do nothing.
        switch (v.getId()) {
            case R.id.rl_my_info:
                PersonalInfoActivity.start(this);
                break;
            case R.id.ll_my_invite:
                InviteParentsActivity.start(getActivity());
                break;
            case R.id.ll_my_service:

                startActivity(new Intent(getActivity(), MyServiceActivity.class));
                break;
            case R.id.ll_my_service_colection:

                MiidoWebViewActivity.startWebView(activity, ApiUrls2.nearCollectUrl);
                break;

            case R.id.ll_my_setting:
                // Only these two host types can start locating; under any other host activity the
                // setting row does nothing.
                if (getActivity() instanceof TeacherTabHomeActivity) {
                    ((TeacherTabHomeActivity) getActivity()).startLocating();
                } else if (getActivity() instanceof SchoolMasterHomeActivity) {
                    ((SchoolMasterHomeActivity) getActivity()).startLocating();
                }
                break;
            case R.id.ll_my_integral:
                openIntegralTasks();
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK only writes a debug log; other codes and results are
        // ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.getLogger().debug("OK===========");
            }
        }

    }

    private void openIntegralTasks() {

        MiidoWebViewActivity.startWebViewWithFlags(getActivity(), "积分任务", false, ApiUrls2.integralTaskUrl, false, false, true);

    }


    /**
     * Title-bar views, assigned in initTitleBar from the ids in the inflated layout.
     */
    protected ViewGroup titleView;
    protected ViewGroup titleLeftView;
    protected ViewGroup titleRightView;
    protected ImageView titleLeftIcon;
    //mine  title add  red point
    protected ImageView titleLeftRedPoint;
    protected ImageView titleRightIcon;
    protected TextView titleText;
    protected TextView titleRightText;
    protected TextView titleLeftText;

    /**
     * A second left/right pair of title-bar slots; their click listeners are set to this fragment
     * as well.
     */
    protected ViewGroup titleLeftView1;
    protected ImageView titleLeftIcon1;
    protected ViewGroup titleRightView1;
    protected ImageView titleRightIcon1;


    /**
     * Fails fast if the layout has no title container; the other lookups are not checked, so a
     * missing left or right view would throw a NullPointerException at setOnClickListener.
     */
    private void initTitleBar(View view) {
        titleView = (ViewGroup) view.findViewById(R.id.ID_VIEW_TITLE);
        if (null == titleView) {
            throw new RuntimeException("Error haven't find title view");
        }
        titleLeftView = (ViewGroup) view.findViewById(R.id.ID_VIEW_TITLE_LEFT);
        titleLeftView.setOnClickListener(this);
        titleRightView = (ViewGroup) view.findViewById(R.id.ID_VIEW_TITLE_RIGHT);
        titleRightView.setOnClickListener(this);
        titleLeftIcon = (ImageView) view.findViewById(R.id.ID_IV_TITLE_LEFT);
        titleLeftRedPoint = (ImageView) view.findViewById(R.id.ID_TV_TITLE_LEFT_RED_POINT);
        titleRightIcon = (ImageView) view.findViewById(R.id.ID_IV_TITLE_RIGHT);
        titleText = (TextView) view.findViewById(R.id.ID_TV_TITLE_TEXT);
        titleRightText = (TextView) view.findViewById(R.id.ID_TV_TITLE_RIGHT);
        titleLeftText = (TextView) view.findViewById(R.id.ID_TV_TITLE_LEFT);

        titleLeftView1 = (ViewGroup) view.findViewById(R.id.ID_VIEW_TITLE_LEFT1);
        titleLeftView1.setOnClickListener(this);
        titleLeftIcon1 = (ImageView) view.findViewById(R.id.ID_IV_TITLE_LEFT1);
        titleRightView1 = (ViewGroup) view.findViewById(R.id.ID_VIEW_TITLE_RIGHT1);
        titleRightView1.setOnClickListener(this);
        titleRightIcon1 = (ImageView) view.findViewById(R.id.ID_IV_TITLE_RIGHT1);
    }


}
