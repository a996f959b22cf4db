package com.garrelor.sport.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The child's sport index of its latest day, against its class. */
public class SportIndexHomeActivityTest extends AppTestBase {

    private static String text(SportIndexHomeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void parentSeesTheChildsSportDayAgainstTheClass() {
        logIn("13800000001", "teacher123");
        // As the home-school page opens it for Li Lei's device, with no new index to announce.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportIndexHomeActivity.class);
        intent.putExtra("miidoId", "6001");
        intent.putExtra("miidoName", "Li Lei");
        intent.putExtra("hasNotice", false);
        SportIndexHomeActivity screen = open(intent);
        await(() -> text(screen, R.id.tvDayCount).length() > 0);
        // 13 December: 40 minutes at school (the standard is 30), 30 outside; the class averaged 60.
        assertEquals("达标", text(screen, R.id.tvSchoolIn));
        assertEquals("30分钟", text(screen, R.id.tvSchoolOut));
        assertEquals("Class average 60 min; ahead of 100% of the class", text(screen, R.id.tvClassPercent));
        assertEquals("7个", text(screen, R.id.tvDayCount));
        assertEquals("11 sport beans in total", text(screen, R.id.tvTotalCount));
    }
}
