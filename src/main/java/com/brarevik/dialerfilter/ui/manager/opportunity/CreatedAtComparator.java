/*
 * Orders OpportunityFull items by creation time, newest first, by comparing the second item's
 * createdAt against the first's.
 */
package com.brarevik.dialerfilter.ui.manager.opportunity;

import com.brarevik.dialerfilter.Beans.OpportunityFull;

import java.util.Comparator;

public class CreatedAtComparator implements Comparator<OpportunityFull> {
    @Override
    public int compare(OpportunityFull s1, OpportunityFull s2) {
        return s2.getCreatedAt().compareTo(s1.getCreatedAt());
    }
}
