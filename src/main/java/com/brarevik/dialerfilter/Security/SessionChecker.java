package com.brarevik.dialerfilter.Security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.Login;

public class SessionChecker {

    /**
     * HTTP 401 means the server no longer accepts the stored user: the user is logged out, this
     * screen closes and Login is opened on a fresh task. Any other status does nothing.
     */
    public static void checkSession(Context context, Activity activity, int statusCode) {
        if (statusCode != 401) {
            return;
        }
        UserService.logout(context, activity);
        Intent intent = new Intent(context, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
