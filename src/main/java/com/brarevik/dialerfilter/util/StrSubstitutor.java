package com.brarevik.dialerfilter.util;

import java.util.Map;

public class StrSubstitutor {

    /**
     * Replaces every ${KEY} in the template with the map's value for KEY. Placeholders whose key
     * is not in the map are left as they are, so "Hi ${LEAD_NAME}" with an empty map stays
     * unchanged.
     */
    public static String replace(String template, Map<String, String> values) {
        String result = template;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            result = result.replace("${" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }
}
