/*
 * Builds a one-shot diagnostic JSON string describing the device, the app build, the stored
 * Firebase token, seven permission statuses, a device profile and the current user. getPingData
 * fills local variables one step at a time inside a try. Its finally block then serializes
 * whatever was gathered, so a failure part way through still yields JSON with the values read so
 * far and defaults for the rest. ResponseCode records the outcome: 1 when collection finished, -1
 * for a null context, and 0 when an unexpected exception cut it short.
 */
package com.brarevik.dialerfilter.service;

import android.Manifest;
import android.content.Context;

import com.brarevik.dialerfilter.App.DeviceUtil;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.objectbox.entity.DeviceProfile;
import com.brarevik.dialerfilter.permissions.PermissionUtil;
import com.brarevik.dialerfilter.sharedpreference.AppSharedPreference;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

import timber.log.Timber;

public class PingService {

    public String getPingData(Context context) {
        // Frame 0 of a freshly created Throwable's stack trace is the current method, so
        // methodName becomes "getPingData"; it is used only as a log prefix.
        String methodName = new Throwable().getStackTrace()[0].getMethodName();
        // These defaults are what the JSON reports when collection stops early: code 0 with an
        // empty message marks an unexpected exception, and -1 for the SDK and version fields means
        // they were never read.
        int responseCode = 0;
        String responseMessage = "";
        String deviceModel = null;
        String deviceName = null;
        int deviceSdkVersion = -1;
        int versionCode = -1;
        String versionName = null;
        String deviceAndroidId = null;
        String firebaseToken = null;
        DeviceProfile deviceProfile = null;
        int permReadCallLogStatus = -3;
        int permCallPhoneStatus = -3;
        int permReadPhoneStateStatus = -3;
        int permReadExternalStorageStatus = -3;
        int permWriteExternalStorageStatus = -3;
        int permSystemAlertWindowStatus = -3;
        int permReceiveBootCompletedStatus = -3;
        User objUser = null;
        String strJsonResp;

        try {
            if (context != null) {
                deviceModel = DeviceUtil.getDeviceModel();
                deviceName = DeviceUtil.getDeviceName();
                deviceSdkVersion = DeviceUtil.getDeviceSDKVersion();
                versionCode = DeviceUtil.getVersionCode(context);
                versionName = DeviceUtil.getVersionName(context);
                deviceAndroidId = DeviceUtil.getDeviceAndroidId(context);
                RecordingService objRecordingSvc = new RecordingService();
                deviceProfile = RecordingService.getUserDeviceProfile();

                AppSharedPreference objPreference = new AppSharedPreference(context);
                firebaseToken = objPreference.getFirebaseToken();

                // Permission checks get their own try so that a failure here does not skip the
                // user lookup or the success code below.
                try {
                    PermissionUtil appPermissionUtil = new PermissionUtil(context);
                    permReadCallLogStatus = appPermissionUtil.getPermissionStatus(Manifest.permission.READ_CALL_LOG);
                    permCallPhoneStatus = appPermissionUtil.getPermissionStatus(Manifest.permission.CALL_PHONE);
                    permReadPhoneStateStatus = appPermissionUtil.getPermissionStatus(Manifest.permission.READ_PHONE_STATE);
                    permReadExternalStorageStatus = appPermissionUtil.getPermissionStatus(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permWriteExternalStorageStatus = appPermissionUtil.getPermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permSystemAlertWindowStatus = appPermissionUtil.getPermissionStatus(Manifest.permission.SYSTEM_ALERT_WINDOW);
                    permReceiveBootCompletedStatus = appPermissionUtil.getPermissionStatus(Manifest.permission.RECEIVE_BOOT_COMPLETED);
                } catch (Exception excp) {
                    // statuses not read yet stay at -3 (unknown)
                }

                try {
                    UserService objUserService = new UserService();
                    objUser = objUserService.getUser(context);
                    if (objUser != null) {
                        // The password is masked on the returned object before it is serialized in
                        // the finally block, so the real value never reaches the JSON or the log
                        // line.
                        objUser.setPassword("****");
                    }
                } catch (Exception e) {
                    // the user part of the ping is optional
                }
                // This is reached whenever nothing escaped to the outer catch; failures swallowed
                // by the two inner tries still count as success.
                responseCode = 1;
                responseMessage = "Successful";

            } else {
                responseCode = -1;
                responseMessage = "Context si null";
                // Thrown deliberately so the null case takes the same catch and finally path;
                // because responseCode is already -1, it is logged at info level rather than as an
                // error.
                throw new Exception(responseMessage + "(" + responseCode + ") ");
            }
        } catch (Exception e) {
            // responseCode is still 0 only when the device, preference or profile calls threw,
            // which are logged as real errors.
            if (responseCode == 0) {
                Timber.e("Error in %s :%s ", methodName, e.getMessage());
            } else {
                Timber.i("Error in %s :%s ", methodName, e.getMessage());
            }

        } finally {
            // This runs on every path, including the null-context throw, so the method returns a
            // JSON string unless building or serializing it throws.
            Gson gson = JSONUtil.getGson(false);
            JsonObject jsonResponse = new JsonObject();
            jsonResponse.addProperty("ResponseCode", responseCode);
            jsonResponse.addProperty("ResponseMessage", responseMessage);
            // Concatenation uses Date.toString, which gives the fixed Java date format in the
            // device's default time zone.
            jsonResponse.addProperty("DeviceTime", "" + new Date());
            jsonResponse.addProperty("DeviceModel", deviceModel);
            jsonResponse.addProperty("DeviceName", deviceName);
            jsonResponse.addProperty("DeviceSDKVersion", deviceSdkVersion);
            jsonResponse.addProperty("VersionCode", versionCode);
            jsonResponse.addProperty("VersionName", versionName);
            jsonResponse.addProperty("DeviceAndroidId", deviceAndroidId);
            jsonResponse.addProperty("FirebaseToken", firebaseToken);
            jsonResponse.addProperty("Permission_READ_CALL_LOG_Status", permReadCallLogStatus);
            jsonResponse.addProperty("Permission_CALL_PHONE_Status", permCallPhoneStatus);
            jsonResponse.addProperty("Permission_READ_PHONE_STATE_Status", permReadPhoneStateStatus);
            jsonResponse.addProperty("Permission_READ_EXTERNAL_STORAGE_Status", permReadExternalStorageStatus);
            jsonResponse.addProperty("Permission_WRITE_EXTERNAL_STORAGE_Status", permWriteExternalStorageStatus);
            jsonResponse.addProperty("Permission_SYSTEM_ALERT_WINDOW_Status", permSystemAlertWindowStatus);
            jsonResponse.addProperty("Permission_RECEIVE_BOOT_COMPLETED_Status", permReceiveBootCompletedStatus);

            // toJsonTree turns a null profile or user into JsonNull, so both keys are still added
            // even when those lookups failed.
            JsonElement jsonDeviceProfile = gson.toJsonTree(deviceProfile);
            jsonResponse.add("DeviceProfile", jsonDeviceProfile);
            JsonElement jsonUserObject = gson.toJsonTree(objUser);
            jsonResponse.add("User", jsonUserObject);

            strJsonResp = gson.toJson(jsonResponse);

            // The whole payload, including the Firebase token, is logged at info level before it
            // is returned.
            Timber.i("%s Status:%s", methodName, strJsonResp);
        }
        return strJsonResp;
    }


}
