/*
 * Holds one interaction history entry as a mutable bean of fifteen fields, with pass-through
 * getters and setters and a toString that prints them all in declaration order. Apart from Id,
 * which is a primitive long, and AtTime, which is a Date, every field is a String that stays null
 * until set. Values such as CampaignName, ContactName and ManagerUserId are held as Strings, not
 * as references to Campaign or Contacts objects, so updating those beans does not change the
 * values stored here.
 */
package com.brarevik.dialerfilter.Beans;

import java.util.Date;

public class InteractionHistory {

    private long Id;

    private String InteractionName;

    private String InteractionType;

    /**
     * InteractionId is a String, unlike the numeric Id; InteractionMaster also has a String
     * InteractionId field, but nothing in either class links the two.
     */
    private String InteractionId;

    /**
     * The setter keeps the caller's Date object, so mutating that object later alters this entry's
     * time.
     */
    private Date AtTime;

    private String CampId;

    private String CampaignName;

    /**
     * Held as a String, so whatever the caller sets, including null, is kept as given; nothing
     * here parses it.
     */
    private String ContactInfoChanged;

    private String ContactUUID;

    /**
     * Stored separately from ContactUUID, and nothing here keeps the two consistent.
     */
    private String UniqueContactPhoneNumber;

    private String InteractionHistoryUuid;

    private String ContactName;

    private String InteractionByUserId;

    private String ManagerUserId;

    /**
     * TagList is one String, like the String TagList in Contacts, and no parsing is done here.
     */
    private String TagList;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getInteractionName() {
        return InteractionName;
    }

    public void setInteractionName(String interactionName) {
        InteractionName = interactionName;
    }

    public String getInteractionType() {
        return InteractionType;
    }

    public void setInteractionType(String interactionType) {
        InteractionType = interactionType;
    }

    public String getInteractionId() {
        return InteractionId;
    }

    public void setInteractionId(String interactionId) {
        InteractionId = interactionId;
    }

    public Date getAtTime() {
        return AtTime;
    }

    public void setAtTime(Date atTime) {
        AtTime = atTime;
    }

    public String getCampId() {
        return CampId;
    }

    public void setCampId(String campId) {
        CampId = campId;
    }

    public String getCampaignName() {
        return CampaignName;
    }

    public void setCampaignName(String campaignName) {
        CampaignName = campaignName;
    }

    public String getContactInfoChanged() {
        return ContactInfoChanged;
    }

    public void setContactInfoChanged(String contactInfoChanged) {
        ContactInfoChanged = contactInfoChanged;
    }

    public String getContactUUID() {
        return ContactUUID;
    }

    public void setContactUUID(String contactUUID) {
        ContactUUID = contactUUID;
    }

    public String getUniqueContactPhoneNumber() {
        return UniqueContactPhoneNumber;
    }

    public void setUniqueContactPhoneNumber(String uniqueContactPhoneNumber) {
        UniqueContactPhoneNumber = uniqueContactPhoneNumber;
    }

    public String getInteractionHistoryUuid() {
        return InteractionHistoryUuid;
    }

    public void setInteractionHistoryUuid(String interactionHistoryUuid) {
        InteractionHistoryUuid = interactionHistoryUuid;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getInteractionByUserId() {
        return InteractionByUserId;
    }

    public void setInteractionByUserId(String interactionByUserId) {
        InteractionByUserId = interactionByUserId;
    }

    public String getManagerUserId() {
        return ManagerUserId;
    }

    public void setManagerUserId(String managerUserId) {
        ManagerUserId = managerUserId;
    }

    public String getTagList() {
        return TagList;
    }

    public void setTagList(String tagList) {
        TagList = tagList;
    }

    @Override
    public String toString() {
        // Every field except Id and AtTime is wrapped in single quotes, so a null String shows as
        // 'null' while an unset AtTime shows as null.
        return "InteractionHistory{" +
                "Id=" + Id +
                ", InteractionName='" + InteractionName + '\'' +
                ", InteractionType='" + InteractionType + '\'' +
                ", InteractionId='" + InteractionId + '\'' +
                ", AtTime=" + AtTime +
                ", CampId='" + CampId + '\'' +
                ", CampaignName='" + CampaignName + '\'' +
                ", ContactInfoChanged='" + ContactInfoChanged + '\'' +
                ", ContactUUID='" + ContactUUID + '\'' +
                ", UniqueContactPhoneNumber='" + UniqueContactPhoneNumber + '\'' +
                ", InteractionHistoryUuid='" + InteractionHistoryUuid + '\'' +
                ", ContactName='" + ContactName + '\'' +
                ", InteractionByUserId='" + InteractionByUserId + '\'' +
                ", ManagerUserId='" + ManagerUserId + '\'' +
                ", TagList='" + TagList + '\'' +
                '}';
    }
}
