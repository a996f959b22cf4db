package com.garrelor.miido.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.garrelor.home.view.ParentHomeTestBase;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The device's safe areas (alerts when the child enters or leaves one). */
public class AreaActivityTest extends ParentHomeTestBase {

    /** The safe areas, and the School area opened from them. */
    private static AreaInfoActivity openSchoolArea() {
        AreaActivity areas = open(tapDeviceTool(openParentHome(), "Area details", AreaActivity.class));
        ListView list = ((PullToRefreshListView) areas.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        android.view.View[] row = new android.view.View[1];
        await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                android.view.View v = list.getAdapter().getView(i, null, list);
                if (v.findViewById(R.id.addressName) != null && "School".equals(((TextView) v.findViewById(R.id.addressName)).getText().toString())) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        });
        assertEquals("12 Garden Road", ((TextView) row[0].findViewById(R.id.addressInfo)).getText().toString());
        row[0].findViewById(R.id.areaContent).performClick();
        return open(nextStarted(areas, AreaInfoActivity.class));
    }

    private static JsonObject school() {
        return device(DEVICE).getAsJsonArray("areas").get(0).getAsJsonObject();
    }

    @Test
    public void guardianRenamesTheSchoolAreaAndStopsTheLeavingAlert() {
        AreaInfoActivity area = openSchoolArea();
        EditText name = (EditText) area.findViewById(R.id.areainfoName);
        assertEquals("School", name.getText().toString());

        name.setText("Gate");
        ((CheckBox) area.findViewById(R.id.endToggt)).setChecked(false);
        area.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();
        await(area::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Gate 1 12 Garden Road", school().get("Name").getAsString() + " " + school().get("WarningType").getAsInt()
                + " " + school().get("Address").getAsString());
    }

    @Test
    public void anAreaWithoutNameIsRefusedBeforeAnyRequest() {
        AreaInfoActivity area = openSchoolArea();
        ((EditText) area.findViewById(R.id.areainfoName)).setText("");
        area.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();

        assertEquals("请输入安全区域名字", ShadowToast.getTextOfLatestToast());
        assertFalse(area.isFinishing());
        assertEquals("School", school().get("Name").getAsString());
    }
}
