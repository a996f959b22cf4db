/*
 * Wraps each remote call used by the device screens in one method. Each method gathers its
 * arguments, plus values read from UserSession where it needs the current device or user, into a
 * URL query, a String map, or in updateArea's case both. It then hands them to the inherited
 * request method with a model class, an int and the calling screen or ResultCallback as receiver.
 * Each request method returns void, so results arrive only through that receiver. The class keeps
 * no state besides its single shared instance.
 */
package com.garrelor.miido.api;

import android.text.TextUtils;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.config.BaseModel;
import com.manage.UserSession;
import com.garrelor.miido.view.AddWiFiActivity;
import com.garrelor.miido.view.AreaActivity;
import com.garrelor.miido.view.AreaInfoActivity;
import com.garrelor.miido.view.FriendsActivity;
import com.garrelor.miido.view.GuardianshipActivity;
import com.garrelor.miido.view.GuardianshipNextActivity;
import com.garrelor.miido.view.WIFIActivity;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class MiidoApi
        extends TeacherRequest {
    /**
     * Created eagerly when the class loads; being public and not final, it can be replaced or
     * nulled from outside, which is the case getInstance checks for.
     */
    public static MiidoApi instance11 = new MiidoApi();

    /**
     * Declared to return TeacherRequest, so callers must cast the result, or read instance11
     * directly, to reach the methods below. The lock is taken on UserApi.class, so it also
     * serializes with any other code that synchronizes on that class object.
     */
    public static TeacherRequest getInstance() {
        synchronized (UserApi.class) {
            if (instance11 == null) {
                instance11 = new MiidoApi();
            }
        }
        return instance11;
    }

    private MiidoApi() {
    }

    public void addWifiDevice(AddWiFiActivity callback, String Name, String Password, String Userid) {
        Map<String, String> map = new HashMap<>();
        map.put("Name", Name);
        map.put("Password", Password);
        map.put("Userid", Userid);
        request(1, UserLoginReturnModel.class,
                9, ApiUrls2.deviceWifiAddUrl, map, callback, false);
    }

    public void fetchWifiList(WIFIActivity callback, String Userid) {
        request(0, UserLoginReturnModel.class, 10, ApiUrls2.deviceWifiListUrl + "?Userid=" + Userid, null, callback, false);
    }

    /**
     * Sends the same keys as addWifiDevice plus id, which selects the entry to change; the URL and
     * int differ (992 instead of 9).
     */
    public void updateWifiDevice(AddWiFiActivity callback, String Name, String Password, String id, String Userid) {
        Map<String, String> map = new HashMap<>();
        map.put("Name", Name);
        map.put("Password", Password);
        map.put("Userid", Userid);
        map.put("id", id);
        request(1, UserLoginReturnModel.class,
                992, ApiUrls2.deviceWifiUpdateUrl, map, callback, false);
    }

    /**
     * Sends its id only in the URL with a null map, though the first argument is 1 as in the
     * map-building methods.
     */
    public void deleteWifiDevice(WIFIActivity callback, String id) {
        request(1, UserLoginReturnModel.class, 991, ApiUrls2.deviceWifiDeleteUrl + "?id=" + id, null, callback, false);
    }

    /**
     * The miidoid query value is read from UserSession at call time, so a current device must be
     * set first; if getCurrentDevice returns null the chained call throws NullPointerException.
     * The int argument is ApiUrls2.keyLength rather than a literal.
     */
    public void fetchFriends(FriendsActivity callback) {
        request(0, BaseModel.class, ApiUrls2.keyLength, ApiUrls2.friendListUrl
                + "?miidoid="
                + UserSession.getCurrentDevice().getFriendUserID(), null, callback, false);
    }

    /**
     * fetchUserProfile and fetchUserSetting send the same UserId query and differ only in URL and
     * int (18 and 65).
     */
    public void fetchUserProfile(ResultCallback callback, String UserId) {
        request(0, BaseModel.class, 18, ApiUrls2.pupilGuardiansUrl + "?UserId=" + UserId, null, callback, false);
    }

    public void fetchUserSetting(ResultCallback callback, String UserId) {
        request(0, BaseModel.class, 65, ApiUrls2.miidoGuardiansUrl + "?UserId=" + UserId, null, callback, false);
    }

    /**
     * bindSecondGuardian and setGuardianRole send the same three keys to different URLs;
     * setGuardianRole adds Role.
     */
    public void bindSecondGuardian(ResultCallback callback, String secondGuardianPhoneNum, String smscode, String miidoId) {
        Map<String, String> map = new HashMap<>();
        map.put("SecondGuardianPhoneNum", secondGuardianPhoneNum);
        map.put("Smscode", smscode);
        map.put("miidoId", miidoId);
        request(1, UserLoginReturnModel.class, 54,
                ApiUrls2.checkSecondGuardianUrl,
                map, callback, false);
    }

    public void setGuardianRole(ResultCallback callback, String role, String secondGuardianPhoneNum, String smscode, String miidoId) {
        Map<String, String> map = new HashMap<>();
        map.put("SecondGuardianPhoneNum", secondGuardianPhoneNum);
        map.put("Role", role);
        map.put("Smscode", smscode);
        map.put("miidoId", miidoId);
        request(1, UserLoginReturnModel.class, 55,
                ApiUrls2.addSecondGuardianUrl,
                map, callback, false);
    }

    public void fetchGuardianStatus(ResultCallback callback, String miidoId) {
        request(0, BaseModel.class, 53, ApiUrls2.studentInfoDetailUrl + "?miidoid=" + miidoId, null, callback, false);
    }

    /**
     * An empty string leaves NextMajorUserId or SelfStatus out of the map, so only keys with
     * values are sent; null is not equal to "" and is still put, with a null value. The int given
     * to request comes from the caller here, while submitGuardianshipNext always passes 19.
     */
    public void submitGuardianship(GuardianshipActivity callback, String NextMajorUserId, String SelfStatus, String miidoUserId, String UserId, int requestWord) {
        Map<String, String> map = new HashMap<>();
        if (!"".equals(NextMajorUserId)) {
            map.put("NextMajorUserId", NextMajorUserId);
        }
        if (!"".equals(SelfStatus)) {
            map.put("SelfStatus", SelfStatus);
        }
        map.put("miidoUserId", miidoUserId);
        map.put("userId", UserId);
        request(1, BaseModel.class, requestWord, ApiUrls2.removePupilUrl, map, callback, false);
    }

    /**
     * Same optional keys and URL as submitGuardianship, but miidoUserId and userId are read from
     * UserSession at call time instead of passed in, so the session must hold a current device and
     * user.
     */
    public void submitGuardianshipNext(GuardianshipNextActivity callback, String NextMajorUserId, String SelfStatus) {
        Map<String, String> map = new HashMap<>();
        if (!"".equals(NextMajorUserId)) {
            map.put("NextMajorUserId", NextMajorUserId);
        }
        if (!"".equals(SelfStatus)) {
            map.put("SelfStatus", SelfStatus);
        }

        map.put("miidoUserId", UserSession.getCurrentDevice().getFriendUserID());
        map.put("userId", UserSession.getUserId());
        request(1, BaseModel.class, 19, ApiUrls2.removePupilUrl, map, callback, false);
    }

    /**
     * The Userid query value is the current device's friend user id from UserSession, not the
     * signed-in user's id.
     */
    public void fetchAreaList(AreaActivity callback) {
        request(0, BaseModel.class, 21,
                ApiUrls2.warningAreaUrl + "?Userid=" + UserSession.getCurrentDevice().getFriendUserID(), null, callback, false);
    }

    /**
     * The int arguments are sent as strings under keys that differ from their names: wifiType goes
     * to WarningType, areaType to Catagory and shapeType to AreaType, while ShapeType is always
     * "1". For example wifiType 2, areaType 1, shapeType 0 gives WarningType "2", Catagory "1",
     * AreaType "0".
     */
    public void addArea(AreaInfoActivity callback, String name, String address, String addressName, String shape, int wifiType, int areaType, int shapeType, String wifiId) {
        Map map = new HashMap<>();
        map.put("Address", address);
        map.put("AddressName", addressName);
        map.put("Name", name);
        map.put("Shape", shape);
        map.put("ShapeType", "1");
        map.put("UserId", UserSession.getCurrentDevice().getFriendUserID());
        map.put("WarningType", wifiType + "");
        map.put("Catagory", areaType + "");
        map.put("AreaType", shapeType + "");


        // TextUtils.isEmpty is true for null or zero length, so such a wifiId leaves WifiRelId out
        // of the map instead of sending an empty value.
        if (!TextUtils.isEmpty(wifiId)) {
            map.put("WifiRelId", wifiId);
        }
        request(1, BaseModel.class, 22, ApiUrls2.warningAreaListUrl, map, callback, false);
    }

    /**
     * The only method here that passes 3 as the first argument; the id travels only in the query.
     */
    public void deleteArea(AreaActivity callback, String id) {
        request(3, BaseModel.class, 23, ApiUrls2.warningAreaSaveUrl + "?Id=" + id, null, callback, false);
    }

    /**
     * Takes its arguments in a different order from addArea (address, addressName, id, name, ...),
     * and because most are Strings a swapped call still compiles and sends values under the wrong
     * keys. The id is sent twice, in the ?Id= query and as the Id form key, and the first argument
     * is 2.
     */
    public void updateArea(AreaInfoActivity callback, String address, String addressName, String id, String name, String shape, int wifiType, int areaType, int shapeType, String wifiId) {
        Map map = new HashMap<>();
        map.put("Address", address);
        map.put("AddressName", addressName);
        map.put("Id", id);
        map.put("Name", name);
        map.put("Shape", shape);
        map.put("ShapeType", "1");
        map.put("UserId", UserSession.getCurrentDevice().getFriendUserID());
        map.put("WarningType", wifiType + "");
        map.put("Catagory", areaType + "");
        map.put("AreaType", shapeType + "");
        if (!TextUtils.isEmpty(wifiId)) {
            map.put("WifiRelId", wifiId);
        }
        request(2, BaseModel.class, 24, ApiUrls2.warningAreaQueryUrl + "?Id=" + id, map, callback, false);
    }

    public void uploadWifiMacs(ResultCallback callback, String MiidoId, String macs, String mmac) {
        Map<String, String> map = new HashMap<>();
        map.put("MiidoId", MiidoId);
        map.put("macs", macs);
        map.put("mmac", mmac);
        request(1, BaseModel.class, 58,
                ApiUrls2.wifiInfoUrl,
                map, callback, false);
    }

    /**
     * Sends miidoid as a form entry with first argument 1, where the other id lookups put it in
     * the query string.
     */
    public void fetchMiidoInfo(ResultCallback callback, String miidoid) {
        Map<String, String> map = new HashMap<>();
        map.put("miidoid", miidoid);
        request(1, BaseModel.class, 59,
                ApiUrls2.wifiInfoTaskUrl,
                map, callback, false);
    }

    /**
     * addFriend and removeFriend build the same two keys and pass the same int 69; only the URL
     * differs.
     */
    public void addFriend(FriendsActivity callback, String FriendUserId, String userid) {
        Map<String, String> map = new HashMap<>();
        map.put("FriendUserId", FriendUserId);
        map.put("UserId", userid);
        request(1, BaseModel.class, 69, ApiUrls2.moveFriendToBlackListUrl, map, callback, false);
    }

    public void removeFriend(FriendsActivity callback, String FriendUserId, String userid) {
        Map<String, String> map = new HashMap<>();
        map.put("FriendUserId", FriendUserId);
        map.put("UserId", userid);
        request(1, BaseModel.class, 69, ApiUrls2.removeFriendFromBlackListUrl, map, callback, false);

    }

    public void fetchMiidoStatus(ResultCallback callback, String miidoid) {
        request(0, BaseModel.class, 114, ApiUrls2.remoteControlParasUrl + "?miidoid=" + miidoid, null, callback, false);
    }

    /**
     * setMiidoModeDefault and setMiidoModeFour post to the same URL and differ only in Mode ("0"
     * or "4") and in the int (67 or 68).
     */
    public void setMiidoModeDefault(ResultCallback callback, String MiidoId) {
        Map<String, String> map = new HashMap<>();
        map.put("MiidoId", MiidoId);
        map.put("Mode", "0");
        request(1, BaseModel.class, 67, ApiUrls2.setDeviceModeUrl,
                map, callback, false);

    }

    public void setMiidoModeFour(ResultCallback callback, String MiidoId) {
        Map<String, String> map = new HashMap<>();
        map.put("MiidoId", MiidoId);
        map.put("Mode", "4");
        request(1, BaseModel.class, 68, ApiUrls2.setDeviceModeUrl,
                map, callback, false);

    }

    /**
     * Show is turned into text with + "", so 1 is sent as "1"; no range check is made.
     */
    public void setPhoneNumVisibility(ResultCallback callback, String MiidoId, int Show) {
        Map map = new HashMap<>();
        map.put("MiidoId", MiidoId);
        map.put("Show", Show + "");
        request(1, BaseModel.class, 52, ApiUrls2.setDeviceShowGuardianPhoneUrl,
                map, callback, false);

    }

    /**
     * Keys here are lower case (miidoid, use) while nearby methods send MiidoId; changing the case
     * changes the key the server receives.
     */
    public void setRemoteUse(ResultCallback callback, String miidoid, int use) {
        Map map = new HashMap<>();
        map.put("miidoid", miidoid);
        map.put("use", use + "");
        request(1, BaseModel.class, 115, ApiUrls2.setBeanWaterAvoidDisturbingUrl,
                map, callback, false);
    }

    public void setDndSchedule(ResultCallback callback, String userid, String Start, String End, int use) {
        Map map = new HashMap<>();
        map.put("userid", userid);
        map.put("start", Start);
        map.put("end", End);
        map.put("use", use + "");
        request(1, BaseModel.class, 57, ApiUrls2.setAvoidDisturbingUrl,
                map, callback, false);
    }


    public void setUserUse(ResultCallback callback, String UserId, String MiidoId, int use) {
        Map map = new HashMap<>();
        map.put("MiidoId", MiidoId);
        map.put("UserId", UserId);
        map.put("use", use + "");
        request(1, UserLoginReturnModel.class, 64,
                ApiUrls2.setSchoolInteractionUrl, map, callback, false);
    }

    /**
     * appointmentmobile is not a parameter: it is read from UserSession.getUserName() at call
     * time, and appointmenttime is sent under the key appointmentattendtime.
     */
    public void submitAppointment(ResultCallback callback,
                                  String miidoid,
                                  String appointmenttime) {
        Map<String, String> map = new HashMap<>();
        map.put("appointmentattendtime", appointmenttime);
        map.put("appointmentmobile", UserSession.getUserName());
        map.put("miidoid", miidoid);
        request(1, UserLoginReturnModel.class, 127,
                ApiUrls2.addEquipmentAppointmentUrl, map, callback, false);
    }

    /**
     * fetchAppointment, fetchMessages and markNoticeRead are the only methods that pass true as
     * the last argument to request; all others pass false.
     */
    public void fetchAppointment(ResultCallback callback, String miidoid) {
        request(0, UserLoginReturnModel.class, 128,
                ApiUrls2.miidoRefundStateUrl + "?miidoid=" + miidoid, null, callback, true);
    }
    public void setUserRole(ResultCallback callback,
                            String UserId,
                            String Role) {
        Map<String, String> map = new HashMap<>();
        map.put("UserId", UserId);
        map.put("Role", Role);

        request(1, UserLoginReturnModel.class, 152, ApiUrls2.addStudentPupilUrl,
                map, callback, false);
    }

    public void fetchMessages(ResultCallback callback, String miidoid) {
        request(0, UserLoginReturnModel.class, 153, ApiUrls2.limitedSpikeUrl + "?miidoid=" + miidoid, null, callback, true);

    }

    public void markNoticeRead(ResultCallback callback, String miidoid, String noticeid) {
        request(0, UserLoginReturnModel.class, 161,
                ApiUrls2.noticeParentReadStateUrl + "?miidoid=" + miidoid + "&noticeid=" + noticeid, null, callback, true);

    }

    /**
     * type and messageSwitch are sent as the MessageType and Switch strings; the int given to
     * request comes from the last argument instead of being fixed as in the other setters.
     */
    public void setMessageSwitch(ResultCallback callback, String miidoid, int type, int messageSwitch, int int_type_set_message_switch) {
        Map map = new HashMap<>();
        map.put("MiidoId", miidoid);
        map.put("MessageType", type + "");
        map.put("Switch", messageSwitch + "");
        request(1, UserLoginReturnModel.class, int_type_set_message_switch,
                ApiUrls2.setRejectWarningUrl, map, callback, false);
    }
}
