package com.garrelor.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The photos a photo seed was watered with, newest first. */
public class SeedSpecialHistoryActivityTest extends AppTestBase {

    @Test
    public void parentSeesThePhotosAPhotoSeedWasWateredWith() {
        logIn("13800000001", "teacher123");
        // As the seed's records open it from its watering count: Han Meimei's "Practise piano".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeedSpecialHistoryActivity.class);
        intent.putExtra("growinfoid", "802");
        intent.putExtra("defaultType", 0);
        intent.putExtra("isClass", 0);
        SeedSpecialHistoryActivity history = open(intent);
        ListView[] list = new ListView[1];
        await(() -> {
            for (Fragment f : history.getSupportFragmentManager().getFragments()) {
                if (f instanceof SeedHistoryFragment && f.getView() != null) {
                    ListView l = ((PullToRefreshListView) f.getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
                    if (l.getAdapter() != null && l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 2) {
                        list[0] = l;
                    }
                }
            }
            return list[0] != null;
        });
        assertNotNull(list[0]);
        View newest = list[0].getAdapter().getView(list[0].getHeaderViewsCount(), null, list[0]);
        assertEquals("Han Meimei", ((TextView) newest.findViewById(R.id.tvStudentName)).getText().toString());
        assertEquals("Grade 3 Class 1", ((TextView) newest.findViewById(R.id.tvClassName)).getText().toString());
        assertEquals("2026-12-10", ((TextView) newest.findViewById(R.id.tvTime)).getText().toString());
    }
}
