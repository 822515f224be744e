package com.brarevik.dialerfilter.serverinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.dynamicform.DynamicFormUtil;
import com.brarevik.dialerfilter.ui.dynamicform.VersionControlUtil;
import com.brarevik.dialerfilter.uiutil.MDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import timber.log.Timber;

/**
 * One HTTP POST (form parameters) to the server. The answer always arrives later, on the main
 * thread, in updateUResponse: statusCode is the HTTP status (0 when no answer came) and json the
 * body parsed as a JSON object, or null.
 */
public abstract class GenericRequest {

    /**
     * httpclient keeps each request's connection in the HttpContext it runs with, so requests in
     * flight together each get a context of their own; what is not set there is read from the
     * client's shared one.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                                                       HttpUriRequest uriRequest, String contentType,
                                                       ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
                    contentType, responseHandler, context);
        }
    };

    public abstract void updateUResponse(int statusCode, JSONObject json);

    /**
     * Pre-login form (login, forgot password): shows the progress text and sends no stored user.
     */
    public void fetchDataFromServer(Context context, String path, String progressText, RequestParams params) {
        send(context, path, progressText, params, true, false);
    }

    /**
     * Sends the stored user's UserId and Password with the call; the progress text is shown until
     * the answer arrives when showProgress is true.
     */
    public void fetchDataFromServer(Context context, String path, String progressText, RequestParams params, boolean showProgress) {
        send(context, path, progressText, params, showProgress, true);
    }

    /**
     * Same as fetchDataFromServer without any progress dialog.
     */
    public void asyncPostSilentMode(Context context, String path, RequestParams params) {
        send(context, path, null, params, false, true);
    }

    private void send(final Context context, String path, String progressText, RequestParams params,
                      boolean showProgress, boolean withUser) {
        final MDialog progress = new MDialog();
        if (showProgress) {
            progress.showIndeterminateProgressDialog(context, false, progressText);
        }
        // Paths come with and without a leading slash; exactly one joins them to the base.
        String url = URLs.getBaseDomainURL() + "/" + path.replaceFirst("^/+", "");
        if (withUser) {
            User user = new UserService().getUser(context);
            if (user != null) {
                // The credentials go in the query string, so a form field of the same name (a new
                // associate's Password) keeps its own value.
                RequestParams auth = new RequestParams();
                auth.put("UserId", user.getUserId());
                auth.put("Password", user.getPassword());
                url = AsyncHttpClient.getUrlWithQueryString(false, url, auth);
            }
        }
        // loopj posts the callbacks through a Handler on this looper, so they run on the main
        // thread whichever thread sent the request.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                deliver(context, progress, statusCode, body);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                Timber.e("Request failed: %s %s", statusCode, error == null ? null : error.getMessage());
                deliver(context, progress, statusCode, body);
            }
        };
        try {
            client.post(context, url, params, handler);
        } catch (Exception e) {
            // A request that could not even be built is still answered, with status 0.
            Timber.e("Request not sent: %s", e.getMessage());
            new Handler(Looper.getMainLooper()).post(() -> deliver(context, progress, 0, null));
        }
    }

    private void deliver(Context context, MDialog progress, int statusCode, byte[] body) {
        progress.closeDialog();
        JSONObject json = null;
        try {
            json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // No body, or a body that is not a JSON object: json stays null.
        }
        // The server's settings ride on its answers: new version, forced logout and the custom
        // fields shown on list rows.
        if (statusCode == 200 && json != null) {
            VersionControlUtil.initDynamicVisibleFieldList(json);
            VersionControlUtil.forceLogoutControl(json, context);
            DynamicFormUtil.initDynamicVisibleFieldList(json);
        }
        updateUResponse(statusCode, json);
    }
}
