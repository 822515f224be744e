/*
 * Logs the message through Timber at info level, passing it as an argument so percent signs in it
 * print as text.
 */
package com.brarevik.dialerfilter.loggerdb;

import android.content.Context;

import timber.log.Timber;

public class LogService {

    public static void INFO(Context context, String message) {
        Timber.i("%s", message);
    }
}
