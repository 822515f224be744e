package com.brarevik.dialerfilter.util;

import java.util.regex.Pattern;

public class PasswordValidator {

    /**
     * The rules of the help text on the forgot-password screen: 8 to 20 characters, at least one
     * digit, one upper case letter, one lower case letter and one of !@#$%&*()-+=^, and no white
     * space. "Passcode@123" passes; "passcode@123" (no upper case) fails.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile(
            "^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])(?=.*[!@#$%&*()\\-+=^])(?=\\S+$).{8,20}$");

    public static boolean isValidPassword(String password) {
        if (password == null) {
            return false;
        }
        return PASSWORD_PATTERN.matcher(password).matches();
    }
}
