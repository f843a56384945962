/*
 * Reads the status bar and navigation bar heights from platform dimension resources and finds a
 * display notch's height in pixels. The notch is probed first through the API 28 display cutout
 * and then through device-specific system features, properties or reflection. Every failed probe
 * or missing resource falls back to 0. getNotchHeight caches the first result that can be trusted
 * in a static field for the rest of the process.
 */
package global.juscall.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.cyvabex.util.DensityUtils;
import com.cyvabex.util.SdkUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 状态栏高度计算类
 */

public class SystemBarUtils {

    /**
     * Reads the platform dimen, so the result does not show whether a navigation bar is actually
     * visible; it returns 0 for a null context or a missing resource.
     */
    public static int getNavigationHeight(Context context) {
        if (context == null) return 0;

        int result = 0;

        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Returns 0 when the platform has no status_bar_height dimen; unlike getNavigationHeight
        // it does not check for a null context.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * -1 means not yet computed. The first computed value, including 0, is kept for the rest of
     * the process, except that on API 28 and up a value computed before insets exist is not kept.
     */
    private static int notchHeight = -1;
    /**
     * Probes in a fixed order, and the first source that applies wins, even when it reports 0.
     * Only the first cutout rectangle counts; for example, a rectangle with top 0 and bottom 80
     * gives 80.
     */
    private static int getNotchHeightInstance(Activity activity) {
        //P立即尝试获取
        if (SdkUtils.hasP()) {
            View view = activity.getWindow().getDecorView();
            WindowInsets insets = view.getRootWindowInsets();
            // Insets are null until the decor view is attached to a window, so the probe then
            // falls through to the device-specific checks.
            if (insets != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects.size() > 0) {
                        return rects.get(0).bottom - rects.get(0).top;
                    }
                }
            }
        }

        //华为
        if (hasHuaWeiNotchInScreen(activity)) {
            return getHuaWeiNotchHeight(activity);
        }

        //OPPO
        if (hasOPPONotchInScreen(activity)) {
            return getOPPONotchHeight();
        }

        //VIVO
        if (hasVivoNotchInScreen(activity)) {
            // Uses a fixed 27dp converted to pixels, since this branch reads no size from the
            // device.
            return DensityUtils.dp2px(activity, 27);
        }

        //小米部分设备
        if (hasXiaoMiNotchInScreen()){
            // The Xiaomi branch uses the platform notch_height dimen and falls through to 0 when
            // that resource is absent.
            int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                return activity.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return 0;
    }

    public static int getNotchHeight(Activity activity) {
        if (notchHeight == -1) {
            int height = getNotchHeightInstance(activity);
            // With no insets yet the result may have missed the cutout, so it is returned without
            // caching and a later call probes again.
            if (SdkUtils.hasP() && activity.getWindow().getDecorView().getRootWindowInsets() == null) {
                return height;
            }
            notchHeight = height;
        }
        return notchHeight;
    }

    /*** OPPO是否有刘海**/
    private static boolean hasOPPONotchInScreen(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 小米是否有刘海屏
     */
    private static boolean hasXiaoMiNotchInScreen(){
        // Reads the system property through reflection. Any failure leaves result at 0, which
        // counts as no notch; only the value 1 gives true.
        int result = 0;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", String.class,int.class);
            result = (Integer) getInt.invoke(null,"ro.miui.notch",0);
        }catch (Exception e){

        }
        if (result == 1){
            return true;
        }else {
            return false;
        }
    }


    /*** 华为是否有刘海**/
    private static boolean hasHuaWeiNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The receiver passed to invoke is ignored for a static method, so passing the Class
            // object works.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {

        }
        return ret;
    }

    /*** 获取华为刘海尺寸**/
    private static int getHuaWeiNotchHeight(Context context) {
        // Starts as {0, 0} so every catch branch returns 0 when the call fails before assigning
        // notchSize.
        int[] notchSize = {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            notchSize = (int[]) get.invoke(HwNotchSizeUtil);
            return notchSize[1];
        } catch (ClassNotFoundException e) {
            return notchSize[1];
        } catch (NoSuchMethodException e) {
            return notchSize[1];
        } catch (Exception e) {
            return notchSize[1];
        } catch (Throwable e) {
            return notchSize[1];
        }
    }

    /**
     * 通过system properties 获取刘海尺寸
     */
    private static int getOPPONotchHeight() {
        // Strips the brackets, splits the string on ":" into two "x,y" points and returns the
        // second y minus the first. For example, "[10,0:300,80]" gives 80 - 0 = 80. A malformed
        // value is caught and gives 0.
        String notchSize = getOPPONotchString();
        if (!TextUtils.isEmpty(notchSize)) {
            int result = 0;
            try {
                String[] splitString = notchSize.replace("[", "").replace("]", "").split(":");
                String[] topLeft = splitString[0].split(",");
                int top = Integer.parseInt(topLeft[1]);
                String[] bottomRight = splitString[1].split(",");
                int bottom = Integer.parseInt(bottomRight[1]);

                result = bottom - top;
            } catch (Exception e) {
            }
            return result;
        }
        return 0;
    }

    private static String getOPPONotchString() {
        String ret = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            // The SystemProperties.get call is static, so the instance passed as receiver is
            // ignored; any failure leaves the empty string, which getOPPONotchHeight turns into 0.
            ret = (String) get.invoke(cls.newInstance(), "ro.oppo.screen.heteromorphism");
        } catch (Exception e) {
        }
        return ret;
    }

    /*** VIVO是否有刘海**/
    private static boolean hasVivoNotchInScreen(Context context) {
        // Every failure, including a missing class or a thrown Error, leaves ret false, so the
        // Vivo branch is skipped.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
        } catch (Error e) {
        }
        return ret;
    }



}
