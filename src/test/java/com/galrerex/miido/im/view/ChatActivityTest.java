package com.galrerex.miido.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.im.model.ProfileSummary;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.List;

/** The chat screens: a class's IM group, one-to-one chats. */
public class ChatActivityTest extends ImTestBase {

    @Test
    public void classGroupOpensFromTheClassPageAndCarriesTheTeachersMessage() {
        AppraiseInfoActivity page = classPage();
        page.findViewById(R.id.tv_group).performClick();
        Intent started = nextResolved(page, ChatActivityApp.class);
        ChatActivity chat = open(started);
        String group = started.getStringExtra("identify");
        assertEquals(TIMConversationType.Group, started.getSerializableExtra("type"));

        send(chat, "Sports day is on Friday");
        ListView list = (ListView) chat.findViewById(com.galrerex.miido.lib.R.id.list);
        await(() -> list.getAdapter().getCount() > 0);

        // A member of the group reads it from the IM.
        List<TIMMessage> stored = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, group)).getLastMsgs(1);
        TIMMessage last = stored.get(0);
        assertTrue(last.getElement(0) instanceof TIMTextElem);
        assertEquals("Sports day is on Friday", ((TIMTextElem) last.getElement(0)).getText());
    }

    @Test
    public void teacherMentionsAGroupMemberChosenFromTheMemberList() {
        ChatActivity chat = classGroupChat();
        EditText input = find(chat.findViewById(com.galrerex.miido.lib.R.id.input_panel), EditText.class);
        input.setText("Please bring the forms @");
        Intent choose = nextStarted(chat, ChooseAlertMemberActivity.class);
        ChooseAlertMemberActivity chooser = open(choose);
        ListView members = (ListView) chooser.findViewById(com.galrerex.miido.lib.R.id.list);
        int[] at = {-1};
        await(() -> {
            for (int i = 0; members.getAdapter() != null && i < members.getAdapter().getCount(); i++) {
                if ("3003".equals(((ProfileSummary) members.getAdapter().getItem(i)).getIdentify())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        members.performItemClick(null, at[0], at[0]);
        chooser.findViewById(com.galrerex.miido.lib.R.id.ID_VIEW_TITLE_RIGHT).performClick();
        returnResult(chat, choose, chooser);

        View sendButton = withText(chat.findViewById(com.galrerex.miido.lib.R.id.input_panel), "Send");
        sendButton.performClick();
        String group = chat.getIntent().getStringExtra("identify");
        TIMMessage sent = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, group)).getLastMsgs(1).get(0);
        assertEquals("Please bring the forms ", ((TIMTextElem) sent.getElement(0)).getText());
        String mention = new String(((TIMCustomElem) sent.getElement(1)).getData(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(mention, mention.contains("3003"));
    }

    /** The picker the chat opened (the system's, ACTION_GET_CONTENT), answered with the given file. */
    private static void pick(ChatActivity chat, File file) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] picker = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        await(() -> {
            for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = Shadows.shadowOf(chat).getNextStartedActivityForResult()) != null; ) {
                if (Intent.ACTION_GET_CONTENT.equals(r.intent.getAction())) {
                    picker[0] = r;
                }
            }
            return picker[0] != null;
        });
        assertTrue("the chat opened no picker", picker[0] != null);
        Shadows.shadowOf(chat).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aPhotoFromTheGalleryAndADocumentGoToTheGroup() throws Exception {
        ChatActivity chat = classGroupChat();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File photo = new File(dir, "trip.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File forms = new File(dir, "forms.pdf");
        Files.write(forms.toPath(), "%PDF-1.4 permission form".getBytes(StandardCharsets.UTF_8));
        View input = chat.findViewById(com.galrerex.miido.lib.R.id.input_panel);

        withText(input, "Image").performClick();
        pick(chat, photo);
        String group = chat.getIntent().getStringExtra("identify");
        TIMConversationExt conversation = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, group));
        await(() -> !conversation.getLastMsgs(1).isEmpty() && conversation.getLastMsgs(1).get(0).getElement(0) instanceof TIMImageElem);
        assertTrue(conversation.getLastMsgs(1).get(0).getElement(0) instanceof TIMImageElem);

        withText(input, "File").performClick();
        pick(chat, forms);
        await(() -> conversation.getLastMsgs(1).get(0).getElement(0) instanceof TIMFileElem);
        assertEquals("forms.pdf", ((TIMFileElem) conversation.getLastMsgs(1).get(0).getElement(0)).getFileName());
    }

    @Test
    public void aOneToOneChatWithSomeoneWhoIsNoFriendCloses() {
        // A guardian who is not the teacher's friend writes to the teacher.
        TIMManager.getInstance().login("5002", "sig-5002", null);
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("Hello");
        message.addElement(text);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "3001").sendMessage(message, null);
        TIMManager.getInstance().logout(null);

        com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity home = open(logIn(TEACHER, PASSWORD));
        home.findViewById(R.id.home_rb_parent).performClick();
        ListView list = (ListView) home.findViewById(com.galrerex.miido.lib.R.id.list_conversation);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        ChatActivity chat = open(nextResolved(home, ChatActivityApp.class));
        assertTrue("the chat closes", chat.isFinishing());
        assertEquals("不是好友无法聊天", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoSharedToTheClassGroupShowsItsCoverFromItsSecureAddress() {
        // Mr Wang (teacher 3003) shares a short video into the class group.
        String cover = "https://miido-video.oss-cn-beijing.aliyuncs.com/cover/v-102.jpg";
        String share = com.util.JsonUtils.toJson2(new com.valledex.net.model.ShopShareDetailModel("Our class song", "Watch it",
                "https://miido.example/video/v-102", "v-102", cover));
        TIMManager.getInstance().login("3003", "sig-3003", null);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "2001")
                .sendMessage(new com.galrerex.miido.im.model.CustomMessage(com.galrerex.miido.im.model.CustomMessage.COMMAND_TYPE_MESSAGE_SHARE_MIIDO_VIDEO, share).getMessage(), null);
        TIMManager.getInstance().logout(null);

        ChatActivity chat = classGroupChat();
        ListView list = (ListView) chat.findViewById(com.galrerex.miido.lib.R.id.list);
        String asked = cover + "?x-oss-process=image/resize,m_lfit,w_320/quality,q_70";
        Object[] shown = new Object[1];
        await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                android.widget.ImageView image = list.getAdapter().getView(i, null, list).findViewById(com.galrerex.miido.lib.R.id.iv_video_cover);
                if (image != null) {
                    shown[0] = loading(image);
                }
            }
            return shown[0] != null;
        });
        assertEquals(asked, shown[0]);
    }
}
