package com.brarevik.dialerfilter.objectbox.entity;

import java.util.Date;

/**
 * One row of the phone's call log, as CallLogService reads it.
 */
public class CallLogItem {

    /** The call log row's _ID. */
    private long PbId;

    private String PhoneNumber;

    /** Cached contact name; set only by the PbId lookups. */
    private String Name;

    /** "INCOMING", "OUTGOING", "MISSED", or another type as its name or numeric code. */
    private String CallType;

    /** Null when the row's date did not parse. */
    private Date CallDate;

    /** Seconds; null when it did not parse. */
    private Integer Duration;

    public long getPbId() {
        return PbId;
    }

    public void setPbId(long pbId) {
        PbId = pbId;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCallType() {
        return CallType;
    }

    public void setCallType(String callType) {
        CallType = callType;
    }

    public Date getCallDate() {
        return CallDate;
    }

    public void setCallDate(Date callDate) {
        CallDate = callDate;
    }

    public Integer getDuration() {
        return Duration;
    }

    public void setDuration(Integer duration) {
        Duration = duration;
    }
}
