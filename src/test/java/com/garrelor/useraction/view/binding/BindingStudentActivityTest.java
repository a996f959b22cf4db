package com.garrelor.useraction.view.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.garrelor.home.view.ParentHomeTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Binding a pupil found by student number (or ID card). */
public class BindingStudentActivityTest extends ParentHomeTestBase {

    private static BindingStudentActivity form(String name) {
        logIn("13800000001", "teacher123");
        BindingStudentActivity form = open(new Intent(RuntimeEnvironment.getApplication(), BindingStudentActivity.class));
        ((EditText) form.findViewById(R.id.et_bind_student_name)).setText(name);
        return form;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pupilFoundByStudentNumberIsBoundAndShown() {
        BindingStudentActivity form = form("Chen Xiao");
        ((EditText) form.findViewById(R.id.et_student_id)).setText("20230403");
        ((EditText) form.findViewById(R.id.et_school_id)).setText("1001");
        form.findViewById(R.id.btnSubmit).performClick();

        SettingsIdentity identity = open(nextStarted(form, SettingsIdentity.class));
        GridView relations = (GridView) identity.findViewById(R.id.identityGrid);
        relations.getAdapter().getView(0, null, relations).findViewById(R.id.gridButton).performClick();
        relations.getAdapter().getView(7, null, relations).findViewById(R.id.gridButton).performClick();
        Intent infoIntent = nextStarted(identity, DeviceInfoActivity.class);
        assertEquals("6003", infoIntent.getStringExtra("device_id"));
        DeviceInfoActivity info = open(infoIntent);
        await(() -> "Chen Xiao".equals(text(info, R.id.ID_TV_NAME)));

        assertEquals("Boy Greenfield Primary School Grade 3 Class 2", text(info, R.id.ID_TV_SEX) + " " + text(info, R.id.ID_TV_SCHOOL) + " " + text(info, R.id.ID_TV_CLASSROOM));
        assertEquals("3001 1 妈妈", device("6003").getAsJsonArray("guardians").get(0).getAsJsonObject().get("userId").getAsString() + " "
                + device("6003").getAsJsonArray("guardians").get(0).getAsJsonObject().get("role").getAsInt() + " "
                + device("6003").getAsJsonArray("guardians").get(0).getAsJsonObject().get("relation").getAsString());
    }

    @Test
    public void aStudentNumberOfNoSuchPupilIsRefusedWithTheBackendsMessage() {
        BindingStudentActivity form = form("Chen Xiao");
        ((EditText) form.findViewById(R.id.et_student_id)).setText("20230499");
        ((EditText) form.findViewById(R.id.et_school_id)).setText("1001");
        form.findViewById(R.id.btnSubmit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No pupil of that name matches these numbers", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void anIdCardNumberOfWrongLengthIsRefusedBeforeAnyRequest() {
        BindingStudentActivity form = form("Chen Xiao");
        ((android.widget.RadioGroup) form.findViewById(R.id.radio_group)).getChildAt(1).performClick();
        ((EditText) form.findViewById(R.id.et_card_id)).setText("11010120150503003");
        form.findViewById(R.id.btnSubmit).performClick();

        assertEquals("身份证号位数不正确", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(form).getNextStartedActivity());
    }
}
