package com.dalvivan.release.view;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvivan.release.model.EvalCateItem;
import com.dalvivan.release.model.ReleaseModel;
import com.galrerex.miido.teacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The evaluations the teacher sent this term, all classes and one class. */
public class EvaluateRecordActivityTest extends EvaluateTestBase {

    private static ListAdapter rows(EvaluateRecordActivity records) {
        ListAdapter adapter = ((PullToRefreshListView) records.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static ReleaseModel.DatainfoEntity.RowsEntity row(EvaluateRecordActivity records, int i) {
        return (ReleaseModel.DatainfoEntity.RowsEntity) rows(records).getItem(i);
    }

    @Test
    public void teacherSeesTheEvaluationsSheSentByClass() {
        EvaluateRecordActivity records = open(fromMenu(evaluateMain(), R.id.ID_VIEW_1, EvaluateRecordActivity.class));
        await(() -> rows(records).getCount() == 3);
        assertEquals("Li Lei", row(records, 0).getShowName());
        assertEquals("Helpful", row(records, 0).getTag());
        assertEquals("Han Meimei", row(records, 1).getShowName());
        assertEquals("Chen Xiao", row(records, 2).getShowName());

        records.findViewById(R.id.id_tv_class).performClick();
        ListView classes = (ListView) records.findViewById(R.id.ID_LV_CATEGORY);
        assertEquals(3, classes.getAdapter().getCount());
        classes.performItemClick(null, 2, 2);
        await(() -> rows(records).getCount() == 1);

        assertEquals("Chen Xiao", row(records, 0).getShowName());
        assertEquals("Focused", row(records, 0).getTag());
    }

    @Test
    public void theTagFilterTappedBeforeTheListArrivesOpensOnceItHasCome() {
        ActivityController<EvaluateRecordActivity> screen = Robolectric.buildActivity(EvaluateRecordActivity.class,
                fromMenu(evaluateMain(), R.id.ID_VIEW_1, EvaluateRecordActivity.class)).create();
        EvaluateRecordActivity records = screen.get();
        // The first page is still on its way: the tag list has nothing to show yet.
        records.findViewById(R.id.id_tv_tag).performClick();
        ListView tags = (ListView) records.findViewById(R.id.ID_LV_CATEGORY);
        assertEquals(0, tags.getAdapter().getCount());
        records.findViewById(R.id.id_tv_tag).performClick();

        screen.start().postCreate(null).resume().visible();
        await(() -> rows(records).getCount() == 3);
        records.findViewById(R.id.id_tv_tag).performClick();
        assertEquals("全部评价", ((EvalCateItem) tags.getAdapter().getItem(0)).getName());
        assertEquals("Helpful", ((EvalCateItem) tags.getAdapter().getItem(1)).getName());
    }
}
