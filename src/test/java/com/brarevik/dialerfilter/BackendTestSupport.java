package com.brarevik.dialerfilter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.service.UserService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Starts the backend replacement in-process on a free port for each test and points the app at it.
 * Helpers follow the app as a user would: sign in, start a screen, wait for server answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestSupport {

    protected Backend backend;
    protected Context context;
    /** The backend handles each request holding its store; conditions read the store holding it too. */
    private static Object storeLock = new Object();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        storeLock = backend.store;
        System.setProperty("dialerfilter.server", backend.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores the seeded user as Login does after a successful android/login. */
    protected User signIn(String userId) {
        JsonObject row = null;
        for (JsonObject u : backend.store.users) {
            if (userId.equals(u.get("UserId").getAsString())) row = u;
        }
        User user = JSONUtil.parseJsonObject(User.class, row.toString());
        new UserService().setUser(user, context);
        return user;
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context, screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Home wires its buttons and tiles once the campaign list has arrived: waits for that. */
    protected static MainActivity homeLoaded(MainActivity main) {
        android.widget.Spinner campaigns = main.findViewById(R.id.ActiveSelectedCampaignSpinner);
        waitFor(() -> campaigns.getAdapter() != null && campaigns.getAdapter().getCount() > 0);
        settle();
        return main;
    }

    /** Runs the main looper until the condition holds (server answers arrive there), 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle();
            sleep(20);
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        synchronized (storeLock) {
            return condition.getAsBoolean();
        }
    }

    /** Runs the main looper for a while, so that answers to requests in flight arrive. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            idle();
            sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
