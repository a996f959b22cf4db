package com.garrelor.miido.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.garrelor.home.view.MiidoHomeActivity;
import com.garrelor.home.view.ParentHomeTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device's main guardian manages its guardians and answers a request to guard it too. */
public class GuardianshipActivityTest extends ParentHomeTestBase {

    private static GuardianshipActivity openGuardians() {
        GuardianshipActivity guardians = open(tapDeviceTool(openParentHome(), "Guardians", GuardianshipActivity.class));
        TextView main = (TextView) guardians.findViewById(R.id.guarName);
        await(() -> main.getText().toString().startsWith("Mother"));
        return guardians;
    }

    private static View row(GuardianshipActivity guardians, int at) {
        ListView list = (ListView) guardians.findViewById(R.id.guarList);
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(at, null, list);
    }

    private static int rows(GuardianshipActivity guardians) {
        ListAdapter adapter = ((ListView) guardians.findViewById(R.id.guarList)).getAdapter();
        return adapter == null ? -1 : ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    /** Taps "Manage" on Li Jun's request and picks the given answer (0 accept, 1 reject). */
    private static void answerRequest(GuardianshipActivity guardians, int answer) {
        TextView manage = (TextView) row(guardians, 0).findViewById(R.id.guarType);
        assertEquals("Manage", manage.getText().toString());
        manage.performClick();
        ListView answers = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        answers.performItemClick(answers.getAdapter().getView(answer, null, answers), answer, 0);
    }

    @Test
    public void mainGuardianAcceptsLiJunsRequestAndHeBecomesASubGuardian() {
        GuardianshipActivity guardians = openGuardians();
        assertEquals(1, rows(guardians));
        assertEquals("Father (Li Jun)", ((TextView) row(guardians, 0).findViewById(R.id.guarName)).getText().toString());

        answerRequest(guardians, 0);
        await(() -> device(DEVICE).getAsJsonArray("guardians").size() == 2 && rows(guardians) == 1
                && "Adjust".equals(((TextView) row(guardians, 0).findViewById(R.id.guarType)).getText().toString()));

        JsonObject liJun = device(DEVICE).getAsJsonArray("guardians").get(1).getAsJsonObject();
        assertEquals("5001 2 Father", liJun.get("userId").getAsString() + " " + liJun.get("role").getAsInt() + " " + liJun.get("relation").getAsString());
        assertEquals("13900000001", ((TextView) row(guardians, 0).findViewById(R.id.guarPhone)).getText().toString());
        assertEquals(0, device(DEVICE).getAsJsonArray("guardianRequests").size());
    }

    @Test
    public void aRejectedRequestLeavesTheGuardiansAsTheyWere() {
        GuardianshipActivity guardians = openGuardians();

        answerRequest(guardians, 1);
        await(() -> device(DEVICE).getAsJsonArray("guardianRequests").size() == 0 && rows(guardians) == 0);

        assertEquals(guardians.getString(com.galrerex.miido.lib.R.string.operation_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, device(DEVICE).getAsJsonArray("guardians").size());
    }

    @Test
    public void mainGuardianAddsChenBoByPhoneWithTheCodeSentToIt() {
        GuardianshipActivity guardians = openGuardians();
        guardians.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AddGuardianActivity add = open(nextStarted(guardians, AddGuardianActivity.class));
        ((android.widget.EditText) add.findViewById(R.id.user_phone)).setText("13900000003");
        add.findViewById(R.id.btn_validation).performClick();
        await(() -> backend().user.smsCodes.containsKey("13900000003"));
        ((android.widget.EditText) add.findViewById(R.id.edit_validation_code)).setText(backend().user.smsCodes.get("13900000003"));
        add.findViewById(R.id.add_button).performClick();

        com.garrelor.useraction.view.binding.SettingsIdentity identity = open(nextStarted(add, com.garrelor.useraction.view.binding.SettingsIdentity.class));
        android.widget.GridView relations = (android.widget.GridView) identity.findViewById(R.id.identityGrid);
        relations.getAdapter().getView(1, null, relations).findViewById(R.id.gridButton).performClick();
        relations.getAdapter().getView(7, null, relations).findViewById(R.id.gridButton).performClick();
        AddGuardianResultActivity result = open(nextStarted(identity, AddGuardianResultActivity.class));

        assertEquals("Li Lei's guardians now include 爸爸 (13900000003)", ((TextView) result.findViewById(R.id.tvTopTitleMessage)).getText().toString());
        JsonObject chenBo = device(DEVICE).getAsJsonArray("guardians").get(1).getAsJsonObject();
        assertEquals("5003 2 爸爸", chenBo.get("userId").getAsString() + " " + chenBo.get("role").getAsInt() + " " + chenBo.get("relation").getAsString());
    }

    @Test
    public void aWrongSmsCodeForTheNewGuardianIsRefused() {
        GuardianshipActivity guardians = openGuardians();
        guardians.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AddGuardianActivity add = open(nextStarted(guardians, AddGuardianActivity.class));
        ((android.widget.EditText) add.findViewById(R.id.user_phone)).setText("13900000003");
        add.findViewById(R.id.btn_validation).performClick();
        await(() -> backend().user.smsCodes.containsKey("13900000003"));
        String sent = backend().user.smsCodes.get("13900000003");
        ((android.widget.EditText) add.findViewById(R.id.edit_validation_code)).setText(sent.equals("123456") ? "654321" : "123456");
        add.findViewById(R.id.add_button).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(add.getString(R.string.register_error_verify_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(1, device(DEVICE).getAsJsonArray("guardians").size());
    }

    @Test
    public void mainGuardianHandsTheMainRoleToLiJunAndStaysASubGuardian() {
        // Li Jun guards the device already, as a sub guardian.
        device(DEVICE).add("guardianRequests", new com.google.gson.JsonArray());
        JsonObject liJun = new JsonObject();
        liJun.addProperty("userId", "5001");
        liJun.addProperty("role", 2);
        liJun.addProperty("relation", "Father");
        device(DEVICE).getAsJsonArray("guardians").add(liJun);
        GuardianshipActivity guardians = openGuardians();
        await(() -> rows(guardians) == 1);

        guardians.findViewById(R.id.guarType).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        android.content.Intent nextIntent = nextStarted(guardians, GuardianshipNextActivity.class);
        GuardianshipNextActivity next = open(nextIntent);
        ListView subs = (ListView) next.findViewById(R.id.guarList);
        subs.performItemClick(subs.getAdapter().getView(0, null, subs), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        await(next::isFinishing);
        returnResult(guardians, nextIntent, next);

        assertEquals("5001 1, 3001 2", liJun.get("userId").getAsString() + " " + liJun.get("role").getAsInt() + ", "
                + device(DEVICE).getAsJsonArray("guardians").get(0).getAsJsonObject().get("userId").getAsString() + " "
                + device(DEVICE).getAsJsonArray("guardians").get(0).getAsJsonObject().get("role").getAsInt());
        assertEquals(2, com.manage.UserSession.getCurrentDevice().getFriendShipType());
        assertEquals(true, guardians.isFinishing());
    }

    @Test
    public void aSubGuardianSeesTheGuardiansOfADeviceThatHasNoMainGuardian() {
        MiidoHomeActivity home = openParentHome();
        // The device's main guardian has stepped down: it has sub guardians only.
        device(DEVICE).getAsJsonArray("guardians").get(0).getAsJsonObject().addProperty("role", 2);
        GuardianshipActivity guardians = open(tapDeviceTool(home, "Guardians", GuardianshipActivity.class));
        await(() -> rows(guardians) == 1);

        assertEquals(true, ((TextView) row(guardians, 0).findViewById(R.id.guarName)).getText().toString().startsWith("Mother"));
        assertEquals(View.GONE, guardians.findViewById(R.id.guarType).getVisibility());
        assertEquals(View.GONE, guardians.findViewById(R.id.llHomeSchoolSetting).getVisibility());
    }
}
