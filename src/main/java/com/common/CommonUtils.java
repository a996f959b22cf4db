/*
 * Static helpers used across the app: text conversion and filtering (pinyin, allowed-character
 * checks, removal of characters not valid in XML), rich-text spans that mark or recolor each
 * occurrence of a tag in a string, image and file path lookups, screen and size math, date parsing
 * and range checks, network and process queries, and device-brand checks. The methods share no
 * state except the static TEACHER_TAG and zhPattern strings. The tag helpers search for
 * TEACHER_TAG and appendTeacherTag writes it, so changing it changes both at once. The span
 * helpers form a chain: the highlight methods build a SpannableString and hand it to an applySpan
 * variant, and the Context-based variants ask getSpanStyle for a new span for each match.
 */
package com.common;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.motu.tbrest.utils.StringUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.tencent.qalsdk.util.ALog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Public and not final, so reassigning it changes both what appendTeacherTag adds and what
     * every teacher-tag highlight method looks for.
     */
    public static String TEACHER_TAG = "[老师]";

    /**
     * Selects which span getSpanStyle creates: SpanTeacherTag gives an icon span, and the other
     * constants give a foreground color read from resources.
     */
    public enum SpanType {
        SpanTeacherTag,
        SpanBlueText_31,
        SpanTextContentColor,
        SpanTextSubContentColor,
        SpanBlackColor,
    }

    /**
     * 将中文转化成拼音
     */
    public static String toPinyin(String inputString) {

        StringBuffer output = new StringBuffer();
        int charLen = inputString.length();
        char[] input = new char[charLen];
        inputString.getChars(0, charLen, input, 0);

        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Characters with codes above 128 are looked up in pinyin4j as lowercase syllables without
        // tones, keeping only the first reading. Characters at or below 128 are copied as they
        // are, with no separator between syllables, so "ab中文" becomes "abzhongwen".
        for (char curchar : input) {
            if (curchar > 128) {
                try {
                    String temp[] = PinyinHelper.toHanyuPinyinStringArray(curchar,
                            outputFormat);
                    output.append(temp[0]);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A format error skips only this character, and the loop goes on with the
                    // rest.
                    e.printStackTrace();
                }
            }
            else
                output.append(curchar);
        }

        return output.toString();
    }

    /**
     * 获得当前是否上午或下午
     */
    public static boolean isPm() {
        // Uses the default time zone, so the answer follows the device clock setting.
        GregorianCalendar now = new GregorianCalendar();
        return now.get(Calendar.AM_PM) == Calendar.PM;
    }

    /**
     * 检查网络状态
     *
     * @return 是否有网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any reported network is CONNECTED. A missing service or a null
        // array counts as offline.
        if (cm == null) return false;
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info == null) return false;
        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * A negated character class, so a match means a character outside the listed letters, digits,
     * ideograph range and punctuation.
     */
    private static String zhPattern = "[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]";

    /*
     * 是否含有特殊符号
     */
    public static boolean containsIllegalChar(String str) {
        // The pattern is compiled again on every call. find() stops at the first character that is
        // not allowed, so an empty string returns false.
        return Pattern.compile(zhPattern).matcher(str).find();
    }

    /**
     * Accepts tab, newline, carriage return and the listed BMP ranges. A lone surrogate half lies
     * in D800 to DFFF and is rejected here.
     */
    private static boolean isValidXmlChar(char ch) {
        return (ch == 0x0 || ch == 0x9 || ch == 0xA || ch == 0xD || (ch >= 0x20 && ch <= 0xD7FF) || (ch >= 0xE000 && ch <= 0xFFFD));
    }

    /**
     * 去掉字符串中的非法字符
     */
    public static String removeInvalidChars(String inputStr) {
        // Blank input, as judged by StringUtils.isBlank, is returned unchanged.
        if (StringUtils.isBlank(inputStr)) {
            return inputStr;
        }
        int len = inputStr.length();
        StringBuilder sb = null;
        for (int i = 0; i < len; i++) {
            char c = inputStr.charAt(i);
            // A high surrogate followed by a low one is kept as a pair, and the index then skips
            // the low half. An unpaired surrogate is dropped because isValidXmlChar rejects it.
            boolean pair = Character.isHighSurrogate(c) && i + 1 < len && Character.isLowSurrogate(inputStr.charAt(i + 1));
            if (pair || isValidXmlChar(c)) {
                // The builder is created lazily, on the first character that is kept.
                if (sb == null) {
                    sb = new StringBuilder(inputStr.length());
                }
                sb.append(c);
                if (pair) {
                    sb.append(inputStr.charAt(++i));
                }
            }
        }
        // When nothing was dropped the lengths match, and the original instance is returned
        // instead of a copy.
        if (sb == null || sb.length() == len) {
            return inputStr;
        }
        return sb.toString();
    }

    /**
     * Downloads the whole body into memory through 1024-byte buffers, then decodes it. Returns
     * null on an IOException or when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap loadBitmapFromUrl(String imgUrl) {
        Bitmap bitmap = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedOutputStream bos = null;
        try {
            // The network stream opened here is closed in the finally block.
            URL url = new URL(imgUrl);
            is = url.openStream();
            bis = new BufferedInputStream(is, 1024);
            baos = new ByteArrayOutputStream();
            bos = new BufferedOutputStream(baos, 1024);

            copyStream(bis, bos);
            // Flushing pushes the last buffered bytes into baos before toByteArray reads it.
            // Without it, up to 1024 trailing bytes could be missing from the image data.
            bos.flush();

            byte[] imageData = baos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Copies until read returns -1. A read of 0 bytes writes nothing and the loop reads again.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[1024];
        for (int i = 0; (i = is.read(bytes)) != -1; ) {
            os.write(bytes, 0, i);
        }
    }

    public static boolean isImageFile(String photoUrl) {
        // Checks the suffix only, ignoring case: "a.JPG" passes, "a.jpg?x=1" does not, and a null
        // or empty string gives false.
        return !TextUtils.isEmpty(photoUrl) && (photoUrl.toLowerCase().endsWith(".jpg")
                || photoUrl.toLowerCase().endsWith(".jpeg")
                || photoUrl.toLowerCase().endsWith(".png")
                || photoUrl.toLowerCase().endsWith(".bmp"));
    }

    public static Object nullIfJsonNull(Object object) {
        // Maps Java null and the JSONObject.NULL sentinel to null, and returns any other value as
        // it is.
        return object == null || JSONObject.NULL == object || "null" == object ? null : object;
    }

    public static void showSelectPictureToast(Context context) {
        ToastUtils.show("请选择正确的图片");
    }

    /**
     * Asks the content resolver for the MediaStore DATA column of the uri. When no cursor comes
     * back, the uri path is treated as a local file path instead.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, null, null, null);
        String result;
        if (cursor != null) {
            // An empty cursor or a missing column leaves the result null.
            result = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (columnIndex >= 0) {
                    result = cursor.getString(columnIndex);
                }
            }
            cursor.close();
            // The literal text "null" stored in the column is treated as no path.
            if (result == null || result.equals("null")) {
                result = null;
            }
        } else {
            // Returns the absolute path only if that file exists, and null otherwise.
            File file = new File(uri.getPath());
            if (file.exists()) {
                result = file.getAbsolutePath();
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * 获取文件拓展名
     */
    public static String getFileExtension(String fileName) {
        // Returns the text after the last dot, so "a.b.png" gives "png". With no dot or a trailing
        // dot, as in "a.", and for null or empty input, the argument itself is returned.
        if (fileName != null && fileName.length() > 0) {
            int i = fileName.lastIndexOf('.');
            if (i > -1 && i < fileName.length() - 1) {
                return fileName.substring(i + 1);
            }
        }
        return fileName;
    }

    public static void showToast(Context context, String message) {
        // A null or empty message falls back to the operation_fail string resource.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(R.string.operation_fail);
        } else {
            ToastUtils.show(message);
        }
    }

    public static String appendTeacherTag(String name) {
        // With the current TEACHER_TAG, the name "A" becomes "A [老师]".
        return name + " " + TEACHER_TAG;
    }

    /*
    * 特殊高亮
    * */
    public static SpannableString highlightTeacherTag(Context context, String targetText) {
        // Marks each occurrence of TEACHER_TAG with the icon span and adds no overall text color.
        return applySpan(context, SpanType.SpanTeacherTag, targetText, TEACHER_TAG);
    }

    /**
     * Sets the given span object on each non-overlapping occurrence of spannedText. Flag 33 is
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not covered. A null or
     * empty spannedText leaves ss untouched.
     */
    public static SpannableString applySpan(Object span, SpannableString ss, String targetText, String spannedText) {
        if (!TextUtils.isEmpty(spannedText)) {
            int index = 0;
            while (true) {
                int start = targetText.indexOf(spannedText, index);
                if (start == -1) break;
                // Searching resumes after the end of the match, so "aa" in "aaaa" matches at 0 and
                // 2, never at 1.
                index = start + spannedText.length();
                ss.setSpan(span, start, start + spannedText.length(), 33);
            }
        }
        return ss;
    }

    public static SpannableString applySpan(Context context, SpanType spanType, String targetText, String spannedText) {
        SpannableString ss = new SpannableString(targetText);
        return applySpan(context, spanType, ss, targetText, spannedText);
    }

    /**
     * targetText must be the text held in ss, because offsets found in targetText are applied to
     * ss. getSpanStyle supplies a new span for every match, so each occurrence gets its own span
     * object.
     */
    public static SpannableString applySpan(Context context, SpanType spanType, SpannableString ss, String targetText, String spannedText) {
        if (!TextUtils.isEmpty(spannedText)) {
            int index = 0;
            while (true) {
                int start = targetText.indexOf(spannedText, index);
                if (start == -1) break;
                index = start + spannedText.length();
                ss.setSpan(getSpanStyle(context, spanType), start, start + spannedText.length(), 33);
            }
        }
        return ss;
    }

    /**
     * Like highlightTeacherTag, but applySpanWithDefaultColor also colors the whole text with
     * text_31.
     */
    public static SpannableString highlightTeacherTagDefault(Context context, String targetText) {
        return highlightSpanType(context, SpanType.SpanTeacherTag, targetText, TEACHER_TAG);
    }

    /**
     * color is a color resource id, which applySpanWithColor resolves.
     */
    public static SpannableString highlightTagWithColor(Context context, String targetText, int color) {
        return highlightWithColor(context, SpanType.SpanTeacherTag, targetText, TEACHER_TAG, color);
    }

    public static SpannableString highlightWithColor(Context context, SpanType spanType, String targetText, String spannedText, int color) {
        SpannableString ss = new SpannableString(targetText);
        return applySpanWithColor(context, spanType, ss, targetText, spannedText, color);
    }

    public static SpannableString highlightSpanType(Context context, SpanType spanType, String targetText, String spannedText) {
        SpannableString ss = new SpannableString(targetText);
        return applySpanWithDefaultColor(context, spanType, ss, targetText, spannedText);
    }

    public static SpannableString applySpanWithColor(Context context, SpanType spanType, SpannableString ss, String targetText, String spannedText, int color) {
        // getColor takes a resource id here, not an ARGB value.
        int c = context.getResources().getColor(color);
        if (!TextUtils.isEmpty(spannedText)) {
            int index = 0;
            while (true) {
                int start = targetText.indexOf(spannedText, index);
                if (start == -1) break;
                index = start + spannedText.length();
                ss.setSpan(getSpanStyle(context, spanType), start, start + spannedText.length(), 33);
            }
            // Set after the match spans and covering the whole text. It is added whenever
            // spannedText is non-empty, even when no match was found, and skipped when spannedText
            // is empty.
            ss.setSpan(new ForegroundColorSpan(c), 0, targetText.length(), 33);
            return ss;
        }
        return ss;
    }

    public static SpannableString applySpanWithDefaultColor(Context context, SpanType spanType, SpannableString ss, String targetText, String spannedText) {
        // Same flow as applySpanWithColor, with the text_31 resource fixed as the overall color.
        int c = context.getResources().getColor(R.color.text_31);
        if (!TextUtils.isEmpty(spannedText)) {
            int index = 0;
            while (true) {
                int start = targetText.indexOf(spannedText, index);
                if (start == -1) break;
                index = start + spannedText.length();
                ss.setSpan(getSpanStyle(context, spanType), start, start + spannedText.length(), 33);
            }
            ss.setSpan(new ForegroundColorSpan(c), 0, targetText.length(), 33);
            return ss;
        }
        return ss;
    }

    /**
     * Returns a new span on each call, so callers can attach a separate one to each match.
     */
    public static Object getSpanStyle(Context context, SpanType spanType) {
        switch (spanType) {
            case SpanTeacherTag:
                return new IconSpan(context, R.drawable.icon_teacher);
            case SpanBlueText_31:
                return new ForegroundColorSpan(context.getResources().getColor(R.color.text_31));
            case SpanTextContentColor:
                return new ForegroundColorSpan(context.getResources().getColor(R.color.text_content_color));
            case SpanTextSubContentColor:
                return new ForegroundColorSpan(context.getResources().getColor(R.color.text_sub_content_color));
            case SpanBlackColor:
                return new ForegroundColorSpan(context.getResources().getColor(R.color.black));
            default:
                return null;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // px = dp * densityDpi / 160, rounded half up for positive values: 10 dp at 480 dpi gives
        // 30, and 1.5 dp at 240 dpi gives 2.25 + 0.5, truncated to 2.
        float px = dp * ((float) context.getResources()
                .getDisplayMetrics().densityDpi / 160f);
        return (int) (px + 0.5f);
    }

    public static final String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        // Polls the running processes for this pid, sleeping 100 ms between tries. The empty
        // string comes back only when the list is null or empty; otherwise the call does not
        // return until the pid is found.
        while (true) {
            List list = null;
            list = activityManager.getRunningAppProcesses();
            if (list == null || list.size() <= 0)
                return "";

            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;

                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only printed, and polling continues.
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses reflection on framework internals. It first makes a PackageParser$Package constructor
     * accessible, then sets mHiddenApiWarningShown to true on the current ActivityThread. Each
     * step has its own try, so a failure in the first still runs the second, and any failure is
     * only printed.
     */
    public static void disableHiddenApiWarning() {

        try {
            Class clz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor ctor = clz.getDeclaredConstructor(String.class);
            ctor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class clz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        // The width in pixels of the default display, as getMetrics reports it.
        return dm.widthPixels;
    }

    /**
     * 算出百分比宽度大小  (左右间距，以及中间间距)
     */
    public static int calculateItemWidth(Context context, int wholePadding, int spaceBetweenItem, int countOfItemInLine) {

        // Subtracts the padding and the gaps between items, converted from dp, then divides the
        // rest evenly. A 1080 px screen at 480 dpi with 20 dp padding, 10 dp gaps and 3 items
        // gives (1080 - 120) / 3 = 320. Integer division drops any remainder, and a count of 0
        // throws ArithmeticException.
        return (getScreenWidth(context) - dpToPx(context, wholePadding
                + spaceBetweenItem * (countOfItemInLine - 1))) / countOfItemInLine;
    }

    /**
     * 将某个日期转化成秒数
     */
    public static long parseDateToSeconds(String dateString, String timeFormat) {

        // Returns 0 when the format or the date cannot be parsed. Otherwise it returns the parsed
        // instant in whole seconds, read in the default time zone.
        long seconds = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        try {
            Date date = simpleDateFormat.parse(dateString);
            seconds = date.getTime() / 1000;

        } catch (Exception e) {
            e.printStackTrace();

        }

        return seconds;
    }

    /**
     * 判断某个日期是否在两个日期之间
     */
    public static Boolean isDateInRange(long start, long end, int year, int month, int day) {


        // Month and day are not zero-padded, as in "2020-3-5", which SimpleDateFormat still reads
        // with yyyy-MM-dd. The month is 1-based, because MM is.
        String time = year + "-" + month + "-" + day;


        long timestamp = CommonUtils.parseDateToSeconds(time, "yyyy-MM-dd");

        ALog.d("bengin:", time + "stamp" + CommonUtils.parseDateToSeconds(time, "yyyy-MM-dd") + "startStemp" + start / 100 * 100 + end / 100 * 100);

        // start and end are rounded down to a multiple of 100 by integer division before
        // comparing, so 1234567 becomes 1234500. Both bounds are inclusive, and they are compared
        // with the date's local midnight in seconds.
        if (start / 100 * 100 <= timestamp && timestamp <= end / 100 * 100) {

            return true;

        } else {
            return false;
        }
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the internal status_bar_height dimen id by reflection and resolves it to pixels.
        // -1 is returned if any step fails.
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(height);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Each brand check compares Build.BRAND and Build.MANUFACTURER with a lowercase literal,
     * ignoring case.
     */
    public static boolean isXiaomi() {
        if ("xiaomi".equalsIgnoreCase(Build.BRAND) || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    public static boolean isHuawei() {
        if ("huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    public static boolean isMeizu() {
        if ("meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "22c4185e".equalsIgnoreCase(Build.BRAND)) {
            return true;
        }
        return false;
    }

    public static boolean isOppo() {
        if ("oppo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    public static boolean isVivo() {
        if ("vivo".equalsIgnoreCase(Build.BRAND) || "vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

}
