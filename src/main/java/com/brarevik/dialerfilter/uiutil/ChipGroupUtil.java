/*
 * Links Material ChipGroup views to string selections. isPreSelected decides from a stored
 * selection whether a chip starts checked, getSelectedChipValues collects the labels of checked
 * chips, and searchChip finds a chip by its label. Chips are identified only by their displayed
 * text, so stored values must match labels exactly, and with duplicate labels searchChip returns
 * the first.
 */
package com.brarevik.dialerfilter.uiutil;

import android.view.View;

import com.brarevik.dialerfilter.json.JSONUtil;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

import timber.log.Timber;

public class ChipGroupUtil {

    /**
     * Whether a filter chip showing value starts checked: the stored selection is either a JSON
     * array of names, as the bottom sheet writes it, or one plain name, as the filter dialog
     * writes it. Only whole names match.
     */
    public static boolean isPreSelected(String selectedValue, String value) {
        if (selectedValue == null || selectedValue.isEmpty()) return false;
        ArrayList<String> PreSelectedTemp = JSONUtil.parseJsonArrayList(selectedValue);
        // A parsed list alone decides; plain string equality is used only when parsing returns
        // null.
        if (PreSelectedTemp != null) return PreSelectedTemp.contains(value);
        return selectedValue.equals(value);
    }

    /**
     * Returns the labels of checked chips in child order and never returns null: a null or
     * childless group gives an empty list.
     */
    public static ArrayList<String> getSelectedChipValues(ChipGroup chipGroup) {
        ArrayList<String> SelectedChipsValues = new ArrayList<>();
        // Index 0 of a fresh Throwable's stack trace is this method, so the name only labels the
        // log line.
        final String Method = new Throwable().getStackTrace()[0].getMethodName();
        if (chipGroup == null) {
            return SelectedChipsValues;
        }
        try {

            int total_children = chipGroup.getChildCount();
            if (total_children <= 0) {
                return SelectedChipsValues;
            }
            for (int i = 0; i < total_children; i++) {
                // Each child gets its own try, so a failure on one child is swallowed and the scan
                // moves to the next; failures outside the loop are logged.
                try {
                    View childView = chipGroup.getChildAt(i);
                    // Children that are not Chips are skipped.
                    if (!(childView instanceof Chip)) {
                        continue;
                    }
                    Chip childChip = (Chip) childView;
                    if (childChip.isChecked()) {
                        SelectedChipsValues.add(childChip.getText().toString());
                    }
                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
            Timber.e("Error in %s :%s ", Method, ex.getMessage());
        }

        return SelectedChipsValues;
    }


    /**
     * Returns the first Chip whose text equals SearchValue exactly, matching case. A null group, a
     * null or empty SearchValue, or no match gives null.
     */
    public static Chip searchChip(ChipGroup chipGroup, String SearchValue) {
        Chip searchedChip = null;
        final String Method = new Throwable().getStackTrace()[0].getMethodName();
        if (chipGroup == null) {
            return searchedChip;
        }
        try {
            if (SearchValue == null) {
                return searchedChip;
            }
            if (SearchValue.isEmpty()) {
                return searchedChip;
            }

            int total_children = chipGroup.getChildCount();
            if (total_children <= 0) {
                return searchedChip;
            }
            for (int i = 0; i < total_children; i++) {

                try {
                    View childView = chipGroup.getChildAt(i);

                    if (!(childView instanceof Chip)) {
                        continue;
                    }
                    Chip childChip = (Chip) childView;

                    if (childChip.getText().toString().equals(SearchValue)) {
                        searchedChip = childChip;
                        break;
                    }

                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
            Timber.e("Error in %s :%s ", Method, ex.getMessage());
        }

        return searchedChip;
    }


}
