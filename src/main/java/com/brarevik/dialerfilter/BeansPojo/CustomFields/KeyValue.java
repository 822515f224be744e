package com.brarevik.dialerfilter.BeansPojo.CustomFields;

/**
 * One option of a "select" field: label is shown, value is stored.
 */
public class KeyValue {

    private String label;

    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The drop-down writes an item's text into the field and that text is saved, so it is the
        // stored value.
        return value;
    }
}
