package com.galrerex.miido.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.galrerex.miido.im.model.NomalConversation;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Images shared from other apps (the system's share sheet) into a chat. */
public class ShareIMFromOutActivityTest extends ImTestBase {

    @Test
    public void aPhotoSharedFromTheGalleryGoesToTheChosenChat() throws Exception {
        TIMManager.getInstance().login("5001", "sig-5001", null);
        TIMMessage hello = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("Good morning");
        hello.addElement(text);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "3001").sendMessage(hello, null);
        TIMManager.getInstance().logout(null);
        open(logIn("13800000001", "teacher123"));

        // The gallery's photo, shared as the gallery shares it.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/class-photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        assertEquals("the share sheet offers the app", ShareIMFromOutActivity.class.getName(), target.activityInfo.name);
        share.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        ShareIMFromOutActivity shared = open(share);

        ChooseImObjectActivity chooser = open(nextStarted(shared, ChooseImObjectActivity.class));
        ListView recent = (ListView) chooser.findViewById(R.id.list_conversation);
        int[] guardian = {-1};
        await(() -> {
            for (int i = recent.getHeaderViewsCount(); i < recent.getCount(); i++) {
                Object item = recent.getItemAtPosition(i);
                if (item instanceof NomalConversation && "5001".equals(((NomalConversation) item).getIdentify())) {
                    guardian[0] = i;
                }
            }
            return guardian[0] >= 0;
        });
        recent.performItemClick(null, guardian[0], guardian[0]);
        open(nextStarted(chooser, ChooseImSendActivity.class));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().getDecorView().findViewById(R.id.dialogNext).performClick();

        TIMMessage[] last = new TIMMessage[1];
        await(() -> (last[0] = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "5001"))
                .getLastMsgs(1).get(0)).getElement(0) instanceof TIMImageElem);
        assertTrue("the photo went to Li Jun", last[0].getElement(0) instanceof TIMImageElem);
    }
}
