package com.brarevik.dialerfilter.timber;

import timber.log.Timber;

/**
 * A log tree which discards all log messages.
 */
public class ReleaseTree extends Timber.Tree {

    /**
     * The empty body drops every message, including errors and throwables.
     */
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
    }
}
