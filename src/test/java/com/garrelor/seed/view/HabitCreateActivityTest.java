package com.garrelor.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A family makes a new kind of habit seed that no list has, and plants it for the child. */
public class HabitCreateActivityTest extends AppTestBase {

    @Test
    public void parentCreatesAHabitKindAndPlantsIt() {
        logIn("13800000001", "teacher123");
        // As the kinds screen opens it when a searched name is not found.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HabitCreateActivity.class);
        intent.putExtra("miidoId", "4002");
        intent.putExtra("seedName", "Feed cats");
        intent.putExtra("ruleType", 1);
        intent.putExtra("guardianType", 1);
        HabitCreateActivity create = open(intent);
        create.findViewById(R.id.btnOption).performClick();

        Intent plantIntent = nextStarted(create, PlantSeedActivity.class);
        JsonObject kind = null;
        for (JsonElement e : backend().store.list("seedKinds")) {
            if (e.getAsJsonObject().get("name").getAsString().equals("Feed cats")) {
                kind = e.getAsJsonObject();
            }
        }
        assertNotNull(kind);
        assertEquals(5, kind.get("category").getAsInt());
        assertEquals(kind.get("id").getAsString(), plantIntent.getStringExtra("dmid"));

        PlantSeedActivity plant = open(plantIntent);
        plant.findViewById(R.id.ivPlantSeedParent).performClick();
        plant.findViewById(R.id.ivPlantSeedChild).performClick();
        await(plant::isFinishing);
        assertNotNull(MiidoSeedHomeActivityTest.childSeed(kind.get("id").getAsString()));
    }
}
