/*
 * Holds one row of share-interaction history as the server returns it. The activity builds these
 * from the response's "List" array through JSONUtil.parseJsonArrayList, and the list adapter reads
 * them to fill each row. It is a mutable bean with only accessors and toString, so any reference
 * field may be null and readers must check before use.
 */
package com.brarevik.dialerfilter.ui.directsharedoc;

import java.util.Date;

public class DirectShareHistory {
    /**
     * Primitive long, so an unset Id reads as 0 rather than null.
     */
    private long Id;
    private String InteractionName;
    private String InteractionId;
    private String InteractionType;
    /**
     * The adapter renders this in "dd-MMM-yy hh:mm a" form after an "At : " prefix, and shows an
     * empty label when it is null.
     */
    private Date AtTime;
    private String CampId;
    /**
     * Shown as the row's campaign label by the adapter.
     */
    private String CampaignName;
    /**
     * Holds JSON text, not a flag. The adapter pulls its "Message" key through
     * JSONUtil.quickParsing and shows that as the row's body, or nothing when this is null, empty
     * or fails to parse.
     */
    private String ContactInfoChanged;
    private String ContactUUID;
    /**
     * Used as the row's main label by the adapter.
     */
    private String UniqueContactPhoneNumber;
    private String InteractionHistoryUuid;
    /**
     * When null or empty, the adapter hides the name view; otherwise it is shown wrapped in
     * parentheses.
     */
    private String ContactName;
    private String InteractionByUserId;
    private String ManagerUserId;

    //getters & setters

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

    public String getInteractionId() {
        return InteractionId;
    }

    public void setInteractionId(String interactionId) {
        InteractionId = interactionId;
    }

    public String getInteractionType() {
        return InteractionType;
    }

    public void setInteractionType(String interactionType) {
        InteractionType = interactionType;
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

    @Override
    public String toString() {
        // Lists all fields in declaration order, quoting the strings, so a null field prints as
        // 'null'. The activity uses it when it logs the parsed list with Timber, and the view
        // holder uses it when it logs a clicked row.
        return "DirectShareHistory{" +
                "Id=" + Id +
                ", InteractionName='" + InteractionName + '\'' +
                ", InteractionId='" + InteractionId + '\'' +
                ", InteractionType='" + InteractionType + '\'' +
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
                '}';
    }
}
