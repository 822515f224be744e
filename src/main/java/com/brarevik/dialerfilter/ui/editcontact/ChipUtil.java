/*
 * Turns the chips selected in a ChipsInputLayout into a list of their titles, for callers that
 * store plain strings.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import com.tylersuehr.chips.Chip;
import com.tylersuehr.chips.ChipsInputLayout;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ChipUtil {
    public static List<String> getSelectedChipListString(ChipsInputLayout chipsInputLayout) {
        List<String> selectedChipsStrList = new ArrayList<>();
        // A null layout, an empty selection or a failure gives an empty, mutable list rather than
        // null, so callers can iterate without checks.
        if(chipsInputLayout == null) return selectedChipsStrList;
        try {
            List<? extends Chip> selectedChipsList = chipsInputLayout.getSelectedChips();
            if (selectedChipsList == null || selectedChipsList.isEmpty()) {
                return selectedChipsStrList;
            }

            for (int i = 0; i < selectedChipsList.size(); i++) {
                Chip chip = selectedChipsList.get(i);
                // Null chips and null or empty titles are skipped, so titles "A", "", "B" give [A,
                // B]; duplicate titles are kept.
                if(chip != null && chip.getTitle() != null && !chip.getTitle().isEmpty()) {
                    selectedChipsStrList.add(chip.getTitle());
                }
            }
        } catch(Exception e) {
            Timber.e("Exception in getSelectedChipListString %s", e.getMessage());
        }
        return selectedChipsStrList;
    }
}
