/*
 * Normalises and checks phone numbers by string length and fixed prefixes, with no locale-aware
 * parsing. Two helpers cut a number to its last ten characters, and cleanPhoneBookNumber first
 * strips hyphens, spaces and plus signs. One helper masks the middle of a number for display. Two
 * validators check numbers: one by length alone, the other by stripping a +91, 91 or 0 prefix and
 * requiring ten digits that form a positive number.
 */
package com.brarevik.dialerfilter.uiutil;

import timber.log.Timber;

public class MobileNumberUtil {


    /**
     * Puts the first and last two characters around six x's, so "9876543210" becomes "98xxxxxx10".
     * Input shorter than two characters gives null. With two or three characters the ends overlap,
     * so "123" gives "12xxxxxx23".
     */
    public static String maskMobileNumber(String MobileNumber)
    {
        if(MobileNumber == null)
        {
            return null;
        }
        String Output = null;
        try
        {
            if(MobileNumber.isEmpty())
            {
                return null;
            }
            if(MobileNumber.length()<2)
            {
                return null;
            }

            String Prefix = MobileNumber.substring(0,2);
            String sufix = MobileNumber.substring(MobileNumber.length()-2);
            Output = Prefix + "xxxxxx" + sufix;
        }catch (Exception ex)
        {

        }
        return Output;
    }

    /**
     * Keeps the last ten characters without filtering them, so "+919876543210" gives "9876543210".
     * Ten or fewer characters, or null, come back unchanged.
     */
    public static String getNormalisedNumber(String MobileNumber)
    {
        if(MobileNumber ==null)
        {
            return MobileNumber;

        }
        try {
            if(MobileNumber.length()<=10)
            {
                return MobileNumber;
            }
            MobileNumber = MobileNumber.substring(MobileNumber.length()-10);
        }catch (Exception ex){

        }
        return MobileNumber;
    }

    /**
     * Checks length only. Fewer than ten characters fail, and eleven must start with 0. Ten or
     * twelve-plus characters pass with no digit check, so "01234567890" passes and "11234567890"
     * fails.
     */
    public static boolean isValidPhoneNumber(String MobileNumber)
    {
        if(MobileNumber ==null)
        {
            return false;

        }

        boolean isValidNumber = false;
        try {
            if(MobileNumber.length()<10) // less than 10 digit
            {
                return false;
            }

            if(MobileNumber.length() == 11)
            {
                if(!MobileNumber.startsWith("0"))
                {// invalid 11 digit number
                    return false;
                }

            }
            isValidNumber = true;

        }catch (Exception ex){

        }
        return isValidNumber;

    }
    /**
     * A prefix is removed only at its exact length. Then ten characters must parse as a positive
     * long. For example, "+919876543210" becomes "9876543210", which passes. "0000000000" parses
     * to 0 and fails. A letter makes parseLong throw, and the catch returns false.
     */
    public static boolean isValidMobileNumber(String MobileNumber)
    {
        if(MobileNumber ==null)
        {
            return false;

        }

        boolean isValidNumber = false;
        try {
            long MobileNo = 0;
            String cleanNumber = MobileNumber;
            if(MobileNumber.length() == 13)
            {
                if(MobileNumber.startsWith("+91"))
                {
                    cleanNumber = MobileNumber.substring(3);
                }


            }

            if(MobileNumber.length() == 12)
            {
                if(MobileNumber.startsWith("91"))
                {
                    cleanNumber = MobileNumber.substring(2);
                }


            }

            if(MobileNumber.length() == 11)
            {
                if(MobileNumber.startsWith("0"))
                {
                    cleanNumber = MobileNumber.substring(1);
                }


            }
            if(cleanNumber.length()!=10)
            {
                return false;
            }



            MobileNo = Long.parseLong(cleanNumber);
            if (MobileNo > 0) {
                isValidNumber = true;
            }

        }catch (Exception ex){

        }
        return isValidNumber;

    }

    /**
     * Strips hyphens, spaces and plus signs, then keeps the last ten characters, so "+91
     * 98765-43210" gives "9876543210". The plus is escaped because replaceAll takes a regex. Null
     * or empty input gives an empty string.
     */
    public static String cleanPhoneBookNumber(String PhoneNumber)
    {
        String cleanPhoneNumber = "";
        if(PhoneNumber==null)
        {
            return cleanPhoneNumber;
        }
        try
        {
            if(PhoneNumber.isEmpty())
            {
                return cleanPhoneNumber;
            }

            PhoneNumber = PhoneNumber.replaceAll("-","");
            PhoneNumber = PhoneNumber.replaceAll(" ","");
            PhoneNumber = PhoneNumber.replaceAll("\\+","");

            if(PhoneNumber.length() <=10)
            {
                return PhoneNumber;
            }
            cleanPhoneNumber = PhoneNumber.substring(PhoneNumber.length()-10);

        }catch (Exception ex)
        {
            Timber.e("Exception in cleanPhoneBookNumber %s PhoneNumber:%s",ex.getMessage(),PhoneNumber);
        }
        return cleanPhoneNumber;
    }
}
