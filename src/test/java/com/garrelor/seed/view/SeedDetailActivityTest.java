package com.garrelor.seed.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.garrelor.seed.model.HomeSeedModel;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A seed's detail (its age, its row of watered days), watered there, and its records. */
public class SeedDetailActivityTest extends AppTestBase {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void parentWatersASeedInItsDetailAndSeesItsRecords() {
        logIn("13800000001", "teacher123");
        // As the child's seed home opens it: the seed of its list, Han Meimei's "Read for 20 minutes".
        HomeSeedModel.DatainfoBean.DataListBean bean = new Gson().fromJson(
                "{\"id\":801,\"dmid\":701,\"name\":\"Read for 20 minutes\",\"level\":2,\"waterSerial\":3,\"miidoid\":\"4002\","
                        + "\"waterTotal\":7,\"planttime\":\"2026-12-01\",\"lastWater\":\"2026-12-10\"}",
                HomeSeedModel.DatainfoBean.DataListBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeedDetailActivity.class);
        intent.putExtra("guardianType", 1);
        intent.putExtra("bean", bean);
        SeedDetailActivity detail = open(intent);
        await(() -> text(detail, R.id.tvWaterCount).equals("Watered 3 days in a row"));
        long days = ChronoUnit.DAYS.between(LocalDate.parse("2026-12-01"), LocalDate.now());
        await(() -> text(detail, R.id.tvTimeDay).equals(String.format("%02d", days)));

        // Watered today: the row starts again (last watered days ago), the detail shows it.
        detail.findViewById(R.id.ivWaterDay).performClick();
        await(() -> text(detail, R.id.tvWaterCount).equals("Watered 1 days in a row"));
        assertEquals(LocalDate.now().toString(), MiidoSeedHomeActivityTest.childSeed("701").get("lastWater").getAsString());

        detail.findViewById(R.id.llRecordGo).performClick();
        SeedDetailRecordActivity records = open(nextStarted(detail, SeedDetailRecordActivity.class));
        await(() -> text(records, R.id.tvRecordWaterTotal).equals("8"));
        assertEquals(String.valueOf(days + 1), text(records, R.id.tvRecordDays));
        assertEquals("1", text(records, R.id.tvRecordWaterSerial));
        assertEquals("1", text(records, R.id.tvRecordAll));
        assertEquals("1", text(records, R.id.tvRecordClass));
    }
}
