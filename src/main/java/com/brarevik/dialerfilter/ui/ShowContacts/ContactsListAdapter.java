package com.brarevik.dialerfilter.ui.ShowContacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.disposition.DispositionTabbedActivity;
import com.brarevik.dialerfilter.ui.editcontact.EditDispositionActivity;
import com.brarevik.dialerfilter.ui.reschedule.RescheduleContactListAdapter;

import java.util.ArrayList;

/**
 * The campaign's contact rows: the same row and actions (share, move, share contact, a row tap
 * opens the contact's editor) as the other contact lists, except that the call icon calls the
 * contact straight away, as auto-dial does, and the edit icon opens the single-page disposition
 * edit, since this screen's campaign is already the selected one.
 */
public class ContactsListAdapter extends RescheduleContactListAdapter {

    public ContactsListAdapter(Context context, Activity activity, ArrayList<Contacts> items) {
        super(context, activity, items);
    }

    @Override
    public RescheduleContactListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reschedule_contact_list, parent, false);
        return new ViewHolder(itemLayoutView) {
            @Override
            public void onClick(View v) {
                if (v.getId() == edit.getId()) {
                    EditDispositionActivity.contacts = item;
                    EditDispositionActivity.IsRescheduledCall = true;
                    activity.startActivity(new Intent(context, EditDispositionActivity.class));
                    return;
                }
                if (v.getId() != callBtn.getId()) {
                    super.onClick(v);
                    return;
                }
                DispositionTabbedActivity.contacts = item;
                DispositionTabbedActivity.IsRescheduledCall = false;
                activity.startActivity(new Intent(context, DispositionTabbedActivity.class));
            }
        };
    }
}
