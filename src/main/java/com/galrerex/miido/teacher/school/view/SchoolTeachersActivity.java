/*
 * Shows the school's teachers as groups in an expandable list and lets the user pick teachers as
 * recipients of a notice. The screen runs in one of two modes, taken from the "uiType" extra.
 * Normal mode starts in browse state and switches to select state through the right title button,
 * while publish mode starts in select state. The group tree and the current picks live in the
 * SelectionCache singleton, so they outlive this activity, and the tree is requested only while
 * the cache holds no groups. Back, confirm and the notice screen's result each move the cache's
 * selection through its clear, commit, restore or revert calls.
 */
package com.galrerex.miido.teacher.school.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.config.BaseActivity;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.util.JsonUtils;
import com.util.PhoneUtils;
import com.util.QrCodeUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.im.view.ChatActivityApp;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.SchoolTeachersExpandAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.data.SelectionCache;
import com.galrerex.miido.teacher.school.model.ChoosePersonModel;
import com.galrerex.miido.teacher.school.model.SchoolTeacher;
import com.galrerex.miido.teacher.school.model.SchoolTeachersGroupModel;
import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.event.EventBus;

public class SchoolTeachersActivity extends TitleBaseActivity implements ExpandableListView.OnChildClickListener,
        SchoolTeachersExpandAdapter.TeacherActionListener
{
    //最原始的界面，显示老师列表，右上角发消息
    public static int UI_TYPE_NORMAL = 0;
    //直接进去就可以选人
    public static int UI_TYPE_PUBLISH = 1;

    //只能浏览
    public static int STATE_VIEW = 0;
    //可以选人，这时右上角是一个确定按钮
    public static int STATE_SELECT = 1;

    /**
     * Request code passed to PublishNoticeActivity.start and matched again in onActivityResult.
     */
    public static int REQUEST_PUBLISH_NOTICE = 0;

    public static boolean visible = false;

    private ExpandableListView listView;
    private SchoolTeachersExpandAdapter adapter;
    /**
     * Obtained from ParentModuleFactory at field initialisation. It takes this activity as the
     * target for its replies, which arrive in onExecute.
     */
    private SchoolApi schoolMasterService = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);
    /**
     * Process-wide singleton that holds both the group tree the adapter shows and the selection
     * state. onChildClick and the back and confirm paths all read and change it.
     */
    private SelectionCache selectionManager = SelectionCache.getInstance();

    /**
     * The mode is fixed at creation. state changes as the user toggles between browsing and
     * selecting.
     */
    private int uiType = UI_TYPE_NORMAL;
    private int state = STATE_VIEW;



    /**
     * Any value other than the two UI_TYPE constants starts in browse state but matches neither
     * mode branch in handleBack or the confirm path.
     */
    public static void launch(Context activity, int uiType)
    {
        Intent intent = new Intent();
        intent.putExtra("uiType", uiType);
        intent.setClass(activity, SchoolTeachersActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext()
    {
        return this;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.school_teachers_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedState)
    {
        super.onAfterCreate(savedState);

        StatusBarUtils.applyStatusBarWhite(this);

        // The isRegistered check keeps a repeated call from registering twice. onDestroy undoes
        // the registration.
        if (!EventBus.getDefault().isRegistered(getDialogContext()))
        {
            EventBus.getDefault().register(getDialogContext());
        }

        // The mode must be read before updateViewState, which picks the title texts and the
        // adapter's select mode from state.
        uiType = getIntent().getIntExtra("uiType", UI_TYPE_NORMAL);
        if (uiType == UI_TYPE_PUBLISH)
        {
            state = STATE_SELECT;
        }

        initTitleBar();
        initListView();
        updateViewState();

        //接口获取教师列表，并加载成树形结构
        if (selectionManager.getGroups().size() == 0)
        {
            // This runs only while the cache is empty, so a later visit reuses the groups already
            // loaded. The loading dialog is dismissed in onExecute.
            schoolMasterService.loadSchoolStructure(this);
            showLoading();
        }

        // The cache's revertSelection is called on every creation, including publish mode, where
        // the screen opens already in select state.
        selectionManager.revertSelection();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws from the shared cache each time the screen returns to the foreground, for
        // example after TeacherInfoActivity or PublishNoticeActivity closes.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        visible = false;

        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initTitleBar()
    {
        titleText.setText(R.string.operation_school_home_teachers);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.teacher_notice_send);
        titleRightText.setVisibility(View.VISIBLE);
    }

    private void initListView()
    {
        listView = (ExpandableListView) findViewById(R.id.id_expend_list_view);
        listView.setOnChildClickListener(this);

        adapter = new SchoolTeachersExpandAdapter(SchoolTeachersActivity.this, selectionManager.getGroups(), this);
        listView.setAdapter(adapter);
    }

    /**
     * Applies state to the title bar and the adapter. Browse shows the back icon and the send
     * text; select hides the icon and shows cancel and OK texts. Call this after every change to
     * state.
     */
    private void updateViewState()
    {
        if (state == STATE_VIEW)
        {
            adapter.setSelectMode(false);
            titleRightText.setText(R.string.teacher_notice_send);

            titleLeftIcon.setImageResource(R.drawable.back_new);

            titleLeftIcon.setVisibility(View.VISIBLE);
            titleLeftText.setVisibility(View.GONE);
        }
        else if (state == STATE_SELECT)
        {
            adapter.setSelectMode(true);
            titleRightText.setText(R.string.ok);

            titleLeftText.setText(R.string.cancel);
            titleLeftText.setVisibility(View.VISIBLE);
            titleLeftIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Empty handler. greenrobot EventBus 2 rejects a subscriber that has no onEvent method, so
     * this lets the register call in onAfterCreate succeed.
     */
    public void onEventMainThread(MiidoEventBus event)
    {
    }

    /**
     * 页面任务执行结果
     *
     * @param requestCode
     * @param result
     */
    @Override
    public void onExecute(int requestCode, String result)
    {
        // Returns before touching any view when isDialogDisabled reports true.
        if (isDialogDisabled())
        {
            return;
        }

        dismissLoading();

        // Only request code 181 is handled. The reply is parsed as SchoolTeachersGroupModel, with
        // a new model passed as the fallback. Code 0 replaces the cached groups and redraws; any
        // other code shows a failure toast and keeps the old groups.
        if (181 == requestCode)
        {
            SchoolTeachersGroupModel model = JsonUtils.fromJsonWithDefault(result, SchoolTeachersGroupModel.class, new SchoolTeachersGroupModel());
            if (model.getCode() == 0)
            {
                selectionManager.setGroups(model.getDatainfo());
                adapter.notifyDataSetChanged();
            }
            else
            {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * Back from browse state clears the whole cache and closes the screen. Back from select state
     * in normal mode only returns to browse and clears the picks; in publish mode it restores the
     * confirmed picks and closes.
     */
    private void handleBack()
    {
        if (state == STATE_VIEW)
        {
            selectionManager.clearAll();
            finish();
        }
        else if (state == STATE_SELECT)
        {
            if (uiType == UI_TYPE_NORMAL)
            {
                state = STATE_VIEW;
                selectionManager.clearSelection();
                updateViewState();
            }
            else if (uiType == UI_TYPE_PUBLISH)
            {
                selectionManager.restoreConfirmed();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT)
        {
            handleBack();
        }
        else if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT)
        {
            //按钮代表"发消息"
            if (state == STATE_VIEW)
            {
                state = STATE_SELECT;
                updateViewState();
            }
            //按钮代表"确定"
            else if (state == STATE_SELECT)
            {
                // Confirm needs at least one selected person; with none, the screen stays in
                // select state and shows a hint. Otherwise the picks are committed. Normal mode
                // then opens PublishNoticeActivity, while publish mode simply closes.
                if(SelectionCache.getInstance().getSelectedPersons().size() <= 0)
                {
                    ToastUtils.show(R.string.teacher_search_please_select);
                }
                else
                {
                    selectionManager.commitSelection();
                    if (uiType == UI_TYPE_NORMAL)
                    {
                        // The confirmed count is checked again after commitSelection. An empty
                        // result shows the same hint and does not open the notice screen.
                        if(selectionManager.getConfirmedPersons().size() == 0)
                        {
                            ToastUtils.show(R.string.teacher_search_please_select);
                        }
                        else
                        {
                            PublishNoticeActivity.start(this, 1, 1, REQUEST_PUBLISH_NOTICE);
                        }
                    }
                    else if (uiType == UI_TYPE_PUBLISH)
                    {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the notice screen returns to browse state and clears the picks. Any other
        // result, including a plain back, reverts the selection and stays in select state.
        if (requestCode == REQUEST_PUBLISH_NOTICE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                state = STATE_VIEW;
                selectionManager.clearSelection();
                updateViewState();
            }
            else
            {
                selectionManager.revertSelection();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        switch (keyCode)
        {
            // Back is always consumed, so the base class never finishes the activity on its own;
            // handleBack decides whether to close.
            case KeyEvent.KEYCODE_BACK: //处理返回退出
            {
                handleBack();
                ret = true;
            }
            break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        SelectionCache selectionManager = SelectionCache.getInstance();
        SchoolTeachersGroupModel.SchoolGroup group = (SchoolTeachersGroupModel.SchoolGroup) adapter.getGroup(groupPosition);
        SchoolTeacher teacher = (SchoolTeacher) adapter.getChild(groupPosition, childPosition);

        // In browse state a tap opens the teacher's profile. In select state it toggles the
        // teacher in the cache.
        if (state == STATE_VIEW)
        {
            TeacherInfoActivity.launch(this, teacher.getTeacherid(), teacher.getName(), teacher.getPhonenum());
        }
        else if (state == STATE_SELECT)
        {
            // The key is the group id and the teacher id joined by a colon: group 7 and teacher t5
            // give "7:t5". The same teacher listed under two groups is therefore tracked as two
            // separate entries.
            String id_ = teacher.getGroupid() + ":" + teacher.getTeacherid();
            if (selectionManager.containsPerson(id_))
            {
                selectionManager.removePerson(id_);
            }
            else
            {
                // The stored model carries the group node id as text, the group title, and the
                // teacher's id and name. The leading 1 and trailing empty string are passed as
                // they stand.
                selectionManager.addPerson(id_, new ChoosePersonModel(1,
                        group.getNodeId() + "", group.getText(), teacher.getTeacherid(), teacher.getName(), ""));
            }

            adapter.notifyDataSetChanged();
        }
        // Returning false reports the click to the ExpandableListView as not handled.
        return false;
    }

    @Override
    public void callTeacher(SchoolTeacher teacher)
    {
        // Dials the phone number carried by the adapter's teacher object.
        PhoneUtils.callPhone(getDialogContext(), teacher.getPhonenum());
    }

    @Override
    public void messageTeacher(SchoolTeacher teacher)
    {
        // Chat opens only when the friendship list contains the id produced by convertUPrefixToT.
        // Otherwise a toast says the teacher is not yet a friend.
        if (FriendshipInfo.getInstance().isFriend(QrCodeUtils.convertUPrefixToT(teacher.getTeacherid())))
        {
            ChatActivityApp.start(getDialogContext(), QrCodeUtils.convertUPrefixToT(teacher.getTeacherid()), TIMConversationType.C2C);
        }
        else
        {
            ToastUtils.show("ta还不是您的好友呢");
        }
    }
}
