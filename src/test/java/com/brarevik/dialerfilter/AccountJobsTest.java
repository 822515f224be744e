/*
 * Robolectric tests that drive the account screens against a test backend whose store (users, OTP
 * sessions, settings, notifications, contacts) is read and changed directly to set up cases and
 * check results. Each test starts screens, taps views, then waits with waitFor for asynchronous
 * server answers before asserting on toasts, started intents or store contents. Statics in
 * MainActivity, VersionControlUtil and CustomApplication, and the stored device profiles, are
 * reset before every test because screens read them. An intent started by one screen is taken with
 * nextStarted and passed to start to open the next screen.
 */
package com.brarevik.dialerfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.App.CustomApplication;
import com.brarevik.dialerfilter.infiniteservice.InfiniteStartService;
import com.brarevik.dialerfilter.objectbox.dao.CRUDDao;
import com.brarevik.dialerfilter.objectbox.entity.DeviceProfile;
import com.brarevik.dialerfilter.service.RecordingService;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.sharedpreference.AppSharedPreference;
import com.brarevik.dialerfilter.ui.ForgotPassword;
import com.brarevik.dialerfilter.ui.Login;
import com.brarevik.dialerfilter.ui.Obsolete.ObsoleteActivity;
import com.brarevik.dialerfilter.ui.Signup;
import com.brarevik.dialerfilter.ui.dynamicform.VersionControlUtil;
import com.brarevik.dialerfilter.ui.notification.ShowNotificationActivity;
import com.brarevik.dialerfilter.ui.reschedule.RescheduleContacListActivity;
import com.brarevik.dialerfilter.ui.settings.SettingsActivity;
import com.brarevik.dialerfilter.ui.webview.WebViewActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Store;

/** Sign up, forgotten password, version gate, server settings, notifications, settings, sync, shared list. */
public class AccountJobsTest extends BackendTestSupport {

    /**
     * Statics outlive a test, so each one starts as an associate, with no newer app version
     * announced, in Play Store compliance mode and with no device profile; the settings test
     * relies on the last to see "Not set".
     */
    @Before
    public void resetStatics() {
        MainActivity.UserType = "Associate";
        VersionControlUtil.AndroidNewVersion = null;
        VersionControlUtil.AndroidUpdatedVersionDownloadUrl = null;
        CustomApplication.IsPlayStoreCompliance = true;
        new CRUDDao().deleteAll(DeviceProfile.class);
    }

    private JsonObject user(String id) {
        return backend.store.user(id);
    }

