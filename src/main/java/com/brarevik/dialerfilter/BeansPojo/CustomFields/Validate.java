package com.brarevik.dialerfilter.BeansPojo.CustomFields;

public class Validate {

    private Boolean required;

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    @Override
    public String toString() {
        return "Validate{" +
                "required=" + required +
                '}';
    }
}
