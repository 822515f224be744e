package com.brarevik.dialerfilter.BeansPojo;

/**
 * How many opportunities are in one stage.
 */
public class OppStageCount {

    private String Stage;

    private Integer Count;

    public String getStage() {
        return Stage;
    }

    public void setStage(String stage) {
        Stage = stage;
    }

    public Integer getCount() {
        return Count;
    }

    public void setCount(Integer count) {
        Count = count;
    }

    @Override
    public String toString() {
        return "OppStageCount{" +
                "Stage='" + Stage + '\'' +
                ", Count=" + Count +
                '}';
    }
}
