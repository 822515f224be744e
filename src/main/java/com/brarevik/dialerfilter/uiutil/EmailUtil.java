package com.brarevik.dialerfilter.uiutil;

import android.util.Patterns;

public class EmailUtil {

    /**
     * True for text that is an e-mail address as a whole, such as "a.b@example.com". Null, empty
     * and other text give false.
     */
    public static boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }
}
