/*
 * Holds one dial request as a mutable bean of seven fields, with pass-through getters and setters,
 * a toString listing them all, and no validation.
 */
package com.brarevik.dialerfilter.Beans;

import java.util.Date;

public class DialRequest {

    private long Id;

    /**
     * RequestId is a String kept apart from the numeric Id.
     */
    private String RequestId;

    private String UserId;

    private String PhoneNumber;

    /**
     * AtTime and PullTime are independent Date fields; nothing here checks their order or sets
     * either one automatically.
     */
    private Date AtTime;

    private Date PullTime;

    /**
     * Kept as a String rather than a boolean, so any text or null is accepted, and callers must
     * agree on the values they compare against.
     */
    private String IsProcessed;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public Date getAtTime() {
        return AtTime;
    }

    public void setAtTime(Date atTime) {
        AtTime = atTime;
    }

    public Date getPullTime() {
        return PullTime;
    }

    public void setPullTime(Date pullTime) {
        PullTime = pullTime;
    }

    public String getIsProcessed() {
        return IsProcessed;
    }

    public void setIsProcessed(String isProcessed) {
        IsProcessed = isProcessed;
    }

    @Override
    public String toString() {
        return "DialRequest{" +
                "Id=" + Id +
                ", RequestId='" + RequestId + '\'' +
                ", UserId='" + UserId + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", AtTime=" + AtTime +
                ", PullTime=" + PullTime +
                ", IsProcessed='" + IsProcessed + '\'' +
                '}';
    }
}
