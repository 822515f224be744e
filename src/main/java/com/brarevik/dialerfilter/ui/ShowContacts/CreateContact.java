package com.brarevik.dialerfilter.ui.ShowContacts;

import android.os.Bundle;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.FakeDb.LocalDb;
import com.brarevik.dialerfilter.ui.addcontact.AddContactInCampaign;

/**
 * Adds a contact to the campaign of the contact list it was opened from, on the server as the
 * add-contact form does, and queues the contact that the server returns in LocalDb, whose
 * contacts Home's Next Call takes in turn.
 */
public class CreateContact extends AddContactInCampaign {

    /** Set by ShowContactsActivity before starting this screen. */
    public static Campaign campaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectedCampaign = campaign;
    }

    @Override
    protected void onContactAdded(Contacts contact) {
        LocalDb.addContact(contact.getCampId(), contact);
    }
}
