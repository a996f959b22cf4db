package com.garrelor.seed.view;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;

/** The fruit a child's ripe seeds bore, browsed from its seed home. */
public class FruitBrowseActivityTest extends AppTestBase {

    @Test
    public void parentBrowsesTheFruitOfARipeSeed() {
        MiidoSeedHomeActivity home = MiidoSeedHomeActivityTest.seeds(3);
        ViewGroup fruitBar = home.findViewById(R.id.ID_HONOR_GROUP);
        await(() -> fruitBar.getChildCount() == 1);
        fruitBar.getChildAt(0).performClick();

        FruitBrowseActivity fruit = open(nextStarted(home, FruitBrowseActivity.class));
        ViewPager pager = fruit.findViewById(R.id.viewPager);
        await(() -> pager.getChildCount() == 1);
        View page = pager.getChildAt(0);
        assertEquals("Brush teeth twice", ((TextView) page.findViewById(R.id.tvSeedName)).getText().toString());
        assertEquals("Harvested on 2026-11-30", ((TextView) page.findViewById(R.id.tvSeedTime)).getText().toString());
    }
}
