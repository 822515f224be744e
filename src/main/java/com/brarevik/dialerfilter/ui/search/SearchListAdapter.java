/*
 * Extends the shared contact lookup adapter for the search screen, adding click handling for each
 * row's three buttons and making the button strip visible on every bind. One listener made per
 * holder tells the buttons apart by view identity and reads the holder's current contact at click
 * time.
 */
package com.brarevik.dialerfilter.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.ShareContactUtil;
import com.brarevik.dialerfilter.ui.contactlookup.ContactLookupListAdapter;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareDocActivity;
import com.brarevik.dialerfilter.ui.editcontact.EditContactUtil;

import java.util.ArrayList;

/**
 * The lookup rows with their button strip shown: share files, call (through SearchActivity's
 * fetchCampaignAndCall) and share contact. A row tap opens the contact's editor, as in the other
 * contact lists.
 */
public class SearchListAdapter extends ContactLookupListAdapter {

    public SearchListAdapter(Context context, Activity activity, ArrayList<Contacts> items) {
        super(context, activity, items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // holder.item is read when a button is clicked, not when the listener is made, so a
        // recycled holder acts on the contact bound to it now. Only three views get this listener,
        // so the final else is the share-contact button.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contacts item = holder.item;
                if (v == holder.Callbtn) {
                    SearchActivity.fetchCampaignAndCall(item);
                } else if (v == holder.share) {
                    // DirectShareDocActivity reads these statics; clearing callHistory keeps one
                    // left by an earlier start from going along with this contact.
                    DirectShareDocActivity.callHistory = null;
                    DirectShareDocActivity.contact = item;
                    activity.startActivity(new Intent(context, DirectShareDocActivity.class));
                } else {
                    // Server id when positive, else the local unique id, as the other lists send.
                    long ContactId = item.getId() > 0 ? item.getId() : item.getUniqueId();
                    ShareContactUtil.startSharing(context, activity, "" + ContactId, "" + new UserService().getUserId(context));
                }
            }
        };
        holder.Callbtn.setOnClickListener(listener);
        holder.share.setOnClickListener(listener);
        holder.ShareContact.setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Set after the parent's binding, so the strip ends visible for every search row.
        holder.BtnListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onContactSelect(Contacts contact) {
        EditContactUtil.fetchCampaignAndEditDisposition(context, contact);
    }
}
