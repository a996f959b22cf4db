package com.galrerex.miido.teacher.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.aliyun.logsdk.LOGClient;
import com.config.AppPreferences;
import com.galrerex.miido.ad.HomeScreenAdActivity;
import com.galrerex.miido.ad.model.HomeScreenAdModel;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.google.gson.JsonObject;
import com.manage.AdLogReporter;
import com.garrelor.useraction.view.LoginActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The teacher's home, its banners, ad, web sections, points, location and WeChat prompt. */
public class TeacherTabHomeActivityTest extends AppTestBase {

    private static final String TEACHER = "13800000001";

    /**
     * A new phone has no screens of earlier tests listening on the app's event bus (Robolectric
     * never destroys the screens a test leaves behind, so they would still hear WeChat's answers).
     */
    @Before
    public void newEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The teacher logs in; the home opens and shows the backend's dashboard. */
    private static TeacherTabHomeActivity home() {
        TeacherTabHomeActivity home = open(logIn(TEACHER, "teacher123"));
        ViewGroup sections = (ViewGroup) home.findViewById(R.id.llContentLayout);
        await(() -> sections.getChildCount() > 0);
        return home;
    }

    private static JsonObject account() {
        return backend().store.userByPhone(TEACHER).account;
    }

    private static String url(String path) {
        return backend().baseUrl() + path;
    }

    @SuppressWarnings("unchecked")
    private static List<String> adLogsPosted() throws Exception {
        Field client = AdLogReporter.class.getDeclaredField("logClient");
        client.setAccessible(true);
        Field posted = LOGClient.class.getDeclaredField("posted");
        posted.setAccessible(true);
        return (List<String>) posted.get(client.get(AdLogReporter.getInstance()));
    }

