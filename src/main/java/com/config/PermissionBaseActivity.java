/*
 * Title-bar activity that shows a non-cancelable dialog asking the user to grant a permission in
 * system settings. Codes 10, 20, 30 and 40 pick a permission name that goes into the open_setting
 * message with the app name. Code 50 uses a fixed location message instead. Cancel only closes the
 * dialog, and the positive button opens this app's settings page.
 */
package com.config;

import android.content.DialogInterface;

import com.galrerex.miido.lib.R;
import com.ninetripods.aopermission.permissionlib.aspect.PermissionAspect;
import com.ninetripods.aopermission.permissionlib.util.SettingUtil;
import com.util.AppUtils;
import com.syvaza.dialog.CustomDialog;

public abstract class PermissionBaseActivity extends TitleBaseActivity {

    /**
     * Holds the name chosen by the latest call; a code other than 10 to 40 or 50 reuses the
     * previous name, or null on first use.
     */
    private String permissionName;

    protected void showPermissionDialog(int permissonType) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowTitle(false);
        builder.setShowMessage(true);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Closes the dialog, then opens the app settings page using getDialogContext.
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SettingUtil.openAppSettings(PermissionBaseActivity.this.getDialogContext());
            }
        });
        if (permissonType == 10) {
            permissionName = "相机";
        } else if (permissonType == 20) {
            permissionName = "麦克风";
        } else if (permissonType == 30) {
            permissionName = "定位";
        } else if (permissonType == 40) {
            permissionName = "存储";
        } else if (permissonType == 50) {
            builder.setMessage("为了更精准得为您推荐，需要使用您的位置");
        }
        // open_setting is filled with the app name and then the permission name twice, so code 20
        // puts the microphone name in both places.
        if (permissonType != 50) {
            builder.setMessage(String.format(getDialogContext().getString(R.string.open_setting), AppUtils.getAppName(getDialogContext()), permissionName, permissionName));
        }
        CustomDialog dialog = builder.create();
        // Neither the back key nor a tap outside dismisses the dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
