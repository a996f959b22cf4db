package com.galrerex.miido.push.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.school.view.SchoolNoticeActivity;
import com.garrelor.useraction.view.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A tap on a notification of Huawei's push service: a link the manifest sends to this screen. */
public class HWPushReceiveActivityTest extends AppTestBase {

    private static HWPushReceiveActivity tapped(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(HWPushReceiveActivity.class.getName(), target.activityInfo.name);
        return open(view.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    @Test
    public void aSchoolNoticeNotificationOfHuaweiPushOpensTheNotices() {
        open(logIn("13800000001", "teacher123"));
        HWPushReceiveActivity hw = tapped("miidoteacher://push/notification?command=78&paras=");
        PushReceiveActivity push = open(nextStarted(hw, PushReceiveActivity.class));
        assertEquals(78, push.getIntent().getIntExtra("command", 0));
        nextStarted(push, SchoolNoticeActivity.class);
    }

    @Test
    public void aLinkWithoutACommandStartsTheAppFromItsSplash() {
        open(logIn("13800000001", "teacher123"));
        HWPushReceiveActivity hw = tapped("miidoteacher://push/notification?paras=x");
        nextStarted(hw, WelcomeActivity.class);
    }
}
