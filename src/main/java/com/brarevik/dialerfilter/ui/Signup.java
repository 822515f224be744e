/*
 * Collects name, user id, password, email and mobile number, checks that the first three are
 * filled in, and posts all five to android/signup. onCreate must bind the views through initLayout
 * before the listeners are set. Submit then runs validateSignupForm and, only if it passes,
 * signup. The server's reply comes back in the callback, which closes the screen when ResponseCode
 * is "1" and shows a toast in every other case.
 */
package com.brarevik.dialerfilter.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Account form opened from Login's "create account" link. On success it closes, so the new user
 * logs in on the Login screen underneath.
 */
public class Signup extends AppCompatActivity {

    /**
     * Kept so that the anonymous listeners and the request callback can show toasts with this
     * activity.
     */
    private Context context;
    EditText Name, UserId, Password, Emaild, MobileNumber;
    Button SubmitBtn;
    TextView GoToLoginPageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        context = this;
        // Must come before the listeners below, since SubmitBtn and GoToLoginPageButton are null
        // until initLayout has looked them up.
        initLayout();

        SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email and mobile number are not checked, so they can be sent empty.
                if (validateSignupForm()) signup();
            }
        });
        GoToLoginPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything.
                finish();
            }
        });
    }

    public void initLayout() {
        Name = findViewById(R.id.Name);
        UserId = findViewById(R.id.UserId);
        Password = findViewById(R.id.Password);
        Emaild = findViewById(R.id.Emaild);
        MobileNumber = findViewById(R.id.MobileNumber);
        SubmitBtn = findViewById(R.id.SubmitBtn);
        GoToLoginPageButton = findViewById(R.id.GoToLoginPageButton);
    }

    /**
     * Like Login, checks presence only; the first empty field gets a toast and focus.
     */
    public boolean validateSignupForm() {
        // The two arrays pair by index, and their order decides which message shows first: with
        // name and password both empty, only "Please enter name" appears.
        EditText[] fields = {Name, UserId, Password};
        String[] messages = {"Please enter name", "Please enter UserId", "Please enter password"};
        for (int i = 0; i < fields.length; i++) {
            // isEmpty does not trim, so a field holding only spaces counts as filled.
            if (fields[i].getText().toString().isEmpty()) {
                Toast.makeText(context, messages[i], Toast.LENGTH_SHORT).show();
                fields[i].requestFocus();
                return false;
            }
        }
        return true;
    }

    public void signup() {
        GenericRequest genericRequest = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                Timber.i("signup response %s %s", statusCode, json);
                // Any non-200 status stops here, without reading json.
                if (statusCode != 200) {
                    Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both start empty, so a reply that cannot be read leaves ResponseCode as "" and
                // falls into the failure branch.
                String ResponseCode = "";
                String ResponseMessage = "";
                try {
                    ResponseCode = json.getString("ResponseCode");
                    ResponseMessage = json.getString("ResponseMessage");
                } catch (Exception e) {
                    Timber.e(e, "signup response could not be read");
                    ResponseMessage = "Failed :" + statusCode;
                }
                // Only "1" counts as success; any other code shows the server's own
                // ResponseMessage.
                if (ResponseCode.equals("1")) {
                    Toast.makeText(context, "Account created, please log in", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(context, ResponseMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The Emaild field is sent under the key EmailId.
        RequestParams req = new RequestParams();
        req.add("Name", Name.getText().toString());
        req.add("UserId", UserId.getText().toString());
        req.add("Password", Password.getText().toString());
        req.add("EmailId", Emaild.getText().toString());
        req.add("MobileNumber", MobileNumber.getText().toString());
        // Sent before any login, like android/login, so the 4-argument form is used.
        genericRequest.fetchDataFromServer(context, "android/signup", "Processing...", req);
    }
}
