/*
 * Reads two server flags from JSON objects into static state. One is an app version string with an
 * optional download URL; the other is a force-logout switch that logs the user out when it reads
 * "Enable". stringToFloat turns a string into a Float, or null when it cannot be parsed. Missing
 * keys raise exceptions that are swallowed, leaving state unchanged.
 */
package com.brarevik.dialerfilter.ui.dynamicform;

import android.content.Context;

import com.brarevik.dialerfilter.service.UserService;

import org.json.JSONObject;

import timber.log.Timber;

public class VersionControlUtil {


    public static String AndroidNewVersion=null;
    public static String AndroidUpdatedVersionDownloadUrl=null;

    /**
     * A missing "AndroidNewVersion" key makes getString throw; the catch leaves both fields
     * unchanged. An empty value clears AndroidNewVersion but leaves the URL as it was.
     */
    public static void initDynamicVisibleFieldList(JSONObject Json){
        Timber.i("Json %s",Json);

        if(Json==null){
            return;
        }

        try {

            String AndroidNewVersionTemp = Json.getString("AndroidNewVersion");

            if(AndroidNewVersionTemp!=null && !AndroidNewVersionTemp.isEmpty()){
                AndroidNewVersion=AndroidNewVersionTemp;

                // Read only when a version is present. A missing or empty URL sets the field to
                // null, so a stale URL is not paired with a new version.
                String AndroidUpdatedVersionDownloadUrlTemp = Json.optString("AndroidUpdatedVersionDownloadUrl", null);
                if(AndroidUpdatedVersionDownloadUrlTemp!=null && !AndroidUpdatedVersionDownloadUrlTemp.isEmpty()){
                    AndroidUpdatedVersionDownloadUrl=AndroidUpdatedVersionDownloadUrlTemp;
                }else{
                    AndroidUpdatedVersionDownloadUrl=null;
                }
            }else{
                AndroidNewVersion=null;
            }

        }catch (Exception e){
        }finally {
            Timber.i("AndroidNewVersion: %s",AndroidNewVersion);
        }
    }



    /**
     * "1.5" gives 1.5f. A non-numeric string such as "1.2.3" returns null, so callers must check
     * for null before unboxing.
     */
    public static Float stringToFloat(String str) {
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            // Handle the case where the string is not a valid float representation.
            Timber.e("Invalid float string: %s", str);
            return null;
        }
    }


    public static void forceLogoutControl(JSONObject Json, Context context){

        Timber.i("Json %s",Json);

        if(Json==null){
            return;
        }

        try {

            // Only the exact text "Enable" logs the user out. Any other value does nothing, and a
            // missing key throws into the catch.
            String ForceLogoutStatus = Json.getString("ForceLogoutStatus");

            if(ForceLogoutStatus!=null && !ForceLogoutStatus.isEmpty()){
                if(ForceLogoutStatus.equals("Enable")) {
                    UserService.logout(context);

                }
            }
        }catch (Exception e){
        }
    }
}
