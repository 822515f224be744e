package com.brarevik.dialerfilter.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    private final Context context;

    public PermissionUtil(Context context) {
        this.context = context;
    }

    /**
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). Drawing over other apps is
     * granted in the system settings rather than at run time, so from Android 6 on that one is
     * read from Settings.canDrawOverlays.
     */
    public int getPermissionStatus(String manifestPermission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(manifestPermission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return ContextCompat.checkSelfPermission(context, manifestPermission);
    }
}
