/*
 * Subclass of ChooseImObjectActivity that raises the selection limit to 100 and builds its chosen
 * message as a CustomMessageApp. The two launch helpers start it without waiting for a result and
 * put the same extras, except that launchWithScore also adds "isScore" and "type".
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galrerex.miido.im.model.CustomMessage;
import com.galrerex.miido.im.model.CustomMessageApp;

/**
 * @desc 聊天对象选择界面。
 */
public class ChooseImObjectActivityApp extends ChooseImObjectActivity {

    public static void launch(Activity activity,
                              int fromType,
                              boolean isMultiSelect,
                              int messageType,
                              int command,
                              String chooseMessageMsg) {
        Intent intent = new Intent();
        intent.putExtra("fromType", fromType);
        // The mode extra here is named "canMultiSelect", not "isMultiSelect" as in the group and
        // send screens.
        intent.putExtra("canMultiSelect", isMultiSelect);
        intent.putExtra("messageType", messageType);
        intent.putExtra("command", command);
        intent.putExtra("messageJson", chooseMessageMsg);
        intent.setClass(activity, ChooseImObjectActivityApp.class);
        // Plain startActivity, so no result comes back to the launching activity.
        activity.startActivity(intent);
    }

    public static void launchWithScore(Activity activity,
                                       int fromType,
                                       boolean isMultiSelect,
                                       int messageType,
                                       int command,
                                       String chooseMessageMsg,
                                       int type,
                                       boolean isScore) {
        Intent intent = new Intent();
        intent.putExtra("fromType", fromType);
        intent.putExtra("canMultiSelect", isMultiSelect);
        intent.putExtra("messageType", messageType);
        intent.putExtra("command", command);
        intent.putExtra("messageJson", chooseMessageMsg);
        intent.putExtra("isScore", isScore);
        intent.putExtra("type", type);
        intent.setClass(activity, ChooseImObjectActivityApp.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before super.onAfterCreate, so any use of maxSelect during the base setup already
        // sees 100.
        this.maxSelect = 100;
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CustomMessage createCustomMessage(int messageType, String chooseMessageMsg) {
        // Overrides the base factory so that the message built from the type and JSON string is a
        // CustomMessageApp.
        return new CustomMessageApp(messageType, chooseMessageMsg);
    }

}
