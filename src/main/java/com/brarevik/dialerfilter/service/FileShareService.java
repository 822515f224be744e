/*
 * Opens other apps on the device to send a message or share content: WhatsApp, the SMS app and an
 * email client, each through an Android Intent. Each sender returns true once `startActivity`
 * returns without an exception, and false when the context is null or any exception is caught and
 * logged. The two `...UsingFcm` methods take a key/value map, check the `PhoneNumber` and
 * `TextMessage` entries, and post a WhatsApp or SMS send to the main thread. They then return a
 * JSON status string at once, without waiting for the send.
 */
package com.brarevik.dialerfilter.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.uiutil.MobileNumberUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

import timber.log.Timber;

public class FileShareService {

    public static boolean whatsappShare(Context context, String PhoneNumber, String TextMessage) {

        // The stack frame at index 0 is the executing method, so this yields its bare name for the
        // error logs. Overloads share one name, so the logs do not tell them apart.
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        boolean result = false;
        Timber.i("Sending WhatsApp message %s  %s",PhoneNumber,TextMessage);

        // A null PhoneNumber or TextMessage is not checked here. It throws inside the try, is
        // logged, and gives false.
        if (context == null) return false;
        try {
            // Prefix the India country code
            if (!PhoneNumber.isEmpty()) {
                // For example, "9876543210" becomes "919876543210". An empty number stays empty,
                // so the send URL carries no phone.
                PhoneNumber = "91" + PhoneNumber;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The text is URI-encoded so spaces, '&' and '=' cannot break the query string. The
            // phone number is inserted as given.
            i.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + PhoneNumber + "&text=" + Uri.encode(TextMessage)));
            // Restricting the intent to this package makes startActivity throw
            // ActivityNotFoundException when the app is absent. That exception is caught below and
            // yields false.
            i.setPackage("com.whatsapp");
            // NEW_TASK is required when starting an activity from a non-Activity context, such as
            // the one the FCM path passes in. Without it Android throws at startActivity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            result = true;
        } catch (Exception e) {
            Timber.e("Error in %s :%s ", methodname, e.getMessage());
        }
        return result;

    }

    /**
     * Starts from the given Activity, so NEW_TASK is not set. Context is only null-checked, and a
     * null activity throws inside the try, giving false.
     */
    public static boolean whatsappShare(Context context, Activity activity, String PhoneNumber, String TextMessage) {

        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        boolean result = false;
        if (context == null) return false;
        try {
            // Unlike the Context-only overload, the number is first passed through
            // cleanPhoneBookNumber. The country code is then prefixed to that result.
            PhoneNumber = MobileNumberUtil.cleanPhoneBookNumber(PhoneNumber);
            // Prefix the India country code
            if (!PhoneNumber.isEmpty()) {
                PhoneNumber = "91" + PhoneNumber;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + PhoneNumber + "&text=" + Uri.encode(TextMessage)));
            i.setPackage("com.whatsapp");
            // Start other activity

            activity.startActivity(i);
            result = true;
        } catch (Exception e) {
            Timber.e("Error in %s :%s ", methodname, e.getMessage());
        }
        return result;

    }

    /**
     * Shares a fixed image file and fixed text through ACTION_SEND. It returns false early when
     * the file at the fixed path does not exist.
     */
    public static boolean whatsappShare_test(Context context, Activity activity, String PhoneNumber, String TextMessage) {

        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        boolean result = false;
        if (context == null) return false;
        try {
            PhoneNumber = MobileNumberUtil.cleanPhoneBookNumber(PhoneNumber);
            if (!PhoneNumber.isEmpty()) {
                PhoneNumber = "91" + PhoneNumber;
            }

            String ImagePath="/storage/emulated/0/Pictures/testing.jpg";
            File pictureFile = new File(ImagePath);
            boolean file_found=pictureFile.exists();
            if(!file_found)
            {
                Timber.i("WhatsApp File Not Found");
                return false;
            }
            Timber.i("WhatsApp File Found");
            Uri imgUri = Uri.parse(pictureFile.getAbsolutePath());


            String shareText = "The text you wanted to share";
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            // The later setType replaces "text/plain", so the intent is sent as "image/jpeg".
            whatsappIntent.setType("image/jpeg");
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The inner catches return false directly, so these launch failures never reach the
            // outer error log.
            try {
                activity.startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                Timber.i("Whatsapp have not been installed.");
                return false;
            }catch (Exception ex) {
                Timber.i("Whatsapp have not been installed. "+ex.getMessage());
                return false;
            }


            result = true;
        } catch (Exception e) {
            Timber.e("Error in %s :%s ", methodname, e.getMessage());
        }
        return result;

    }

    /**
     * Opens the default SMS app prefilled with the number and text. True means only that the app
     * opened, not that a message was sent.
     */
    public static boolean sendSms(Context context, String PhoneNumber, String TextMessage) {

        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        boolean result = false;
        if (context == null) return false;
        try {
            if (!PhoneNumber.isEmpty()) {
                PhoneNumber = "" + PhoneNumber;
            }
            // fromParts encodes the number as the sms: URI's scheme-specific part. The message
            // body travels separately in the "sms_body" extra.
            Uri uri = Uri.fromParts("sms", PhoneNumber, null);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.putExtra("sms_body", TextMessage);
            // Needed for the same reason as in whatsappShare: this overload is called from the FCM
            // path with a plain Context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            result = true;
        } catch (Exception e) {
            Timber.e("Error in %s :%s ", methodname, e.getMessage());
        }
        return result;

    }

    /**
     * Activity-based variant: the activity starts the intent, so no NEW_TASK flag is set.
     */
    public static boolean sendSms(Context context, Activity activity, String PhoneNumber, String TextMessage) {

        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        boolean result = false;
        if (context == null) return false;
        try {
            if (!PhoneNumber.isEmpty()) {
                PhoneNumber = "" + PhoneNumber;
            }
            Uri uri = Uri.fromParts("sms", PhoneNumber, null);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.putExtra("sms_body", TextMessage);
            activity.startActivity(i);
            result = true;
        } catch (Exception e) {
            Timber.e("Error in %s :%s ", methodname, e.getMessage());
        }
        return result;

    }

    /**
     * Builds a mailto: URI with an empty cc and with the subject and body URI-encoded. EmailId is
     * inserted as given.
     */
    public static boolean sendEmail(Context context, Activity activity, String EmailId, String Subject, String TextMessage) {

        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        boolean result = false;
        if (context == null) return false;
        try {

            String uriText =
                    "mailto:" + EmailId +
                            "?cc=" + "" +
                            "&subject=" + Uri.encode(Subject) +
                            "&body=" + Uri.encode(TextMessage);

            Uri uri = Uri.parse(uriText);

            // ACTION_SENDTO with a mailto: URI offers only apps that handle that scheme. When none
            // exist, startActivity throws and the method returns false.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(uri);
            activity.startActivity(sendIntent);
            result = true;
        } catch (Exception e) {
            Timber.e("Error in %s :%s ", methodname, e.getMessage());
        }
        return result;

    }

    /**
     * Validates the map and queues a WhatsApp send. Codes: 1 means queued, -1 means the map is
     * null or empty, -2 means PhoneNumber is missing or empty, and -3 means TextMessage is missing
     * or empty. Each validation failure sets its code before throwing, so the catch logs it at
     * info level. An unexpected exception leaves the code at 0 and is logged as an error.
     */
    public static String sendWhatsAppTextUsingFcm(Map<String, String> data, Context context) {

        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        String ResponseMessage = "";
        int ResponseCode = 0;
        String Status;
        try {
            if (data != null) {
                if (!data.isEmpty()) {
                    Timber.i("data : %s", data);
                    final String PhoneNumber = data.get("PhoneNumber");
                    if (PhoneNumber != null && !PhoneNumber.isEmpty()) {
                        final String TextMessage = data.get("TextMessage");
                        if (TextMessage != null && !TextMessage.isEmpty()) {
                            // The runnable runs later on the main thread, so startActivity happens
                            // there whatever thread calls this. whatsappShare's boolean result is
                            // discarded, and "Successful" means only that the send was queued.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Timber.i("Send Whatsapp message ");
                                    // Uses the Context-only overload, which sets NEW_TASK, because
                                    // no Activity is available here.
                                    FileShareService.whatsappShare(context, PhoneNumber, TextMessage);
                                }
                            });
                            ResponseCode = 1;
                            ResponseMessage = "Successful";
                        } else {
                            ResponseCode = -3;
                            ResponseMessage = "TextMessage is invalid";
                            throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                        }
                    } else {
                        ResponseCode = -2;
                        ResponseMessage = "PhoneNumber is invalid";
                        throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");

                    }
                } else {
                    ResponseCode = -1;
                    ResponseMessage = "Invalid param";
                    throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                }
            } else {
                ResponseCode = -1;
                ResponseMessage = "Invalid param";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }

        } catch (Exception ex) {
            // A code of 0 means no validation branch ran, so the exception was unexpected and is
            // logged as an error.
            if (ResponseCode == 0) {
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            } else {
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
            }
        } finally {
            // Runs on every path, so a status is always built. For example, a missing TextMessage
            // gives ResponseCode -3 with "TextMessage is invalid", and an unexpected failure gives
            // 0 with an empty message.
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            Status = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, Status);
        }
        return Status;
    }

    /**
     * Same validation, codes and status JSON as sendWhatsAppTextUsingFcm, but it queues sendSms
     * instead.
     */
    public static String sendSmsTextUsingFcm(Map<String, String> data, Context context) {

        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        String ResponseMessage = "";
        int ResponseCode = 0;
        String Status;
        try {
            if (data != null) {
                if (!data.isEmpty()) {
                    Timber.i("data : %s", data);
                    final String PhoneNumber = data.get("PhoneNumber");
                    if (PhoneNumber != null && !PhoneNumber.isEmpty()) {
                        final String TextMessage = data.get("TextMessage");
                        if (TextMessage != null && !TextMessage.isEmpty()) {
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Timber.i("Send SMS message ");
                                    // The Context-only sendSms sets NEW_TASK, which is needed
                                    // because there is no Activity here. Its result is not
                                    // checked.
                                    FileShareService.sendSms(context, PhoneNumber, TextMessage);
                                }
                            });
                            ResponseCode = 1;
                            ResponseMessage = "Successful";
                        } else {
                            ResponseCode = -3;
                            ResponseMessage = "TextMessage is invalid";
                            throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                        }
                    } else {
                        ResponseCode = -2;
                        ResponseMessage = "PhoneNumber is invalid";
                        throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");

                    }
                } else {
                    ResponseCode = -1;
                    ResponseMessage = "Invalid param";
                    throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                }
            } else {
                ResponseCode = -1;
                ResponseMessage = "Invalid param";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }

        } catch (Exception ex) {
            if (ResponseCode == 0) {
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            } else {
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
            }
        } finally {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            Status = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, Status);
        }
        return Status;
    }
}
