package com.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.config.MiidoApplication2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole app: device and version data, dates, money, counts, phone
 * numbers, network state and the clipboard.
 */
public class AppUtils {

    /** Server dates come as "yyyy-MM-dd HH:mm:ss", sometimes without the seconds or the time. */
    private static final String[] SERVER_DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private static final Random RANDOM = new Random();

    // ---------------------------------------------------------------- device and version

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /** The Android id of this device (stable per app signing key and user). */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(MiidoApplication2.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxInt(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    // ---------------------------------------------------------------- text checks and masks

    /** True when the text is one or more digits only. */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True for a valid mobile phone number. */
    public static boolean checkValid(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /** The remark as a number, or the fallback when it is empty or not a number. */
    public static int normalizeOrDefault(String remark, int fallback) {
        if (remark != null && isNumeric(remark.trim())) {
            try {
                return Integer.parseInt(remark.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /** Keeps the first four and the last four characters, masks the rest with '*'. */
    public static String maskMiddle(String text) {
        if (text == null || text.length() <= 8) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.substring(0, 4));
        for (int i = 4; i < text.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(text.substring(text.length() - 4)).toString();
    }

    /** Masks every character but the last keep ones with '*'. */
    public static String maskExceptLast(String text, int keep) {
        if (text == null || text.length() <= keep) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length() - keep; i++) {
            builder.append('*');
        }
        return builder.append(text.substring(text.length() - keep)).toString();
    }

    public static void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) MiidoApplication2.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    // ---------------------------------------------------------------- ids

    /** A message id: the current time in milliseconds followed by four random digits. */
    public static String generateRandomId() {
        return System.currentTimeMillis() + String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    // ---------------------------------------------------------------- money and counts

    /** An amount in cents (fen) as yuan with two decimals, e.g. 1250 -> "12.50". */
    public static String formatCents(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /** An amount in yuan with two decimals. */
    public static String formatMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    /** Counts of ten thousand and more are shown in units of 万 with one decimal. */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f万", count / 10000.0);
    }

    /** A length in seconds as m:ss, or h:mm:ss from one hour on. */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    // ---------------------------------------------------------------- dates

    /** yyyy-MM-dd of the given time in milliseconds. */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** yyyy-MM-dd HH:mm:ss of the given time in milliseconds. */
    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatMillis(long millis, String pattern) {
        return format(pattern, millis);
    }

    /** The given time in seconds in the given pattern. */
    public static String formatTimestamp(String pattern, long seconds) {
        return format(pattern, seconds * 1000L);
    }

    /** Today as yyyy-MM-dd. */
    public static String getToday() {
        return formatDate(System.currentTimeMillis());
    }

    public static String getCurrentDate(String pattern) {
        return format(pattern, System.currentTimeMillis());
    }

    /** Now in the given pattern. */
    public static String formatNow(String pattern) {
        return format(pattern, System.currentTimeMillis());
    }

    /**
     * A time in milliseconds shown against now: HH:mm for today, MM-dd HH:mm for this year,
     * yyyy-MM-dd before that.
     */
    public static String formatNow(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd", millis);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("HH:mm", millis);
    }

    /** A time in seconds shown against now, as formatNow does. */
    public static String formatShortTimestamp(int seconds) {
        return formatNow(seconds * 1000L);
    }

    /** A server date string shown in the given pattern; unreadable text is returned as it is. */
    public static String convertDateFormat(String date, String pattern) {
        long millis = parseDate(date);
        if (millis < 0) {
            return date;
        }
        return format(pattern, millis);
    }

    /** A time in milliseconds in the given pattern. */
    public static String convertDateFormat(long millis, String pattern) {
        return format(pattern, millis);
    }

    /** A time in seconds in the given pattern (same units as formatTimestamp). */
    public static String convertDateFormat(String pattern, long seconds) {
        return formatTimestamp(pattern, seconds);
    }

    /** A server date string in milliseconds, or -1 when it cannot be read. */
    public static long parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return -1;
        }
        for (String pattern : SERVER_DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(date.trim()).getTime();
            } catch (ParseException e) {
                // try the next, shorter pattern
            }
        }
        return -1;
    }

    /** The day of the week of the date in the user's language. */
    public static String getWeekdayName(Date date) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
