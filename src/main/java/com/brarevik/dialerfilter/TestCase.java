package com.brarevik.dialerfilter;

import android.app.Activity;
import android.content.Context;

/**
 * Hook for checks by hand while developing; it runs nothing.
 */
public class TestCase {

    public static void performTest(Context context, Activity activity) {
    }
}
