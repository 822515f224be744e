/*
 * Runs a two-step password reset for a mobile number. First, the form is checked locally and the
 * number is posted to the server. If that succeeds, an OTP dialog collects the code, which is sent
 * with the new password. The SessionId from the first successful reply is kept in a field and sent
 * with the resend and verify requests, so those two calls rely on the first request having stored
 * it. Each request is an anonymous GenericRequest whose updateUResponse reads ResponseCode and
 * ResponseMessage from the JSON reply and treats only code 1 as success. A 30-second
 * CountDownTimer locks the resend link after an OTP is sent, and onDestroy cancels it.
 */
package com.brarevik.dialerfilter.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarevik.dialerfilter.App.CustomApplication;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.uiutil.MobileNumberUtil;
import com.brarevik.dialerfilter.util.PasswordValidator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {

    /**
     * Null until a forgotPassword reply with ResponseCode 1 carries a SessionId. resendOtpRequest
     * and verifyOTP send whatever value it holds at that moment, null included.
     */
    String SessionId=null;

    /**
     * initLayout first binds this to the form's link. showOtpVerificationDialog then points it at
     * the dialog's view of the same id, so after the dialog opens the field refers to the dialog's
     * link. The form link keeps the listener attached in onCreate.
     */
    TextView GoToLoginPageButton ;
    EditText UserId;
    EditText Password;
    EditText ConfirmPassword;
    Button SubmitBtn;
    /**
     * Rebuilt on each call to showOtpVerificationDialog. The dialog's Submit handler reads the OTP
     * field through it, and verifyOTP dismisses it on success.
     */
    MaterialDialog dialog_otp_verification = null;

    private Context context;
    private Activity activity;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Assigned only when the OTP dialog is built. resetResendOTPButtonTimer writes to it on every
     * tick, so the timer must not start before the dialog exists.
     */
    TextView ResendOtpButton=null;
    /**
     * Holds the most recently started resend timer so that onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;

    ImageView PasswordHelpInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);
        context = this;
        activity = this;

        // Must run before the listeners below are attached, because it fills the view fields they
        // use.
        initLayout();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        CustomApplication.initApp(context, activity);

        SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, validateChangePassword has already shown a toast and
                // focused the field, and no request is sent. The new password is checked here but
                // only sent later, by verifyOTP.
                boolean validateLoginForm = validateChangePassword();
                String userid = UserId.getText().toString();
                if (validateLoginForm) {
                    forgotPasswordRequest(userid);
                }


            }
        });

        GoToLoginPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPassword.this.finish();
            }
        });

        PasswordHelpInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This rules text is fixed here and is not derived from PasswordValidator, which
                // does the actual check.
                String toaststr="* It contains at least 8 characters and at most 20 characters.\n" +
                        "* It contains at least one digit.\n" +
                        "* It contains at least one upper case alphabet.\n" +
                        "* It contains at least one lower case alphabet.\n" +
                        "* It contains at least one special character which includes !@#$%&*()-+=^.\n" +
                        "* It doesn’t contain any white space.";
                Toast toast=Toast.makeText(context,toaststr,Toast.LENGTH_LONG);
                // Where the toast has a view, it is a LinearLayout whose first child is the text;
                // left-aligning it keeps the multi-line rules list readable. Text toasts of apps
                // targeting Android 11+ have no view (null) and are shown as they are.
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if(toastLayout != null && toastLayout.getChildCount() > 0){
                    TextView textView = (TextView) toastLayout.getChildAt(0);
                    textView.setGravity(Gravity.LEFT);
                }
                toast.show();


            }
        });

        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);

        UserService.automaticLogingLogicForOneTimeLogin(context,activity);

    }



    public void testCredentials(){
        UserId.setText("9000000001");
        Password.setText("Passcode@123");
        ConfirmPassword.setText("Passcode@123");
    }

    public void initLayout() {
        UserId=findViewById(R.id.UserId);
        Password=findViewById(R.id.Password);
        ConfirmPassword=findViewById(R.id.ConfirmPassword);
        SubmitBtn=findViewById(R.id.SubmitBtn);
        GoToLoginPageButton =findViewById(R.id.GoToLoginPageButton);
        PasswordHelpInfo= findViewById(R.id.PasswordHelpInfo);

    }

    @Override
    public void onBackPressed() {
        ForgotPassword.this.finish();
    }

    @Override
    protected void onDestroy() {
        // The timer's callbacks write to the dialog's views, so it is stopped before the activity
        // goes away. It is null if no OTP dialog was ever opened.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Posts the entered number to /forgotpassword/forgotPassword. On ResponseCode 1 it stores the
     * SessionId and opens the OTP dialog; any other code shows the server's message, and a non-200
     * result shows "Failed :" plus that code. Exceptions thrown while building or sending the
     * request are caught and nothing is shown.
     */
    public void forgotPasswordRequest(String userid) {
        try {

            GenericRequest genericRequest = new GenericRequest() {
                @Override
                public void updateUResponse(int resultCode, JSONObject jsonResponse) {
                    if (resultCode == 200) {
                        // -10001 matches no case, so a reply that cannot be read falls to the
                        // default branch. Example: {"ResponseCode":1} without ResponseMessage
                        // makes getString throw, the code is reset to -10001, and an empty toast
                        // is shown instead of the OTP dialog.
                        int ResponseCode = -10001;
                        String ResponseMessage = "";
                        try {
                            ResponseCode = jsonResponse.getInt("ResponseCode");
                            ResponseMessage = jsonResponse.getString("ResponseMessage");
                        } catch (Exception e) {
                            ResponseCode = -10001;
                        }
                        switch (ResponseCode) {
                            case 1:
                                try {
                                    // A missing SessionId is ignored and the dialog still opens,
                                    // leaving the field at its previous value.
                                    SessionId = jsonResponse.getString("SessionId");
                                } catch (Exception e) {

                                }
                                Toast.makeText(context, "OTP is sent...", Toast.LENGTH_SHORT).show();
                                showOtpVerificationDialog(context);
                                break;
                            default:
                                Toast.makeText(context, ResponseMessage, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, "Failed :" + resultCode, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            RequestParams req = new RequestParams();
            req.add("EmailIdOrMobileNumber", userid);
            // Mode is sent as the fixed string "Android".
            req.add("Mode", "Android");
            genericRequest.fetchDataFromServer(context, "/forgotpassword/forgotPassword", "Processing...", req);

        } catch (Exception e) {

        }
    }


    /**
     * Checks only the mobile number, with the same toast and focus behaviour as the first step of
     * validateChangePassword. It returns false if reading the field throws.
     */
    public boolean validateForgotPasswordRequest(){
        boolean result=false;
        try {
            String userid = UserId.getText().toString();
            boolean isValidMobileNumber = MobileNumberUtil.isValidMobileNumber(userid);
            if(!isValidMobileNumber){
                Toast.makeText(context,"Please enter valid 10-digit mobile number", Toast.LENGTH_SHORT).show();
                UserId.requestFocus();
                return result;
            }
            result=true;
        }catch (Exception e){

        }
        return result;
    }

    /**
     * Stops at the first failing check, in this order: mobile number through MobileNumberUtil,
     * password through PasswordValidator, non-empty confirmation, then equality. Each failure
     * shows a toast, focuses a field and returns false. An exception also yields false.
     */
    public boolean validateChangePassword(){
        boolean result=false;
        try {
            String userid = UserId.getText().toString();
            boolean isValidMobileNumber = MobileNumberUtil.isValidMobileNumber(userid);
            if(!isValidMobileNumber){
                Toast.makeText(context,"Please enter valid 10-digit mobile number", Toast.LENGTH_SHORT).show();
                UserId.requestFocus();
                return result;
            }
            String password = Password.getText().toString();
            boolean isValidPassword = PasswordValidator.isValidPassword(password);
            if(!isValidPassword){
                Toast.makeText(context,"Please enter valid password, Password must be equal or greater than 8 character", Toast.LENGTH_SHORT).show();
                Password.requestFocus();
                return result;
            }

            String ConfirmPasswordStr = ConfirmPassword.getText().toString();
            if(ConfirmPasswordStr==null||ConfirmPasswordStr.isEmpty()){
                Toast.makeText(context,"Please enter confirm password", Toast.LENGTH_SHORT).show();
                ConfirmPassword.requestFocus();
                return result;
            }

            // The comparison is case-sensitive, and on a mismatch focus goes to Password, not to
            // ConfirmPassword. Example: a valid password with a confirmation differing only in one
            // letter's case fails here.
            if(!password.equals(ConfirmPasswordStr)){
                Toast.makeText(context,"Both Password not matched", Toast.LENGTH_SHORT).show();
                Password.requestFocus();
                return result;
            }
            result=true;
        }catch (Exception e){

        }
        return result;
    }

    /**
     * Builds the dialog with cancelable(false), so Back and outside taps do not close it. It is
     * left through a successful verify or through its go-to-login link, which finishes the
     * activity. Submit calls verifyOTP with the stored SessionId, and the resend link calls
     * resendOtpRequest.
     */
    public void showOtpVerificationDialog(Context context){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.custom_otp_verify_dialog, true)
                .cancelable(false);

        dialog_otp_verification=builder.build();
        dialog_otp_verification.show();
        Button submitBtn=(Button) dialog_otp_verification.findViewById(R.id.Submit);
        TextView Message=(TextView) dialog_otp_verification.findViewById(R.id.Message);
        ResendOtpButton=(TextView) dialog_otp_verification.findViewById(R.id.ResendOtpButton);
        GoToLoginPageButton=(TextView) dialog_otp_verification.findViewById(R.id.GoToLoginPageButton);
        // Shows the number as it is in the form when the dialog opens.
        Message.setText("OTP is sent on mobile number: "+UserId.getText().toString());
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText otptext=(EditText) dialog_otp_verification.findViewById(R.id.Otp);
                // The new password is read from the form at submit time. The OTP is not checked
                // locally, so an empty entry is sent as it is for the server to judge.
                verifyOTP(SessionId, Password.getText().toString(), otptext.getText().toString());
            }
        });

        GoToLoginPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismissing before finish keeps a shown dialog from staying attached to a
                    // finishing activity.
                    dialog_otp_verification.dismiss();
                    ForgotPassword.this.finish();
                }catch (Exception e){

                }
            }
        });

        ResendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtpRequest();
            }
        });

        // Starts the first 30-second resend lock as soon as the dialog opens.
        resetResendOTPButtonTimer();





    }

    /**
     * Counts down 30000 ms with 1000 ms ticks. Each tick disables clicks and shows the whole
     * seconds left; onFinish restores the plain label and re-enables clicks. Example: with 12400
     * ms left, 12400/1000 = 12, so the label reads "Resend OTP (12 Sec)". Ticks are not exact, so
     * the first value shown can be 29.
     */
    public void resetResendOTPButtonTimer() {
        int seconds=30;
        countDownTimer = new CountDownTimer(seconds*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                long sec=(millisUntilFinished/1000);
                ResendOtpButton.setText("Resend OTP ("+sec+" Sec)");
                ResendOtpButton.setTextColor(Color.parseColor("#9e9e9e"));
                ResendOtpButton.setClickable(false);
            }
            public void onFinish() {
                ResendOtpButton.setText("Resend OTP");
                ResendOtpButton.setTextColor(Color.parseColor("#0e7fe1"));
                ResendOtpButton.setClickable(true);
            }
        }.start();
    }



    /**
     * Sends only the stored SessionId to /forgotpassword/resendOTP. On ResponseCode 1 it restarts
     * the 30-second lock. Otherwise it shows the server message or the HTTP code and leaves the
     * link clickable.
     */
    public void resendOtpRequest() {
        try {

            GenericRequest genericRequest = new GenericRequest() {
                @Override
                public void updateUResponse(int resultCode, JSONObject jsonResponse) {
                    if (resultCode == 200) {

                        int ResponseCode = -10001;
                        String ResponseMessage = "";
                        try {
                            ResponseCode = jsonResponse.getInt("ResponseCode");
                            ResponseMessage = jsonResponse.getString("ResponseMessage");
                        } catch (Exception e) {
                            ResponseCode = -10001;
                        }
                        switch (ResponseCode) {
                            case 1:
                                Toast.makeText(context, "OTP is sent to your mobile number",
                                        Toast.LENGTH_SHORT).show();
                                resetResendOTPButtonTimer();
                                break;
                            default:
                                Toast.makeText(context, ResponseMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Failed :" + resultCode, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            RequestParams req = new RequestParams();
            req.add("SessionId", SessionId);
            genericRequest.fetchDataFromServer(context,
                    "/forgotpassword/resendOTP",
                    "Resending OTP...",
                    req
            );

        } catch (Exception e) {

        }
    }





    /**
     * The SessionId parameter hides the field of the same name, so the value passed in is the one
     * sent. The request goes to /forgotpassword/setPassword with the OTP and the new password.
     */
    public void verifyOTP(String SessionId,String NewPassword, String EnteredOTPForVerification) {
        try {

            GenericRequest genericRequest = new GenericRequest() {
                @Override
                public void updateUResponse(int resultCode, JSONObject jsonResponse) {
                    if (resultCode == 200) {

                        int ResponseCode = -10001;
                        String ResponseMessage = "";
                        try {
                            ResponseCode = jsonResponse.getInt("ResponseCode");
                            ResponseMessage = jsonResponse.getString("ResponseMessage");
                        } catch (Exception e) {
                            ResponseCode = -10001;
                        }

                        switch (ResponseCode) {
                            case 1:

                                // On success the OTP dialog closes and a non-cancelable alert
                                // appears, whose Login button finishes this activity and returns
                                // to the previous screen. On any other code the OTP dialog stays
                                // open for another try or a resend.
                                dialog_otp_verification.dismiss();
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context);
                                sweetAlertDialog.setTitleText("Successfully password changed");
                                sweetAlertDialog.setConfirmText("Login");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        ForgotPassword.this.finish();
                                    }
                                });

                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setContentText("Now you can login!");
                                sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.show();

                                break;
                            default:
                                Toast.makeText(context, ResponseMessage, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, "Failed :" + resultCode, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            RequestParams req = new RequestParams();
            req.add("SessionId", SessionId);
            req.add("OTP", EnteredOTPForVerification);
            req.add("NewPassword", NewPassword);
            genericRequest.fetchDataFromServer(context,
                    "/forgotpassword/setPassword",
                    "Processing...",
                    req
            );

        } catch (Exception e) {

        }
    }

}
