package com.garrelor.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The family's wishes, bought with the home beans the child's waterings earned. */
public class SeedRewardsActivityTest extends AppTestBase {

    /** Han Meimei's (4002) wishes, as her seed home's award button opens them, once rows rows show. */
    private static SeedRewardsActivity wishes(int rows) {
        logIn("13800000001", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeedRewardsActivity.class);
        intent.putExtra("miidoId", "4002");
        intent.putExtra("miidoName", "Han Meimei");
        SeedRewardsActivity screen = open(intent);
        list(screen, rows);
        return screen;
    }

    private static ListView list(SeedRewardsActivity screen, int rows) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.rewardsListView)).getRefreshableView();
        await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        assertEquals(rows, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        return list;
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static JsonObject wish(String name) {
        for (JsonElement e : backend().store.list("seedWishes")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void parentAddsAWishAndRedeemsOneWithHomeBeans() {
        // Two wishes and a redeemed one, each list under its title row; 22 beans: 32 waterings less the storybook's 10.
        SeedRewardsActivity screen = wishes(5);
        ListView list = list(screen, 5);
        assertEquals("Ice cream", ((TextView) row(list, 1).findViewById(R.id.tvRewardsName)).getText().toString());

        screen.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent toCreate = nextStarted(screen, SeedRewardsCreateActivity.class);
        SeedRewardsCreateActivity create = open(toCreate);
        ((EditText) create.findViewById(R.id.etRewardsName)).setText("Movie night");
        ((EditText) create.findViewById(R.id.etRewardsCount)).setText("15");
        create.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(create::isFinishing);
        assertNotNull(wish("Movie night"));
        assertEquals(15, wish("Movie night").get("charge").getAsInt());
        returnResult(screen, toCreate, create);
        list = list(screen, 6);
        assertEquals("Movie night", ((TextView) row(list, 1).findViewById(R.id.tvRewardsName)).getText().toString());

        // Ice cream (5 beans) is redeemed: the child's wish comes true, to be shared.
        row(list, 2).findViewById(R.id.llRewardsFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        await(() -> wish("Ice cream").get("state").getAsInt() == 1);
        assertEquals(1, wish("Ice cream").get("state").getAsInt());
        Intent share = nextStarted(screen, SeedRewardsShareActivity.class);
        assertEquals("Ice cream", share.getStringExtra("rewardsName"));
    }

    @Test
    public void aWishDearerThanTheBeansCannotBeRedeemed() {
        SeedRewardsActivity screen = wishes(5);
        ListView list = list(screen, 5);
        View zoo = row(list, 2);
        assertEquals("Trip to the zoo", ((TextView) zoo.findViewById(R.id.tvRewardsName)).getText().toString());
        // 30 beans wanted, 22 there: the row says 8 are missing and its button does nothing.
        assertEquals(screen.getString(R.string.seed_rewards_finish_short, "8"), ((TextView) zoo.findViewById(R.id.tvRewardsDate)).getText().toString());
        int dialogs = ShadowDialog.getShownDialogs().size();
        zoo.findViewById(R.id.llRewardsFinish).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(0, wish("Trip to the zoo").get("state").getAsInt());
    }
}
