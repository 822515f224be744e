/*
 * Holds one contact record as a mutable bean whose setters store values as given and whose getters
 * return them unchanged, with no checks, defaults or links between fields. Id, UniqueId and UUID
 * are kept as separate values, and none is derived from or checked against another. The toString
 * prints all twenty-one fields in declaration order.
 */
package com.brarevik.dialerfilter.Beans;

import java.util.Date;
import java.util.List;

public class Contacts {

    private long Id;

    /**
     * Also a primitive long, so like Id it reads 0 until set and cannot tell an unset value from a
     * real zero.
     */
    private long UniqueId;

    private String MangerUserId;

    private String AssociateUserId;

    private String PhoneNumber;

    private String CampId;

    /**
     * CampName and CampaignName are separate fields, and setting one leaves the other unchanged,
     * so code reading either must know which one its source filled.
     */
    private String CampName;

    private String CampaignName;

    private String Status;

    /**
     * Held as a boxed Integer rather than a boolean, so any int or null is accepted; nothing here
     * ties it to RescheduleTime.
     */
    private Integer IsReschedule;

    /**
     * Date is mutable and the setter keeps the caller's object, so changing that Date afterwards
     * changes what this contact reports.
     */
    private Date RescheduleTime;

    private String NoteText;

    private String Name;

    private String City;

    private Date LastUpdateTime;

    private Date LastTimeCalled;

    private Date CreatedAt;

    /**
     * TagList is one String, not a collection, and the class does no splitting or parsing of it.
     */
    private String TagList;

    private String ContactInfo;

    private String UUID;

    /**
     * The caller's list reference is stored as given and is null until set, so callers iterating
     * it must check for null first.
     */
    private List<String> OpportunitySuggestionList;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getCampId() {
        return CampId;
    }

    public void setCampId(String campId) {
        CampId = campId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public Integer getIsReschedule() {
        return IsReschedule;
    }

    public void setIsReschedule(Integer isReschedule) {
        IsReschedule = isReschedule;
    }

    public Date getRescheduleTime() {
        return RescheduleTime;
    }

    public void setRescheduleTime(Date rescheduleTime) {
        RescheduleTime = rescheduleTime;
    }

    public String getNoteText() {
        return NoteText;
    }

    public void setNoteText(String noteText) {
        NoteText = noteText;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public Date getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public Date getLastTimeCalled() {
        return LastTimeCalled;
    }

    public void setLastTimeCalled(Date lastTimeCalled) {
        LastTimeCalled = lastTimeCalled;
    }

    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public String getContactInfo() {
        return ContactInfo;
    }

    public void setContactInfo(String contactInfo) {
        ContactInfo = contactInfo;
    }

    public long getUniqueId() {
        return UniqueId;
    }

    public void setUniqueId(long uniqueId) {
        UniqueId = uniqueId;
    }

    public String getCampName() {
        return CampName;
    }

    public void setCampName(String campName) {
        CampName = campName;
    }

    public String getCampaignName() {
        return CampaignName;
    }

    public void setCampaignName(String campaignName) {
        CampaignName = campaignName;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        // The parameter has the same name as the field, so this. is required; without it the
        // parameter would be assigned to itself and the field would stay null.
        this.UUID = UUID;
    }

    public List<String> getOpportunitySuggestionList() {
        return OpportunitySuggestionList;
    }

    public void setOpportunitySuggestionList(List<String> opportunitySuggestionList) {
        OpportunitySuggestionList = opportunitySuggestionList;
    }

    public String getTagList() {
        return TagList;
    }

    public void setTagList(String tagList) {
        TagList = tagList;
    }

    public String getMangerUserId() {
        return MangerUserId;
    }

    public void setMangerUserId(String mangerUserId) {
        MangerUserId = mangerUserId;
    }

    public String getAssociateUserId() {
        return AssociateUserId;
    }

    public void setAssociateUserId(String associateUserId) {
        AssociateUserId = associateUserId;
    }

    @Override
    public String toString() {
        // Example: a new Contacts with only PhoneNumber set prints Id=0, UniqueId=0 and
        // PhoneNumber with its value in quotes, while every other String prints as 'null' and the
        // dates, IsReschedule and the list print null without quotes.
        return "Contacts{" +
                "Id=" + Id +
                ", UniqueId=" + UniqueId +
                ", MangerUserId='" + MangerUserId + '\'' +
                ", AssociateUserId='" + AssociateUserId + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", CampId='" + CampId + '\'' +
                ", CampName='" + CampName + '\'' +
                ", CampaignName='" + CampaignName + '\'' +
                ", Status='" + Status + '\'' +
                ", IsReschedule=" + IsReschedule +
                ", RescheduleTime=" + RescheduleTime +
                ", NoteText='" + NoteText + '\'' +
                ", Name='" + Name + '\'' +
                ", City='" + City + '\'' +
                ", LastUpdateTime=" + LastUpdateTime +
                ", LastTimeCalled=" + LastTimeCalled +
                ", CreatedAt=" + CreatedAt +
                ", TagList='" + TagList + '\'' +
                ", ContactInfo='" + ContactInfo + '\'' +
                ", UUID='" + UUID + '\'' +
                ", OpportunitySuggestionList=" + OpportunitySuggestionList +
                '}';
    }
}
