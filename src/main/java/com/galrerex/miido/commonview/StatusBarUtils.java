/*
 * Static helpers that let content draw under a coloured status bar and choose the tone of its
 * icons. setStatusBarTransparent is the base step, and setStatusBarColor repeats it before
 * painting a colour resource. The apply methods chain these steps, then try two reflection-based
 * window flags in turn and fall back to the platform light-status-bar flag on Marshmallow and
 * later. They return a code that tells the caller which path took effect.
 */
package com.galrerex.miido.commonview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.util.LogUtils;
import com.galrerex.miido.lib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    public static void setStatusBarTransparent(Activity activity) {
        // Below Lollipop nothing changes, because Window.setStatusBarColor does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar while
            // insets stay fixed; the call replaces every system UI flag already on the decor view.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * 设置状态栏透明并设置状态栏背景色（5.0以上系统有效）
     *
     * @param activity
     * @param color
     */

    public static void setStatusBarColor(Activity activity, int color) {
        // color is a resource id resolved through getResources().getColor, not an ARGB value; an
        // id that is not a colour resource makes the lookup throw.
        setStatusBarTransparent(activity);
        /**设置状态栏背景色**/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
    }

    /**
     * White bar plus the dark-icon request, because applyStatusBarColorLightIcons passes true to
     * the reflective helpers and sets the light-status-bar flag.
     */
    public static int applyStatusBarWhite(Activity activity) {
        return applyStatusBarColorLightIcons(activity, R.color.white);
    }

    public static int applyStatusBarBlack(Activity activity) {
        return applyStatusBarColorLightIcons(activity, R.color.black);
    }

    // 返回值：0 系统版本低于5.0，1 MIUI方式，2 魅族方式，3 系统方式，4 改用黑色状态栏
    public static int applyStatusBarColorLightIcons(Activity activity, int color) {
        LogUtils.getLogger().info("system_visibily=" + activity.getWindow().getDecorView().getSystemUiVisibility());
        // Stays 0 below Lollipop. For example, on API 23 with both reflective helpers failing the
        // result is 3; on API 21 with both failing it is 4 and the bar is repainted black.
        int systemForRet = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarTransparent(activity);
            // The requested colour is applied first, so the fallback below can overwrite it with
            // black.
            setStatusBarColor(activity, color);
            // The first helper that succeeds ends the chain; setMiuiDarkIcons also sets the
            // platform flags itself on Marshmallow and later.
            if (setMiuiDarkIcons(activity, true)) {
                systemForRet = 1;
            } else if (setMeizuDarkIcons(activity.getWindow(), true)) {
                systemForRet = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark icons; setting the flags this way
                // drops the LAYOUT_STABLE flag set earlier.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                systemForRet = 3;
            } else {
                // When the icons cannot be darkened, the bar falls back to black so the default
                // light icons stay readable.
                setStatusBarColor(activity, R.color.black);
                systemForRet = 4;
            }

        }
        LogUtils.getLogger().info("system_visibily=" + activity.getWindow().getDecorView().getSystemUiVisibility()
        + " result=" + systemForRet);
        return systemForRet;
    }

    // 返回值含义同applyStatusBarColorLightIcons
    public static int applyStatusBarColorDarkIcons(Activity activity, int color) {
        LogUtils.getLogger().info("dd system_visibily=" + activity.getWindow().getDecorView().getSystemUiVisibility());
        int systemForRet = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarTransparent(activity);
            setStatusBarColor(activity, color);
            if (setMiuiDarkIcons(activity, false)) {
                systemForRet = 1;
            } else if (setMeizuDarkIcons(activity.getWindow(), false)) {
                systemForRet = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Leaving out the light-status-bar flag returns the icons to their default light
                // tone.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                systemForRet = 3;
            } else {
                setStatusBarColor(activity, R.color.black);
                systemForRet = 4;
            }
        }
        LogUtils.getLogger().info("dd system_visibily=" + activity.getWindow().getDecorView().getSystemUiVisibility() +
                " result=" + systemForRet);
        return systemForRet;
    }

    /**
     * 设置状态栏字体图标为深色（魅族）
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMeizuDarkIcons(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both members are looked up on the platform LayoutParams class; if either is
                // missing, getDeclaredField throws and the helper returns false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null instance. The bit is then
                // set or cleared in the current value: with bit 4 and value 1 the result is 5 when
                // dark and stays 1 when not.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes writes the modified params back so the window applies them.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏字体图标为深色（MIUI）
     *
     * @param activity    需要设置的activity
     * @param lightStatusBar 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMiuiDarkIcons(Activity activity, boolean lightStatusBar) {
        boolean result = false;
        // 沉浸式状态栏
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Class.forName throws where this class does not exist, so the helper returns
                // false and the caller tries the next approach.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the argument passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                // Called with the flag as the second argument in both cases, and the flag or 0 as
                // the first argument, depending on lightStatusBar.
                Method setExtraFlags = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if (lightStatusBar) {
                    setExtraFlags.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
                    result = true;
                } else {
                    setExtraFlags.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
                    result = true;
                }
            } catch (Exception e) {
                return false;
            }
            // A separate try block, so a failure here leaves the already-true result unchanged.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (lightStatusBar) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            } catch (Exception e) {

            }
        }

        return result;
    }

}
