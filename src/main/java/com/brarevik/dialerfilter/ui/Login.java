/*
 * Signs a user in. The two form fields are checked only for emptiness, then posted with device
 * details to android/login. A ResponseCode 1 reply is parsed into a User, stored through
 * UserService, and followed by a switch to MainActivity. Two links open Signup and ForgotPassword
 * on top of this screen. Analytics logs an app-open event on each creation, plus a login event and
 * the user id when the reply carries a non-empty id.
 */
package com.brarevik.dialerfilter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevik.dialerfilter.App.CustomApplication;
import com.brarevik.dialerfilter.App.DeviceUtil;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.MainActivity;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.UserService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class Login  extends AppCompatActivity {

    EditText UserId;
    EditText Password;
    Button SubmitBtn;
    TextView CreateAccountButton;
    TextView ForgotPasswordTv;

    private Context context;
    private Activity activity;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        activity = this;

        initLayout();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        CustomApplication.initApp(context, activity);

        SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read before validation, and validateLoginForm reads them again.
                // Both reads see the same text because they run in the same click.
                String userid = UserId.getText().toString();
                String password = Password.getText().toString();

                boolean validateLoginForm = validateLoginForm();
                if (validateLoginForm) {
                    login(userid, password);
                }
            }
        });

        CreateAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,Signup.class));
            }
        });

        ForgotPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ForgotPassword.class));
            }
        });

        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);

        UserService.automaticLogingLogicForOneTimeLogin(context,activity);

    }


    public void initLayout() {
        UserId=findViewById(R.id.UserId);
        Password=findViewById(R.id.Password);
        SubmitBtn=findViewById(R.id.SubmitBtn);
        CreateAccountButton =findViewById(R.id.CreateAccountButton);
        ForgotPasswordTv=findViewById(R.id.ForgotPassword);
    }


    /**
     * Sends the credentials and device details, then handles the reply in the anonymous callback.
     * -10001 is a code no case matches, so an unreadable reply falls to the default toast, and a
     * non-200 result shows "Failed :" plus the code. Exceptions while building or sending the
     * request are caught without any message.
     */
    public void login(String userid, String password) {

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
                                UserService userService= new UserService();
                                // Parses the "User" member of the reply. The analytics steps run
                                // only for a non-empty user id. setUser, the start of MainActivity
                                // and finish run for every ResponseCode 1, even when parsing
                                // yields null.
                                User user=(User) JSONUtil.parseJsonObject("User", User.class,jsonResponse.toString());
                                if(user!=null && user.getUserId()!=null && !user.getUserId().isEmpty()){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("method", "LoginUsingLoginscreen");
                                    mFirebaseAnalytics.logEvent("login", bundle);

                                    //Identify the user using the unique User ID
                                    mFirebaseAnalytics.setUserId(user.getUserId());
                                }
                                userService.setUser(user, context);
                                startActivity(new Intent(context, MainActivity.class));
                                // Finishing removes Login from the back stack, so Back from
                                // MainActivity does not return to the form.
                                Login.this.finish();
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
            req.add("userid", userid);
            req.add("password", password);

            String deviceModel= DeviceUtil.getDeviceModel();
            String deviceName= DeviceUtil.getDeviceName();
            int deviceSDKVersion=DeviceUtil.getDeviceSDKVersion();
            String OperatingSystem="Android";

            // String concatenation turns a null model or name into the text "null" rather than
            // throwing. The SDK level int becomes decimal text the same way.
            req.add("DeviceModel", ""+deviceModel);
            req.add("DeviceName", ""+deviceName);
            req.add("DeviceSDKVersion", ""+deviceSDKVersion);
            req.add("OperatingSystem", OperatingSystem);

            genericRequest.fetchDataFromServer(context,
                    "android/login",
                    "Requesting",
                    req
            );

        } catch (Exception e) {

        }
    }


    /**
     * Checks only that each field is non-empty, user id first, with no format rules. The first
     * empty field gets a toast and focus, and the method returns false. It also returns false if
     * reading throws.
     */
    public boolean validateLoginForm(){
        boolean result=false;
        try {
            String userid = UserId.getText().toString();
            if(userid==null || userid.isEmpty()){
                Toast.makeText(context,"Please enter UserId", Toast.LENGTH_SHORT).show();
                UserId.requestFocus();
                return false;
            }
            String password = Password.getText().toString();
            if(password==null || password.isEmpty()){
                Toast.makeText(context,"Please enter password", Toast.LENGTH_SHORT).show();
                Password.requestFocus();
                return false;
            }
            result=true;
        }catch (Exception e){

        }
        return result;
    }

}
