package com.brarevik.dialerfilter.BeansPojo.CustomFields;

import java.util.ArrayList;

/**
 * The options of a "select" field.
 */
public class Data {

    private ArrayList<KeyValue> values;

    public ArrayList<KeyValue> getValues() {
        return values;
    }

    public void setValues(ArrayList<KeyValue> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Data{" +
                "values=" + values +
                '}';
    }
}
