package com.dalvivan.grade.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.dalvivan.appraise.view.ClassPageTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The teacher calls a student's guardian from the class page. */
public class GuardiansPhoneActivityTest extends ClassPageTestBase {

    @Test
    public void teacherCallsAStudentsMainGuardian() {
        AppraiseInfoActivity page = classPage();
        // Li Lei's menu: "Contact guardians".
        ((AdapterView<?>) page.findViewById(R.id.sGridView)).performItemClick(null, 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(android.R.id.list);
        assertEquals("Contact guardians", items.getAdapter().getItem(4));
        items.performItemClick(null, 4, 4);
        GuardiansPhoneActivity guardians = open(nextStarted(page, GuardiansPhoneActivity.class));
        ListView list = (ListView) guardians.findViewById(R.id.guardList);
        await(() -> list.getAdapter().getCount() > 0);

        assertEquals("Li Lei", ((TextView) guardians.findViewById(R.id.studentName)).getText().toString());
        assertEquals("监护人 1", ((TextView) guardians.findViewById(R.id.guardiansCount)).getText().toString());
        list.performItemClick(null, 0, 0);

        Intent call = Shadows.shadowOf(guardians).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }
}
