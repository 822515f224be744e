package com.brarevik.dialerfilter.App;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import timber.log.Timber;

public class DeviceUtil {

    /**
     * The installed versionName, or null when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Timber.e("getVersionName: %s", e.getMessage());
            return null;
        }
    }

    /**
     * The installed versionCode, or -1 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Timber.e("getVersionCode: %s", e.getMessage());
            return -1;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static int getDeviceSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreeHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
