/*
 * Holds one call record as plain mutable fields, each with a getter and a setter. The activity
 * gets lists of these by parsing the "List" array of the server response through JSONUtil.
 * CallLogUtil then filters them on CallStatus and IsExistInDialerDCrm before the adapter shows
 * them. No field is validated or given a default beyond Java's own, so every object field may be
 * null and Id is 0 until it is set. toString prints every field for logging.
 */
package com.brarevik.dialerfilter.ui.manager.simpleivr.calllog;

import java.util.Date;

public class CallLog {
    /**
     * Primitive long, so an Id that is never set reads as 0 rather than null.
     */
    private long Id;
    private String CallId;
    private Date CallReceivedTime;
    private String CallerNumber;
    private String IvrPlatformUniqueId;
    private String CallType;
    /**
     * CallLogUtil.getCallLog compares this for exact, case-sensitive equality with
     * IvrCallLogActivity.CallLogType. A null or empty status never matches a specific type and is
     * kept only when the type is "All".
     */
    private String CallStatus;
    private String UserId;
    private String Did;
    private String VirtualNumber;
    /**
     * Kept as text, not a boolean; nothing in this code reads or interprets its value.
     */
    private String IsTestCall;
    private String CallFlowId;
    private String Recording;
    /**
     * May be null. Like the other Date fields it is held by reference, so a caller that changes
     * the Date returned by getHanupTime also changes this record.
     */
    private Date HanupTime;
    /**
     * Boxed Integer, so a missing duration stays null instead of becoming 0.
     */
    private Integer CallerDuration;
    private String CallProcessStatusCode;
    private String CallProcessStatus;
    private String SelectedDepartmentId;
    private String SelectedDepartmentName;
    private Date AnsweredByAgentAt;
    private String AnsweredByAgentUserId;
    private String AnsweredByAgentName;
    private String AnsweredByAgentPhoneNumber;

    /**
     * Read by CallLogUtil.getCallLogOnlyNotInCrm, where only the value 1 counts as present in the
     * CRM. Null, 0 or any other number keeps the call in the not-in-CRM list.
     */
    private Integer IsExistInDialerDCrm;


    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getCallId() {
        return CallId;
    }

    public void setCallId(String callId) {
        CallId = callId;
    }

    public Date getCallReceivedTime() {
        return CallReceivedTime;
    }

    /**
     * Stores the given Date reference without copying it, and accepts null.
     */
    public void setCallReceivedTime(Date callReceivedTime) {
        CallReceivedTime = callReceivedTime;
    }

    public String getCallerNumber() {
        return CallerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        CallerNumber = callerNumber;
    }

    public String getIvrPlatformUniqueId() {
        return IvrPlatformUniqueId;
    }

    public void setIvrPlatformUniqueId(String ivrPlatformUniqueId) {
        IvrPlatformUniqueId = ivrPlatformUniqueId;
    }

    public String getCallType() {
        return CallType;
    }

    public void setCallType(String callType) {
        CallType = callType;
    }

    public String getCallStatus() {
        return CallStatus;
    }

