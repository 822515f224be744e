/*
 * Holds one campaign record as a mutable bean. Its private fields have public getters and setters
 * that store and return values unchanged, with no validation or derived state, and a toString
 * prints every field. Its DispositionList holds Disposition beans, so printing a Campaign also
 * prints each Disposition through that class's own toString.
 */
package com.brarevik.dialerfilter.Beans;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public class Campaign {

    /**
     * A primitive long, so an unset Id reads 0 rather than null, unlike the boxed and object
     * fields, which start as null.
     */
    private long Id;

    private String CampId;

    private String Name;

    private Date CreateTime;

    private Date ExpireTime;

    private Date StartTime;

    private String UserId;

    /**
     * A boxed Integer that stays null until set; unboxing it into an int while it is null throws
     * NullPointerException.
     */
    private Integer AutomatedSecondsBetweenCall;

    /**
     * The setter keeps the caller's list reference, so later changes the caller makes to that list
     * show through getDispositionList and toString.
     */
    private List<Disposition> DispositionList;

    private String DynamicForm;

    /**
     * BigInteger holds values past the range of long; the field is null until set.
     */
    private BigInteger PoolCount;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getCampId() {
        return CampId;
    }

    public void setCampId(String campId) {
        CampId = campId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public List<Disposition> getDispositionList() {
        return DispositionList;
    }

    public void setDispositionList(List<Disposition> dispositionList) {
        DispositionList = dispositionList;
    }

    public Integer getAutomatedSecondsBetweenCall() {
        return AutomatedSecondsBetweenCall;
    }

    public void setAutomatedSecondsBetweenCall(Integer automatedSecondsBetweenCall) {
        AutomatedSecondsBetweenCall = automatedSecondsBetweenCall;
    }

    public String getDynamicForm() {
        return DynamicForm;
    }

    public void setDynamicForm(String dynamicForm) {
        DynamicForm = dynamicForm;
    }

    public Date getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(Date expireTime) {
        ExpireTime = expireTime;
    }

    public BigInteger getPoolCount() {
        return PoolCount;
    }

    public void setPoolCount(BigInteger poolCount) {
        PoolCount = poolCount;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while dates, numbers and the list are not, so
        // an unset Name prints as Name='null' but an unset ExpireTime prints as ExpireTime=null.
        return "Campaign{" +
                "Id=" + Id +
                ", CampId='" + CampId + '\'' +
                ", Name='" + Name + '\'' +
                ", CreateTime=" + CreateTime +
                ", ExpireTime=" + ExpireTime +
                ", StartTime=" + StartTime +
                ", UserId='" + UserId + '\'' +
                ", AutomatedSecondsBetweenCall=" + AutomatedSecondsBetweenCall +
                ", DispositionList=" + DispositionList +
                ", DynamicForm='" + DynamicForm + '\'' +
                ", PoolCount=" + PoolCount +
                '}';
    }
}
