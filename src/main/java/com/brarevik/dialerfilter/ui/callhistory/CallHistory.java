/*
 * Holds one call-history entry as plain fields with getters and setters, and it does no checks of
 * its own. CallHistoryActivity builds lists of these from the "List" array of the server's
 * date-range reply through JSONUtil, then hands them to its list adapter. Each setter stores the
 * value it is given as-is, so a Date passed in stays the same object the caller holds. Each getter
 * returns that same reference.
 */
package com.brarevik.dialerfilter.ui.callhistory;

import java.util.Date;

public class CallHistory {
    /**
     * This is a primitive long, so an entry whose value was never set reads as 0 rather than null.
     * UniqueId below behaves the same way.
     */
    private long Id;
    private long UniqueId;
    private String PhoneNumber;
    private String CampId;
    private String Status;
    /**
     * This is a boxed Integer, so it is null when no value was set, unlike the long ids. Code that
     * unboxes it must check for null first. CalledCount below behaves the same way.
     */
    private Integer IsReschedule;
    /**
     * This Date field and the ones below start as null. Each holds only what its setter was last
     * given.
     */
    private Date RescheduleTime;
    private String NoteText;

    private String Name;
    private String City;
    private String MangerUserId;
    private String AssociateUserId;
    private Date LastUpdateTime;
    private Date LastTimeCalled;
    private String CampaignName;
    private String ContactInfo;
    private Date CreatedAt;
    private Integer CalledCount;
    /**
     * The value is kept as a plain String, and nothing checks its format when it is set.
     */
    private String UUID;
    /**
     * The value is one String. Splitting it into separate tags is left to whatever reads it.
     */
    private String TagList;



    public long getUniqueId() {
        return UniqueId;
    }

    public void setUniqueId(long uniqueId) {
        UniqueId = uniqueId;
    }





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

    public String getCampaignName() {
        return CampaignName;
    }

    public void setCampaignName(String campaignName) {
        CampaignName = campaignName;
    }

    public String getContactInfo() {
        return ContactInfo;
    }

    public void setContactInfo(String contactInfo) {
        ContactInfo = contactInfo;
    }

    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public Integer getCalledCount() {
        return CalledCount;
    }

    public void setCalledCount(Integer calledCount) {
        CalledCount = calledCount;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * The parameter has the same name as the field, so this. is needed. Without it, the assignment
     * would write the parameter to itself and leave the field unchanged.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }


    public String getTagList() {
        return TagList;
    }

    public void setTagList(String tagList) {
        TagList = tagList;
    }

    @Override
    public String toString() {
        // The result covers all twenty fields, with String values wrapped in single quotes and
        // null values printed as null. TagList comes before UUID here, which differs from the
        // declaration order. The activity logs parsed lists with Timber, which prints each entry
        // through this method.
        return "CallHistory{" +
                "Id=" + Id +
                ", UniqueId=" + UniqueId +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", CampId='" + CampId + '\'' +
                ", Status='" + Status + '\'' +
                ", IsReschedule=" + IsReschedule +
                ", RescheduleTime=" + RescheduleTime +
                ", NoteText='" + NoteText + '\'' +
                ", Name='" + Name + '\'' +
                ", City='" + City + '\'' +
                ", MangerUserId='" + MangerUserId + '\'' +
                ", AssociateUserId='" + AssociateUserId + '\'' +
                ", LastUpdateTime=" + LastUpdateTime +
                ", LastTimeCalled=" + LastTimeCalled +
                ", CampaignName='" + CampaignName + '\'' +
                ", ContactInfo='" + ContactInfo + '\'' +
                ", CreatedAt=" + CreatedAt +
                ", CalledCount=" + CalledCount +
                ", TagList='" + TagList + '\'' +
                ", UUID='" + UUID + '\'' +
                '}';
    }
}
