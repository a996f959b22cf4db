// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** A notification for a message from someone else. */
public class TIMOfflinePushNotification {
    private static final String CHANNEL = "im_messages";
    private final String title;
    private final String content;
    private final TIMConversationType conversationType;
    private final String conversationId;
    private final TIMGroupReceiveMessageOpt groupReceiveMsgOpt;

    TIMOfflinePushNotification(String title, String content, TIMConversationType conversationType,
                               String conversationId, TIMGroupReceiveMessageOpt opt) {
        this.title = title;
        this.content = content;
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        this.groupReceiveMsgOpt = opt;
    }

    /** ReceiveAndNotify for C2C messages; the receiver's option for group messages. */
    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }

    /** Shows this notification in the status bar with the given small icon. */
    public void doNotify(Context context, int iconId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true);
        nm.notify((conversationType + conversationId).hashCode(), builder.build());
    }
}
