/*
 * Pairs a status label with a count held as a BigInteger, which cannot overflow; unlike the other
 * beans, toString prints Status without quotes.
 */
package com.brarevik.dialerfilter.Beans;

import java.math.BigInteger;

public class StatusCount {

    private String Status;
    private BigInteger Count;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public BigInteger getCount() {
        return Count;
    }

    public void setCount(BigInteger count) {
        Count = count;
    }

    @Override
    public String toString() {
        return "StatusCount{" +
                "Status=" + Status +
                ", Count=" + Count +
                '}';
    }
}