    public void setCallStatus(String callStatus) {
        CallStatus = callStatus;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getDid() {
        return Did;
    }

    public void setDid(String did) {
        Did = did;
    }

    public String getVirtualNumber() {
        return VirtualNumber;
    }

    public void setVirtualNumber(String virtualNumber) {
        VirtualNumber = virtualNumber;
    }

    public String getIsTestCall() {
        return IsTestCall;
    }

    public void setIsTestCall(String isTestCall) {
        IsTestCall = isTestCall;
    }

    public String getCallFlowId() {
        return CallFlowId;
    }

    public void setCallFlowId(String callFlowId) {
        CallFlowId = callFlowId;
    }

    public String getRecording() {
        return Recording;
    }

    public void setRecording(String recording) {
        Recording = recording;
    }

    public Date getHanupTime() {
        return HanupTime;
    }

    public void setHanupTime(Date hanupTime) {
        HanupTime = hanupTime;
    }

    public Integer getCallerDuration() {
        return CallerDuration;
    }

    public void setCallerDuration(Integer callerDuration) {
        CallerDuration = callerDuration;
    }

    public String getCallProcessStatusCode() {
        return CallProcessStatusCode;
    }

    public void setCallProcessStatusCode(String callProcessStatusCode) {
        CallProcessStatusCode = callProcessStatusCode;
    }

    public String getCallProcessStatus() {
        return CallProcessStatus;
    }

    public void setCallProcessStatus(String callProcessStatus) {
        CallProcessStatus = callProcessStatus;
    }

    public String getSelectedDepartmentId() {
        return SelectedDepartmentId;
    }

    public void setSelectedDepartmentId(String selectedDepartmentId) {
        SelectedDepartmentId = selectedDepartmentId;
    }

    public String getSelectedDepartmentName() {
        return SelectedDepartmentName;
    }

    public void setSelectedDepartmentName(String selectedDepartmentName) {
        SelectedDepartmentName = selectedDepartmentName;
    }

    public Date getAnsweredByAgentAt() {
        return AnsweredByAgentAt;
    }

    public void setAnsweredByAgentAt(Date answeredByAgentAt) {
        AnsweredByAgentAt = answeredByAgentAt;
    }

    public String getAnsweredByAgentUserId() {
        return AnsweredByAgentUserId;
    }

    public void setAnsweredByAgentUserId(String answeredByAgentUserId) {
        AnsweredByAgentUserId = answeredByAgentUserId;
    }

    public String getAnsweredByAgentName() {
        return AnsweredByAgentName;
    }

    public void setAnsweredByAgentName(String answeredByAgentName) {
        AnsweredByAgentName = answeredByAgentName;
    }

    public String getAnsweredByAgentPhoneNumber() {
        return AnsweredByAgentPhoneNumber;
    }

    public void setAnsweredByAgentPhoneNumber(String answeredByAgentPhoneNumber) {
        AnsweredByAgentPhoneNumber = answeredByAgentPhoneNumber;
    }

    public Integer getIsExistInDialerDCrm() {
        return IsExistInDialerDCrm;
    }

    /**
     * Setting 1 drops this record from the list when IvrCallLogActivity.ShowOnlyNotInCrm is true;
     * any other value, including null, keeps it.
     */
    public void setIsExistInDialerDCrm(Integer isExistInDialerDCrm) {
        IsExistInDialerDCrm = isExistInDialerDCrm;
    }

    @Override
    public String toString() {
        // The activity logs the parsed list with Timber, and a list's string form calls this for
        // each element. Strings are wrapped in single quotes while Dates and numbers are not, and
        // null fields print as the word null, so a null CallId shows as CallId='null'.
        return "CallLog{" +
                "Id=" + Id +
                ", CallId='" + CallId + '\'' +
                ", CallReceivedTime=" + CallReceivedTime +
                ", CallerNumber='" + CallerNumber + '\'' +
                ", IvrPlatformUniqueId='" + IvrPlatformUniqueId + '\'' +
                ", CallType='" + CallType + '\'' +
                ", CallStatus='" + CallStatus + '\'' +
                ", UserId='" + UserId + '\'' +
                ", Did='" + Did + '\'' +
                ", VirtualNumber='" + VirtualNumber + '\'' +
                ", IsTestCall='" + IsTestCall + '\'' +
                ", CallFlowId='" + CallFlowId + '\'' +
                ", Recording='" + Recording + '\'' +
                ", HanupTime=" + HanupTime +
                ", CallerDuration=" + CallerDuration +
                ", CallProcessStatusCode='" + CallProcessStatusCode + '\'' +
                ", CallProcessStatus='" + CallProcessStatus + '\'' +
                ", SelectedDepartmentId='" + SelectedDepartmentId + '\'' +
                ", SelectedDepartmentName='" + SelectedDepartmentName + '\'' +
                ", AnsweredByAgentAt=" + AnsweredByAgentAt +
                ", AnsweredByAgentUserId='" + AnsweredByAgentUserId + '\'' +
                ", AnsweredByAgentName='" + AnsweredByAgentName + '\'' +
                ", AnsweredByAgentPhoneNumber='" + AnsweredByAgentPhoneNumber + '\'' +
                ", IsExistInDialerDCrm=" + IsExistInDialerDCrm +
                '}';
    }

}
