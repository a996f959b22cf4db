package com.galrerex.miido.teacher.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The teacher invites the parents of each class with its QR code or a shared link. */
public class InviteParentsActivityTest extends AppTestBase {

    private static InviteParentsActivity invite() {
        TeacherTabHomeActivity home = open(logIn("13800000001", "teacher123"));
        home.findViewById(R.id.ID_VIEW_INVITE).performClick();
        return open(nextStarted(home, InviteParentsActivity.class));
    }

    private static String decode(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void eachClassHasAQrCodeThatOpensItsInvitation() throws Exception {
        InviteParentsActivity screen = invite();
        ListView classes = (ListView) screen.findViewById(R.id.listview);
        await(() -> classes.getAdapter().getCount() == 2);
        assertEquals(2, classes.getAdapter().getCount());
        View first = classes.getAdapter().getView(0, null, classes);
        assertEquals("Grade 3 Class 1", ((TextView) first.findViewById(R.id.class_name)).getText().toString());

        // What a parent's phone reads from the QR code opens the class's invitation.
        String link = decode(((BitmapDrawable) ((ImageView) first.findViewById(R.id.image)).getDrawable()).getBitmap());
        assertEquals(backend().baseUrl() + "api2/wechat-user?schoolid=1001&classid=2001&teacherid=3001", link);
        String page;
        try (InputStream in = new URL(link).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("Lin Hua invites you to join Grade 3 Class 1 of Greenfield Primary School."));

        // Tapping the class shows its code large; sharing offers WeChat moments and friends.
        classes.performItemClick(first, 0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivBigImage).getVisibility());
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.ivBigImage).getVisibility());
        first.findViewById(R.id.bt_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.ivFriend).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void aTeacherWithoutClassesIsToldSo() {
        JsonObject teacher = backend().store.list("teachers").get(0).getAsJsonObject();
        teacher.add("classIds", new JsonArray());
        InviteParentsActivity screen = invite();
        await(() -> screen.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
