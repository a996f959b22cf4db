/*
 * Opens the inherited water record list for a seed, passing its ids and a count as extras, and
 * opens the detail page of a tapped record.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Intent;

import com.galrerex.miido.seed.view.SeedWaterRecordActivity;

public class UserPersonWaterActivity extends SeedWaterRecordActivity {

    public static void start(Activity activity, int requestCode, long id, String plantForUserId,
                             String userId, String myUserId, int waterRecordCount) {
        Intent intent = new Intent();
        intent.setClass(activity, UserPersonWaterActivity.class);
        intent.putExtra("beanid", id);
        intent.putExtra("plant_for_user_id", plantForUserId);
        intent.putExtra("user_id", userId);
        intent.putExtra("myUserId", myUserId);

        // The waterRecordCount argument travels under the "type" key.
        intent.putExtra("type", waterRecordCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Given a position in waterRecords, opens that record's detail page for a result, passing
     * beanId and the value 2.
     */
    @Override
    public void onNetworkError2(int position) {
        //跳转浇水详情记录
        SeedRecordDetailActivity.launchForResult(getDialogContext(),
                2, beanId, waterRecords.get(position).getId());

    }

}
