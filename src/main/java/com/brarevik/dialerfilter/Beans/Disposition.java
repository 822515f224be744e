/*
 * Holds one disposition record as a mutable bean with pass-through accessors and a toString.
 * Campaign.toString calls this toString for each element of its DispositionList.
 */
package com.brarevik.dialerfilter.Beans;

public class Disposition {

    private long Id;

    private String Name;

    /**
     * CampId is stored on its own; nothing here checks that it matches the Campaign whose list
     * holds this object.
     */
    private String CampId;

    private String Description;

    /**
     * FollowUp and ConvertToOpportunity are Strings, not booleans, so any text or null is stored
     * as given, and flag-like checks must compare strings.
     */
    private String FollowUp;

    private String ConvertToOpportunity;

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

    public String getCampId() {
        return CampId;
    }

    public void setCampId(String campId) {
        CampId = campId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFollowUp() {
        return FollowUp;
    }

    public void setFollowUp(String followUp) {
        FollowUp = followUp;
    }

    public String getConvertToOpportunity() {
        return ConvertToOpportunity;
    }

    public void setConvertToOpportunity(String convertToOpportunity) {
        ConvertToOpportunity = convertToOpportunity;
    }

    @Override
    public String toString() {
        return "Disposition{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", CampId='" + CampId + '\'' +
                ", Description='" + Description + '\'' +
                ", FollowUp='" + FollowUp + '\'' +
                ", ConvertToOpportunity='" + ConvertToOpportunity + '\'' +
                '}';
    }
}
