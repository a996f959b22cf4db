package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;

/** The principal's classes of the whole school, by grade, each opening its class page. */
public class SchoolClassManagerActivityTest extends AppTestBase {

    private static SchoolClassManagerActivity classes() {
        return open(tapHomeTool(open(logIn("13800000002", "principal123")), "Classes", SchoolClassManagerActivity.class));
    }

    @Test
    public void principalOpensAClassOfTheSchoolFromItsGrade() {
        SchoolClassManagerActivity screen = classes();
        ExpandableListView grades = (ExpandableListView) screen.findViewById(R.id.groupList);
        await(() -> grades.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, grades.getExpandableListAdapter().getGroupCount());
        assertEquals("Grade 3", ((TextView) grades.getExpandableListAdapter().getGroupView(0, false, null, grades)
                .findViewById(R.id.groupName)).getText().toString());
        grades.expandGroup(0);
        assertEquals(2, grades.getExpandableListAdapter().getChildrenCount(0));
        View second = grades.getExpandableListAdapter().getChildView(0, 1, true, null, grades);
        assertEquals("Grade 3 Class 2", ((TextView) second.findViewById(R.id.name)).getText().toString());

        grades.performItemClick(second, 2, grades.getExpandableListAdapter().getChildId(0, 1));
        Intent classPage = nextStarted(screen, AppraiseInfoActivity.class);
        assertEquals("2002", classPage.getStringExtra("classId"));
        AppraiseInfoActivity page = open(classPage);
        TextView count = (TextView) page.findViewById(R.id.ID_TV_STU_COUNT);
        await(() -> count.getText().length() > 0);
        assertEquals("Grade 3 Class 2", ((TextView) page.findViewById(R.id.ID_TV_TITLE_TEXT)).getText().toString());
        assertEquals("2 students", count.getText().toString());
    }

    @Test
    public void aSchoolWithoutClassesShowsTheEmptyPage() {
        backend().store.list("classes").remove(1);
        backend().store.list("classes").remove(0);
        SchoolClassManagerActivity screen = classes();
        await(() -> screen.findViewById(R.id.id_view_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_view_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.groupList).getVisibility());
    }
}
