/*
 * Performs a blocking GET for a URL and returns the reply as one string, choosing the plain or TLS
 * connection path from the URL's scheme. Both paths use the same timeouts and, when a user token
 * exists, the same client headers taken from the application, the device and preferences. A 200
 * reply returns its body text, any other status is wrapped as JSON with StatusCode and
 * ResponseStr, and any exception returns null. The call blocks for as long as the timeouts allow;
 * TokenManager.getToken reaches it from a background thread.
 */
package com.valledex.http;

import android.os.Build;
import android.util.Log;

import com.app.request.ApiUrls;
import com.config.MiidoApplication2;
import com.util.AppUtils;
import com.util.LogUtils;
import com.util.PrefsUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpClientUtil {

	public static String request(String path) {
		LogUtils.getLogger().log("server:"+path);
		if (path.startsWith("https://")) {
			return requestHttps(path);
		} else if (path.startsWith("http://")){
			return requestHttp(path);
		}
		return null;
	}

	private static String requestHttp(String path) {
		String ret = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		HttpURLConnection urlConnection = null;
		LogUtils.getLogger().log("responsecd1");
		try {
			URL url = new URL(path);
			// If the handler for this URL does not supply an HttpURLConnection, the method returns
			// null before any request is sent.
			if (url.openConnection() instanceof HttpURLConnection) {
				urlConnection = (HttpURLConnection) url.openConnection();
			} else {
				return ret;
			}
			urlConnection.setRequestMethod("GET");
			// Both the connect and read timeouts are 10000 ms. A host that does not answer fails
			// after about 10 seconds in either phase, and the catch then returns null.
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			String token = MiidoApplication2.getUserToken();
			// Every client header, not just Authorization, is sent only when a token exists. A
			// request with no token goes out with none of them.
			if (token != null) {
				// The header name comes from ApiUrls. The value is the word bearer, a space, and
				// the raw token.
				urlConnection.setRequestProperty(ApiUrls.authorizationHeader, "bearer "+token);
				urlConnection.setRequestProperty("x-client-appver", AppUtils.getVersionName(MiidoApplication2.getInstance().getApplicationContext()));
				urlConnection.setRequestProperty("x-client-device", AppUtils.getDeviceModel());
				urlConnection.setRequestProperty("x-client-devid", AppUtils.getDeviceId());
				urlConnection.setRequestProperty("x-client-manufacturer", android.os.Build.MANUFACTURER);
				// The OS version is appended with no space, so if getOsVersion returns 10 the
				// header value is Android10.
				urlConnection.setRequestProperty("x-client-osver", "Android" + AppUtils.getOsVersion());
				urlConnection.setRequestProperty("x-client-position", MiidoApplication2.getLocation());
				if (ApiUrls.debugFlag) {
					urlConnection.setRequestProperty("x-client-debug", "YOUR_DEBUG_CLIENT_KEY");
				}
				urlConnection.setRequestProperty("x-client-position", MiidoApplication2.getLocation());
				// Role and business values become strings by concatenation with an empty string.
				// The business value is the int stored in preferences under the same key as the
				// header name.
				urlConnection.setRequestProperty(ApiUrls.clientTypeHeader, "" + MiidoApplication2.getUserRole());
				urlConnection.setRequestProperty(ApiUrls.clientBusinessHeader, "" + PrefsUtils.getInt(MiidoApplication2.getInstance() ,ApiUrls.clientBusinessHeader));
			}
			urlConnection.connect();
			// getResponseCode sends the request and reads the status. Only exactly 200 counts as
			// success, so 201 or 204 also go through the wrapping branch.
			int statusCode = urlConnection.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				is = urlConnection.getInputStream();
				// No charset is given, so the body is decoded with the platform default.
				isr = new InputStreamReader(is);
				reader = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line;
				// readLine drops line terminators, so a multi-line body comes back joined with no
				// separators.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				ret = sb.toString();
			} else {
				// 非200响应包装成带状态码的JSON
				is = urlConnection.getErrorStream();
				// A reply without a body (a redirect, an empty error) has no error stream: wrap an empty text.
				if (is == null) {
					is = new ByteArrayInputStream(new byte[0]);
				}
				isr = new InputStreamReader(is);
				reader = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// A 404 whose body is Not Found returns {"StatusCode":404,"ResponseStr":"Not
				// Found"}. Callers must read the content to tell a wrapped error from a real 200
				// body.
				JSONObject json = new JSONObject();
				json.put("StatusCode", statusCode);
				json.put("ResponseStr", sb.toString());
				ret = json.toString();
			}
		} catch (Exception e) {
			// Log.d is passed e.getMessage() as text, since it may be null for some exceptions.
			Log.d("HttpClientUtil", String.valueOf(e.getMessage()));
			// A bad URL, a timeout, an I/O failure and a JSON error all return null, so the result
			// alone does not show the cause.
			return null;
		} finally {
			// Each stream is closed in its own try, and close errors are ignored, so one failure
			// cannot stop the other closes or the disconnect.
			if (null != is) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
			if (null != isr) {
				try {
					isr.close();
				} catch (IOException ignored) {
				}
			}
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			if (null != urlConnection) {
				// disconnect runs after every attempt, including failed ones, so each call
				// releases its connection.
				urlConnection.disconnect();
			}
		}
		return ret;
	}

	/**
	 * Follows the same steps as requestHttp but accepts only an HttpsURLConnection. No socket
	 * factory or hostname verifier is set, so the platform's default certificate handling applies.
	 */
	private static String requestHttps(String path) {
		String ret;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		HttpsURLConnection urlConnection = null;
		try {
			URL url = new URL(path);
			if (url.openConnection() instanceof HttpsURLConnection) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				return null;
			}
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			String token = MiidoApplication2.getUserToken();
			// Same header rule as the plain path: with no token, no client headers are sent.
			if (token != null) {
				urlConnection.setRequestProperty(ApiUrls.authorizationHeader, "bearer "+token);
				urlConnection.setRequestProperty("x-client-appver", AppUtils.getVersionName(MiidoApplication2.getInstance().getApplicationContext()));
				urlConnection.setRequestProperty("x-client-device", AppUtils.getDeviceModel());
				urlConnection.setRequestProperty("x-client-devid", AppUtils.getDeviceId());
				urlConnection.setRequestProperty("x-client-manufacturer", android.os.Build.MANUFACTURER);
				urlConnection.setRequestProperty("x-client-osver", "Android" + AppUtils.getOsVersion());
				urlConnection.setRequestProperty("x-client-position", MiidoApplication2.getLocation());
				if (ApiUrls.debugFlag) {
					urlConnection.setRequestProperty("x-client-debug", "YOUR_DEBUG_CLIENT_KEY");
				}
				urlConnection.setRequestProperty("x-client-position", MiidoApplication2.getLocation());
				urlConnection.setRequestProperty(ApiUrls.clientTypeHeader, "" + MiidoApplication2.getUserRole());
				urlConnection.setRequestProperty(ApiUrls.clientBusinessHeader, "" + PrefsUtils.getInt(MiidoApplication2.getInstance() ,ApiUrls.clientBusinessHeader));
			}
			urlConnection.connect();
			int statusCode = urlConnection.getResponseCode();
			// HTTP_OK is the constant inherited from HttpURLConnection, which HttpsURLConnection
			// extends.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				is = urlConnection.getInputStream();
				isr = new InputStreamReader(is);

				reader = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				ret = sb.toString();
			} else {
				// 非200响应包装成带状态码的JSON
				is = urlConnection.getErrorStream();
				// A reply without a body (a redirect, an empty error) has no error stream: wrap an empty text.
				if (is == null) {
					is = new ByteArrayInputStream(new byte[0]);
				}
				isr = new InputStreamReader(is);

				reader = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// The error wrapping matches requestHttp, so callers can parse replies from both
				// schemes the same way.
				JSONObject json = new JSONObject();
				json.put("StatusCode", statusCode);
				json.put("ResponseStr", sb.toString());
				ret = json.toString();

			}
		} catch (Exception e) {
			Log.d("HttpClientUtil", String.valueOf(e.getMessage()));
			// Every path either assigns ret or returns here, which is why ret needs no initial
			// value.
			return null;
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
			if (null != isr) {
				try {
					isr.close();
				} catch (IOException ignored) {
				}
			}
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			if (null != urlConnection) {
				urlConnection.disconnect();
			}
		}
		return ret;
	}
}
