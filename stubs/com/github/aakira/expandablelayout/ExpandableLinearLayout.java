// Stand-in for com.github.aakira.expandablelayout.ExpandableLinearLayout (aakira expandable-layout), written for this project.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that starts collapsed (GONE) and shows or hides its children on expand/collapse. */
public class ExpandableLinearLayout extends LinearLayout {
    private boolean expanded;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void expand() { expanded = true; setVisibility(VISIBLE); }

    public void collapse() { expanded = false; setVisibility(GONE); }

    public void toggle() {
        if (expanded) collapse(); else expand();
    }

    public boolean isExpanded() { return expanded; }
}
