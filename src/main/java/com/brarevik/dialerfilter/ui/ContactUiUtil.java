/*
 * Turns contact and call-history records into display text: phone numbers, emails, a subject, a
 * short date and a fixed block of custom fields. Most helpers read the record's ContactInfo JSON
 * string in one of three ways: JSONUtil.quickParsing, JsonParseUtil's key-value list, or org.json
 * directly. They then filter the values with MobileNumberUtil or EmailUtil. Masking depends on the
 * user that UserService has stored. Most methods catch their own exceptions and return an empty or
 * null result instead of throwing.
 */
package com.brarevik.dialerfilter.ui;

import android.content.Context;
import android.util.Log;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.json.jsonparse.JsonParseUtil;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.callhistory.CallHistory;
import com.brarevik.dialerfilter.uiutil.EmailUtil;
import com.brarevik.dialerfilter.uiutil.MobileNumberUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class ContactUiUtil {

    /**
     * Returns the ContactInfo value under Subject. The result is null when the contact, its
     * ContactInfo or the value is missing or empty, or when parsing throws.
     */
    public static String getProductOrSubject(Contacts item){
        String result = null;
        if(item == null){return result;}
        try {
            String contactInfo = item.getContactInfo();
            if((contactInfo != null) && (!contactInfo.isEmpty())){
                String subject =JSONUtil.quickParsing("Subject",contactInfo);

                if((subject != null) && (!subject.isEmpty())){
                    result = subject;
                }
            }
           }catch (Exception e){

        }
        return result;
    }

    /**
     * Same Subject lookup for a call-history record.
     */
    public static String getProductOrSubject(CallHistory item){
        String result = null;
        if(item == null){return result;}
        try {
            String contactInfo = item.getContactInfo();
            if((contactInfo != null) && (!contactInfo.isEmpty())){
                String subject =JSONUtil.quickParsing("Subject",contactInfo);

                if((subject != null) && (!subject.isEmpty())){
                    result = subject;
                }
            }
        }catch (Exception e){

        }
        return result;
    }

    /**
     * Chooses a format by how close the date is to now in the default calendar. Same year and same
     * day of year gives hours and minutes, such as 14:07. Same year on another day gives the day
     * and the abbreviated month, in the default locale. Any other year adds a two-digit year. A
     * null date, or an error while formatting, returns an empty string.
     */
    public static String getConciseDate(Date date){
        String result = "";
        if(date == null){return result;}
        try {
            //Represents current date and time
            Calendar currentdatetime = Calendar.getInstance();
            //Represents passed date and time
            Calendar datetimeCalender = Calendar.getInstance();
            datetimeCalender.setTime(date);

            //if passedDate and currentDate are in same date
            if(currentdatetime.get(Calendar.YEAR) == datetimeCalender.get(Calendar.YEAR)
                    && currentdatetime.get(Calendar.DAY_OF_YEAR) == datetimeCalender.get(Calendar.DAY_OF_YEAR)){
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                result = dateFormat.format(datetimeCalender.getTime());
            }else {
                if(currentdatetime.get(Calendar.YEAR) == datetimeCalender.get(Calendar.YEAR)){
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM");
                    result = dateFormat.format(datetimeCalender.getTime());
                }else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy");
                    result = dateFormat.format(datetimeCalender.getTime());
                }
            }
        }catch (Exception e){
            Log.e("ConciseDate", "" + e);
        }
        return result;
    }

    /**
     * Reads the ContactInfo JSON into a map and builds four labelled lines for LastRideDate,
     * Balance, LateFine and TotalBalance; a missing key leaves its value blank. For example,
     * {"Balance":"20"} gives "LastRideDate: ", "Balance: 20", "Late Fine: " and "Total Balance: ",
     * joined by newlines. Null, empty or unparsable JSON returns an empty string, because the
     * exception comes before anything is appended.
     */
    public static String getUiContactCustomFiledWhichAreShowed(String ContactInfo){
        String result = "";
        if(ContactInfo == null){return result;}
        try {
            if((ContactInfo != null) && ((ContactInfo.isEmpty()))){return result;}

            JSONObject jsonObj = new JSONObject(ContactInfo);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> iter = jsonObj.keys();
            while (iter.hasNext()) {
                // A key whose value cannot be read as a string is skipped without ending the loop.
                try {
                    String key = iter.next();
                    String value = jsonObj.getString(key);
                    map.put(key, value);
                } catch (Exception e) {
                }
            }

            result += "LastRideDate: "+getKeyValueUi(map.get("LastRideDate"));
            result += "\nBalance: "+getKeyValueUi(map.get("Balance"));
            result += "\nLate Fine: "+getKeyValueUi(map.get("LateFine"));
            result += "\nTotal Balance: "+getKeyValueUi(map.get("TotalBalance"));

        }catch (Exception e){

        }
        return result;
    }

    /**
     * Maps null to an empty string so that a label is never followed by the word null.
     */
    public static String getKeyValueUi(String value){
        if(value == null){
            return "";
        }else {
            return value;
        }
    }

    /**
     * Returns the number unchanged unless there is a stored user with a non-empty id and a masking
     * status of exactly Enable, which is case-sensitive. In that case it returns
     * MobileNumberUtil's masked form, or an empty string if that is null. Null or empty input
     * gives an empty string. An exception returns whatever had been assigned, which is the
     * unmasked number once the empty check has passed.
     */
    public static String getUiPhoneNumberDisplayed(Context context, String PhoneNumber){
        String PhoneNumberDisplayed = "";
        if(PhoneNumber == null){return PhoneNumberDisplayed;}
        try{
            if((PhoneNumber != null) && (PhoneNumber.isEmpty())){return PhoneNumberDisplayed;}
            PhoneNumberDisplayed = PhoneNumber;
            UserService userService = new UserService();
            User user = userService.getUser(context);
            if(user == null){return PhoneNumberDisplayed;}
            String UserId  = user.getUserId();
            if((UserId == null) || (UserId.isEmpty())){return PhoneNumberDisplayed;}
            String maskingStatus = user.getMaskingStatus();
            if((maskingStatus == null) || (!maskingStatus.equals("Enable"))){return PhoneNumberDisplayed;}
            PhoneNumberDisplayed = MobileNumberUtil.maskMobileNumber(PhoneNumber);
            if(PhoneNumberDisplayed == null){
                PhoneNumberDisplayed = "";
            }
        }catch (Exception e){

        }
        return PhoneNumberDisplayed;
    }

    /**
     * Uses the same three conditions as the masking in getUiPhoneNumberDisplayed; an exception or
     * a missing condition yields false.
     */
    public static boolean isMaskEnable(Context context){
        boolean result = false;
        try{
            UserService userService = new UserService();
            User user = userService.getUser(context);
            Timber.i("isMaskEnable : %s",user);
            if(user == null){return false;}
            String UserId  = user.getUserId();
            if((UserId == null) || (UserId.isEmpty())){return false;}
            String maskingStatus = user.getMaskingStatus();
            if((maskingStatus == null) || (!maskingStatus.equals("Enable"))){return false;}
            return true;
        }catch (Exception e){
            Timber.e("isMaskEnable : %s",e.getMessage());
        }
        return result;
    }

    /**
     * No masking is to be performed.
     */
    public static String getMobileNumberPrimary(Contacts contact,CallHistory callHistory){
        // The contact's number comes first. The call-history number is used only when the contact
        // or its number is null, so the result is null when neither has a number.
        String mobilenumber = null;
        try {

            if((contact != null) && (contact.getPhoneNumber() != null)){
                mobilenumber = contact.getPhoneNumber();
            }

            if((mobilenumber == null) &&(callHistory != null)){
                mobilenumber = callHistory.getPhoneNumber();
            }
        }catch (Exception e){

        }
        return mobilenumber;
    }

    /**
     * Builds an ordered map. Its first entry, when present, is the contact's own number under the
     * key Primary. After it come every ContactInfo field whose value passes isValidMobileNumber,
     * in JsonParseUtil's order. A ContactInfo field named Primary replaces that value but keeps
     * the first position, because LinkedHashMap keeps insertion order when a key is put again. A
     * null contact throws at getContactInfo, and the outer catch turns that into an empty map.
     */
    public static LinkedHashMap<String,String> getMobileNumber(Contacts contact){
        LinkedHashMap<String,String> mobilenumberList = new LinkedHashMap<String,String >();
        try {

            if((contact != null) && (contact.getPhoneNumber() != null)){
                mobilenumberList.put("Primary",contact.getPhoneNumber());
            }
            /**
             * Let see if ContactInfo has MobileNumber.
             * If it does then include it.
             */
            String contactInfo = contact.getContactInfo();
            if((contactInfo == null) || (contactInfo.isEmpty())){return mobilenumberList;}
            JsonParseUtil jsonParseUtil = new JsonParseUtil();
            LinkedHashMap<String,String> jsonKeyValueList = jsonParseUtil.getJsonKeyValueList(contactInfo);
            // When ContactInfo yields no key-value pairs, only the Primary entry, if any, is
            // returned.
            if((jsonKeyValueList == null) || (jsonKeyValueList.isEmpty())){return mobilenumberList;}
            for (Map.Entry<String,String> entry : jsonKeyValueList.entrySet()) {
                try {
                    // A value that makes the check throw is skipped, and the loop goes on with the
                    // next field.
                    boolean validPhoneNumber = MobileNumberUtil.isValidMobileNumber(entry.getValue());
                    if(validPhoneNumber){
                        mobilenumberList.put(entry.getKey(),entry.getValue());
                    }
                }catch (Exception e){

                }
            }



        }catch (Exception e){

        }
        return mobilenumberList;
    }

    /**
     * Same collection for a call-history record, with the record's own number under Primary.
     */
    public static LinkedHashMap<String,String> getMobileNumber(CallHistory callHistory){
        LinkedHashMap<String,String> mobilenumberList = new LinkedHashMap<String,String >();
        try {

            if((callHistory != null) && (callHistory.getPhoneNumber() != null)){
                mobilenumberList.put("Primary",callHistory.getPhoneNumber());
            }
            /**
             * Let see if ContactInfo has MobileNumber.
             * If it does then include it.
             */
            String contactInfo = callHistory.getContactInfo();
            if((contactInfo == null) || (contactInfo.isEmpty())){return mobilenumberList;}
            JsonParseUtil jsonParseUtil = new JsonParseUtil();
            LinkedHashMap<String,String> jsonKeyValueList = jsonParseUtil.getJsonKeyValueList(contactInfo);
            if((jsonKeyValueList == null) || (jsonKeyValueList.isEmpty())){return mobilenumberList;}
            for (Map.Entry<String,String> entry : jsonKeyValueList.entrySet()) {
                try {
                    boolean validPhoneNumber = MobileNumberUtil.isValidMobileNumber(entry.getValue());
                    if(validPhoneNumber){
                        mobilenumberList.put(entry.getKey(),entry.getValue());
                    }
                }catch (Exception e){

                }
            }



        }catch (Exception e){

        }
        return mobilenumberList;
    }

    /**
     * Chooses one source and does not merge the two. It uses the contact when it has a phone
     * number, otherwise the call history, otherwise it returns an empty map.
     */
    public static LinkedHashMap<String,String> getMobileNumber(Contacts contact,CallHistory callHistory){
        LinkedHashMap<String,String> mobilenumberList = new LinkedHashMap<String,String >();
        try {

            if((contact != null) && (contact.getPhoneNumber() != null)){
                mobilenumberList = getMobileNumber(contact);
                return mobilenumberList;
            }

            if(callHistory != null){
                mobilenumberList = getMobileNumber(callHistory);
                return mobilenumberList;
            }
        }catch (Exception e){

        }
        return mobilenumberList;
    }

    public static LinkedHashMap<String,String> getEmail(Contacts contact,CallHistory callHistory){
        LinkedHashMap<String,String> emailList = new LinkedHashMap<String,String >();
        try {
            // The contact is chosen by its phone number, not by its ContactInfo. A contact without
            // a phone number therefore falls through to the call history, even if its ContactInfo
            // holds emails.
            if((contact != null) && (contact.getPhoneNumber() != null)){
                emailList = getEmail(contact);
                return emailList;
            }
            if(callHistory != null){
                emailList = getEmail(callHistory);
                return emailList;
            }
        }catch (Exception e){

        }
        return emailList;
    }

    /**
     * Unlike getMobileNumber there is no Primary entry. The map holds only ContactInfo fields
     * whose value passes EmailUtil.isValid, keyed by field name. A null contact lands in the catch
     * and gives an empty map.
     */
    public static LinkedHashMap<String,String> getEmail(Contacts contact){
        LinkedHashMap<String,String> emailList = new LinkedHashMap<String,String >();
        try {
            /**
             * Let see if ContactInfo has Email.
             * If it does then include it.
             */
            String contactInfo = contact.getContactInfo();
            if((contactInfo == null) || (contactInfo.isEmpty())){return emailList;}
            JsonParseUtil jsonParseUtil = new JsonParseUtil();
            LinkedHashMap<String,String> jsonKeyValueList = jsonParseUtil.getJsonKeyValueList(contactInfo);
            if((jsonKeyValueList == null) || (jsonKeyValueList.isEmpty())){return emailList;}
            for (Map.Entry<String,String> entry : jsonKeyValueList.entrySet()) {
                try {
                    boolean validEmail = EmailUtil.isValid(entry.getValue());
                    if(validEmail){
                        emailList.put(entry.getKey(),entry.getValue());
                    }
                }catch (Exception e){}
            }
        }catch (Exception e){

        }
        return emailList;
    }

    /**
     * Same email collection for a call-history record.
     */
    public static LinkedHashMap<String,String> getEmail(CallHistory callHistory){
        LinkedHashMap<String,String> emailList = new LinkedHashMap<String,String >();
        try {
            /**
             * Let see if ContactInfo has Email.
             * If it does then include it.
             */
            String contactInfo = callHistory.getContactInfo();
            if((contactInfo == null) || (contactInfo.isEmpty())){return emailList;}
            JsonParseUtil jsonParseUtil = new JsonParseUtil();
            LinkedHashMap<String,String> jsonKeyValueList = jsonParseUtil.getJsonKeyValueList(contactInfo);
            if((jsonKeyValueList == null) || (jsonKeyValueList.isEmpty())){return emailList;}
            for (Map.Entry<String,String> entry : jsonKeyValueList.entrySet()) {
                try {
                    boolean validEmail = EmailUtil.isValid(entry.getValue());
                    if(validEmail){
                        emailList.put(entry.getKey(),entry.getValue());
                    }
                }catch (Exception e){}
            }
        }catch (Exception e){

        }
        return emailList;
    }
}
