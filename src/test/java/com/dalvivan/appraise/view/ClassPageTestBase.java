package com.dalvivan.appraise.view;

import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.GradeClassManagerActivity;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The way to a class page as the teacher goes: log in (Lin Hua, head teacher of Grade 3 Class 1),
 * tap the home grid's "Class manager", tap the first class.
 */
public abstract class ClassPageTestBase extends AppTestBase {

    protected static final String TEACHER = "13800000001";
    protected static final String PASSWORD = "teacher123";

    /** The class manager's list, loaded from the backend. */
    protected static GradeClassManagerActivity classManager() {
        TeacherTabHomeActivity home = open(logIn(TEACHER, PASSWORD));
        GridView grid = (GridView) home.findViewById(R.id.operationGridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 3);
        grid.performItemClick(null, 3, 3);
        GradeClassManagerActivity manager = open(nextStarted(home, GradeClassManagerActivity.class));
        ListView classes = (ListView) manager.findViewById(R.id.listview);
        await(() -> classes.getAdapter().getCount() > 0);
        return manager;
    }

    /** The class page of the first class of the list, once its teachers and students are shown. */
    protected static AppraiseInfoActivity classPage(GradeClassManagerActivity manager) {
        ((ListView) manager.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        AppraiseInfoActivity page = open(nextStarted(manager, AppraiseInfoActivity.class));
        AdapterView<?> students = (AdapterView<?>) page.findViewById(R.id.sGridView);
        await(() -> students.getAdapter() != null && students.getAdapter().getCount() > 0);
        return page;
    }

    protected static AppraiseInfoActivity classPage() {
        return classPage(classManager());
    }

    /** A record of the backend's data by its id field. */
    protected static JsonObject stored(String list, String idField, String id) {
        for (JsonElement e : backend().store.list(list)) {
            if (e.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
