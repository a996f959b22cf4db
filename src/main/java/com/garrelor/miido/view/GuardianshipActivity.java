/*
 * Shows the guardians of the device holder identified by miidoId: a header row for the main
 * guardian and a list of the others, loaded through fetchUserProfile and rebuilt in onExecute each
 * time that reply arrives. The actions it starts each send a request with the loading indicator
 * shown: cancelling a guardianship, answering a join request, changing the main role and setting a
 * guardian's right. The replies handled in onExecute either reload the profile or close the
 * screen. The fields friendUserId and operation carry the tapped guardian into the dialog
 * callbacks. canManage, fixed in onAfterCreate, decides whether the add button appears.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.miido.adapter.GuardianshipAdapter;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.GuardianshipModel;
import com.garrelor.miido.model.GuardianshipModel.DatainfoEntity;
import com.garrelor.service.repositories.FriendAgreeRepository;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长端，设备用户身份切换,主副监护人切换设置.
 *
 */
public class GuardianshipActivity extends TitleBaseActivity {

    private GuardianshipAdapter adapter;
    private GuardianshipModel model;
    private Dialog rightChangeDialog, dealDialog;
    private CustomDialog.DialogBuilder dialogBuilder;
    private LinearLayout homeSchoolLayout;
    private CircleImageView guardianImage;
    private TextView nameView, phoneView, typeView;
    private View guardianMainView, divider1, divider2;
    private ListView listView;
    /**
     * Taken from the module factory when the activity is created, and used only to answer a
     * pending join request (friendship type 4).
     */
    private FriendAgreeRepository notificationRepository = (FriendAgreeRepository) ParentModuleFactory.getParentModule(ModuleType.NOTIFI);

    //列表中的监护人, 其他监护人, 特殊申请加入的监护人
    private List<DatainfoEntity> allGuardians = new ArrayList<>(), otherGuardians = new ArrayList<>(), specialGuardians = new ArrayList<>();
    /**
     * Holds the type-1 entry from the latest list. It starts as an empty entity, and a reload with
     * no type-1 entry leaves the previous value in place.
     */
    private DatainfoEntity mainGuardian;
    private String miidoId, miidoName;

