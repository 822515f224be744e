/*
 * Holds one notification as a mutable bean of fifteen fields, with pass-through getters and
 * setters and a toString listing them all. ReadByAgentAt and ReadByManagerAt are separate Date
 * fields that both start null, and nothing in the class sets them or ties them to each other. Name
 * fields such as ManagerName and UserName sit beside the ID fields as independent Strings.
 */
package com.brarevik.dialerfilter.Beans;

import java.util.Date;

public class Notification {

    private long Id;

    private String Name;

    private String Title;

    private String Message;

    private String ManagerUserId;

    private String CreatedByUserId;

    /**
     * CreatedByUserId and CreatedForUserId are independent; nothing here requires them to differ
     * or to be set at all.
     */
    private String CreatedForUserId;

    private Date CreatedAt;

    /**
     * The class has no boolean read flag, so whether this Date is null or non-null is the only
     * state it holds for this.
     */
    private Date ReadByAgentAt;

    private Date ReadByManagerAt;

    /**
     * AddMode and ActionType are free-form Strings, and any value, including null, is stored
     * without checks.
     */
    private String AddMode;

    /**
     * The accessors here are getContactUuid and setContactUuid, unlike getContactUUID in Notes and
     * InteractionHistory, so code that handles these beans generically must use each class's own
     * names.
     */
    private String ContactUuid;

    private String ActionType;

    private String ManagerName;

    private String UserName;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getManagerUserId() {
        return ManagerUserId;
    }

    public void setManagerUserId(String managerUserId) {
        ManagerUserId = managerUserId;
    }

    public String getCreatedByUserId() {
        return CreatedByUserId;
    }

    public void setCreatedByUserId(String createdByUserId) {
        CreatedByUserId = createdByUserId;
    }

    public String getCreatedForUserId() {
        return CreatedForUserId;
    }

    public void setCreatedForUserId(String createdForUserId) {
        CreatedForUserId = createdForUserId;
    }

    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public Date getReadByAgentAt() {
        return ReadByAgentAt;
    }

    public void setReadByAgentAt(Date readByAgentAt) {
        ReadByAgentAt = readByAgentAt;
    }

    public Date getReadByManagerAt() {
        return ReadByManagerAt;
    }

    public void setReadByManagerAt(Date readByManagerAt) {
        ReadByManagerAt = readByManagerAt;
    }

    public String getAddMode() {
        return AddMode;
    }

    public void setAddMode(String addMode) {
        AddMode = addMode;
    }

    public String getContactUuid() {
        return ContactUuid;
    }

    public void setContactUuid(String contactUuid) {
        ContactUuid = contactUuid;
    }

    public String getActionType() {
        return ActionType;
    }

    public void setActionType(String actionType) {
        ActionType = actionType;
    }

    public String getManagerName() {
        return ManagerName;
    }

    public void setManagerName(String managerName) {
        ManagerName = managerName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public String toString() {
        // Example: a Notification with only Id 7 and Title set prints Id=7 and Title in quotes,
        // with each unset String as 'null' and each unset Date as null.
        return "Notification{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", Title='" + Title + '\'' +
                ", Message='" + Message + '\'' +
                ", ManagerUserId='" + ManagerUserId + '\'' +
                ", CreatedByUserId='" + CreatedByUserId + '\'' +
                ", CreatedForUserId='" + CreatedForUserId + '\'' +
                ", CreatedAt=" + CreatedAt +
                ", ReadByAgentAt=" + ReadByAgentAt +
                ", ReadByManagerAt=" + ReadByManagerAt +
                ", AddMode='" + AddMode + '\'' +
                ", ContactUuid='" + ContactUuid + '\'' +
                ", ActionType='" + ActionType + '\'' +
                ", ManagerName='" + ManagerName + '\'' +
                ", UserName='" + UserName + '\'' +
                '}';
    }
}