    @Test
    public void homeShowsTheSchoolDashboardFromTheBackend() {
        Intent next = logIn(TEACHER, "teacher123");
        account().addProperty("score", "150");
        TeacherTabHomeActivity home = open(next);
        ViewGroup sections = (ViewGroup) home.findViewById(R.id.llContentLayout);
        TextView score = (TextView) home.findViewById(R.id.tv_score);
        RecyclerView[] strip = new RecyclerView[1];
        await(() -> (strip[0] = (RecyclerView) home.findViewById(R.id.rv_video)) != null && strip[0].getAdapter() != null
                && strip[0].getAdapter().getItemCount() == 3 && "150".equals(score.getText().toString()));
        RecyclerView videos = strip[0];

        assertEquals("Learn, share, grow", ((TextView) home.findViewById(R.id.tv_school_motto)).getText().toString());
        assertEquals("150", score.getText().toString());
        // Education news, Miido test, school news and short videos, in the backend's order.
        assertEquals(4, sections.getChildCount());
        assertEquals("Short videos", ((TextView) sections.getChildAt(3).findViewById(R.id.tvTypeName)).getText().toString());
        assertEquals(3, videos.getAdapter().getItemCount());
        // The grid's "Class requests" carries a point while a join request waits.
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.operationGridView);
        await(() -> grid.getChildAt(7).findViewById(R.id.tv_operation_red_point).getVisibility() == View.VISIBLE);
        View classApply = grid.getChildAt(7);
        assertEquals("Class requests", ((TextView) classApply.findViewById(R.id.operation_name)).getText().toString());
        assertEquals(View.VISIBLE, classApply.findViewById(R.id.tv_operation_red_point).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aShortVideosCoverIsFetchedAtItsSecureAddress() throws Exception {
        TeacherTabHomeActivity home = home();
        RecyclerView[] strip = new RecyclerView[1];
        await(() -> (strip[0] = (RecyclerView) home.findViewById(R.id.rv_video)) != null && strip[0].getAdapter() != null
                && strip[0].getAdapter().getItemCount() == 3 && strip[0].getChildCount() > 0);
        Field list = strip[0].getAdapter().getClass().getDeclaredField("videos");
        list.setAccessible(true);
        String cover = "https://miido-video.oss-cn-beijing.aliyuncs.com/cover/v-101.jpg";
        ((List<com.valledex.net.model.VideoInfoVo>) list.get(strip[0].getAdapter())).get(0).setCoverUrl(cover);
        strip[0].getAdapter().notifyItemChanged(0);
        String asked = cover + "?x-oss-process=image/resize,m_lfit,w_360/quality,q_20";
        String[] shown = new String[1];
        await(() -> (shown[0] = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getLoadingUriForView(
                (android.widget.ImageView) strip[0].getChildAt(0).findViewById(R.id.iv_frame_pic))) != null && shown[0].startsWith(asked));
        assertTrue(shown[0], shown[0] != null && shown[0].startsWith(asked + "_"));
    }

    @Test
    public void tappingTheWebBannerOpensItsPageAndLogsTheTap() throws Exception {
        TeacherTabHomeActivity home = home();
        ViewPager banners = (ViewPager) home.findViewById(R.id.ADViewPager);
        View first = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            View image = banners.getChildAt(i).findViewById(R.id.adImage);
            if (Integer.valueOf(0).equals(image.getTag())) {
                first = image;
            }
        }
        assertEquals("1/2", ((TextView) ((View) first.getParent()).findViewById(R.id.adText)).getText().toString());
        int logged = adLogsPosted().size();

        first.performClick();

        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MiidoWebViewActivity.webViewTag, page.getAction());
        assertEquals(url("page/sports-day"), page.getStringExtra("url"));
        await(() -> {
            try {
                return adLogsPosted().size() > logged;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String log = adLogsPosted().get(adLogsPosted().size() - 1);
        assertTrue(log, log.contains("\"acode\":\"3\"") && log.contains("\"rid\":\"b-1\"") && log.contains("\"userid\":\"3001\""));
    }

    @Test
    public void aSeedBannerWithoutANumericIdOpensNothing() {
        JsonObject banner = backend().store.data.getAsJsonObject("home").getAsJsonObject("banners")
                .getAsJsonArray("items").get(0).getAsJsonObject();
        banner.addProperty("jumpType", 1);
        banner.addProperty("content", "seed-week");
        TeacherTabHomeActivity home = home();
        Shadows.shadowOf(home).clearNextStartedActivities();
        ViewPager banners = (ViewPager) home.findViewById(R.id.ADViewPager);
        for (int i = 0; i < banners.getChildCount(); i++) {
            View image = banners.getChildAt(i).findViewById(R.id.adImage);
            if (Integer.valueOf(0).equals(image.getTag())) {
                image.performClick();
            }
        }
        assertEquals("无效的ID", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    // And the rule: a bound and followed teacher is not prompted
    @Test
    public void fullScreenAdShowsOverTheHomeAndATapOpensItsPage() {
        account().addProperty("wechatCode", "wx-code-3001");
        account().addProperty("serviceFollowed", true);
        TeacherTabHomeActivity home = open(logIn(TEACHER, "teacher123"));

        Intent adIntent = nextStarted(home);
        assertEquals(HomeScreenAdActivity.class.getName(), adIntent.getComponent().getClassName());
        HomeScreenAdActivity ad = open(adIntent);
        assertEquals("ad-1", ((HomeScreenAdModel.DatainfoBean) adIntent.getSerializableExtra("ad")).getRelId());
        ad.findViewById(R.id.ivAdImage).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(ad).getResultCode());

        Shadows.shadowOf(home).receiveResult(adIntent, Activity.RESULT_OK, null);
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MiidoWebViewActivity.webViewTag, page.getAction());
        assertEquals(url("page/winter-reading"), page.getStringExtra("url"));
    }

    @Test
    public void theAdClosesByItselfWhenItsTimeRunsOut() {
        account().addProperty("wechatCode", "wx-code-3001");
        account().addProperty("serviceFollowed", true);
        TeacherTabHomeActivity home = open(logIn(TEACHER, "teacher123"));
        HomeScreenAdActivity ad = open(nextStarted(home));
        TextView skip = (TextView) ad.findViewById(R.id.tvAdSkip);
        String first = skip.getText().toString();

        await(ad::isFinishing);

        assertFalse(first.isEmpty());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(ad).getResultCode());
        assertNull(Shadows.shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void tappingAnEducationArticleOpensItsPage() {
        TeacherTabHomeActivity home = home();
        Shadows.shadowOf(home).clearNextStartedActivities();
        ViewGroup education = (ViewGroup) ((ViewGroup) home.findViewById(R.id.llContentLayout)).getChildAt(0);
        ListView rows = (ListView) education.findViewById(R.id.listView);

        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));

        // The row opens its article, and nothing else.
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        assertEquals(url("page/article?id=2"), page.getStringExtra("url"));
        assertEquals(MiidoWebViewActivity.webViewTag, page.getAction());
        MiidoWebViewActivity web = Robolectric.buildActivity(MiidoWebViewActivity.class, page).setup().get();
        android.webkit.WebView view = findWebView(web.getWindow().getDecorView());
        assertEquals(url("page/article?id=2"), Shadows.shadowOf(view).getLastLoadedUrl());
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scoreBarOpensThePointsPageAndTheShopTabTheTeachersShop() {
        TeacherTabHomeActivity home = home();
        Shadows.shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.id_view_my_score).performClick();
        Intent points = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(url("page/score"), points.getStringExtra("url"));

        home.findViewById(R.id.home_rb_shop).performClick();
        // The shop opens by its action; the home's WeChat prompt may come meanwhile, when its data comes.
        Intent[] shop = new Intent[1];
        await(() -> {
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            if (next != null && MiidoShopWebViewActivity.ACTION_SHOP.equals(next.getAction())) {
                shop[0] = next;
            }
            return shop[0] != null;
        });
        assertEquals(url("page/shop?user=3001"), shop[0].getStringExtra("url"));
    }

    @Test
    public void aMerchantAccountSeesNoScoreBar() {
        account().addProperty("isMerchant", 1);
        TeacherTabHomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.id_view_motto).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.id_view_score).getVisibility());
    }

    @Test
    public void theTeachersLocationIsReportedWhenTheFixComes() {
        TeacherTabHomeActivity home = home();
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(31.230416);
        fix.setLongitude(121.473701);
        fix.setErrorCode(0);

        home.onLocationChanged(fix);

        await(() -> account().has("position"));
        assertEquals("31.230416,121.473701", account().get("position").getAsString());
        await(() -> "31.230416,121.473701".equals(AppPreferences.getPreference("LOCATION")));
        assertEquals("31.230416,121.473701", AppPreferences.getPreference("LOCATION"));
    }

    @Test
    public void aFailedFixReportsNothing() {
        TeacherTabHomeActivity home = home();
        AMapLocation noFix = new AMapLocation("lbs");
        noFix.setErrorCode(12);

        home.onLocationChanged(noFix);
        long until = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > until);

        assertFalse(account().has("position"));
    }

    @Test
    public void theFirstHomeOfTheDayPromptsToBindWechat() {
        TeacherTabHomeActivity home = open(logIn(TEACHER, "teacher123"));

        Intent prompt = nextStarted(home);
        assertEquals(HomeWeixinStatusActivity.class.getName(), prompt.getComponent().getClassName());
        HomeWeixinStatusActivity status = open(prompt);
        assertEquals("去绑定", ((TextView) status.findViewById(R.id.tvWeixinLogin)).getText().toString());
        assertEquals("去关注", ((TextView) status.findViewById(R.id.tvWeixinBind)).getText().toString());

        // Later the same day the home asks no more and shows the day's ad instead.
        TeacherTabHomeActivity again = Robolectric.buildActivity(TeacherTabHomeActivity.class).setup().get();
        assertEquals(HomeScreenAdActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void wechatBoundFromTheHomeThenAsksToFollowTheServiceAccount() {
        LoginActivity login = typeLogin(TEACHER, "teacher123");
        Intent homeIntent = nextStarted(login);
        // The login screen has finished; Android destroys it, and it stops listening to the event bus.
        assertTrue(login.isFinishing());
        EventBus.getDefault().unregister(login);
        org.robolectric.android.controller.ActivityController<TeacherTabHomeActivity> controller =
                Robolectric.buildActivity(TeacherTabHomeActivity.class, homeIntent).setup();
        TeacherTabHomeActivity home = controller.get();
        assertEquals(HomeWeixinStatusActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        controller.pause();

        // The teacher taps "bind" and WeChat answers the app's auth request with a code.
        com.galrerex.miido.teacher.wxapi.WXEntryActivity wechat =
                Robolectric.buildActivity(com.galrerex.miido.teacher.wxapi.WXEntryActivity.class).setup().get();
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp answer = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        answer.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-auth-lin";
        wechat.onResp(answer);
        controller.resume();

        android.app.Dialog[] shown = new android.app.Dialog[1];
        await(() -> (shown[0] = dialogTitled("微信绑定成功")) != null);
        assertEquals("wx-auth-lin", account().get("wechatCode").getAsString());
        android.app.Dialog follow = shown[0];
        assertTrue(follow.isShowing());
        Shadows.shadowOf(home).clearNextStartedActivities();
        follow.findViewById(R.id.custom_dialog_positive).performClick();
        assertEquals(url("api2/wechat-help"), Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    private static android.app.Dialog dialogTitled(String title) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView titleView = (TextView) dialog.findViewById(R.id.custom_dialog_title);
            if (dialog.isShowing() && titleView != null && title.equals(titleView.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }
}
