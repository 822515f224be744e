package com.brarevik.dialerfilter.BeansPojo.CustomFields;

/**
 * One field of a custom-field form. The form JSON uses lower-case keys, so the fields are
 * lower-case too. type is "textfield", "email", "number" or "select"; key is the
 * ContactInfo key the value is stored under.
 */
public class Components {

    private String type;

    private String key;

    private String label;

    private Validate validate;

    private Data data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Validate getValidate() {
        return validate;
    }

    public void setValidate(Validate validate) {
        this.validate = validate;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Components{" +
                "type='" + type + '\'' +
                ", key='" + key + '\'' +
                ", label='" + label + '\'' +
                ", validate=" + validate +
                ", data=" + data +
                '}';
    }
}
