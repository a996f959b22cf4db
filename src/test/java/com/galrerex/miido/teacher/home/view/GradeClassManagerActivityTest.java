package com.galrerex.miido.teacher.home.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;

/** The teacher's classes, from the home grid's "Class manager". */
public class GradeClassManagerActivityTest extends AppTestBase {

    @Test
    public void teacherSeesTheClassesSheTeachesAndOpensOne() {
        GradeClassManagerActivity classes = open(tapHomeTool(open(logIn("13800000001", "teacher123")), "Class manager",
                GradeClassManagerActivity.class));
        ListView list = (ListView) classes.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 2);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Grade 3 Class 1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        assertEquals("Grade 3 Class 2", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        Intent opened = nextStarted(classes, AppraiseInfoActivity.class);
        assertEquals("2001 Grade 3 Class 1", opened.getStringExtra("classId") + " " + opened.getStringExtra("className"));
    }
}
