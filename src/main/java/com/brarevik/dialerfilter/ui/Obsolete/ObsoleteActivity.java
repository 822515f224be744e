/*
 * Shows a blocking screen whose only button sends the user to a newer build of the app, either
 * through the Play Store or through a download page on the app's server, depending on
 * CustomApplication.IsPlayStoreCompliance. onCreate inflates the layout, stores this instance in
 * two static fields and wires the button, and onDestroy clears those fields only when they still
 * hold this instance. The screen is left through finishAffinity, reached from any action bar item
 * or from a second BACK press within two seconds.
 */
package com.brarevik.dialerfilter.ui.Obsolete;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevik.dialerfilter.App.CustomApplication;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.serverinterface.URLs;

import timber.log.Timber;

public class ObsoleteActivity extends AppCompatActivity {
    /**
     * Shared across instances; set in onCreate, cleared in onDestroy, and used by onBackPressed
     * for its toast.
     */
    static Context context;
    static Activity activity;
    /**
     * Stays true for two seconds after a first BACK press; see onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;
    Button updateBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Dialer");
        setContentView(R.layout.activity_obsolete);
        context = this;
        activity = this;
        initLayout();

        updateBTN.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The flag is read on each click, not once at creation.
                        if (CustomApplication.IsPlayStoreCompliance) {
                        openAppInPlayStore();
                    } else {
                        onBrowseClick();
                    }
                    }
                }
        );

    }


    public void initLayout() {
        updateBTN = (Button) findViewById(R.id.buttonUpdate);
    }

    public void openAppInPlayStore() {
        String appPackageName = getPackageName(); // package name of the app
        try {
            // A market: URI needs an installed store app; when none can take it, startActivity
            // throws ActivityNotFoundException and the web store page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            appPackageName = "com.brarevik.dialerfilter";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void onBrowseClick() {
        // The download page sits under the base domain returned by URLs; if no browser can be
        // launched, the failure is only logged.
        String url = URLs.getBaseDomainURL();
        url = url + "/downloadapp.jsp";
        try {
            Timber.i("url:%s", url);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            Timber.e("Exception in onBrowseClick:%s", e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any action bar item quits the app
        int id = item.getItemId();
        quitApp();
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("ObsoleteActivity", "onResume");

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i("ShowListActivity", "onPause");
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the statics, so they are cleared only while
        // they still hold this one.
        if (context == this) {
            context = null;
        }
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }


    public void quitApp() {
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window finishes normally, then closes every activity in this
        // task affinity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            quitApp();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(context, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The flag is reset after 2000 ms on the main thread, so presses more than two seconds
        // apart each only show the toast.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
