// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description, written for this project.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
}
