package com.garrelor.miido.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.garrelor.home.view.ParentHomeTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The device's friends and its blacklist. */
public class FriendsActivityTest extends ParentHomeTestBase {

    private static String name(ListView list, int at) {
        View row = list.getAdapter().getView(at, null, list);
        TextView name = (TextView) row.findViewById(R.id.friendsName);
        return name == null ? "(title)" : name.getText().toString();
    }

    @Test
    public void mainGuardianBlocksAFriendAndThenDeletesIt() {
        FriendsActivity friends = open(tapDeviceTool(openParentHome(), "Friends", FriendsActivity.class));
        ListView list = (ListView) friends.findViewById(R.id.friendsList);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Meimei", name(list, 0));
        assertEquals("Grade 3 Class 1 Greenfield Primary School",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.friendsClassSchoolName)).getText().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.friendsBlackText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        // The list: Xiao Chen, the blacklist's title, Meimei.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Xiao Chen|(title)|Meimei", name(list, 0) + "|" + name(list, 1) + "|" + name(list, 2));
        assertEquals("6002", device(DEVICE).getAsJsonArray("blacklist").get(0).getAsJsonObject().get("miidoId").getAsString());

        list.getAdapter().getView(2, null, list).findViewById(R.id.friendsBlackText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(0, device(DEVICE).getAsJsonArray("blacklist").size());
        assertEquals(1, device(DEVICE).getAsJsonArray("friends").size());
    }
}
