package com.dalvivan.questions.view;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.dalvivan.appraise.view.ClassPageTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The way to a class's question bank: the class page's menu, "class quiz". */
public abstract class ClassQuestionTestBase extends ClassPageTestBase {

    /** The quiz screen of the first class, once its question bank is shown. */
    protected static ClassQuestionActivity classQuiz() {
        AppraiseInfoActivity page = classPage();
        page.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View quiz = menu.getContentView().findViewById(R.id.ID_VIEW_ANSWER);
        quiz.performClick();
        ClassQuestionActivity screen = open(nextStarted(page, ClassQuestionActivity.class));
        await(() -> screen.findViewById(R.id.ID_LIST_VIEW) != null && rows(screen, R.id.ID_LIST_VIEW).getCount() > 0);
        return screen;
    }

    protected static ListView list(android.app.Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    protected static ListAdapter rows(android.app.Activity screen, int id) {
        ListAdapter adapter = list(screen, id).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps the row of a pull-to-refresh list. */
    protected static void tapRow(android.app.Activity screen, int id, int row) {
        ListView list = list(screen, id);
        list.performItemClick(null, list.getHeaderViewsCount() + row, row);
    }

    /** The question ids of the class's bank, as stored. */
    protected static String bank(String classId) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : backend().store.list("classQuestions")) {
            JsonObject cq = e.getAsJsonObject();
            if (cq.get("classId").getAsString().equals(classId)) {
                ids.append(ids.length() == 0 ? "" : ",").append(cq.get("questionId").getAsString());
            }
        }
        return ids.toString();
    }
}
