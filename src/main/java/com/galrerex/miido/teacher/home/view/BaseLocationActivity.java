/*
 * Base screen that gets a location fix and reports it through the teacher module's API.
 * checkLocationPermission either starts locating at once or, on API 23 or later when coarse
 * location is not granted, goes through the permission-guarded location method. startLocating
 * builds a fresh AMapLocationClient in continuous mode. onLocationChanged stops that client after
 * the first successful fix or after repeated errors, and errorRetryCount is shared across those
 * callbacks.
 */
package com.galrerex.miido.teacher.home.view;

import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.PermissionBaseActivity;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.util.LogUtils;
import com.util.PrefsUtils;

import org.aspectj.lang.JoinPoint;

public abstract class BaseLocationActivity extends PermissionBaseActivity implements AMapLocationListener {
   private TeacherHomeApi presenter;
   private AMapLocationClient locationClient = null;
   private AMapLocationClientOption locationOption = null;
   private int errorRetryCount = 0;

   public BaseLocationActivity() {
      this.presenter = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);
   }

   /**
    * checkSelfPermission returns 0 for a granted permission, so the first branch runs only when
    * the permission is missing. A stored value of -1 also counts as expired. Example: a stored
    * time 25 hours old gives a duration above 86400000 ms (24 hours), so the time is reset and
    * location() runs; at 23 hours nothing happens.
    */
   protected void checkLocationPermission() {
      if (isRuntimePermissionSupported() && checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0) {
         // 未授权时最多每天请求一次定位权限
         long time = PrefsUtils.getLong(this, "locationTime");
         long duration = System.currentTimeMillis() - time;
         if (time == -1L || duration > 86400000L) {
            PrefsUtils.putLong2(this, "locationTime", Long.valueOf(System.currentTimeMillis()));
            this.location();
         }
      } else {
         this.startLocating();
      }

   }

   /**
    * The annotation makes the permission library request coarse location, with request code 30,
    * before the method body runs.
    */
   @NeedPermission(
      value = {"android.permission.ACCESS_COARSE_LOCATION"},
      requestCode = 30
   )
   private void location() {
      startLocating();
   }

   /**
    * Body of location(), run by BaseLocationCallTask once the permission aspect lets the call on.
    */
   static void invokeLocationCall(BaseLocationActivity activity, JoinPoint joinPoint) {
      activity.startLocating();
   }

   private boolean isRuntimePermissionSupported() {
      return Build.VERSION.SDK_INT >= 23;
   }

   /**
    * Options are set on locationOption before setLocationOption hands them to the client, so
    * configureLocationOption must run before that call.
    */
   private void startLocating() {
      this.locationClient = new AMapLocationClient(this.getApplicationContext());
      this.locationOption = new AMapLocationClientOption();
      this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      this.locationOption.setOnceLocation(false);
      this.locationClient.setLocationListener(this);
      this.configureLocationOption();
      this.locationClient.setLocationOption(this.locationOption);
      this.locationClient.stopLocation();
      this.locationClient.startLocation();
   }

   private void configureLocationOption() {
      this.locationOption.setNeedAddress(true);
      this.locationOption.setGpsFirst(false);
      this.locationOption.setLocationCacheEnable(false);
      this.locationOption.setInterval(2000L);
   }

   @Override
   public void onLocationChanged(AMapLocation amapLocation) {
      LogUtils.getLogger().log("onLocationChanged..." + amapLocation);
      if (amapLocation == null) {
         this.locationClient.stopLocation();
         this.errorRetryCount = 0;
      } else if (amapLocation.getErrorCode() == 0) {
         this.locationClient.stopLocation();
         this.errorRetryCount = 0;
         this.presenter.reportLocation(this, amapLocation.getLatitude(), amapLocation.getLongitude());
      } else if (amapLocation.getErrorCode() == 12) {
         // Error code 12 is retried without stopping. Counts 0 to 9 each add one, so the eleventh
         // code-12 callback in a row finds 10, hides the loading view and stops. Any null, success
         // or other error resets the count.
         if (this.errorRetryCount >= 10) {
            this.dismissLoading();
            this.locationClient.stopLocation();
            this.errorRetryCount = 0;
         } else {
            ++this.errorRetryCount;
         }
      } else {
         this.locationClient.stopLocation();
         this.errorRetryCount = 0;
      }

   }
}
