/*
 * Supplies one fragment per edit-contact tab and passes each one the contact data held in
 * EditContactActivity's static fields.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class EditContactTabsAdapter extends FragmentStatePagerAdapter {
    //integer to count number of tabs
    int mNumOfTabs;

    //Constructor to the class
    public EditContactTabsAdapter(FragmentManager fm, int NoofTabs) {
        super(fm);
        this.mNumOfTabs = NoofTabs;
    }

    @Override
    public Fragment getItem(int position) {

        //Using a switch to return a particular fragment based on the tab which is selected
        switch (position) {
            case 0:
                // Each case sets the target fragment's static fields before constructing it, so
                // the fragment finds them when it starts. Positions 0 and 1 call getUUID on
                // EditContactActivity.contacts, so it must be non-null.
                EventFragment.ContactUUID = EditContactActivity.contacts.getUUID();
                EventFragment.IsRescheduledCall = EditContactActivity.IsRescheduledCall;
                EventFragment eventFragment = new EventFragment();
                return eventFragment;
            case 1:
                InfoFragment.ContactUUID = EditContactActivity.contacts.getUUID();
                InfoFragment.IsRescheduledCall = EditContactActivity.IsRescheduledCall;
                InfoFragment contactInfoFragment = new InfoFragment();
                return contactInfoFragment;
            case 2:
                // The Timeline, Tasks and Opportunity tabs get the whole Contacts object rather
                // than only its UUID.
                InteractionFragment.contacts = EditContactActivity.contacts;
                InteractionFragment interactionFragment = new InteractionFragment();
                return interactionFragment;

            case 3:
                TaskFragment.contacts = EditContactActivity.contacts;
                TaskFragment taskFragment = new TaskFragment();
                return taskFragment;
            case 4:
                OpportunityFragment.contacts = EditContactActivity.contacts;
                OpportunityFragment opportunityFragment = new OpportunityFragment();
                return opportunityFragment;
            default:
                // Only positions 0 to 4 have a fragment, so every page has one only while the
                // count stays at 5 or less.
                return null;
        }
    }

    @Override
    public int getCount() {
        // Equals the tab count passed in by EditContactActivity, which is 5.
        return mNumOfTabs;
    }
}
