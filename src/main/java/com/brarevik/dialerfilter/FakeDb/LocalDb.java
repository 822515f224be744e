package com.brarevik.dialerfilter.FakeDb;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-memory stand-in for a local database: campaigns, and contacts per campaign id. Nothing is
 * saved; all of it is gone when the process ends.
 */
public class LocalDb {

    /**
     * The campaign whose contacts getContactForNextCall is asked for. Null until Home's start calling
     * sets it.
     */
    public static Campaign SelectedCampaign = null;

    private static final ArrayList<Campaign> CampaignList = new ArrayList<>();
    private static final HashMap<String, ArrayList<Contacts>> ContactList = new HashMap<>();
    /** Per campaign id, how many of its contacts have already been handed out for a call. */
    private static final HashMap<String, Integer> CalledCount = new HashMap<>();

    public static void addCampaign(Campaign campaign) {
        CampaignList.add(campaign);
    }

    /**
     * Replaces the stored campaign with the same CampId, or stores it when there is none.
     */
    public static void updateCampaign(Campaign campaign) {
        for (int i = 0; i < CampaignList.size(); i++) {
            if (CampaignList.get(i).getCampId() != null && CampaignList.get(i).getCampId().equals(campaign.getCampId())) {
                CampaignList.set(i, campaign);
                return;
            }
        }
        CampaignList.add(campaign);
    }

    public static void addContact(String campId, Contacts contact) {
        ArrayList<Contacts> contacts = ContactList.get(campId);
        if (contacts == null) {
            contacts = new ArrayList<>();
            ContactList.put(campId, contacts);
        }
        contacts.add(contact);
    }

    /**
     * The campaign's contacts in the order they were added, each once; null when none is left.
     */
    public static Contacts getContactForNextCall(String campId) {
        ArrayList<Contacts> contacts = ContactList.get(campId);
        Integer called = CalledCount.get(campId);
        int next = called == null ? 0 : called;
        if (contacts == null || next >= contacts.size()) {
            return null;
        }
        CalledCount.put(campId, next + 1);
        return contacts.get(next);
    }
}
