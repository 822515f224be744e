/*
 * Keeps the signed-in user as one JSON string in the app preferences. setUser serializes a User
 * with Gson and stores it through AppSharedPreference, and the getters read that string back with
 * a Gson built the same way. The stored JSON is the only shared state, so every reader sees
 * whatever setUser last committed. The static helpers build on it: automatic login skips ahead
 * when a stored user has a user id, and logout stores a null user.
 */
package com.brarevik.dialerfilter.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.MainActivity;
import com.brarevik.dialerfilter.sharedpreference.AppSharedPreference;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import timber.log.Timber;

public class UserService {

    /**
     * Returns null when nothing was ever saved, because the preference default is an empty string
     * and Gson gives null for empty input. After logout the stored text is the JSON literal null,
     * which also parses to null. Malformed JSON makes fromJson throw to the caller.
     */
    public User getUser(Context context){
        AppSharedPreference asp = new AppSharedPreference(context);
        String UserStr = asp.getUserInfo();
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.serializeNulls().
                disableHtmlEscaping().
                setDateFormat("dd-MM-yyyy HH:mm:ss");
        Gson gson = gsonBuilder.create();

        User user = gson.fromJson(UserStr, User.class);
        return user;
    }

    /**
     * Returns 1 when the preference commit succeeds and 0 otherwise. A null user is written as the
     * JSON text null, and that is how logout clears the session.
     */
    public int setUser(User user,Context context){
        int result = 0;
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.serializeNulls().
                disableHtmlEscaping().
                setDateFormat("dd-MM-yyyy HH:mm:ss");
        Gson mgson = gsonBuilder.create();
        JsonObject object = new JsonObject();
        JsonElement je = mgson.toJsonTree(user);
        String jsonStr = mgson.toJson(je);

        AppSharedPreference asp = new AppSharedPreference(context);
        if(asp.setUserInfo(jsonStr)){
            result = 1;
        }

        return  result;
    }

    public String getUserId(Context context){
        String UserId = null;
        try {
            AppSharedPreference asp = new AppSharedPreference(context);
            String UserStr = asp.getUserInfo();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls().
                    disableHtmlEscaping().
                    setDateFormat("dd-MM-yyyy HH:mm:ss");
            Gson gson = gsonBuilder.create();

            User user = gson.fromJson(UserStr, User.class);
            // A missing user, a missing id or any parse failure ends as null, because the catch
            // swallows the exception.
            if(user != null && user.getUserId() != null){
                UserId = user.getUserId();
            }
        }catch (Exception e){

        }
        return UserId;
    }

    public String getManagerUserId(Context context){
        String ManagerUserId = null;
        try {
            AppSharedPreference asp = new AppSharedPreference(context);
            String UserStr = asp.getUserInfo();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls().
                    disableHtmlEscaping().
                    setDateFormat("dd-MM-yyyy HH:mm:ss");
            Gson gson = gsonBuilder.create();

            User user = gson.fromJson(UserStr, User.class);
            // The manager id is returned only when a user id is present as well; in every other
            // case, including exceptions, the result is null.
            if(user != null && user.getUserId() != null){
                ManagerUserId = user.getManagerId();
            }
        }catch (Exception e){

        }
        return ManagerUserId;
    }

    /**
     * Needs a stored user with a non-empty id. It then tags crash reports with that id, starts
     * MainActivity and finishes the calling activity; with no such user nothing happens.
     */
    public static void automaticLogingLogicForOneTimeLogin(Context context, Activity activity){
        try {
            UserService userService = new UserService();
            User user = userService.getUser(context);
            if(user == null){return;}
            String userId = user.getUserId();
            if(userId == null || userId.isEmpty()){return;}
            FirebaseCrashlytics.getInstance().setUserId(userId);
            context.startActivity(new Intent(context, MainActivity.class));
            activity.finish();
        }catch (Exception e){
            Timber.e("Exception in automaticLogingLogicForOneTimeLogin : %s",e.getMessage());
        }
    }

    /**
     * Both logout overloads overwrite the stored user with null, and this one also finishes the
     * activity; the commit result is ignored.
     */
    public static void logout(Context context, Activity activity){
        try {
            UserService userService = new UserService();
            userService.setUser(null,context);
            activity.finish();
        }catch (Exception e){
            Timber.e("Exception in automaticLogingLogicForOneTimeLogin : %s",e.getMessage());
        }
    }

    public static void logout(Context context){
        try {
            UserService userService = new UserService();
            userService.setUser(null,context);
        }catch (Exception e){
            Timber.e("Exception in automaticLogingLogicForOneTimeLogin : %s",e.getMessage());
        }
    }
}
