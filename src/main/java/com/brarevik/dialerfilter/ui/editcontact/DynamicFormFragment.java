/*
 * Shows the server's contact-info form for the statically set contact in a WebView and submits it
 * from a native button. onCreateView inflates the layout, initLayout finds the web view and
 * button, and logic loads the page and wires the button. After each page finishes loading, the
 * form's own submit button is hidden. The native button then clicks that hidden button through
 * injected JavaScript.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.serverinterface.URLs;
import com.brarevik.dialerfilter.uiutil.MDialog;

import timber.log.Timber;

public class DynamicFormFragment extends Fragment {

    /**
     * Must be assigned before the view is created; when null, showContactInfoWebview returns at
     * once and the web view stays blank.
     */
    public static Contacts contacts = null;
    public static boolean IsRescheduledCall = false;

    private Context context;
    private Activity activity;

    private WebView WebViewContactInfo;
    MDialog mDialog = new MDialog();
    Button btn_submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_dynamicform, container, false);
        context = getContext();
        activity = getActivity();

        // initLayout must run before logic, which uses both views it looks up.
        initLayout(root);
        logic();
        return root;
    }

    public void initLayout(View root) {
        WebViewContactInfo = root.findViewById(R.id.WebViewContactInfo);

        btn_submit = root.findViewById(R.id.btn_submit);


    }
    public void logic() {
        showContactInfoWebview();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHtmlButton();
            }
        });
    }

    public void showContactInfoWebview() {
        if(contacts == null) return;

        String ServerPath = URLs.getBaseDomainURL();
        // For contact id 42 this gives the base domain followed by
        // /contactinfo/contact.jsp?ContactId=42.
        String url = ServerPath+"/contactinfo/contact.jsp?ContactId="+contacts.getId();

        WebViewContactInfo.getSettings().setDomStorageEnabled(true);
        // The scripts injected by hideHtmlSubmittButton and clickHtmlButton only run with
        // JavaScript enabled.
        WebViewContactInfo.getSettings().setJavaScriptEnabled(true);

        WebViewContactInfo.loadUrl(url);

        WebViewContactInfo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageStarted(WebView webview, String ulr, Bitmap favicon) {
                Timber.i("onPageStarted "+ulr);
                // The progress dialog opened here is closed again in onPageFinished or
                // onReceivedError.
                mDialog.showIndeterminateProgressDialog(context, false, "Loading...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.i("onPageFinished "+url);
                mDialog.closeDialog();
                // Runs after every page load, including pages reached through links, so the form's
                // submit button is hidden each time.
                hideHtmlSubmittButton();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i("WebError", " " + error);
                super.onReceivedError(view, request, error);
                mDialog.closeDialog();
            }
        });
    }

    public void hideHtmlSubmittButton() {
        // Uses the page's $ function to hide every button named data[submit] and to add the class
        // hide to them.
        String jscode = "javascript:(function(){$(\"button[name='data[submit]']\").hide();$(\"button[name='data[submit]']\").addClass('hide');})()";
        WebViewContactInfo.evaluateJavascript(jscode,
            new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });

    }

    public void clickHtmlButton() {
        // Clicks the first element named data[submit], the button hidden after page load.
        String jscode = "javascript:(function(){l=document.getElementsByName('data[submit]')[0];l.click();})()";
        mDialog.showIndeterminateProgressDialog(context, false, "Updating...");
        WebViewContactInfo.evaluateJavascript(jscode,
            new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Toast.makeText(
                            context,
                            "Successfully Updated",
                            Toast.LENGTH_SHORT).show();
                    mDialog.closeDialog();
                }
            });
    }

}
