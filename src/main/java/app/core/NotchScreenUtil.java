/*
 * Queries and sets a device maker's notch-screen behaviour through classes loaded by name with
 * reflection. The app therefore still runs on devices that lack those classes. Both methods
 * swallow every failure: hasNotchInScreen then reports false, and addNotchFlag only writes a log
 * line.
 */
package app.core;

import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchScreenUtil {
    /**
     * 检查是否有凹槽类手机
     *
     * @param context Current Context
     * @return A Boolean value indicates whether notch screen exists
     */
    public static boolean hasNotchInScreen(Context context) {
        // ret stays false unless the reflective call succeeds. The return in finally runs on every
        // path, so no exception ever reaches the caller.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // On devices without this vendor class, loading throws ClassNotFoundException, which
            // is logged and yields false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so invoke ignores the receiver passed to it. The Boolean
            // result is then unboxed into ret.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 设置应用窗口在凹槽屏幕区域下显示
     *
     * @param window activity window
     */
    public static void addNotchFlag(Window window) {
        // A null window is ignored.
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = window.getAttributes();

        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // Builds the vendor's extension object around the window's current LayoutParams, and
            // then calls its addHwFlags with the flag value below.
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (IllegalAccessException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InstantiationException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InvocationTargetException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }
}
