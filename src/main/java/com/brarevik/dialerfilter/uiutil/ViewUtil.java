package com.brarevik.dialerfilter.uiutil;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewUtil {

    /**
     * Every descendant of root, at any depth, whose tag equals the given text, in layout order.
     * The root itself is not included.
     */
    public static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (tag.equals(child.getTag())) {
                views.add(child);
            }
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }
        }
        return views;
    }
}
