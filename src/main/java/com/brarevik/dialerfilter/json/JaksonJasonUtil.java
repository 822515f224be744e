package com.brarevik.dialerfilter.json;

import org.json.JSONObject;

public class JaksonJasonUtil {

    /**
     * The text under key, or null when the object or the key is missing.
     */
    public static String getString(String key, JSONObject json) {
        try {
            return json.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