    private MiidoApi miidoRepository = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);

    /**
     * Read from the intent. 1 derives canManage from the current device, 2 always allows managing,
     * and 0 closes the screen.
     */
    private int fromType;
    /**
     * Set by showGuardianActions so the reused dialog listeners act on the guardian tapped last,
     * not on the one from when the dialog was first built.
     */
    private String friendUserId;
    /**
     * 19 when removing another guardian, 20 when the current user removes themself. It is read
     * only when the confirm button is pressed.
     */
    private int operation;
    private DeviceEntity device;

    private boolean canManage = false;

    /**
     * The extra key "fromTpye" must match the key read in onAfterCreate. A mismatch leaves
     * fromType at its default 0, which closes the screen at once.
     */
    public static void start(Activity started, String miidoId, String miidoName, int fromType) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        intent.putExtra("fromTpye", fromType);
        intent.setClass(started, GuardianshipActivity.class);
        started.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guardianship_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        // The default 0 marks a missing extra and is rejected by the check below.
        fromType = getIntent().getIntExtra("fromTpye", 0);

        if (TextUtils.isEmpty(miidoId) || TextUtils.isEmpty(miidoName) || fromType == 0) {
            finish();
            return;
        }

        // canManage must be settled before setupTitleBar, which shows the add button only when it
        // is true. Any nonzero fromType other than 1 or 2 leaves it false.
        if(fromType == 1){
            device = UserSession.getCurrentDevice();
            canManage = (device.getFriendShipType()==1)?true:false;
        }else if(fromType == 2){
            canManage = true;
        }

        setupTitleBar();

        guardianImage = (CircleImageView) findViewById(R.id.guarImage);
        nameView = (TextView) findViewById(R.id.guarName);
        phoneView = (TextView) findViewById(R.id.guarPhone);
        typeView = (TextView) findViewById(R.id.guarType);
        listView = (ListView) findViewById(R.id.guarList);
        guardianMainView = (View) findViewById(R.id.ID_GUARDIAN_MAIN_VIEW);
        divider1 = (View) findViewById(R.id.ID_DIVIDER_1);
        divider2 = (View) findViewById(R.id.ID_DIVIDER_2);
        homeSchoolLayout = (LinearLayout) findViewById(R.id.llHomeSchoolSetting);

        typeView.setOnClickListener(this);

        // The header and both dividers stay hidden until the first profile reply fills them in.
        guardianMainView.setVisibility(View.GONE);
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);

        // Placeholder so mainGuardian is not null before the first reply arrives.
        mainGuardian = new DatainfoEntity();

        // The main-guardian view is taken out of its parent and added to the ListView as a header,
        // so it scrolls with the rows. A ListView header needs AbsListView.LayoutParams, hence the
        // replacement params, and it must be detached before addHeaderView.
        ViewGroup allView = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        allView.removeView(guardianMainView);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        guardianMainView.setLayoutParams(layoutParams);
        listView.addHeaderView(guardianMainView);

        showLoading();
        // Starts the first load. The reply arrives in onExecute, where the GuardianshipModel
        // branch rebuilds the lists.
        miidoRepository.fetchUserProfile(this, miidoId);
    }

    /**
     * The title and the add button depend on fromType and canManage, so this runs only after both
     * are set.
     */
    private void setupTitleBar() {
        if(fromType == 1){
            titleText.setText(getString(R.string.guardian));
        }else{
            titleText.setText(miidoName + "的监护人");
        }
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);

        if(canManage){
            titleRightLayout.setVisibility(View.VISIBLE);
            titleRightText.setVisibility(View.VISIBLE);
            titleRightText.setText("添加");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                AddGuardianActivity.start(getDialogContext(), miidoId);
                break;
            // typeView is visible only when the current user is the main guardian, as set in
            // onExecute. With no other guardians, the only action is showGuardianActions on the
            // main guardian, who is the current user, so it leads to a cancel with operation 20.
            case R.id.guarType:
                if (otherGuardians.isEmpty()) {

                    if (mainGuardian != null) {
                        showGuardianActions(mainGuardian);
                    }

                } else {
                    // Item 2 cancels the whole guardianship. Any other index i becomes
                    // GuardianshipNextActivity's status and request code, so on success item 1
                    // returns as request 1 and removes the device, and item 0 returns as request 0
                    // and reloads it.
                    showRightChangeDialog(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            rightChangeDialog.dismiss();
                            if (2 == i) {       //取消主监护人
                                String confirmMsg = String.format(getResources().getString(R.string.guardian_make_sure_cancel_all), miidoName);
                                showConfirmDialog(confirmMsg, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        showLoading();
                                        // Operation 20 with the current user's id. Its success
                                        // branch removes the device from the session and closes
                                        // the screen.
                                        miidoRepository.submitGuardianship((GuardianshipActivity) getDialogContext(), "", "0", miidoId,UserSession.getUserId(), 20);
                                    }
                                }).show();
                            } else {     //设置主要责任人
                                GuardianshipNextActivity.start(getDialogContext(), otherGuardians, i);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onError(int request, VolleyError error) {
        super.onError(request, error);
        // On a failed request 64 the adapter redraws its rows from the list as it still stands.
        if (64 == request) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNetworkError(int request) {
        super.onNetworkError(request);
        if (64 == request) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Returns before dismissLoading when dialogs are disabled, so the reply is dropped
        // entirely.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Request 7 only reports success or failure, and success reloads the list.
        if (7 == requestCode) {
            BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (model.code == 0) {
                ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                //刷新页面
                showLoading();
                miidoRepository.fetchUserProfile(this, miidoId);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
        if (19 == requestCode || 20 == requestCode) {   //身份取消请求
            BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (model.code == 0) {
                ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                // 20 means the current user gave up guardianship, so the device leaves the session
                // and the screen closes. 19 removed someone else, so the list is reloaded.
                if(20==requestCode){
                    //移除小孩和当前用户之间的关系.
                    UserSession.removeDevice(miidoId);
                    finish();
                }else{
                    showLoading();
                    miidoRepository.fetchUserProfile(this, miidoId);
                }
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
        if (18 == requestCode) {

            // Assigns the model field, unlike the other branches, which use a local BaseModel.
            model = JsonUtils.fromJsonWithDefault(response, GuardianshipModel.class, new GuardianshipModel());
            if (model.getCode() == 0) {

                // All three lists are cleared before refilling, so a reload doesn't duplicate
                // rows.
                allGuardians.clear();
                otherGuardians.clear();
                specialGuardians.clear();

                if (model.getDatainfo().size() > 0) {
                    // Each entry goes to exactly one place by friendship type. For types [2, 1, 4,
                    // 3], mainGuardian becomes the second entry, specialGuardians holds the type-4
                    // entry, and otherGuardians holds the type-2 and type-3 entries in that order.
                    // If two entries have type 1, the later one wins.
                    for (int i = 0; i < model.getDatainfo().size(); i++) {
                        //1主 4特殊申请, 其余归入其他监护人
                        if (1 == (model.getDatainfo().get(i).getFriendShipType())) {
                            mainGuardian = model.getDatainfo().get(i);
                        } else if (4 == (model.getDatainfo().get(i).getFriendShipType())) {
                            specialGuardians.add(model.getDatainfo().get(i));
                        } else {
                            otherGuardians.add(model.getDatainfo().get(i));
                        }
                    }

                    // Other guardians are always listed. Pending applicants are appended after
                    // them further down, and only for the main guardian.
                    if (!otherGuardians.isEmpty()) {
                        allGuardians.addAll(otherGuardians);
                    }
                }

                //判断主监护人是否是当前登录用户
                if (UserSession.getUserId() != null && mainGuardian!=null && UserSession.getUserId().equals(mainGuardian.getFriendUserID())) {
                    // getUserId is checked for null before equals is called on it.
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(R.string.guardian_adjust);

                    if (!specialGuardians.isEmpty()) {
                        // Only the first pending applicant gets the flag. With two others and two
                        // applicants, allGuardians becomes [other1, other2, applicant1 flagged,
                        // applicant2].
                        specialGuardians.get(0).setIsTypeFirst(1);
                        allGuardians.addAll(specialGuardians);
                    }
                    homeSchoolLayout.setVisibility(View.VISIBLE);
                } else {
                    // For anyone but the main guardian, the adjust button is hidden and made
                    // unclickable, and the home-school settings are hidden.
                    typeView.setVisibility(View.GONE);
                    typeView.setText(R.string.guardian_main);
                    typeView.setTextColor(this.getResources().getColor(R.color.text_sub_content_color));
                    typeView.setClickable(false);
                    homeSchoolLayout.setVisibility(View.GONE);
                }

                // The header is filled from mainGuardian, which is still the initial empty entity
                // if no type-1 entry has arrived yet.
                nameView.setText(mainGuardian.getFriendShipName() + " (主监护人)");
                phoneView.setText(mainGuardian.getFriendPhoneNumber());

                // Each reload builds a new adapter over the same allGuardians list.
                adapter = new GuardianshipAdapter(this, allGuardians);
                listView.setAdapter(adapter);

                guardianMainView.setVisibility(View.VISIBLE);
                // divider2 appears only when at least one row sits below the header. divider1
                // stays hidden in both cases.
                if (adapter.getCount() > 0) {
                    divider1.setVisibility(View.GONE);
                    divider2.setVisibility(View.VISIBLE);
                } else {
                    divider1.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                }


            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
        if (64 == requestCode) {
            BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (model.code == 0) {
                // Success of 64 reloads the whole list rather than patching the adapter.
                showLoading();
                miidoRepository.fetchUserProfile(this, miidoId);
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * Built once and reused. Only the listener from the first call is attached, and later calls
     * just show the dialog again. That is why the listener reads the friendUserId field rather
     * than capturing its own guardian.
     */
    private void showDealDialog(AdapterView.OnItemClickListener listener) {
        if (null == dealDialog) {
            dealDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);

            String[] items = getResources().getStringArray(R.array.guardian_deal);
            ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.item_list_dialog, items);

            TextView title = (TextView) view.findViewById(R.id.titleView);
            title.setText(com.m7.imkfsdk.R.string.cancel);

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dealDialog.dismiss();
                }
            });

            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(listener);

            dealDialog.show();
            dealDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            dealDialog.show();
        }
    }

    /**
     * Builds a new dialog on each call and returns it unshown, so callers must call show(). The
     * negative button only dismisses, and the positive button runs the given listener.
     */
    private CustomDialog showConfirmDialog(String msg, DialogInterface.OnClickListener listener) {
        try {
            dialogBuilder = new CustomDialog.DialogBuilder(this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setCanceledOnTouchOutside(true);
            dialogBuilder.setMessage(msg);
            dialogBuilder.setNegativeButton(com.m7.imkfsdk.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialogBuilder.setPositiveButton(R.string.ok, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogBuilder.create();
    }

    //判断当前用户是否可以管理小孩的身份信息.
    public boolean isManager(){
        return canManage;
    }

    /**
     * Type 4 is a pending join request, answered through replyFriendRequest with 1 for index 0
     * (agree) or 0 for index 1 (reject). Any other type asks to remove the guardian through
     * submitGuardianship.
     */
    public void showGuardianActions(final DatainfoEntity guardian) {
        friendUserId = guardian.getFriendUserID();
        if (guardian.getFriendShipType() == 4) {
            //显示同意、否决操作.
            showDealDialog(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    dealDialog.dismiss();
                    // Loading is shown before the index is checked.
                    showLoading();
                    if (i == 0) {
                        //同意.
                        notificationRepository.replyFriendRequest(GuardianshipActivity.this, 1, friendUserId, miidoId);
                    } else if (i == 1) {
                        //否决.
                        notificationRepository.replyFriendRequest(GuardianshipActivity.this, 0, friendUserId, miidoId);
                    }

                }
            });
        } else {
            //显示身份操作.
            String userName = guardian.getFriendShipName();
            String confirmMsg ="";

            if (UserSession.getUserId() != null && friendUserId!=null && friendUserId.equals(UserSession.getUserId())) {//判断要删除的监护人是否是当前登录用户.
                confirmMsg = String.format(getResources().getString(R.string.guardian_make_sure_cancel), miidoName);
                operation = 20;
            } else {
                confirmMsg = String.format(getResources().getString(R.string.guardian_make_sure_cancel_2), userName);
                operation = 19;
            }
            showConfirmDialog(confirmMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    showLoading();
                    miidoRepository.submitGuardianship((GuardianshipActivity) getDialogContext(), "", "0", miidoId, friendUserId, operation);
                }
            }).show();
        }
    }

    /**
     * Follows the same build-once rule as showDealDialog. The listener passed from onClick
     * captures no per-call state, so reusing the first one behaves the same.
     */
    private void showRightChangeDialog(AdapterView.OnItemClickListener listener) {
        if (null == rightChangeDialog) {
            rightChangeDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);

            String[] items = getResources().getStringArray(R.array.guardian_right_change);
            ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.item_list_dialog, items);

            TextView title = (TextView) view.findViewById(R.id.titleView);
            title.setText(com.m7.imkfsdk.R.string.cancel);

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightChangeDialog.dismiss();
                }
            });

            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(listener);

            rightChangeDialog.show();
            rightChangeDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            rightChangeDialog.show();
        }
    }

    /**
     * Passes the guardian's user id and the right value unchanged to setUserUse, with loading
     * shown until the reply.
     */
    public void setGuardianRight(DatainfoEntity guardian, int right) {
        showLoading();
        miidoRepository.setUserUse(this, guardian.getFriendUserID(), miidoId, right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 are the status values passed to GuardianshipNextActivity, which
        // returns RESULT_OK only on success. 0 reloads the device into the session with 2, and 1
        // removes it; both close this screen. 5 reloads the guardian list.
        if(requestCode == 0 && resultCode == RESULT_OK){
            UserSession.loadDevice(miidoId, 2);
            finish();
        }else if(requestCode==1 && resultCode == RESULT_OK){
            UserSession.removeDevice(miidoId);
            finish();
        }else if(requestCode==5 && resultCode == RESULT_OK){
            showLoading();
            miidoRepository.fetchUserProfile(this, miidoId);
        }
    }
}
