// Stand-in for tylersuehr's com.tylersuehr.chips.ChipsInputLayout (chips library), written for this project.
package com.tylersuehr.chips;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

/**
 * Shows the selected chips (each with a close icon that removes it) above a text field. Typed text
 * goes to the text-changed listener; the keyboard's done action adds the typed text as a chip.
 */
public class ChipsInputLayout extends LinearLayout {
    public interface OnChipsInputTextChangedListener {
        void onChipsInputTextChanged(CharSequence text);
    }

    private final ChipDataSource dataSource = new ChipDataSource();
    private final ChipGroup chipGroup;
    private final EditText input;
    private OnChipsInputTextChangedListener textListener;

    public ChipsInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chipGroup = new ChipGroup(context);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addView(chipGroup);
        addView(input);
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textListener != null) textListener.onChipsInputTextChanged(s);
            }
            public void afterTextChanged(Editable s) { }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            String text = input.getText().toString();
            if (!text.trim().isEmpty()) addSelectedChip(new TextChip(text));
            return true;
        });
    }

    public void setOnChipsInputTextChangedListener(OnChipsInputTextChangedListener listener) { textListener = listener; }

    public ChipDataSource getChipDataSource() { return dataSource; }

    public List<? extends Chip> getSelectedChips() { return dataSource.getSelectedChips(); }

    /** Adds the chip to the selection and shows it; typed text is cleared. */
    public void addSelectedChip(Chip chip) {
        dataSource.addSelectedChip(chip);
        com.google.android.material.chip.Chip view = new com.google.android.material.chip.Chip(getContext());
        view.setText(chip.getTitle());
        view.setCloseIconVisible(true);
        view.setOnCloseIconClickListener(v -> {
            dataSource.removeSelectedChip(chip);
            chipGroup.removeView(view);
        });
        chipGroup.addView(view);
        if (input.length() > 0) input.setText("");
    }

    /** A chip the user typed in. */
    private static class TextChip extends Chip {
        private final String title;

        TextChip(String title) { this.title = title; }

        public Object getId() { return null; }

        public String getTitle() { return title; }

        public String getSubtitle() { return null; }

        public android.net.Uri getAvatarUri() { return null; }

        public android.graphics.drawable.Drawable getAvatarDrawable() { return null; }
    }
}
