// Stand-in for rishabhkhanna's me.rishabhkhanna.customtogglebutton.CustomToggleButton, written for this project.
package me.rishabhkhanna.customtogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/** An on/off toggle; the checked state and its listener are those of ToggleButton. */
public class CustomToggleButton extends ToggleButton {
    public CustomToggleButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
