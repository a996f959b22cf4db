/*
 * Serves one connection from a local HTTP client. It reads only the request line and pulls an
 * intent URI and a millisecond timestamp from a /lkme? query. It then either answers 204 and
 * closes, or launches the link and answers 200. Every rejection goes through sendNoContent, so the
 * socket is closed on each exit. The intent is resolved against installed activities after
 * restrictToBrowsable strips explicit targets, then rebuilt with hs_from appended and stored
 * through SdkUtils.setLinkData before the launch is posted to the main thread.
 */
package com.microquation.linkedme.android.server;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.microquation.linkedme.android.LinkedMeManager;
import com.microquation.linkedme.android.common.SdkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkRequestHandler implements Runnable {

    /**
     * Application context used for package lookups, SdkUtils and starting activities; the socket
     * is closed by whichever response method ends run.
     */
    private Context context;
    private Socket socket;

    public LinkRequestHandler(Context context, Socket socket) {
        this.context = context;
        this.socket = socket;
    }

    /**
     * Forces the parsed intent to be resolved implicitly: adding CATEGORY_BROWSABLE limits matches
     * to activities that declare it, and clearing the component and (on API 15 and above, where
     * setSelector exists) the selector drops any explicit target the URI named. Returns the same
     * instance, or null unchanged.
     */
    private Intent restrictToBrowsable(Intent intent) {
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
        }
        return intent;
    }

    /**
     * Writes a bare HTTP/1.0 204 status line, one header and the blank line that ends the headers,
     * then closes the socket; an IOException is only logged, so callers never see a failure.
     */
    private void sendNoContent(Socket socket) {
        try {
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.print("HTTP/1.0 204\r\n");
            out.print("Content type: application/json\r\n");
            out.print("\r\n");
            out.flush();
            socket.close();
        } catch (IOException e) {
            SdkUtils.log(e.getMessage());
        }
    }

    /**
     * Same response as sendNoContent but with status 200; run uses it only after the launch has
     * been posted, so the reply can reach the client before the activity actually starts.
     */
    private void sendOk(Socket socket) {
        try {
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.print("HTTP/1.0 200\r\n");
            out.print("Content type: application/json\r\n");
            out.print("\r\n");
            out.flush();
            socket.close();
        } catch (IOException e) {
            SdkUtils.log(e.getMessage());
        }
    }

    @Override
    public void run() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Only the first line is read, so the query must be on the request line itself; a
            // client that closes without sending anything gets 204.
            String requestHeader = in.readLine();
            if (requestHeader == null) {
                sendNoContent(socket);
                return;
            }
            // \S* stops at the first whitespace, so for a line like GET
            // /lkme?android_scheme=x&lm_timestamp=5 HTTP/1.1 the group is
            // android_scheme=x&lm_timestamp=5, without the protocol suffix.
            Pattern pattern = Pattern.compile("\\/lkme\\?(android_scheme=\\S*)");
            Matcher matcher = pattern.matcher(requestHeader);
            if (!matcher.find()) {
                sendNoContent(socket);
                return;
            }
            if (matcher.groupCount() != 1) {
                sendNoContent(socket);
                return;
            }
            String schemeAndQuery = matcher.group(1);
            // At least two pairs are needed, since both android_scheme and lm_timestamp are
            // required below.
            String kvs[] = TextUtils.split(schemeAndQuery, "&");
            if (kvs.length < 2) {
                sendNoContent(socket);
                return;
            }

            HashMap<String, String> query = new HashMap<>();
            // Pairs with no '=' or more than one are skipped, so the scheme value must keep its
            // own '=' characters percent-encoded; a repeated key keeps its last value.
            for (int i = 0; i < kvs.length; i++) {
                String kv[] = TextUtils.split(kvs[i], "=");
                if (kv.length == 2) {
                    query.put(kv[0], kv[1]);
                }
            }
            if (!query.containsKey("android_scheme")) {
                sendNoContent(socket);
                return;
            }
            if (!query.containsKey("lm_timestamp")) {
                sendNoContent(socket);
                return;
            }

            String schemeEncode = query.get("android_scheme");
            if (TextUtils.isEmpty(schemeEncode)) {
                sendNoContent(socket);
                return;
            }

            String timestamp = query.get("lm_timestamp");
            if (TextUtils.isEmpty(timestamp)) {
                sendNoContent(socket);
                return;
            }
            assert timestamp != null;
            // Accepts a timestamp from 500 ms in the past to 1000 ms in the future: with the clock
            // at 10,000 ms, 9,500 through 11,000 pass. A non-numeric value throws
            // NumberFormatException, which the outer catch turns into 204.
            if ((Long.valueOf(timestamp) < new Date().getTime() - 500) || (Long.valueOf(timestamp) > new Date().getTime() + 1000)) {
                sendNoContent(socket);
                return;
            }

            String scheme = URLDecoder.decode(schemeEncode, "UTF-8");
            // The timestamp is appended after decoding so it travels inside the intent URI handed
            // to the target app.
            String schemeAndTimeStamp = scheme + "&lm_timestamp=" + timestamp;

            // Intent.parseUri with URI_INTENT_SCHEME throws URISyntaxException on a malformed URI,
            // which also ends in 204 through the outer catch.
            Intent lkmIntent = restrictToBrowsable(Intent.parseUri(schemeAndTimeStamp, Intent.URI_INTENT_SCHEME));

            if (lkmIntent == null) {
                sendNoContent(socket);
                return;
            }

            // MATCH_DEFAULT_ONLY resolves only activities that also carry CATEGORY_DEFAULT; no
            // match means nothing would handle the launch, so the request is refused.
            PackageManager pm = context.getPackageManager();
            ResolveInfo appInfo = pm.resolveActivity(lkmIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (appInfo == null) {
                sendNoContent(socket);
                return;
            }

            String pkg = appInfo.activityInfo.packageName;
            if (pkg == null) {
                sendNoContent(socket);
                return;
            }

            // The brand, model and scheme lists are comma separated and compared
            // case-insensitively by lowercasing both sides.
            String brands = SdkUtils.getInstance(context).getBrands();
            brands = brands.toLowerCase();
            String models = SdkUtils.getInstance(context).getModels();
            models = models.toLowerCase();
            String schemes = SdkUtils.getInstance(context).getBrandSchemes();
            schemes = schemes.toLowerCase();

            String brandArray[] = TextUtils.split(brands, ",");
            String modelArray[] = TextUtils.split(models, ",");
            String schemeArray[] = TextUtils.split(schemes, ",");

            // action comes from the scheme list entry at the same index as the first matching
            // brand, and stays "0" if there is no match or the scheme list is shorter; for brands
            // a,b and schemes 0,1 on a device whose BRAND is B, action becomes 1 and filtering is
            // on.
            String action = "0";
            boolean wantFilter = false;
            for (int i = 0; i < brandArray.length; i++) {
                if (TextUtils.equals(brandArray[i], Build.BRAND.toLowerCase())) {
                    wantFilter = true;
                    if (i < schemeArray.length) {
                        action = schemeArray[i];
                    }
                    break;
                }
            }

            // a listed model always enables filtering, whatever the brand
            for (int i = 0; i < modelArray.length; i++) {
                if (TextUtils.equals(modelArray[i], Build.MODEL.toLowerCase())) {
                    wantFilter = true;
                    break;
                }
            }

            // With filtering on, only links that resolve to this app's own package are handled;
            // anything else gets 204.
            if (wantFilter && !TextUtils.equals(pkg, context.getPackageName())) {
                sendNoContent(socket);
                return;
            }

            String hsFrom = "";
            // For another app, its manifest meta-data must carry a linkedme.sdk.key string of
            // exactly 32 characters, which is passed on as hs_from; links into this app send an
            // empty hs_from. getApplicationInfo throws NameNotFoundException if the package is not
            // found, again giving 204.
            if (!TextUtils.equals(pkg, context.getPackageName())) {
                ApplicationInfo app = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                if (app.metaData == null) {
                    sendNoContent(socket);
                    return;
                }
                hsFrom = app.metaData.getString("linkedme.sdk.key");
                if (hsFrom == null || hsFrom.length() != 32) {
                    sendNoContent(socket);
                    return;
                }
            }

            // The intent is parsed again so the launched intent carries hs_from, and the same
            // string is saved as link data.
            String schemeAndFrom = schemeAndTimeStamp + "&hs_from=" + hsFrom;
            lkmIntent = restrictToBrowsable(Intent.parseUri(schemeAndFrom, Intent.URI_INTENT_SCHEME));
            if (SdkUtils.getInstance(context) != null) {
                SdkUtils.getInstance(context).setLinkData(schemeAndFrom);
            }

            if (lkmIntent != null) {
                final String finalAction = action;
                final Intent finalLkmIntent = lkmIntent;
                // Activity starts and task moves are posted to the main thread; this worker thread
                // does not wait for them before replying.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkUtils.log("open App");
                        try {
                            // Action 1 brings the task of the activity tracked by LinkedMeManager
                            // to the front instead of starting the intent, marking the start as
                            // coming from a link; with no tracked activity, or a task id of -1,
                            // nothing happens.
                            if (TextUtils.equals("1", finalAction)) {
                                if (LinkedMeManager.getInstance().getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                    int taskId = LinkedMeManager.getInstance().getActivity().getTaskId();
                                    SdkUtils.log("task id == " + taskId);
                                    if (taskId != -1) {
                                        LinkedMeManager.getInstance().setStartedFromLink(true);
                                        am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
                                    }
                                }
                            } else {
                                // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an
                                // Activity; setFlags replaces any flags parsed from the URI.
                                finalLkmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(finalLkmIntent);
                            }
                        } catch (Exception e) {
                            SdkUtils.log(e.getMessage());
                        }
                    }
                });
                sendOk(socket);
            } else {
                sendNoContent(socket);
            }
        } catch (Exception e) {
            // Any exception in parsing, lookup or launch posting yields 204, which also closes the
            // socket.
            sendNoContent(socket);
            SdkUtils.log(e.getMessage());
        }
    }
}
