/*
 * Holds one user account record: the numeric Id, the UserId string, the login password, contact
 * details, status and type, a manager reference, and a set of calling and recording settings. Each
 * setter overwrites its field and each getter returns it, with no validation, defaulting or
 * parsing, so an unset field reads as null, or as 0 for Id.
 */
package com.brarevik.dialerfilter.Beans;

public class User {

    /**
     * Numeric row id kept apart from the string UserId below; the two are independent, and nothing
     * keeps them in step.
     */
    private long Id;
    private String UserId;
    private String Password;
    private String Name;
    private String MobileNumber;
    private String EmailId;
    private String UserStatus;
    private String UserType;
    /**
     * This field and the other Is... fields, like the recording and masking settings, are plain
     * Strings rather than booleans, so any code that reads them must compare text values; the
     * class itself gives no meaning to any value.
     */
    private String IsPoolCallEnable;
    private String ManagerId;
    private String OneSideRecordingStatus;
    private String TwoSideRecordingStatus;
    private String DeleteTwoSideRecordingAfterSync;
    private String MaskingStatus;
    private String IsManagerAlso;
    /**
     * CallingAccountType and CallMaskDid are free text, and no list of allowed values is enforced
     * here.
     */
    private String CallingAccountType;
    private String CallMaskDid;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getUserId() {
        return UserId;
    }

    /**
     * The bare assignment in each setter reaches the field only because the capitalised field name
     * differs from the lowercase parameter; giving a field the same name as its parameter would
     * turn the setter into a no-op.
     */
    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getUserStatus() {
        return UserStatus;
    }

    public void setUserStatus(String userStatus) {
        UserStatus = userStatus;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getIsPoolCallEnable() {
        return IsPoolCallEnable;
    }

    public void setIsPoolCallEnable(String isPoolCallEnable) {
        IsPoolCallEnable = isPoolCallEnable;
    }

    public String getManagerId() {
        return ManagerId;
    }

    public void setManagerId(String managerId) {
        ManagerId = managerId;
    }

    public String getOneSideRecordingStatus() {
        return OneSideRecordingStatus;
    }

    public void setOneSideRecordingStatus(String oneSideRecordingStatus) {
        OneSideRecordingStatus = oneSideRecordingStatus;
    }

    public String getTwoSideRecordingStatus() {
        return TwoSideRecordingStatus;
    }

    public void setTwoSideRecordingStatus(String twoSideRecordingStatus) {
        TwoSideRecordingStatus = twoSideRecordingStatus;
    }

    public String getDeleteTwoSideRecordingAfterSync() {
        return DeleteTwoSideRecordingAfterSync;
    }

    public void setDeleteTwoSideRecordingAfterSync(String deleteTwoSideRecordingAfterSync) {
        DeleteTwoSideRecordingAfterSync = deleteTwoSideRecordingAfterSync;
    }

    public String getMaskingStatus() {
        return MaskingStatus;
    }

    public void setMaskingStatus(String maskingStatus) {
        MaskingStatus = maskingStatus;
    }

    public String getIsManagerAlso() {
        return IsManagerAlso;
    }

    public void setIsManagerAlso(String isManagerAlso) {
        IsManagerAlso = isManagerAlso;
    }

    public String getCallingAccountType() {
        return CallingAccountType;
    }

    public void setCallingAccountType(String callingAccountType) {
        CallingAccountType = callingAccountType;
    }

    public String getCallMaskDid() {
        return CallMaskDid;
    }

    public void setCallMaskDid(String callMaskDid) {
        CallMaskDid = callMaskDid;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, wrapping each String in single quotes and
        // leaving Id bare, so a fresh User prints "User{Id=0, UserId='null', ...".
        return "User{" +
                "Id=" + Id +
                ", UserId='" + UserId + '\'' +
                ", Password='" + Password + '\'' +
                ", Name='" + Name + '\'' +
                ", MobileNumber='" + MobileNumber + '\'' +
                ", EmailId='" + EmailId + '\'' +
                ", UserStatus='" + UserStatus + '\'' +
                ", UserType='" + UserType + '\'' +
                ", IsPoolCallEnable='" + IsPoolCallEnable + '\'' +
                ", ManagerId='" + ManagerId + '\'' +
                ", OneSideRecordingStatus='" + OneSideRecordingStatus + '\'' +
                ", TwoSideRecordingStatus='" + TwoSideRecordingStatus + '\'' +
                ", DeleteTwoSideRecordingAfterSync='" + DeleteTwoSideRecordingAfterSync + '\'' +
                ", MaskingStatus='" + MaskingStatus + '\'' +
                ", IsManagerAlso='" + IsManagerAlso + '\'' +
                ", CallingAccountType='" + CallingAccountType + '\'' +
                ", CallMaskDid='" + CallMaskDid + '\'' +
                '}';
    }
}
