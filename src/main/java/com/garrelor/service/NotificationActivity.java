/*
 * Works through the notice queue in NoticeStore. On creation it cancels status-bar notification 0,
 * then pops one JSON notice at a time and shows it in a dialog that can't be cancelled. It moves
 * on when a button is pressed or a server reply arrives, and it finishes once the queue is empty.
 * Command 471 offers a view button and a refuse button that sends a friend-request reply, whose
 * result comes back through onExecute.
 */
package com.garrelor.service;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.manage.NoticeStore;
import com.garrelor.miido.view.GuardianshipActivity;
import com.garrelor.service.repositories.FriendAgreeRepository;
import com.garrelor.service.repositories.NoticeModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

public class NotificationActivity extends ErrorHandlingActivity {
    /**
     * Repository used for the refuse reply; this activity is passed to it as the callback.
     */
    private FriendAgreeRepository noticeRepository = (FriendAgreeRepository) ParentModuleFactory.getParentModule(ModuleType.NOTIFI);
    @Override
    @SuppressWarnings("unchecked")
    protected BaseActivity getDialogContext() {
        return getSelf();
    }

    protected <T extends NotificationActivity> T getSelf() {
        // The unchecked cast hands this activity back as whatever subtype the caller expects.
        return (T) this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notification_activity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Id 0 is the notification id that MiidoService uses for commands 340, 55 and 78.
        notificationManager.cancel(0);
        showNextNotice();
    }

    private void showNextNotice() {

        // Each call consumes one queued notice, and with none left the activity finishes, so the
        // dialogs chain until NoticeStore is drained.
        if (NoticeStore.getNoticeCount() > 0) {
            NoticeModel noticeModel = JsonUtils.fromJson2(NoticeStore.popNotice(), NoticeModel.class);
            showNoticeDialog(noticeModel);
        } else {
            finish();
        }
    }

    private void showNoticeDialog(final NoticeModel noticeModel) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setPositiveButton(noticeModel.Command == 471
                        ? R.string.look
                        : R.string.i_know,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (noticeModel.Command == 471) {
                            dialog.dismiss();
                            // The guardianship screen opens, and the next notice is shown at once
                            // without waiting for that screen to return.
                            GuardianshipActivity.start(getSelf(),
                                    noticeModel.Paras.MiidoId,
                                    noticeModel.Paras.MiidoName,
                                    2);
                            showNextNotice();
                        } else {
                            showNextNotice();
                        }
                    }
                });

        if (noticeModel.Command == 471) {
            // Refuse shows a loading state and sends reply 0; the next notice waits until
            // onExecute handles the answer.
            builder.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showLoading();
                    noticeRepository.replyFriendRequest(NotificationActivity.this,
                            0,
                            noticeModel.Paras.GuardianId,
                            noticeModel.Paras.MiidoId);
                }
            });
        }
        builder.setMessage(getNoticeText(noticeModel));

        CustomDialog customDialog = builder.create();
        // Back and outside touches can't close the dialog, so only its buttons advance the queue.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();


    }

    private String getNoticeText(NoticeModel noticeModel) {
        // Any command other than 471, 48, 49, 53 and 46 produces an empty message.
        switch (noticeModel.Command) {
            case 471:
                return String.format(getString(R.string.home_notification_verify_apply), noticeModel.Paras.GuardianName, noticeModel.Paras.MiidoName);
            case 48:
                return String.format(getString(R.string.home_notification_verify_agree), noticeModel.Paras.MiidoName);
            case 49:
                return String.format(getString(R.string.home_notification_verify_refuse), noticeModel.Paras.MiidoName);
            case 53:
                return String.format(getString(R.string.home_notification_verify_become), noticeModel.Paras.MiidoName);
            case 46:
                return String.format(getString(R.string.home_notification_verify_cancel), noticeModel.Paras.MiidoName);
        }
        return "";
    }

    @Override
    public void onExecute(int type, String json) {
        // When isDialogDisabled reports true, nothing happens and the queue isn't advanced.
        // Otherwise type 7 reports success for code 0 and failure for any other code, and every
        // type moves on to the next notice.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (7 == type) {
                BaseModel model = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
                if (model.code == 0) {
                    ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
            showNextNotice();
        }
    }
}
