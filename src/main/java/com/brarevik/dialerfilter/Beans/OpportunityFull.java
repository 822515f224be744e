/*
 * Holds one sales opportunity as a mutable bean: identifiers, owner and creator user ids, amount
 * with currency, stage, closing and audit dates, plus contact and owner display values such as
 * ContactName and PhoneNumber. Each getter returns its field and each setter overwrites it with no
 * validation or copying, so callers fill the object field by field and may leave any field unset.
 * toString is the only method that reads all fields at once.
 */
package com.brarevik.dialerfilter.Beans;

import java.math.BigDecimal;
import java.util.Date;

public class OpportunityFull {

    /**
     * Primitive long, so an unset Id reads as 0, while the boxed Probability and every reference
     * field default to null.
     */
    private long Id;
    /**
     * Field names start with a capital letter, and each setter below is a bare assignment such as
     * OpportunityId = opportunityId. That works only because the lowercase parameter name differs
     * from the field name; renaming a field to lowercase would turn its setter into a
     * self-assignment that changes nothing.
     */
    private String OpportunityId;
    private String ManagerUserId;
    private String OwnerUserId;
    private String CreatedByUserId;
    private String OpportunityName;
    private Date ClosingDate;
    private String ContactId;
    /**
     * Boxed Integer, so a missing probability stays null; nothing limits it to a range.
     */
    private Integer Probability;
    private String Currency;
    /**
     * Amount and Currency are separate fields, and nothing here ties one to the other.
     */
    private BigDecimal OpportunityAmount;
    private String Stage;
    private String OpportunityType;
    private String Description;
    private Date CreatedAt;
    private Date LastUpdate;

    private  String OwnerName;
    private String NextStep;
    private String LeadSource;
    private String Product;
    private String ContactName;
    private String PhoneNumber;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getOwnerUserId() {
        return OwnerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        OwnerUserId = ownerUserId;
    }

    public String getCreatedByUserId() {
        return CreatedByUserId;
    }

    public void setCreatedByUserId(String createdByUserId) {
        CreatedByUserId = createdByUserId;
    }

    public String getOpportunityName() {
        return OpportunityName;
    }

    public void setOpportunityName(String opportunityName) {
        OpportunityName = opportunityName;
    }

    public Date getClosingDate() {
        return ClosingDate;
    }

    /**
     * Stores the caller's Date object itself, so changing that Date afterwards also changes what
     * getClosingDate returns; the same holds for CreatedAt and LastUpdate.
     */
    public void setClosingDate(Date closingDate) {
        ClosingDate = closingDate;
    }

    public String getContactId() {
        return ContactId;
    }

    public void setContactId(String contactId) {
        ContactId = contactId;
    }

    public Integer getProbability() {
        return Probability;
    }

    public void setProbability(Integer probability) {
        Probability = probability;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public BigDecimal getOpportunityAmount() {
        return OpportunityAmount;
    }

    public void setOpportunityAmount(BigDecimal opportunityAmount) {
        OpportunityAmount = opportunityAmount;
    }

    public String getStage() {
        return Stage;
    }

    public void setStage(String stage) {
        Stage = stage;
    }

    public String getOpportunityType() {
        return OpportunityType;
    }

    public void setOpportunityType(String opportunityType) {
        OpportunityType = opportunityType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public Date getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        LastUpdate = lastUpdate;
    }

    public String getOpportunityId() {
        return OpportunityId;
    }

    public void setOpportunityId(String opportunityId) {
        OpportunityId = opportunityId;
    }

    public String getManagerUserId() {
        return ManagerUserId;
    }

    public void setManagerUserId(String managerUserId) {
        ManagerUserId = managerUserId;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getNextStep() {
        return NextStep;
    }

    public void setNextStep(String nextStep) {
        NextStep = nextStep;
    }

    public String getLeadSource() {
        return LeadSource;
    }

    public void setLeadSource(String leadSource) {
        LeadSource = leadSource;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string. Text fields are wrapped in single quotes, but numbers,
        // dates and the amount are not, so a null name prints as OpportunityName='null' while a
        // null date prints ClosingDate=null. Field order differs from the declarations:
        // OpportunityId and ManagerUserId come after LastUpdate. With Id=5 and nothing else set,
        // the output starts "OpportunityFull{Id=5, OwnerUserId='null', ...". Dates use
        // Date.toString, which formats in the default time zone.
        return "OpportunityFull{" +
                "Id=" + Id +
                ", OwnerUserId='" + OwnerUserId + '\'' +
                ", CreatedByUserId='" + CreatedByUserId + '\'' +
                ", OpportunityName='" + OpportunityName + '\'' +
                ", ClosingDate=" + ClosingDate +
                ", ContactId='" + ContactId + '\'' +
                ", Probability=" + Probability +
                ", Currency='" + Currency + '\'' +
                ", OpportunityAmount=" + OpportunityAmount +
                ", Stage='" + Stage + '\'' +
                ", OpportunityType='" + OpportunityType + '\'' +
                ", Description='" + Description + '\'' +
                ", CreatedAt=" + CreatedAt +
                ", LastUpdate=" + LastUpdate +
                ", OpportunityId='" + OpportunityId + '\'' +
                ", ManagerUserId='" + ManagerUserId + '\'' +
                ", OwnerName='" + OwnerName + '\'' +
                ", NextStep='" + NextStep + '\'' +
                ", LeadSource='" + LeadSource + '\'' +
                ", Product='" + Product + '\'' +
                ", ContactName='" + ContactName + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                '}';
    }
}
