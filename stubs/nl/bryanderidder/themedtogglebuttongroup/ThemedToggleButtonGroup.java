// Stand-in for bryanderidder's nl.bryanderidder.themedtogglebuttongroup.ThemedToggleButtonGroup, written for this project.
package nl.bryanderidder.themedtogglebuttongroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A row of ThemedButtons of which one is selected at a time; a click selects a button and tells the listener. */
public class ThemedToggleButtonGroup extends LinearLayout {
    private final List<ThemedButton> selected = new ArrayList<>();
    private Function1<? super ThemedButton, Unit> selectListener;

    public ThemedToggleButtonGroup(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnSelectListener(Function1<? super ThemedButton, Unit> listener) { selectListener = listener; }

    public List<ThemedButton> getSelectedButtons() { return new ArrayList<>(selected); }

    /** Selects the child button with this id without calling the listener. */
    public void selectButton(int id) {
        ThemedButton button = findViewById(id);
        if (button != null) select(button);
    }

    private void select(ThemedButton button) {
        for (ThemedButton b : selected) b.showSelected(false);
        selected.clear();
        selected.add(button);
        button.showSelected(true);
    }

    void onButtonClicked(ThemedButton button) {
        select(button);
        if (selectListener != null) selectListener.invoke(button);
    }
}
