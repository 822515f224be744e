// Stand-in for bryanderidder's nl.bryanderidder.themedtogglebuttongroup.ThemedButton, written for this project.
package nl.bryanderidder.themedtogglebuttongroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A toggle button of a ThemedToggleButtonGroup: its text comes from android:text; a click asks the
 * enclosing group to select it (any click listener set on it still runs).
 */
public class ThemedButton extends FrameLayout {
    private final TextView textView;
    private boolean selectedInGroup;

    public ThemedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        textView.setText(text == null ? "" : text);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        showSelected(false);
    }

    public String getText() { return textView.getText().toString(); }

    public void setText(String text) { textView.setText(text); }

    public boolean isSelectedInGroup() { return selectedInGroup; }

    void showSelected(boolean selected) {
        selectedInGroup = selected;
        // These selected and unselected colours are fixed in this stub and ignore any XML
        // attributes, whereas the library's ThemedButton takes its background and text colours
        // from attributes set on the button.
        setBackgroundColor(selected ? Color.rgb(94, 107, 232) : Color.rgb(235, 235, 235));
        textView.setTextColor(selected ? Color.WHITE : Color.rgb(90, 90, 90));
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (getParent() instanceof ThemedToggleButtonGroup) ((ThemedToggleButtonGroup) getParent()).onButtonClicked(this);
        return handled;
    }
}
