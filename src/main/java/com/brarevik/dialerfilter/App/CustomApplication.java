package com.brarevik.dialerfilter.App;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brarevik.dialerfilter.infiniteservice.InfiniteStartService;
import com.brarevik.dialerfilter.timber.TimberUtil;
import com.google.firebase.FirebaseApp;

import timber.log.Timber;

public class CustomApplication extends Application {

    /**
     * True: the app is the store build, so updates open the store listing and the main screen
     * offers the manual sync button.
     */
    public static boolean IsPlayStoreCompliance = true;

    @Override
    public void onCreate() {
        super.onCreate();
        initApp(this, null);
    }

    /**
     * Start-up work, safe to repeat: each part runs only when it has not been done yet.
     */
    public static void initApp(Context context, Activity activity) {
        if (Timber.treeCount() == 0) {
            TimberUtil.init();
        }
        // Firebase is normally started by its manifest provider; without it (tests) it starts here.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        // The background service keeps running; starting it again only delivers another start.
        context.startService(new Intent(context, InfiniteStartService.class));
    }
}
