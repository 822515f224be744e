/*
 * Stands for the app's server-side database (the real server is not available): in-memory tables of
 * JSON rows whose keys are the app's bean field names, seeded at start from seed.json beside this file.
 * Seed strings like "now", "now-2d", "now+3h", "now-90m" become dates in the "dd-MM-yyyy HH:mm:ss" form.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Store {
    public static final String DATE = "dd-MM-yyyy HH:mm:ss";
    private static final String[] FORMATS = {DATE, "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm",
            "dd/MM/yyyy HH:mm", "dd-MMM-yyyy HH:mm", "dd-MM-yyyy", "dd/MM/yyyy", "yyyy-MM-dd", "dd-MMM-yyyy", "dd MMM yyyy"};
    private static final Pattern REL = Pattern.compile("now((?:[+-]\\d+[dhm])*)");

    public final JsonObject settings, pickList;
    public final JsonArray customFields;
    public final List<JsonObject> users, campaigns, contacts, tasks, opps, notes, reminders, history, master,
            fileShares, notifications, calls, ivrCalls;
    /** Forgot-password sessions: SessionId, UserId, OTP, ExpiresAt (millis). */
    public final List<JsonObject> otps = new ArrayList<>();
    /** Pool state per associate UserId: PoolStatus, PoolCampaignName, ContactId (assigned, feedback pending). */
    public final Map<String, JsonObject> pool = new HashMap<>();
    /** E-mails the server has sent (interaction histories): To, ContactUUID, Subject, Body, SentAt, SentByUserId. */
    public final List<JsonObject> mails = new ArrayList<>();
    /** Last login device info / ping data per UserId. */
    public final Map<String, JsonObject> devices = new HashMap<>();
    /** Folder of seed.json (recordings are served from its "recordings" sub-folder). */
    public final Path dir;
    private long nextId;

    public Store(Path seedFile, JsonObject seed) {
        dir = seedFile == null ? Paths.get(".") : seedFile.toAbsolutePath().getParent();
        resolveDates(seed);
        settings = seed.getAsJsonObject("Settings");
        pickList = seed.getAsJsonObject("PickList");
        customFields = seed.getAsJsonArray("CustomFieldList");
        users = rows(seed, "Users");
        campaigns = rows(seed, "Campaigns");
        contacts = rows(seed, "Contacts");
        tasks = rows(seed, "Tasks");
        opps = rows(seed, "Opportunities");
        notes = rows(seed, "Notes");
        reminders = rows(seed, "Reminders");
        history = rows(seed, "InteractionHistory");
        master = rows(seed, "InteractionMaster");
        fileShares = rows(seed, "FileShares");
        notifications = rows(seed, "Notifications");
        calls = rows(seed, "Calls");
        ivrCalls = rows(seed, "IvrCalls");
        for (JsonObject c : campaigns) {
            asText(c, "DynamicForm");
            for (JsonElement d : c.getAsJsonArray("DispositionList")) d.getAsJsonObject().addProperty("CampId", s(c, "CampId"));
        }
        for (JsonObject c : contacts) {
            asText(c, "ContactInfo");
            if (c.get("TagList") instanceof JsonArray)
                c.addProperty("TagList", join((JsonArray) c.get("TagList")));
            c.addProperty("UniqueId", l(c, "Id"));
            if (s(c, "UUID").isEmpty()) c.addProperty("UUID", UUID.randomUUID().toString());
        }
        for (JsonObject h : history) asText(h, "ContactInfoChanged");
        long max = 0;
        for (List<JsonObject> t : List.of(users, campaigns, contacts, tasks, opps, notes, reminders, history, master,
                fileShares, notifications, calls, ivrCalls))
            for (JsonObject o : t) max = Math.max(max, l(o, "Id"));
        for (JsonObject c : campaigns)
            for (JsonElement d : c.getAsJsonArray("DispositionList")) max = Math.max(max, l(d.getAsJsonObject(), "Id"));
        nextId = max + 1;
    }

    /** Reads seed.json from the system property backend.seed, stubs/backend/ under the working folder or a parent, or the class path. */
    public static Store load() throws Exception {
        List<Path> tries = new ArrayList<>();
        String prop = System.getProperty("backend.seed");
        if (prop != null) tries.add(Paths.get(prop));
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            tries.add(p.resolve("stubs/backend/seed.json"));
            tries.add(p.resolve("main/stubs/backend/seed.json"));
        }
        tries.add(Paths.get("seed.json"));
        for (Path p : tries)
            if (Files.isRegularFile(p))
                return new Store(p, JsonParser.parseString(Files.readString(p)).getAsJsonObject());
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not found (tried " + tries.get(0) + " ...)");
            return new Store(null, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    private static List<JsonObject> rows(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static void asText(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && (e.isJsonObject() || e.isJsonArray())) o.addProperty(key, e.toString());
    }

    private static void resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(k);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    Date d = relative(v.getAsString());
                    if (d != null) o.addProperty(k, fmt(d));
                } else resolveDates(v);
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && relative(v.getAsString()) != null)
                    a.set(i, new JsonPrimitive(fmt(relative(v.getAsString()))));
                else resolveDates(v);
            }
        }
    }

    private static Date relative(String text) {
        Matcher m = REL.matcher(text);
        if (!m.matches()) return null;
        Calendar c = Calendar.getInstance();
        Matcher part = Pattern.compile("([+-]\\d+)([dhm])").matcher(m.group(1));
        while (part.find()) {
            int n = Integer.parseInt(part.group(1));
            c.add(part.group(2).equals("d") ? Calendar.DAY_OF_MONTH : part.group(2).equals("h") ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, n);
        }
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    public synchronized long newId() {
        return nextId++;
    }

    // ---- values ----

    public static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long l(JsonObject o, String k) {
        try {
            return Long.parseLong(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Date d(JsonObject o, String k) {
        return parse(s(o, k));
    }

    public static String fmt(Date d) {
        return new SimpleDateFormat(DATE).format(d);
    }

    public static String now() {
        return fmt(new Date());
    }

    /** Parses the date forms the app sends; null when empty, "null" or unreadable. */
    public static Date parse(String text) {
        if (text == null) return null;
        text = text.trim();
        for (String f : FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.ENGLISH);
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = sdf.parse(text, pos);
            if (d != null && pos.getIndex() == text.length()) return d;
        }
        return null;
    }

    /** Parses a time of day ("HH:mm", "hh:mm a", "HH:mm:ss") into minutes since midnight, -1 if unreadable. */
    public static int minutes(String text) {
        for (String f : new String[]{"HH:mm:ss", "HH:mm", "hh:mm a", "h:mm a", "hh:mma"}) {
            SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.ENGLISH);
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = sdf.parse(text.trim(), pos);
            if (d != null && pos.getIndex() == text.trim().length()) {
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            }
        }
        return -1;
    }

    public static Date dayStart(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date dayEnd(Date d) {
        return new Date(dayStart(d).getTime() + 86_400_000L - 1);
    }

    /** True when the row's date key lies in [from, to] (either bound may be null = open). */
    public static boolean within(JsonObject o, String key, Date from, Date to) {
        Date d = d(o, key);
        return d != null && (from == null || !d.before(from)) && (to == null || !d.after(to));
    }

    public static String phone(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    public static String join(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return String.join(",", out);
    }

    public static List<String> tags(JsonObject contact) {
        return Arrays.stream(s(contact, "TagList").split(",")).map(String::trim).filter(t -> !t.isEmpty()).collect(Collectors.toList());
    }

    public static JsonArray strings(Collection<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    public static JsonArray array(Collection<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** Sorts rows by a key: dates as dates, numbers as numbers, else text ignoring case; empty values last. */
    public static void sort(List<JsonObject> rows, String key, boolean desc) {
        Comparator<JsonObject> cmp = (a, b) -> {
            String x = s(a, key), y = s(b, key);
            if (x.isEmpty() || y.isEmpty()) return x.isEmpty() == y.isEmpty() ? 0 : x.isEmpty() ? 1 : -1;
            int r;
            Date dx = parse(x), dy = parse(y);
            if (dx != null && dy != null) r = dx.compareTo(dy);
            else {
                try {
                    r = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
                } catch (NumberFormatException e) {
                    r = x.compareToIgnoreCase(y);
                }
            }
            return desc ? -r : r;
        };
        rows.sort(cmp);
    }

    public static <T> List<T> where(List<T> rows, Predicate<T> p) {
        return rows.stream().filter(p).collect(Collectors.toList());
    }

    // ---- lookups ----

    public JsonObject user(String userId) {
        for (JsonObject u : users) if (s(u, "UserId").equals(userId)) return u;
        return null;
    }

    /** The account (manager UserId) a user belongs to: its ManagerId, or itself when it has none. */
    public static String account(JsonObject user) {
        String m = s(user, "ManagerId");
        return m.isEmpty() ? s(user, "UserId") : m;
    }

    public List<JsonObject> team(JsonObject manager) {
        return where(users, u -> s(u, "ManagerId").equals(s(manager, "UserId")));
    }

    public JsonObject campaign(String campId) {
        for (JsonObject c : campaigns) if (s(c, "CampId").equals(campId)) return c;
        return null;
    }

    /** The campaign when it belongs to the user's account, else null. */
    public JsonObject campaign(JsonObject user, String campId) {
        JsonObject c = campaign(campId);
        return c != null && s(c, "UserId").equals(account(user)) ? c : null;
    }

    public List<JsonObject> campaigns(JsonObject user) {
        return where(campaigns, c -> s(c, "UserId").equals(account(user)));
    }

    public static JsonObject disposition(JsonObject campaign, String name) {
        for (JsonElement e : campaign.getAsJsonArray("DispositionList"))
            if (s(e.getAsJsonObject(), "Name").equals(name)) return e.getAsJsonObject();
        return null;
    }

    /** Contacts assigned to the user. */
    public List<JsonObject> mine(JsonObject user) {
        return where(contacts, c -> s(c, "AssociateUserId").equals(s(user, "UserId")));
    }

    /** A contact of the user's account by UUID, or by numeric Id when the text is a number. */
    public JsonObject contact(JsonObject user, String idOrUuid) {
        for (JsonObject c : contacts)
            if (s(c, "MangerUserId").equals(account(user))
                    && (s(c, "UUID").equals(idOrUuid) || (!idOrUuid.isEmpty() && s(c, "Id").equals(idOrUuid))))
                return c;
        return null;
    }

    /** The contact as the app reads it: campaign names added (CampName and CampaignName). */
    public JsonObject out(JsonObject contact) {
        JsonObject o = contact.deepCopy();
        JsonObject camp = campaign(s(contact, "CampId"));
        String name = camp == null ? "" : s(camp, "Name");
        o.addProperty("CampName", name);
        o.addProperty("CampaignName", name);
        o.remove("Pool");
        return o;
    }

    public JsonArray out(List<JsonObject> contacts) {
        JsonArray a = new JsonArray();
        for (JsonObject c : contacts) a.add(out(c));
        return a;
    }

    /** Adds an InteractionHistory row for a contact (contact may be null for shares to a bare number). */
    public JsonObject interaction(JsonObject user, JsonObject contact, String interactionId, JsonObject changed, String phone) {
        JsonObject h = new JsonObject();
        h.addProperty("Id", newId());
        String name = interactionId;
        for (JsonObject m : master) if (s(m, "InteractionId").equals(interactionId)) name = s(m, "Name");
        h.addProperty("InteractionName", name);
        h.addProperty("InteractionType", name);
        h.addProperty("InteractionId", interactionId);
        h.addProperty("AtTime", now());
        if (contact != null) {
            h.addProperty("CampId", s(contact, "CampId"));
            JsonObject camp = campaign(s(contact, "CampId"));
            h.addProperty("CampaignName", camp == null ? "" : s(camp, "Name"));
            h.addProperty("ContactUUID", s(contact, "UUID"));
            h.addProperty("ContactName", s(contact, "Name"));
            h.addProperty("TagList", s(contact, "TagList"));
            phone = s(contact, "PhoneNumber");
        }
        h.addProperty("UniqueContactPhoneNumber", phone);
        h.addProperty("ContactInfoChanged", changed.toString());
        h.addProperty("InteractionHistoryUuid", UUID.randomUUID().toString());
        h.addProperty("InteractionByUserId", s(user, "UserId"));
        h.addProperty("ManagerUserId", account(user));
        history.add(h);
        return h;
    }
}
