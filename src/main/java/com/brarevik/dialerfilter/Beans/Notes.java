/*
 * Holds one note as a mutable bean of seven fields, with pass-through accessors, a toString, and
 * no validation.
 */
package com.brarevik.dialerfilter.Beans;

import java.util.Date;

public class Notes {

    private long Id;

    private String CreatedByUserId;

    private String ManagerUserId;

    /**
     * The setter keeps the caller's Date object, so later changes to that object change this
     * note's time.
     */
    private Date CreatedAt;

    /**
     * Stored as a String and not checked against any Contacts object; Contacts has its own UUID
     * and NoteText fields, which this class neither reads nor updates.
     */
    private String ContactUUID;

    private String NoteText;

    /**
     * CreatedByName is kept beside CreatedByUserId as a separate String, so the two stay as set
     * and can disagree if either is changed elsewhere.
     */
    private String CreatedByName;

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

    @Override
    public String toString() {
        return "Notes{" +
                "Id=" + Id +
                ", CreatedByUserId='" + CreatedByUserId + '\'' +
                ", ManagerUserId='" + ManagerUserId + '\'' +
                ", CreatedAt=" + CreatedAt +
                ", ContactUUID='" + ContactUUID + '\'' +
                ", NoteText='" + NoteText + '\'' +
                ", CreatedByName='" + CreatedByName + '\'' +
                '}';
    }
}
