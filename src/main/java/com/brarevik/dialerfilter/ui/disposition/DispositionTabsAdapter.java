/*
 * Supplies the six fragments for the disposition pager. Before creating each one, it copies the
 * current contact from DispositionTabbedActivity's static fields into static fields on that
 * fragment's class; some pages also get the rescheduled-call flag. The activity's fields must
 * therefore be set before the pager asks for a page. FragmentStatePagerAdapter may destroy and
 * rebuild fragments as pages scroll, so getItem can run again for the same position. Each time, it
 * copies whatever values the activity holds at that moment.
 */
package com.brarevik.dialerfilter.ui.disposition;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brarevik.dialerfilter.ui.editcontact.DynamicFormFragment;
import com.brarevik.dialerfilter.ui.editcontact.InfoFragment;
import com.brarevik.dialerfilter.ui.editcontact.InteractionFragment;
import com.brarevik.dialerfilter.ui.editcontact.OpportunityFragment;
import com.brarevik.dialerfilter.ui.editcontact.ReminderFragment;

public class DispositionTabsAdapter extends FragmentStatePagerAdapter {


    // Count number of tabs
    int mNumOfTabs;


    /**
     * NoofTabs should equal the number of tabs created by the activity, because only positions 0
     * to 5 have fragments.
     */
    public DispositionTabsAdapter(FragmentManager fm, int NoofTabs) {
        super(fm);
        // Stored as given; getCount returns it unchanged, so the pager asks for positions 0 to
        // NoofTabs - 1.
        this.mNumOfTabs = NoofTabs;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // The Event page gets the contact reference itself, which may be null. Later pages
                // dereference it or hand it on.
                DispositionContactInfoFragment.contacts = DispositionTabbedActivity.contacts;
                DispositionContactInfoFragment.IsRescheduledCall = DispositionTabbedActivity.IsRescheduledCall;
                DispositionContactInfoFragment contactInfoFragment = new DispositionContactInfoFragment();
                return contactInfoFragment;
            case 1:
                // The Info page receives only the UUID, read through getUUID. The activity's
                // contact must therefore be non-null when this page is built.
                InfoFragment.ContactUUID = DispositionTabbedActivity.contacts.getUUID();
                InfoFragment.IsRescheduledCall = DispositionTabbedActivity.IsRescheduledCall;
                InfoFragment infoFragment = new InfoFragment();
                return infoFragment;
            case 2:
                InteractionFragment.contacts = DispositionTabbedActivity.contacts;
                InteractionFragment interactionFragment = new InteractionFragment();
                return interactionFragment;
            case 3:
                ReminderFragment.contacts = DispositionTabbedActivity.contacts;
                ReminderFragment reminderFragment = new ReminderFragment();
                return reminderFragment;
            case 4:
                OpportunityFragment.contacts = DispositionTabbedActivity.contacts;
                OpportunityFragment opportunityFragment = new OpportunityFragment();
                return opportunityFragment;
            case 5:
                // The campaign's web form, as DispositionActivity shows it under "Customer Info".
                DynamicFormFragment.contacts = DispositionTabbedActivity.contacts;
                DynamicFormFragment.IsRescheduledCall = DispositionTabbedActivity.IsRescheduledCall;
                return new DynamicFormFragment();
            // Any position outside 0 to 5 yields no fragment.
            default:
                return null;
        }
    }

}
