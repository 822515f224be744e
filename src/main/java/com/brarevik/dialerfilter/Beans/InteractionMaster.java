/*
 * Holds one interaction master record as a mutable bean with seven fields, pass-through accessors
 * and a toString, and no validation or derived values.
 */
package com.brarevik.dialerfilter.Beans;

import java.util.Date;

public class InteractionMaster {

    private long Id;

    /**
     * A String key kept apart from the long Id.
     */
    private String InteractionId;

    private String ManagerUserId;

    private String Name;

    /**
     * CreatedAt and UpdatedAt are set independently; the class never stamps UpdatedAt on change or
     * checks that it is not before CreatedAt.
     */
    private Date CreatedAt;

    private Date UpdatedAt;

    /**
     * A boxed Integer that is null until set; nothing here keeps Position values unique or in
     * sequence across records, and unboxing a null throws NullPointerException.
     */
    private Integer Position;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getInteractionId() {
        return InteractionId;
    }

    public void setInteractionId(String interactionId) {
        InteractionId = interactionId;
    }

    public String getManagerUserId() {
        return ManagerUserId;
    }

    public void setManagerUserId(String managerUserId) {
        ManagerUserId = managerUserId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public Date getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        UpdatedAt = updatedAt;
    }

    public Integer getPosition() {
        return Position;
    }

    public void setPosition(Integer position) {
        Position = position;
    }

    @Override
    public String toString() {
        return "InteractionMaster{" +
                "Id=" + Id +
                ", InteractionId='" + InteractionId + '\'' +
                ", ManagerUserId='" + ManagerUserId + '\'' +
                ", Name='" + Name + '\'' +
                ", CreatedAt=" + CreatedAt +
                ", UpdatedAt=" + UpdatedAt +
                ", Position=" + Position +
                '}';
    }
}
