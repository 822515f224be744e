package com.brarevik.dialerfilter.ui.ShowContacts;

import android.os.Bundle;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.addcontact.AddContactInCampaign;

/**
 * Adds a contact to the campaign of the contact list it was opened from, locally: the add-contact
 * form, saved by AddContactInCampaign.addContact into LocalDb, whose contacts Home's Next Call
 * takes in turn.
 */
public class CreateContact extends AddContactInCampaign {

    /** Set by ShowContactsActivity before starting this screen. */
    public static Campaign campaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectedCampaign = campaign;
        findViewById(R.id.btn_submit).setOnClickListener(v -> addContact());
    }
}
