/*
 * Stands for the app server's associate work endpoints (the real server is not available): tasks,
 * opportunities, pick lists, notifications, the home dashboard and the uploaded device call log,
 * all computed from the Store.
 */
package backend;

import backend.Backend.Api;
import backend.Backend.Fail;
import backend.Backend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.*;

import static backend.ContactApi.list;
import static backend.Store.*;

class WorkApi {
    static final Set<String> CALL_TYPES = Set.of("INCOMING", "OUTGOING", "FEEDBACK");

    static void register(Map<String, Api> r) {
        String a = "android/associate/";
        r.put(a + "task/getTaskList", q -> tasks(q, false, false));
        r.put(a + "task/getOpenTaskList", q -> tasks(q, true, false));
        r.put(a + "task/getDueOpenTaskList", q -> tasks(q, true, true));
        r.put(a + "task/addTask", q -> saveTask(q, null));
        r.put(a + "task/updateTask", q -> saveTask(q, find(q.s.tasks, "TaskId", q.p("TaskId"), q)));
        r.put(a + "task/deleteTask", q -> {
            q.s.tasks.remove(find(q.s.tasks, "TaskId", q.p("TaskId"), q));
            return new JsonObject();
        });
        r.put(a + "opportunity/getOpportunityList", WorkApi::opportunities);
        r.put(a + "opportunity/addOpportunity", q -> saveOpportunity(q, null));
        r.put(a + "opportunity/updateOpportunity", q -> saveOpportunity(q, find(q.s.opps, "OpportunityId", q.p("OpportunityId"), q)));
        r.put(a + "opportunity/deleteOpportunity", q -> {
            q.s.opps.remove(find(q.s.opps, "OpportunityId", q.p("OpportunityId"), q));
            return new JsonObject();
        });
        r.put(a + "opportunity/getOpportunityStageCount", WorkApi::stageCount);
        r.put(a + "picklist/getPickList", WorkApi::pickList);
        r.put(a + "notification/getNotificationSummary", q -> {
            JsonObject o = new JsonObject();
            o.addProperty("UnReadNotificationCount", where(notifications(q), n -> s(n, "ReadByAgentAt").isEmpty()).size());
            return o;
        });
        r.put(a + "notification/getNotificationList", q -> list(array(notifications(q))));
        r.put(a + "notification/markNotificationRead", q -> {
            for (JsonObject n : notifications(q))
                if (!q.has("NotificationId") || s(n, "Id").equals(q.p("NotificationId"))) {
                    if (s(n, "ReadByAgentAt").isEmpty()) n.addProperty("ReadByAgentAt", now());
                }
            return new JsonObject();
        });
        r.put(a + "getUserDashboardData", WorkApi::dashboard);
        r.put(a + "getCampaignDashboardData", WorkApi::campaignDashboard);
        r.put(a + "uploadCallLog", WorkApi::uploadCallLog);
    }

    // ---- tasks ----

    /** The OwnerUserId parameter when it names a user of the caller's account, else the caller. */
    static String owner(Req q) {
        JsonObject u = q.s.user(q.p("OwnerUserId"));
        return u != null && account(u).equals(account(q.user)) ? s(u, "UserId") : q.uid();
    }

    /** A task/opportunity row by its id key, owned by the caller (any row of the account for its manager). */
    static JsonObject find(List<JsonObject> rows, String key, String id, Req q) {
        for (JsonObject o : rows)
            if (s(o, key).equals(id) && s(o, "ManagerUserId").equals(account(q.user))
                    && (s(o, "OwnerUserId").equals(q.uid()) || account(q.user).equals(q.uid()))) return o;
        throw new Fail("Not found: " + key + " " + id);
    }

    static List<JsonObject> openTasks(Store st, String owner, boolean due) {
        Date end = dayEnd(new Date());
        return where(st.tasks, t -> s(t, "OwnerUserId").equals(owner) && !s(t, "Status").equals("Completed")
                && (!due || within(t, "DueDate", null, end)));
    }

