/*
 * Exposes one private preferences file named "PREFERENCE" (mode 0 is private) through typed
 * getters and setters. It stores the user JSON, the last uploaded call-log id, the caller-id and
 * mobile-data switches, and a token. Each call reopens the file from the held context. Every
 * setter writes with commit, which blocks until the value is saved and returns whether the write
 * succeeded.
 */
package com.brarevik.dialerfilter.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPreference {
    /**
     * Key of the user JSON that UserService reads and writes.
     */
    private static final String USER_USER_INFO = "USERINFO";
    private Context context;

    public AppSharedPreference(Context context){
        this.context = context;
    }


    public String getUserInfo() {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", 0);

        // Returns an empty string, not null, when no user has been saved.
        String userUserRegistred = settings.getString(USER_USER_INFO, "");
        return userUserRegistred;
    }

    public boolean setUserInfo(String userinfo) {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_USER_INFO, userinfo);
        return editor.commit();
    }

    public Long getLastUploadedCallLogPbId() {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", 0);

        // -1 means no call-log id has been stored yet.
        Long LastUploadedCallLogPbId = settings.getLong("LastUploadedCallLogPbId", -1);
        return LastUploadedCallLogPbId;
    }

    /**
     * The Long is unboxed for putLong, so a null argument throws NullPointerException.
     */
    public boolean setLastUploadedCallLogPbId(Long LastUploadedCallLogPbId) {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("LastUploadedCallLogPbId", LastUploadedCallLogPbId);
        return editor.commit();
    }

    public boolean getCallerIdStatus() {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", 0);

        // Off until it is first set.
        boolean CallerIdStatus = settings.getBoolean("CallerIdStatus", false);
        return CallerIdStatus;
    }

    public boolean setCallerIdStatus(boolean status) {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("CallerIdStatus", status);
        return editor.commit();
    }

    public boolean getUseMobileDataStatus() {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", 0);

        /**
         * By Default it is true.
         */
        boolean UseMobileDataStatus = settings.getBoolean("UseMobileDataStatus", true);
        return UseMobileDataStatus;
    }

    public boolean setUseMobileDataStatus(boolean status) {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("UseMobileDataStatus", status);
        return editor.commit();
    }

    public String getFirebaseToken() {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", 0);
        // Null when no token has been saved.
        String FirebaseToken = settings.getString("FirebaseToken", null);
        return FirebaseToken;
    }

    public boolean setFirebaseToken(String FirebaseToken) {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("FirebaseToken", FirebaseToken);
        return editor.commit();
    }
}
