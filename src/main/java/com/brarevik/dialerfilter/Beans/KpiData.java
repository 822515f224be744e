/*
 * Holds one set of KPI figures tied to a UserId string as a mutable bean, with counts as boxed
 * Integers, rates and amounts as BigDecimal, and a LastUpdate date. Every value is stored exactly
 * as set. Nothing in the class computes or checks one figure against another, so keeping them
 * consistent depends on the caller.
 */
package com.brarevik.dialerfilter.Beans;

import java.math.BigDecimal;
import java.util.Date;

public class KpiData {

    private long Id;

    private String UserId;

    /**
     * ConversionRate and WinRate are not derived from DealsWon, DealsLost or TotalContacts here;
     * for example, setting DealsWon to 3 and DealsLost to 1 leaves WinRate null until a caller
     * sets it.
     */
    private BigDecimal ConversionRate;

    private BigDecimal WinRate;

    /**
     * BigDecimal keeps the exact decimal value and scale it is given, so 10.5 and 10.50 print
     * differently through toString.
     */
    private BigDecimal PipelineValue;

    /**
     * Boxed Integers are null until set, and unboxing a null into int for arithmetic throws
     * NullPointerException.
     */
    private Integer DealsWon;

    private Integer TotalContacts;

    private Integer DealsLost;

    private BigDecimal RevenueForecastCurrentMonth;

    private BigDecimal RevenueForecastCurrentFYear;

    /**
     * The setters of the other fields do not update it, so the caller must set it whenever the
     * figures change.
     */
    private Date LastUpdate;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public BigDecimal getConversionRate() {
        return ConversionRate;
    }

    public void setConversionRate(BigDecimal conversionRate) {
        ConversionRate = conversionRate;
    }

    public BigDecimal getWinRate() {
        return WinRate;
    }

    public void setWinRate(BigDecimal winRate) {
        WinRate = winRate;
    }

    public BigDecimal getPipelineValue() {
        return PipelineValue;
    }

    public void setPipelineValue(BigDecimal pipelineValue) {
        PipelineValue = pipelineValue;
    }

    public Integer getDealsWon() {
        return DealsWon;
    }

    public void setDealsWon(Integer dealsWon) {
        DealsWon = dealsWon;
    }

    public Integer getTotalContacts() {
        return TotalContacts;
    }

    public void setTotalContacts(Integer totalContacts) {
        TotalContacts = totalContacts;
    }

    public Integer getDealsLost() {
        return DealsLost;
    }

    public void setDealsLost(Integer dealsLost) {
        DealsLost = dealsLost;
    }

    public BigDecimal getRevenueForecastCurrentMonth() {
        return RevenueForecastCurrentMonth;
    }

    public void setRevenueForecastCurrentMonth(BigDecimal revenueForecastCurrentMonth) {
        RevenueForecastCurrentMonth = revenueForecastCurrentMonth;
    }

    public BigDecimal getRevenueForecastCurrentFYear() {
        return RevenueForecastCurrentFYear;
    }

    public void setRevenueForecastCurrentFYear(BigDecimal revenueForecastCurrentFYear) {
        RevenueForecastCurrentFYear = revenueForecastCurrentFYear;
    }

    public Date getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        LastUpdate = lastUpdate;
    }

    @Override
    public String toString() {
        return "KpiData{" +
                "Id=" + Id +
                ", UserId='" + UserId + '\'' +
                ", ConversionRate=" + ConversionRate +
                ", WinRate=" + WinRate +
                ", PipelineValue=" + PipelineValue +
                ", DealsWon=" + DealsWon +
                ", TotalContacts=" + TotalContacts +
                ", DealsLost=" + DealsLost +
                ", RevenueForecastCurrentMonth=" + RevenueForecastCurrentMonth +
                ", RevenueForecastCurrentFYear=" + RevenueForecastCurrentFYear +
                ", LastUpdate=" + LastUpdate +
                '}';
    }
}
