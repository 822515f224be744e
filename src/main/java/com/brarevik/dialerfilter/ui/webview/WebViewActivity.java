/*
 * Loads BaseUrl with JavaScript on and titles the bar with AppBarTiTle. Both statics are read once
 * in onCreate, so they must be set before the activity starts.
 */
package com.brarevik.dialerfilter.ui.webview;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevik.dialerfilter.R;

import timber.log.Timber;

/**
 * Shows a server page in a WebView. Callers set both statics before starting it.
 */
public class WebViewActivity extends AppCompatActivity {

    public static String BaseUrl;
    public static String AppBarTiTle;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AppBarTiTle);
        setContentView(R.layout.activity_webview);
        mWebView = findViewById(R.id.mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of the browser.
        mWebView.setWebViewClient(new WebViewClient());
        Timber.i("WebViewActivity loads %s", BaseUrl);
        mWebView.loadUrl(BaseUrl);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) mWebView.goBack();
        else finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