    /** Drawer item as the user taps it; returns the screen it starts. */
    private static Intent drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the item's action as a tap would; idle then lets posted work run before the started
        // intent is read.
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
        return nextStarted(main);
    }

    /**
     * Reads a whole page from the test backend as UTF-8, to check pages the app links to.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String cls(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Submitting checks the name first, then the user id; agent1 already exists, so the server
     * refuses it and the screen stays open. Name and password stay filled in, so a new id plus
     * e-mail and mobile is enough to create the account, which is then checked in the store and
     * used to log in.
     */
    @Test
    public void signUpCreatesAccountThatLogsIn() {
        Login login = start(Login.class);
        click(login, R.id.CreateAccountButton);
        Intent next = nextStarted(login);
        assertEquals(Signup.class.getName(), cls(next));
        Signup signup = start(Signup.class, next);
        click(signup, R.id.SubmitBtn);
        assertEquals("Please enter name", lastToast());
        type(signup, R.id.Name, "Nina New");
        click(signup, R.id.SubmitBtn);
        assertEquals("Please enter UserId", lastToast());
        type(signup, R.id.UserId, "agent1");
        type(signup, R.id.Password, "Nina@1234");
        click(signup, R.id.SubmitBtn);
        waitFor(() -> lastToast().startsWith("An account"));
        assertFalse(signup.isFinishing());

        type(signup, R.id.UserId, "nina");
        type(signup, R.id.Emaild, "nina@dialer.test");
        type(signup, R.id.MobileNumber, "9876500099");
        click(signup, R.id.SubmitBtn);
        waitFor(signup::isFinishing);
        assertEquals("Nina New", Store.s(user("nina"), "Name"));
        assertEquals("9876500099", Store.s(user("nina"), "MobileNumber"));

        type(login, R.id.UserId, "nina");
        type(login, R.id.Password, "Nina@1234");
        click(login, R.id.SubmitBtn);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), cls(nextStarted(login)));
        assertEquals("nina", new UserService().getUserId(context));
    }

    private ForgotPassword openForgotPassword() {
        Login login = start(Login.class);
        click(login, R.id.ForgotPassword);
        Intent next = nextStarted(login);
        assertEquals(ForgotPassword.class.getName(), cls(next));
        return start(ForgotPassword.class, next);
    }

    /**
     * The mobile number goes into the UserId field; each call submits at once.
     */
    private static void form(Activity a, String mobile, String password, String confirm) {
        type(a, R.id.UserId, mobile);
        type(a, R.id.Password, password);
        type(a, R.id.ConfirmPassword, confirm);
        click(a, R.id.SubmitBtn);
    }

    /** The OTP dialog when it is the latest dialog (the progress dialogs are dialogs too). */
    private static Dialog otpDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.findViewById(R.id.Otp) != null ? d : null;
    }

    /**
     * Each loop uses the input as the assertion message. Bad mobiles: empty, 5 digits, 11 digits,
     * letters. Bad passwords, each breaking one rule: 7 characters, 21 characters, no upper case,
     * no lower case, no digit, no special character, a space; all get the same toast. An empty
     * confirm field and a case mismatch follow. None of these reach the server, as no OTP session
     * exists; an unknown mobile does, and gets a toast but no OTP dialog.
     */
    @Test
    public void forgotPasswordFormRules() {
        ForgotPassword fp = openForgotPassword();
        click(fp, R.id.PasswordHelpInfo);
        assertTrue(lastToast().contains("special character which includes !@#$%&*()-+=^"));
        for (String mobile : new String[]{"", "98765", "98765000021", "abcdefghij"}) {
            form(fp, mobile, "Agent@5678", "Agent@5678");
            assertEquals(mobile, "Please enter valid 10-digit mobile number", lastToast());
        }
        String badPassword = "Please enter valid password, Password must be equal or greater than 8 character";
        for (String pw : new String[]{"Ag@5678", "Agent@56789012345678x", "agent@5678", "AGENT@5678", "Agentt@abc",
                "Agent56789", "Agent 5678@"}) {
            form(fp, "9876500002", pw, pw);
            assertEquals(pw, badPassword, lastToast());
        }
        form(fp, "9876500002", "Agent@5678", "");
        assertEquals("Please enter confirm password", lastToast());
        form(fp, "9876500002", "Agent@5678", "agent@5678");
        assertEquals("Both Password not matched", lastToast());
        assertTrue(backend.store.otps.isEmpty());

        form(fp, "9000000001", "Agent@5678", "Agent@5678");
        waitFor(() -> lastToast().startsWith("No account"));
        assertNull(otpDialog());
    }

    /**
     * The number 9876500002 belongs to agent1, and the OTP dialog can't be cancelled. Its resend
     * button is still locked at 10 seconds and open by 31, and locks again after a resend; the OTP
     * is read from the session only after that, so it is the current one. The wrong code is picked
     * to differ from it either way and must leave the dialog up; the right one closes it, stores
     * the new password, ends the session and lets that password log in.
     */
    @Test
    public void forgotPasswordWithOtpSetsNewPassword() {
        ForgotPassword fp = openForgotPassword();
        form(fp, "9876500002", "Agent@5678", "Agent@5678");
        waitFor(() -> otpDialog() != null);
        Dialog otp = otpDialog();
        assertTrue(otp.isShowing());
        assertFalse(shadowOf(otp).isCancelable());
        JsonObject session = backend.store.otps.get(0);
        assertEquals("agent1", Store.s(session, "UserId"));

        TextView resend = otp.findViewById(R.id.ResendOtpButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(resend.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(resend.isClickable());
        resend.performClick();
        waitFor(() -> "OTP is sent to your mobile number".equals(lastToast()));
        assertFalse(resend.isClickable());
        String sent = Store.s(session, "OTP");

        TextView code = otp.findViewById(R.id.Otp);
        code.setText(sent.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.Submit).performClick();
        waitFor(() -> "Invalid OTP".equals(lastToast()));
        assertTrue(otp.isShowing());
        code.setText(sent);
        otp.findViewById(R.id.Submit).performClick();
        waitFor(() -> !otp.isShowing());
        assertEquals("Agent@5678", Store.s(user("agent1"), "Password"));
        assertTrue(backend.store.otps.isEmpty());

        Login login = start(Login.class);
        type(login, R.id.UserId, "agent1");
        type(login, R.id.Password, "Agent@5678");
        click(login, R.id.SubmitBtn);
        waitFor(login::isFinishing);
    }

    /**
     * The server announces version 2.0 with an APK link. Right after login MainActivity starts
     * ObsoleteActivity and shows the drawer's new-version item, which opens the APK link that the
     * download page also carries. The update button goes to the Play Store page in compliance mode
     * and to the download page otherwise. Leaving takes two back presses: the first only shows a
     * toast.
     */
    @Test
    public void outdatedVersionGatesAppAndLinksToUpdate() throws Exception {
        String apk = backend.getBaseUrl() + "/apps/dialer-2.0.apk";
        backend.store.settings.addProperty("AndroidNewVersion", "2.0");
        backend.store.settings.addProperty("AndroidUpdatedVersionDownloadUrl", apk);
        Login login = start(Login.class);
        type(login, R.id.UserId, "agent1");
        type(login, R.id.Password, "Agent@1234");
        click(login, R.id.SubmitBtn);
        waitFor(login::isFinishing);
        MainActivity main = start(MainActivity.class, nextStarted(login));
        Intent gate = nextStarted(main);
        assertEquals(ObsoleteActivity.class.getName(), cls(gate));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_new_version).isVisible());
        assertEquals(apk, drawer(main, R.id.nav_new_version).getDataString());
        assertTrue(page(backend.getBaseUrl() + "/downloadapp.jsp").contains("href=\"" + apk + "\">Download version 2.0"));

        ObsoleteActivity obsolete = start(ObsoleteActivity.class, gate);
        click(obsolete, R.id.buttonUpdate);
        assertEquals("market://details?id=com.brarevik.dialerfilter", nextStarted(obsolete).getDataString());
        CustomApplication.IsPlayStoreCompliance = false;
        click(obsolete, R.id.buttonUpdate);
        assertEquals(backend.getBaseUrl() + "/downloadapp.jsp", nextStarted(obsolete).getDataString());
        obsolete.onBackPressed();
        assertEquals("Please click BACK again to exit", lastToast());
        assertFalse(obsolete.isFinishing());
        obsolete.onBackPressed();
        assertTrue(obsolete.isFinishing());
    }

    @Test
    public void versionGateOnlyForLowerInstalledVersion() {
        signIn("agent1");
        MainActivity main = start(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // manageVersionLinkInMenu is called directly after each change, without the server. Among
        // these values only 1.5 shows the link; the lower numbers and the non-numeric ones hide
        // it.
        for (String v : new String[]{"1.0", "0.9", "new", "", "1.5"}) {
            VersionControlUtil.AndroidNewVersion = v;
            main.manageVersionLinkInMenu();
            assertEquals(v, v.equals("1.5"), nav.getMenu().findItem(R.id.nav_new_version).isVisible());
        }
    }

    /**
     * Amit's contact info has three fields but the server lists only Email and Company as visible,
     * so the row's info line shows those two, in the list's order rather than the JSON's, and
     * drops City. Then force logout is switched on: one resume clears the stored user, the next
     * leads to Login.
     */
    @Test
    public void serverSettingsForceLogoutAndCustomInfoLine() {
        signIn("agent1");
        JsonObject amit = backend.store.contacts.stream().filter(c -> Store.s(c, "Name").equals("Amit Patel")).findFirst().get();
        amit.addProperty("ContactInfo", "{\"Company\":\"Patel Foods\",\"Email\":\"amit@example.in\",\"City\":\"x\"}");
        JsonArray visible = new JsonArray();
        visible.add(new JsonPrimitive("Email"));
        visible.add(new JsonPrimitive("Company"));
        backend.store.settings.add("DynamicVisibleFieldList", visible);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Intent list = drawer(main, R.id.nav_scheduled_call);
        RescheduleContacListActivity scheduled = start(RescheduleContacListActivity.class, list);
        RecyclerView rows = scheduled.findViewById(R.id.list_recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list makes the RecyclerView create its row views; without
        // it getChildAt(0) has nothing to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        TextView info = rows.getChildAt(0).findViewById(R.id.CustomInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Email: amit@example.in\nCompany: Patel Foods", info.getText().toString());

        backend.store.settings.addProperty("ForceLogoutStatus", "Enable");
        controller.pause().resume();
        waitFor(() -> new UserService().getUserId(context) == null);
        controller.pause().resume();
        idle();
        Intent next;
        // Other screens may be started first; their intents are skipped until Login's turns up,
        // and running out gives null.
        do {
            next = nextStarted(main);
        } while (next != null && !cls(next).equals(Login.class.getName()));
        assertNotNull(next);
    }

    @Test
    public void notificationBadgeListAndMarkRead() {
        signIn("agent1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Robolectric draws the toolbar menu (and its badge) only when the clock moves, after the
        // first summary has arrived; on a phone the menu is there first. The next resume asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        controller.pause().resume();
        TextView badge = main.findViewById(R.id.cart_badge);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(notifications(true)), badge.getText().toString());
        assertTrue(notifications(true) > 0);

        // The badge counts only unread notifications, while the list holds all of agent1's. The
        // first row is unread, so bold; tapping it lowers the unread count by one, the button
        // clears the rest, and the next resume hides the badge.
        main.findViewById(R.id.TopNotificationIcon).performClick();
        Intent next = nextStarted(main);
        assertEquals(ShowNotificationActivity.class.getName(), cls(next));
        ShowNotificationActivity list = start(ShowNotificationActivity.class, next);
        RecyclerView rows = list.findViewById(R.id.list_recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(notifications(false), rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        TextView title = rows.getChildAt(0).findViewById(R.id.Title);
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        long before = notifications(true);
        rows.getChildAt(0).performClick();
        waitFor(() -> notifications(true) == before - 1);

        click(list, R.id.MarkReadButton);
        waitFor(() -> notifications(true) == 0);
        controller.pause().resume();
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    /** agent1's notifications in the backend, all or the unread ones. */
    private long notifications(boolean unread) {
        // An empty ReadByAgentAt marks a notification unread in the store.
        return backend.store.notifications.stream().filter(n -> Store.s(n, "CreatedForUserId").equals("agent1")
                && (!unread || Store.s(n, "ReadByAgentAt").isEmpty())).count();
    }

    /**
     * Mobile data starts allowed. One tap stores the change at once, and a newly opened settings
     * screen starts from it. With no device profile stored, the recording folder reads "Not set".
     */
    @Test
    public void settingsKeepMobileDataChoice() {
        signIn("agent1");
        MainActivity main = start(MainActivity.class);
        Intent next = drawer(main, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), cls(next));
        SettingsActivity settings = start(SettingsActivity.class, next);
        SwitchCompat useData = settings.findViewById(R.id.usemobiledataforrecordingupdate_switch);
        assertTrue(useData.isChecked());
        useData.performClick();
        assertFalse(new AppSharedPreference(context).getUseMobileDataStatus());
        assertFalse(((SwitchCompat) start(SettingsActivity.class).findViewById(R.id.usemobiledataforrecordingupdate_switch)).isChecked());
        assertEquals("Not set", text(settings, R.id.RecordingPath));
    }

    @Test
    public void syncButtonAsksServiceToSync() {
        signIn("agent1");
        MainActivity main = start(MainActivity.class);
        View fab = main.findViewById(R.id.fab_sync_btn);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Clearing earlier service starts makes the next one the sync request. Robolectric only
        // records the start, so the test builds and runs InfiniteStartService with that intent
        // itself, then waits for the device profile it stores. After six more seconds of clock the
        // progress dialog is gone and settings shows the profile's recording folder. Outside
        // compliance mode MainActivity hides the sync button.
        shadowOf(main.getApplication()).clearStartedServices();
        fab.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Intent sync = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(InfiniteStartService.ACTION_SYNC, sync.getAction());
        Robolectric.buildService(InfiniteStartService.class, sync).create().startCommand(0, 1);
        waitFor(() -> RecordingService.getUserDeviceProfile() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(dialog.isShowing());
        JsonObject profile = backend.store.settings.getAsJsonArray("DeviceProfiles").get(0).getAsJsonObject();
        SettingsActivity settings = start(SettingsActivity.class, drawer(main, R.id.nav_settings));
        assertEquals(Store.s(profile, "RecordingBasePath"), text(settings, R.id.RecordingPath));

        CustomApplication.IsPlayStoreCompliance = false;
        assertEquals(View.GONE, start(MainActivity.class).findViewById(R.id.fab_sync_btn).getVisibility());
    }

    /**
     * An associate's shared list opens in the WebView with the user id in the query. For manager1,
     * UserType is forced to Associate and the drawer header's toggle is tapped; the clock moves
     * 900 ms before the manager item is used, and it opens the manager page.
     */
    @Test
    public void sharedContactListPagesForAssociateAndManager() throws Exception {
        signIn("agent1");
        MainActivity main = start(MainActivity.class);
        Intent next = drawer(main, R.id.nav_sharedcontactlist);
        assertEquals(WebViewActivity.class.getName(), cls(next));
        WebViewActivity web = start(WebViewActivity.class, next);
        String url = shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals(backend.getBaseUrl() + "/share/sharedcontactlist.jsp?UserId=agent1", url);
        assertTrue(page(url).contains("Ravi Kumar"));
        assertEquals("Shared Contact List", web.getSupportActionBar().getTitle().toString());

        signIn("manager1");
        MainActivity.UserType = "Associate";
        main = start(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.UserTypeToggle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        next = drawer(main, R.id.nav_manager_sharedcontactlist);
        url = shadowOf((WebView) start(WebViewActivity.class, next).findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals(backend.getBaseUrl() + "/share/sharedcontactlistmanager.jsp?UserId=manager1", url);
        assertTrue(page(url).contains("Ravi Kumar"));
    }
}
