// Stand-in for tylersuehr's com.tylersuehr.chips.ChipDataSource (chips library), written for this project.
package com.tylersuehr.chips;

import java.util.ArrayList;
import java.util.List;

/** Holds the chips the user has selected, in the order they were added. */
public class ChipDataSource {
    private final List<Chip> selected = new ArrayList<>();

    public List<Chip> getSelectedChips() { return selected; }

    public void addSelectedChip(Chip chip) { selected.add(chip); }

    public void removeSelectedChip(Chip chip) { selected.remove(chip); }
}
