/*
 * Holds one reminder note tied to a contact through ContactUUID, with its creator's user id and
 * display name, a manager id, and the creation and due times. Every setter overwrites one field
 * without checks, so nothing ensures that DueAt falls after CreatedAt or that any field is set.
 */
package com.brarevik.dialerfilter.Beans;

import java.util.Date;

public class Reminder {

    private long Id;
    private String CreatedByUserId;
    private String ManagerUserId;
    private Date CreatedAt;
    private String ContactUUID;
    private String NoteText;
    private String CreatedByName;

    /**
     * Kept as a java.util.Date reference, so a caller that changes the Date object after calling
     * setDueAt also changes the stored due time.
     */
    private Date DueAt;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getCreatedByUserId() {
        return CreatedByUserId;
    }

    public void setCreatedByUserId(String createdByUserId) {
        CreatedByUserId = createdByUserId;
    }

    public String getManagerUserId() {
        return ManagerUserId;
    }

    public void setManagerUserId(String managerUserId) {
        ManagerUserId = managerUserId;
    }

    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public String getContactUUID() {
        return ContactUUID;
    }

    public void setContactUUID(String contactUUID) {
        ContactUUID = contactUUID;
    }

    public String getNoteText() {
        return NoteText;
    }

    public void setNoteText(String noteText) {
        NoteText = noteText;
    }

    public String getCreatedByName() {
        return CreatedByName;
    }

    public void setCreatedByName(String createdByName) {
        CreatedByName = createdByName;
    }

    public Date getDueAt() {
        return DueAt;
    }

    public void setDueAt(Date dueAt) {
        DueAt = dueAt;
    }

    @Override
    public String toString() {
        // Quotes the text fields in single quotes but not Id or the two dates, so an unset
        // reminder prints Id=0 and CreatedAt=null.
        return "Reminder{" +
                "Id=" + Id +
                ", CreatedByUserId='" + CreatedByUserId + '\'' +
                ", ManagerUserId='" + ManagerUserId + '\'' +
                ", CreatedAt=" + CreatedAt +
                ", ContactUUID='" + ContactUUID + '\'' +
                ", NoteText='" + NoteText + '\'' +
                ", CreatedByName='" + CreatedByName + '\'' +
                ", DueAt=" + DueAt +
                '}';
    }
}
