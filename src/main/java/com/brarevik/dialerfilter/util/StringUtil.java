package com.brarevik.dialerfilter.util;

public class StringUtil {

    /**
     * Parses the text as a decimal int. Null, empty, non-numeric or out-of-range text gives null,
     * never an exception.
     */
    public static Integer getInteger(String value) {
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
