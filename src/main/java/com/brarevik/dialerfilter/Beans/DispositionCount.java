package com.brarevik.dialerfilter.Beans;

/**
 * How many contacts carry one disposition (Status), for the manager dashboards. Count is
 * null until set.
 */
public class DispositionCount {

    private String Status;

    private Integer Count;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public Integer getCount() {
        return Count;
    }

    public void setCount(Integer count) {
        Count = count;
    }

    @Override
    public String toString() {
        return "DispositionCount{" +
                "Status='" + Status + '\'' +
                ", Count=" + Count +
                '}';
    }
}
