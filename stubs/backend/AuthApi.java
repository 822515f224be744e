/*
 * Stands for the app server's account endpoints (the real server is not available): login, sign-up,
 * forgot password by OTP (the OTP is printed to System.out, there is no SMS here) and the device ping.
 */
package backend;

import backend.Backend.Api;
import backend.Backend.Fail;
import backend.Backend.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import static backend.Store.s;

/**
 * Serves the account endpoints that register maps by path: each handler reads parameters from the
 * Req, reads or changes the shared Store, and either returns the payload keys or throws Fail with
 * the message the app shows. A user is matched by UserId, by e-mail ignoring case, or by a phone
 * number of at least ten digits compared through Store.phone. The password reset must run in
 * order. forgotPassword stores a session with a six-digit OTP valid for ten minutes and returns
 * its SessionId, resendOtp renews that OTP, and setPassword checks the expiry and the OTP before
 * it changes the password and drops the session. login and ping both record device data per user
 * in Store.devices.
 */
class AuthApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Api> r) {
        r.put("android/login", AuthApi::login);
        r.put("android/signup", AuthApi::signup);
        r.put("forgotpassword/forgotPassword", AuthApi::forgotPassword);
        r.put("forgotpassword/resendOTP", AuthApi::resendOtp);
        r.put("forgotpassword/setPassword", AuthApi::setPassword);
        r.put("android/associate/ping", AuthApi::ping);
    }

    /** A user by UserId, mobile number (last 10 digits) or e-mail. */
    private static JsonObject find(Store st, String id) {
        for (JsonObject u : st.users)
            if (!id.isEmpty() && (s(u, "UserId").equals(id) || s(u, "EmailId").equalsIgnoreCase(id)
                    || (!Store.phone(id).isEmpty() && Store.phone(s(u, "MobileNumber")).equals(Store.phone(id)) && id.replaceAll("\\D", "").length() >= 10)))
                return u;
        return null;
    }

    static JsonObject login(Req q) {
        JsonObject u = find(q.s, q.p("userid"));
        if (u == null || !s(u, "Password").equals(q.p("password"))) throw new Fail("Invalid login id or password");
        String status = s(u, "UserStatus");
        if (status.equalsIgnoreCase("Inactive") || status.equalsIgnoreCase("Disable"))
            throw new Fail("Your account is inactive, please contact your manager");
        JsonObject device = new JsonObject();
        for (String k : new String[]{"DeviceModel", "DeviceName", "DeviceSDKVersion", "OperatingSystem"}) device.addProperty(k, q.p(k));
        device.addProperty("LoginAt", Store.now());
        q.s.devices.put(s(u, "UserId"), device);
        JsonObject out = new JsonObject();
        out.addProperty("ResponseCode", 1);
        out.addProperty("ResponseMessage", "Login successful");
        out.add("User", u.deepCopy());
        return out;
    }

    /** A new account: the user is its own manager (ManagerId = UserId) and can log in at once. */
    static JsonObject signup(Req q) {
        String id = q.p("UserId").isEmpty() ? q.p("MobileNumber") : q.p("UserId");
        if (id.isEmpty() || q.p("Password").isEmpty() || q.p("Name").isEmpty()) throw new Fail("Name, UserId and Password are required");
        if (q.s.user(id) != null || find(q.s, q.p("MobileNumber")) != null || (!q.p("EmailId").isEmpty() && find(q.s, q.p("EmailId")) != null))
            throw new Fail("An account with this UserId, mobile number or e-mail already exists");
        JsonObject u = newUser(q, id);
        u.addProperty("UserType", "Manager");
        u.addProperty("IsManagerAlso", "Yes");
        u.addProperty("ManagerId", id);
        u.addProperty("IsPoolCallEnable", "No");
        u.addProperty("MaskingStatus", "Disable");
        u.addProperty("UserStatus", "Active");
        q.s.users.add(u);
        JsonObject out = new JsonObject();
        out.addProperty("ResponseMessage", "Account created, now you can login");
        return out;
    }

    static JsonObject newUser(Req q, String id) {
        JsonObject u = new JsonObject();
        u.addProperty("Id", q.s.newId());
        u.addProperty("UserId", id);
        for (String k : new String[]{"Password", "Name", "MobileNumber", "EmailId"}) u.addProperty(k, q.p(k));
        u.addProperty("OneSideRecordingStatus", "Enable");
        u.addProperty("TwoSideRecordingStatus", "Enable");
        u.addProperty("DeleteTwoSideRecordingAfterSync", "No");
        u.addProperty("CallingAccountType", "SIM");
        u.addProperty("CallMaskDid", "");
        return u;
    }

    private static void sendOtp(JsonObject session) {
        session.addProperty("OTP", String.format("%06d", RANDOM.nextInt(1_000_000)));
        session.addProperty("ExpiresAt", System.currentTimeMillis() + 10 * 60_000L);
        System.out.println("backend: OTP for user " + s(session, "UserId") + " (SessionId " + s(session, "SessionId") + "): "
                + s(session, "OTP") + " valid 10 minutes");
    }

    private static JsonObject session(Req q) {
        for (JsonObject o : q.s.otps) if (s(o, "SessionId").equals(q.p("SessionId"))) return o;
        throw new Fail("Session expired, please start again");
    }

    static JsonObject forgotPassword(Req q) {
        JsonObject u = find(q.s, q.p("EmailIdOrMobileNumber"));
        if (u == null) throw new Fail("No account found with this mobile number or e-mail");
        JsonObject session = new JsonObject();
        session.addProperty("SessionId", UUID.randomUUID().toString());
        session.addProperty("UserId", s(u, "UserId"));
        sendOtp(session);
        q.s.otps.add(session);
        JsonObject out = new JsonObject();
        out.addProperty("ResponseMessage", "OTP sent");
        out.addProperty("SessionId", s(session, "SessionId"));
        return out;
    }

    static JsonObject resendOtp(Req q) {
        sendOtp(session(q));
        JsonObject out = new JsonObject();
        out.addProperty("ResponseMessage", "OTP sent again");
        return out;
    }

    static JsonObject setPassword(Req q) {
        JsonObject session = session(q);
        if (Store.l(session, "ExpiresAt") < System.currentTimeMillis()) throw new Fail("OTP expired, please resend OTP");
        if (!s(session, "OTP").equals(q.p("OTP"))) throw new Fail("Invalid OTP");
        if (q.p("NewPassword").isEmpty()) throw new Fail("Please enter new password");
        q.s.user(s(session, "UserId")).addProperty("Password", q.p("NewPassword"));
        q.s.otps.remove(session);
        JsonObject out = new JsonObject();
        out.addProperty("ResponseMessage", "Password changed");
        return out;
    }

    /** Stores the device's ping data; answers its recording profile and the pending scheduled-call count. */
    static JsonObject ping(Req q) {
        JsonObject data = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(q.p("PingData"));
            if (e.isJsonObject()) data = e.getAsJsonObject();
        } catch (Exception ignored) {
            // unreadable ping data is kept as an empty object
        }
        data.addProperty("ReceivedAt", Store.now());
        q.s.devices.put(q.uid(), data);
        JsonObject out = new JsonObject();
        String model = s(data, "DeviceModel");
        for (JsonElement e : q.s.settings.getAsJsonArray("DeviceProfiles")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "DeviceModel").equals(model) || s(p, "DeviceModel").equals("*")) {
                for (String k : new String[]{"FoundStatus", "RecordingBasePath", "SuportedFormat"}) out.addProperty(k, s(p, k));
                break;
            }
        }
        JsonObject dash = new JsonObject();
        dash.addProperty("ScheduledPendingCallCount", WorkApi.pendingScheduled(q.s, q.user).size());
        out.addProperty("DashBoardJson", dash.toString());
        out.addProperty("ServerTime", Store.fmt(new Date()));
        return out;
    }
}
