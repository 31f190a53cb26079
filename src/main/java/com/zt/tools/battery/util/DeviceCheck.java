/*
 * Answers capability questions with static checks: the telephony feature flag from PackageManager,
 * and reflection on ConnectivityManager's public methods. hasMethod looks a method up by name and
 * exact parameter types and returns false only on NoSuchMethodException. isSupported gives the
 * same answer as supportsMobileData.
 */
package com.zt.tools.battery.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

/**
 * What the device has: a telephony radio, and the ConnectivityManager methods that read and switch
 * mobile data.
 */
public class DeviceCheck {

    public static boolean supportsMobileData(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean supportsMobileDataToggle() {
        // boolean.class, not Boolean.class, matches only a primitive boolean parameter.
        return hasMethod("setMobileDataEnabled", boolean.class);
    }

    public static boolean canReadMobileData() {
        return hasMethod("getMobileDataEnabled");
    }

    public static boolean isSupported(Context context) {
        return supportsMobileData(context);
    }

    private static boolean hasMethod(String name, Class... parameterTypes) {
        try {
            ConnectivityManager.class.getMethod(name, parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
