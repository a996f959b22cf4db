// Stand-in for AOP-Permission's obfuscated helper f.b_2 (SettingUtil): a(context) opens the system
// settings page of this app, where the user can grant a permission denied for good.
package com.ninetripods.aopermission.permissionlib.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class b_2 {

    private b_2() {
    }

    public static void a(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
