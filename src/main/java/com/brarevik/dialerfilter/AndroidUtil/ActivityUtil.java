package com.brarevik.dialerfilter.AndroidUtil;

import android.content.Intent;

public class ActivityUtil {

    /**
     * The boolean extra under key, or null when the intent has no such extra.
     */
    public static Boolean getBoolean(Intent intent, String key) {
        if (!intent.hasExtra(key)) {
            return null;
        }
        return intent.getBooleanExtra(key, false);
    }

    /**
     * The string extra under key, or null when the intent has no such extra.
     */
    public static String getString(Intent intent, String key) {
        return intent.getStringExtra(key);
    }
}
