/*
 * Shows a device menu screen whose rows either open another activity or send a command to the
 * current device after the user confirms it. initView looks up the seven rows and routes their
 * clicks to onClick. onClick then either starts an activity or builds a confirmation dialog
 * through showConfirmDialog. Only the dialog's positive button reaches sendCommand, which hands
 * the command code to the message module.
 */
package com.garrelor.miido.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.manage.UserSession;
import com.garrelor.message.service.MessageRequester;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.syvaza.dialog.CustomDialog;

/**
 * 觅豆
 */
public class MiidoFragment extends BaseFragment2 {

    private RelativeLayout wifiSettings;//wifi设置
    private RelativeLayout wallet;//钱包
    private RelativeLayout area;//电子围栏
    private RelativeLayout guardianship;//成长监护
    private RelativeLayout friends;//觅友
    private RelativeLayout search;//查找觅豆
    private RelativeLayout itOff;//关机
    /**
     * Obtained once, when the fragment is constructed, from the module factory. The cast throws
     * ClassCastException if the factory returns an object that is not a MessageRequester.
     */
    private MessageRequester messageManager = (MessageRequester) ParentModuleFactory.getParentModule(ModuleType.MESSAGE);
    /**
     * Reassigned on every showConfirmDialog call, so it holds only the builder of the most
     * recently shown dialog.
     */
    CustomDialog.DialogBuilder dialogBuilder;//确认弹出框


    @Override
    protected int getLayoutId() {
        return R.layout.miido_fragment;
    }


    @Override
    protected void initView(View view) {
        // Each id must exist in miido_fragment as a RelativeLayout. Otherwise the cast fails, or a
        // null row makes the setOnClickListener calls below throw.
        wifiSettings = (RelativeLayout) view.findViewById(R.id.wifisettings);//wifi设置
        wallet = (RelativeLayout) view.findViewById(R.id.wallet);//钱包
        area = (RelativeLayout) view.findViewById(R.id.area);//电子围栏
        guardianship = (RelativeLayout) view.findViewById(R.id.guardianship);//成长监护
        friends = (RelativeLayout) view.findViewById(R.id.friends);//觅友
        search = (RelativeLayout) view.findViewById(R.id.search);//查找觅豆
        itOff = (RelativeLayout) view.findViewById(R.id.itoff);//远程关机
        // Passing this sends every row tap to the onClick override below.
        wifiSettings.setOnClickListener(this);//点击事件
        wallet.setOnClickListener(this);//点击事件
        area.setOnClickListener(this);//点击事件
        guardianship.setOnClickListener(this);//点击事件
        friends.setOnClickListener(this);//点击事件
        search.setOnClickListener(this);//点击事件
        itOff.setOnClickListener(this);//点击事件

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {//点击事件
        Intent intent;
        // Five ids start an activity directly, and the search and power-off ids first show a
        // confirmation dialog. Taps on any other id fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.wifisettings://wifi设置
                intent = new Intent(getActivity(),WIFIActivity.class);
                startActivity(intent);
                break;
            case R.id.wallet://钱包
                intent = new Intent(getActivity(),WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.area://电子围栏
                intent = new Intent(getActivity(),AreaActivity.class);//进入电子围栏界面
                startActivity(intent);
                break;
            case R.id.guardianship://成长监护
                intent = new Intent(getActivity(),GuardianshipActivity.class);//进入成长监护
                startActivity(intent);
                break;
            case R.id.friends://觅友
                intent = new Intent(getActivity(),FriendsActivity.class);//进入觅友界面
                startActivity(intent);
                break;
            case R.id.search://查找
                // The trailing number is the command code. It is only sent if the user presses the
                // positive button, here labelled for search.
                showConfirmDialog(
                        "查找觅豆",
                        "点击查找向觅豆发送指令,使其发声,是否查找?",
                        "放弃", "查找",
                        25).show();
                break;
            case R.id.itoff://关机
                showConfirmDialog(
                        "远程关机",
                        "点击关机远程使觅豆关机，此后将接收不到来自觅豆的任何信息，是否关机?",
                        "放弃", "关机",
                        24).show();
                break;
        }
    }

    /**
     * 构建确认弹窗
     */
    private CustomDialog showConfirmDialog(String title, String message, String negativeButtonName,
                                           String pasitiveButtonNmae,
                                           final int command
                                             ) {
        // A fresh builder per call means the title, message and command of a previous dialog never
        // carry over.
        dialogBuilder = new CustomDialog.DialogBuilder(getActivity());
        dialogBuilder.setCancelable(true);
        dialogBuilder.setCanceledOnTouchOutside(true);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);

        // Pressing the negative button only closes the dialog, and no command is sent.
        dialogBuilder.setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.setPositiveButton(pasitiveButtonNmae, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The command goes out before the dialog is dismissed. For example, confirming
                // power-off passes 24 to sendCommand.
                sendCommand(command);
                dialog.dismiss();
            }
        });
        return dialogBuilder.create();
    }

    /**
     * 发送指令
     */
    private void sendCommand(int cmd) {
        // Each send gets a newly generated random id and an empty string argument, addressed to
        // the friend user ID of the current device. If getCurrentDevice returns null, this line
        // throws NullPointerException.
        messageManager.sendMessage(
                this, cmd,
                AppUtils.generateRandomId(), "",
                UserSession.getCurrentDevice().getFriendUserID());
    }

    /**
     * Left empty, so whatever this callback receives is ignored.
     */
    @Override
    public void onExecute(int requestCode, String data) {

    }

}