    static JsonObject tasks(Req q, boolean open, boolean due) {
        String owner = owner(q);
        List<JsonObject> rows = open ? openTasks(q.s, owner, due) : where(q.s.tasks, t -> s(t, "OwnerUserId").equals(owner));
        Date from = ContactApi.day(q, "FilterDateFrom", false), to = ContactApi.day(q, "FilterDateTo", true);
        rows = where(rows, t -> (!q.has("Status") || q.p("Status").equals("All") || s(t, "Status").equals(q.p("Status")))
                && (!q.has("Priority") || q.p("Priority").equals("All") || s(t, "Priority").equals(q.p("Priority")))
                && (!q.has("ContactId") || s(t, "ContactId").equals(q.p("ContactId")))
                && (from == null && to == null || within(t, "DueDate", from, to)));
        sort(rows, q.has("OrderByColumn") ? q.p("OrderByColumn") : "DueDate", q.p("OrderBy").equalsIgnoreCase("desc"));
        return list(array(rows));
    }

    /** Fills ContactId/ContactName (and PhoneNumber) from a contact UUID parameter; "" clears. */
    static void link(Req q, JsonObject row) {
        if (!q.params.containsKey("ContactId")) return;
        JsonObject c = q.has("ContactId") ? q.s.contact(q.user, q.p("ContactId")) : null;
        if (q.has("ContactId") && c == null) throw new Fail("Contact not found");
        row.addProperty("ContactId", c == null ? "" : s(c, "UUID"));
        row.addProperty("ContactName", c == null ? "" : s(c, "Name"));
        row.addProperty("PhoneNumber", c == null ? "" : s(c, "PhoneNumber"));
    }

    static JsonObject saveTask(Req q, JsonObject t) {
        boolean add = t == null;
        if (add) {
            t = new JsonObject();
            t.addProperty("TaskId", q.s.newId());
            t.addProperty("ManagerUserId", account(q.user));
            t.addProperty("CreatedByUserId", q.uid());
            t.addProperty("CreatedAt", now());
            t.addProperty("Status", "Not Started Yet");
            t.addProperty("Priority", "High");
        }
        if (add || q.params.containsKey("OwnerUserId")) t.addProperty("OwnerUserId", owner(q));
        if ((add || q.params.containsKey("Subject")) && q.p("Subject").isEmpty()) throw new Fail("Please enter subject");
        for (String k : new String[]{"Subject", "Status", "Priority"}) if (q.has(k)) t.addProperty(k, q.p(k));
        for (String k : new String[]{"Description", "Reminder"}) if (q.params.containsKey(k)) t.addProperty(k, q.opt(k));
        if (q.has("DueDate")) {
            Date due = parse(q.p("DueDate"));
            if (due == null) throw new Fail("Invalid due date");
            t.addProperty("DueDate", fmt(due));
        }
        link(q, t);
        t.addProperty("LastUpdate", now());
        if (add) q.s.tasks.add(t);
        JsonObject o = new JsonObject();
        o.addProperty("ResponseMessage", add ? "Task successfully added" : "Task successfully updated");
        o.add("Task", t);
        return o;
    }

    // ---- opportunities ----

    /** A new opportunity row owned by the caller, with the account's defaults. */
    static JsonObject opportunity(Req q, JsonObject o) {
        long id = q.s.newId();
        o.addProperty("Id", id);
        o.addProperty("OpportunityId", "OPP" + id);
        o.addProperty("ManagerUserId", account(q.user));
        o.addProperty("OwnerUserId", q.uid());
        o.addProperty("OwnerName", s(q.user, "Name"));
        o.addProperty("CreatedByUserId", q.uid());
        o.addProperty("CreatedAt", now());
        o.addProperty("LastUpdate", now());
        o.addProperty("Probability", 10);
        o.addProperty("Currency", q.s.pickList.getAsJsonArray("Opportunity_Currency").get(0).getAsString());
        o.addProperty("OpportunityAmount", 0);
        return o;
    }

