package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dalvivan.appraise.view.ClassPageTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Helpers of the IM screens' tests: chats are opened by action (ChatActivity.start), and the input bar has no ids. */
public abstract class ImTestBase extends ClassPageTestBase {

    /** The next screen the activity opens that resolves to the given class, the component set as the system would. */
    protected static Intent nextResolved(Activity activity, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        await(() -> {
            for (Intent i; (i = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() == null) {
                    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
                    if (info != null) {
                        i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    }
                }
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        if (next[0] == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " did not open " + screen.getSimpleName());
        }
        return next[0];
    }

    /** The class page's "class group": the chat of the first class's IM group, as the teacher opens it. */
    protected static ChatActivity classGroupChat() {
        com.dalvivan.appraise.view.AppraiseInfoActivity page = classPage();
        page.findViewById(com.galrerex.miido.teacher.R.id.tv_group).performClick();
        return open(nextResolved(page, ChatActivityApp.class));
    }

    /** The first view of the given type under root, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root that shows the given text. */
    protected static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types text into a chat's input bar and taps send. */
    protected static void send(ChatActivity chat, String text) {
        View input = chat.findViewById(com.galrerex.miido.lib.R.id.input_panel);
        find(input, EditText.class).setText(text);
        View button = withText(input, "Send");
        if (!(button instanceof Button)) {
            throw new AssertionError("the input bar has no send button");
        }
        button.performClick();
    }
}
