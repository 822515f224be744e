package com.brarevik.dialerfilter.uiutil;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class EdgeToEdgeUtils {

    /**
     * Android 15 draws the window of an app targeting it edge to edge, under the status and
     * navigation bars. There the window's root view is padded by the bars' insets once they are
     * known, so the action bar and the form stay clear of them. Elsewhere the system already lays
     * the window out between the bars and nothing is changed. Only a listener is registered, so it
     * may be called before setContentView.
     */
    public static void applySystemBarPadding(Activity activity) {
        if (Build.VERSION.SDK_INT < 35 || activity.getApplicationInfo().targetSdkVersion < 35) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), (decor, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            View root = ((ViewGroup) decor).getChildAt(0);
            if (root != null) {
                root.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            }
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