    static JsonObject saveOpportunity(Req q, JsonObject o) {
        boolean add = o == null;
        if (add) o = opportunity(q, new JsonObject());
        if (add || q.params.containsKey("OwnerUserId")) {
            o.addProperty("OwnerUserId", owner(q));
            o.addProperty("OwnerName", s(q.s.user(owner(q)), "Name"));
        }
        for (String k : new String[]{"OpportunityName", "Currency", "Stage", "OpportunityType", "NextStep", "Description", "LeadSource", "Product"})
            if (q.params.containsKey(k)) o.addProperty(k, q.opt(k));
        if (s(o, "OpportunityName").isEmpty()) throw new Fail("Please enter opportunity name");
        if (q.has("Probability")) o.addProperty("Probability", Integer.parseInt(q.p("Probability").replace("%", "").trim()));
        if (q.has("OpportunityAmount")) o.addProperty("OpportunityAmount", new BigDecimal(q.p("OpportunityAmount").replace(",", "")));
        if (q.has("ClosingDate")) {
            Date d = parse(q.p("ClosingDate"));
            if (d == null) throw new Fail("Invalid closing date");
            o.addProperty("ClosingDate", fmt(d));
        }
        if (s(o, "ClosingDate").isEmpty()) throw new Fail("Please select closing date");
        link(q, o);
        o.addProperty("LastUpdate", now());
        if (add) {
            q.s.opps.add(o);
            if (!account(q.user).equals(q.uid()))
                notify(q.s, q.user, account(q.user), "New Opportunity created",
                        s(q.user, "Name") + " created opportunity " + s(o, "OpportunityName"), "Opportunity", s(o, "ContactId"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("ResponseMessage", add ? "Opportunity successfully added" : "Opportunity successfully updated");
        out.add("Opportunity", o);
        return out;
    }

    static boolean filter(Req q, JsonObject row, String key) {
        return !q.has(key) || q.p(key).equals("All") || s(row, key).equals(q.p(key));
    }

    static JsonObject opportunities(Req q) {
        String owner = owner(q);
        Date from = ContactApi.day(q, "FilterDateFrom", false), to = ContactApi.day(q, "FilterDateTo", true);
        List<JsonObject> rows = where(q.s.opps, o -> s(o, "OwnerUserId").equals(owner) && filter(q, o, "Stage")
                && filter(q, o, "OpportunityType") && filter(q, o, "LeadSource") && filter(q, o, "ContactId")
                && (from == null && to == null || within(o, "ClosingDate", from, to)));
        sort(rows, q.has("OrderByColumn") ? q.p("OrderByColumn") : "ClosingDate", q.p("OrderBy").equalsIgnoreCase("desc"));
        return list(array(rows));
    }

    static JsonObject stageCount(Req q) {
        String owner = owner(q);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : q.s.pickList.getAsJsonArray("Opportunity_Stage")) counts.put(e.getAsString(), 0);
        for (JsonObject o : q.s.opps) if (s(o, "OwnerUserId").equals(owner)) counts.merge(s(o, "Stage"), 1, Integer::sum);
        JsonArray a = new JsonArray();
        counts.forEach((stage, n) -> {
            JsonObject row = new JsonObject();
            row.addProperty("Stage", stage);
            row.addProperty("Count", n);
            a.add(row);
        });
        return list(a);
    }

    static JsonObject pickList(Req q) {
        JsonObject o = new JsonObject();
        for (String field : q.p("PickListByFieldName").split(",")) {
            if (field.trim().isEmpty()) continue;
            JsonElement v = q.s.pickList.get(field.trim());
            o.add(field.trim(), v == null ? new JsonArray() : v.deepCopy());
        }
        return o;
    }

    // ---- notifications ----

    static void notify(Store st, JsonObject by, String forUserId, String title, String message, String action, String contactUuid) {
        JsonObject n = new JsonObject();
        n.addProperty("Id", st.newId());
        n.addProperty("Name", title);
        n.addProperty("Title", title);
        n.addProperty("Message", message);
        n.addProperty("ManagerUserId", account(by));
        n.addProperty("CreatedByUserId", s(by, "UserId"));
        n.addProperty("CreatedForUserId", forUserId);
        n.addProperty("CreatedAt", now());
        n.addProperty("AddMode", "Auto");
        n.addProperty("ContactUuid", contactUuid);
        n.addProperty("ActionType", action);
        JsonObject manager = st.user(account(by)), user = st.user(forUserId);
        n.addProperty("ManagerName", s(manager, "Name"));
        n.addProperty("UserName", s(user, "Name"));
        st.notifications.add(n);
    }

    /** The caller's notifications, newest first; reminders that fell due are turned into notifications first. */
    static List<JsonObject> notifications(Req q) {
        for (JsonObject r : q.s.reminders)
            if (s(r, "CreatedByUserId").equals(q.uid()) && !r.has("Notified") && within(r, "DueAt", null, new Date())) {
                r.addProperty("Notified", now());
                JsonObject c = q.s.contact(q.user, s(r, "ContactUUID"));
                notify(q.s, q.user, q.uid(), "Reminder", s(r, "NoteText") + (c == null ? "" : " (" + s(c, "Name") + ")"), "Reminder", s(r, "ContactUUID"));
            }
        List<JsonObject> rows = where(q.s.notifications, n -> s(n, "CreatedForUserId").equals(q.uid()));
        sort(rows, "CreatedAt", true);
        return rows;
    }

    // ---- calls and dashboards ----

    static List<JsonObject> pendingScheduled(Store st, JsonObject user) {
        Date now = new Date();
        return where(st.mine(user), c -> l(c, "IsReschedule") == 1 && within(c, "RescheduleTime", null, now));
    }

    /** Stores one call of a user (device call log row or a feedback from a call screen). */
    static JsonObject addCall(Store st, JsonObject user, String number, String type, int seconds, Date at, String pbId, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("Id", st.newId());
        c.addProperty("UserId", s(user, "UserId"));
        c.addProperty("PhoneNumber", number);
        c.addProperty("CallType", type);
        c.addProperty("CallDate", fmt(at));
        c.addProperty("Duration", seconds);
        if (pbId != null) c.addProperty("PbId", pbId);
        c.addProperty("Name", name);
        st.calls.add(c);
        return c;
    }

    /** Calls to/from the contact's number by the user in the range; device rows count, feedback rows only when there are none. */
    static int calledCount(Store st, JsonObject user, JsonObject contact, Date from, Date to) {
        int device = 0, feedback = 0;
        String number = phone(s(contact, "PhoneNumber"));
        for (JsonObject c : st.calls)
            if (s(c, "UserId").equals(s(user, "UserId")) && CALL_TYPES.contains(s(c, "CallType"))
                    && phone(s(c, "PhoneNumber")).equals(number) && within(c, "CallDate", from, to)) {
                if (s(c, "CallType").equals("FEEDBACK")) feedback++;
                else device++;
            }
        return device > 0 ? device : feedback;
    }

    /** One CallHistory row per contact of the user called in the range, newest call first. */
    static List<JsonObject> callHistory(Store st, JsonObject user, Date from, Date to) {
        Date start = from == null ? dayStart(new Date()) : from, end = to == null ? dayEnd(new Date()) : to;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : st.mine(user)) {
            int n = calledCount(st, user, c, start, end);
            if (n == 0) continue;
            JsonObject h = st.out(c);
            h.remove("CampName");
            h.addProperty("CalledCount", n);
            rows.add(h);
        }
        sort(rows, "LastTimeCalled", true);
        return rows;
    }

    static JsonObject dashboard(Req q) {
        JsonObject o = new JsonObject();
        List<JsonObject> mine = q.s.mine(q.user);
        o.addProperty("ScheduledCallCount", where(mine, c -> l(c, "IsReschedule") == 1).size());
        o.addProperty("ScheduledPendingCallCount", pendingScheduled(q.s, q.user).size());
        o.addProperty("ContactsCalledTodayCount", callHistory(q.s, q.user, null, null).size());
        int fresh = ContactApi.newContacts(q.s, q.user, null, null).size();
        o.addProperty("NewLeadTodayCount", fresh);
        o.addProperty("TotalNewLeadCount", fresh);
        o.addProperty("OpenTaskCount", openTasks(q.s, q.uid(), false).size());
        o.addProperty("OpenTaskDueCount", openTasks(q.s, q.uid(), true).size());
        int pool = 0;
        if (s(q.user, "IsPoolCallEnable").equals("Yes"))
            for (JsonObject camp : q.s.campaigns(q.user)) pool += ContactApi.pooled(q.s, s(camp, "CampId")).size();
        o.addProperty("FlashAssignmentCount", pool);
        return o;
    }

    static JsonObject campaignDashboard(Req q) {
        JsonObject camp = ContactApi.campaign(q);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : camp.getAsJsonArray("DispositionList")) counts.put(s(e.getAsJsonObject(), "Name"), 0);
        for (JsonObject c : q.s.mine(q.user)) if (s(c, "CampId").equals(s(camp, "CampId"))) counts.merge(s(c, "Status"), 1, Integer::sum);
        JsonArray a = new JsonArray();
        counts.forEach((status, n) -> {
            JsonObject row = new JsonObject();
            row.addProperty("Status", status);
            row.addProperty("Count", n);
            a.add(row);
        });
        JsonObject o = new JsonObject();
        o.add("StatusCountList", a);
        return o;
    }

