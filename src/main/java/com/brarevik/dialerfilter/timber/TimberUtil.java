/*
 * Plants ReleaseTree so that Timber log calls are discarded.
 */
package com.brarevik.dialerfilter.timber;

import timber.log.Timber;

public class TimberUtil {
    public static void init(){
        Timber.plant(new ReleaseTree());
    }
}
