package com.brarevik.dialerfilter.Beans;

import java.util.Date;

/**
 * A message template to share. Subject and BodyPart may hold placeholders such as
 * ${LEAD_NAME}.
 */
public class FileShare {

    private long Id;

    private String Name;

    private String Subject;

    private String BodyPart;

    private Date CreatedAt;

    private Date ModifiedAt;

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

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getBodyPart() {
        return BodyPart;
    }

    public void setBodyPart(String bodyPart) {
        BodyPart = bodyPart;
    }

    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public Date getModifiedAt() {
        return ModifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        ModifiedAt = modifiedAt;
    }

    @Override
    public String toString() {
        return "FileShare{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", Subject='" + Subject + '\'' +
                ", BodyPart='" + BodyPart + '\'' +
                ", CreatedAt=" + CreatedAt +
                ", ModifiedAt=" + ModifiedAt +
                '}';
    }
}