    /** A CallLogItem value by its field name, also accepting the lower-camel spelling. */
    private static String item(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? s(o, Character.toLowerCase(key.charAt(0)) + key.substring(1)) : v;
    }

    static JsonObject uploadCallLog(Req q) {
        JsonArray items = JsonParser.parseString(q.p("CallLogList")).getAsJsonArray();
        int added = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            String pbId = item(it, "PbId");
            boolean seen = !pbId.isEmpty() && !where(q.s.calls, c -> s(c, "UserId").equals(q.uid()) && s(c, "PbId").equals(pbId)).isEmpty();
            if (seen) continue;
            String raw = item(it, "CallDate");
            Date at = raw.matches("\\d{9,}") ? new Date(Long.parseLong(raw)) : parse(raw);
            if (at == null) at = new Date();
            String duration = item(it, "Duration");
            int seconds = duration.isEmpty() ? 0 : (int) Double.parseDouble(duration);
            String type = item(it, "CallType").toUpperCase();
            addCall(q.s, q.user, item(it, "PhoneNumber"), type, seconds, at, pbId, item(it, "Name"));
            added++;
            String number = phone(item(it, "PhoneNumber"));
            for (JsonObject c : q.s.mine(q.user)) {
                if (number.isEmpty() || !phone(s(c, "PhoneNumber")).equals(number)) continue;
                if (CALL_TYPES.contains(type) && (d(c, "LastTimeCalled") == null || d(c, "LastTimeCalled").before(at)))
                    c.addProperty("LastTimeCalled", fmt(at));
                JsonObject changed = new JsonObject();
                changed.addProperty("CallType", type);
                changed.addProperty("Duration", seconds);
                changed.addProperty("DeviceCallLogId", pbId);
                changed.addProperty("Recording", item(it, "Recording"));
                q.s.interaction(q.user, c, "IT1005", changed, "").addProperty("AtTime", fmt(at));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ResponseMessage", added + " call log rows stored");
        o.addProperty("StoredCount", added);
        return o;
    }
}
