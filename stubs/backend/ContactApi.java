/*
 * Stands for the app server's associate contact endpoints (the real server is not available): campaigns,
 * contact lists, add/move/feedback, search, notes, reminders, interactions, the contact pool and
 * document sharing, all computed from the Store.
 */
package backend;

import backend.Backend.Api;
import backend.Backend.Fail;
import backend.Backend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.*;

import static backend.Store.*;

/**
 * Serves the associate contact endpoints: register maps each path under android/associate/ to a
 * handler, and each handler works on the shared Store, mostly on the contacts that q.s.mine
 * returns for the calling user, and throws Fail to refuse. list wraps row answers under List and
 * one wraps single objects, and contacts are returned through q.s.out. Adding, moving, feedback
 * and sharing also record an interaction through Store.interaction, while notes, reminders, mails
 * and pool state go to their own Store collections. Pool leads are handed out one at a time.
 * poolCheck assigns the first free pooled contact after sorting by Id and refuses a new lead while
 * the last assigned contact still resolves, until submitFeedback on that contact clears the
 * assignment.
 */
class ContactApi {

    static void register(Map<String, Api> r) {
        String a = "android/associate/";
        r.put(a + "getCampaignList", q -> list(array(q.s.campaigns(q.user))));
        r.put(a + "getCampaign", q -> one("Campaign", campaign(q)));
        r.put(a + "getContactListByDisposition", q -> list(q.s.out(where(q.s.mine(q.user),
                c -> s(c, "CampId").equals(q.p("CampId")) && s(c, "Status").equals(q.has("DispositionCode") ? q.p("DispositionCode") : "None")))));
        r.put(a + "getContact", ContactApi::getContact);
        r.put(a + "getContactDetails", ContactApi::getContactDetails);
        r.put(a + "addContact", ContactApi::addContact);
        r.put(a + "getCustomFields", q -> one("CustomFieldList", q.s.customFields.deepCopy()));
        r.put(a + "movecontacttocampaign", ContactApi::move);
        r.put(a + "lookupPhoneNumber", ContactApi::lookup);
        r.put(a + "getRescheduleContactList", q -> list(q.s.out(WorkApi.pendingScheduled(q.s, q.user))));
        r.put(a + "getAllRescheduleContactList", q -> list(q.s.out(where(q.s.mine(q.user), c -> l(c, "IsReschedule") == 1))));
        r.put(a + "getNewContactList", q -> list(q.s.out(newContacts(q.s, q.user, day(q, "StartDate", false), day(q, "EndDate", true)))));
        r.put(a + "contact/getContactList", ContactApi::contactList);
        r.put(a + "getCallhistoryByDateRange", q -> list(array(WorkApi.callHistory(q.s, q.user, day(q, "StartDate", false), day(q, "EndDate", true)))));
        r.put(a + "submitFeedback", ContactApi::submitFeedback);
        r.put(a + "getInteractionMasterList", ContactApi::masterList);
        r.put(a + "getInteractionHistory", ContactApi::interactionHistory);
        r.put(a + "emailInteractionHistory", ContactApi::emailHistory);
        r.put(a + "search/searchContact", ContactApi::search);
        r.put(a + "search/getSearchFilterList", ContactApi::filterList);
        r.put(a + "notes/getNotesList", q -> list(array(where(q.s.notes, n -> s(n, "ContactUUID").equals(q.p("ContactUUID"))
                && s(n, "ManagerUserId").equals(account(q.user))))));
        r.put(a + "notes/AddNote", q -> {
            JsonObject c = contact(q, q.p("ContactUUID"));
            if (q.p("NoteText").isEmpty()) throw new Fail("Please enter note");
            addNote(q, c, q.p("NoteText"));
            c.addProperty("NoteText", q.p("NoteText"));
            return new JsonObject();
        });
        r.put(a + "reminder/getReminderList", q -> list(array(where(q.s.reminders, n -> s(n, "ContactUUID").equals(q.p("ContactUUID"))
                && s(n, "ManagerUserId").equals(account(q.user))))));
        r.put(a + "reminder/AddReminder", ContactApi::addReminder);
        r.put(a + "pool/getCampaignListWithActivePool", ContactApi::poolCampaigns);
        r.put(a + "pool/checkStatus", ContactApi::poolCheck);
        r.put(a + "pool/markAssociatePoolStatus", ContactApi::poolStatus);
        r.put(a + "getFileShareList", q -> list(array(where(q.s.fileShares, f -> s(f, "ManagerUserId").equals(account(q.user))))));
        r.put(a + "shareFileEvent", ContactApi::shareEvent);
        r.put(a + "shareDocToUnknown", ContactApi::shareToUnknown);
        r.put(a + "getShareDocInteractionHistory", q -> list(array(where(q.s.history, h -> s(h, "InteractionId").equals("IT1006")
                && s(h, "InteractionByUserId").equals(q.uid()) && within(h, "AtTime", day(q, "StartDate", false), day(q, "EndDate", true))))));
    }

    static JsonObject list(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add("List", rows);
        return o;
    }

    static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** A date parameter as the start or end of its day; null when absent or unreadable. */
    static Date day(Req q, String key, boolean end) {
        Date d = parse(q.p(key));
        return d == null ? null : end ? dayEnd(d) : dayStart(d);
    }

    static JsonObject campaign(Req q) {
        JsonObject c = q.s.campaign(q.user, q.p("CampId"));
        if (c == null) throw new Fail("Invalid campaign");
        return c;
    }

    static JsonObject contact(Req q, String idOrUuid) {
        JsonObject c = q.s.contact(q.user, idOrUuid);
        if (c == null) throw new Fail("Contact not found");
        return c;
    }

    static List<JsonObject> newContacts(Store st, JsonObject user, Date from, Date to) {
        Date now = new Date();
        return where(st.mine(user), c -> within(c, "CreatedAt", from == null ? dayStart(now) : from, to == null ? dayEnd(now) : to));
    }

    static JsonObject getContact(Req q) {
        JsonObject c = contact(q, q.p("ContactUUID"));
        JsonObject o = one("Contact", q.s.out(c));
        o.add("Campaign", q.s.campaign(s(c, "CampId")));
        o.add("CustomFieldList", q.s.customFields.deepCopy());
        return o;
    }

    static JsonObject getContactDetails(Req q) {
        JsonObject camp = campaign(q);
        String phone = phone(q.p("PhoneNumber"));
        for (JsonObject c : q.s.contacts)
            if (s(c, "CampId").equals(s(camp, "CampId")) && !phone.isEmpty() && phone(s(c, "PhoneNumber")).equals(phone)) {
                JsonObject o = one("Contact", q.s.out(c));
                o.add("Campaign", camp);
                return o;
            }
        throw new Fail("Contact not found in this campaign");
    }

    /** Sets IsReschedule/RescheduleTime from a date text and a time-of-day text; false when the date is unreadable. */
    static boolean schedule(JsonObject c, String date, String time) {
        Date d = parse(date);
        if (d == null) return false;
        int min = minutes(time);
        Date at = min < 0 ? d : new Date(dayStart(d).getTime() + min * 60_000L);
        c.addProperty("IsReschedule", 1);
        c.addProperty("RescheduleTime", fmt(at));
        return true;
    }

    static JsonObject addContact(Req q) {
        JsonObject camp = campaign(q);
        String phone = q.p("PhoneNumber");
        if (phone(phone).length() < 10) throw new Fail("Please enter a valid phone number");
        for (JsonObject c : q.s.contacts)
            if (s(c, "CampId").equals(s(camp, "CampId")) && phone(s(c, "PhoneNumber")).equals(phone(phone)))
                throw new Fail("This number already exists in " + s(camp, "Name"));
        String status = q.has("Status") ? q.p("Status") : "None";
        JsonObject disp = disposition(camp, status);
        if (disp == null) throw new Fail("Invalid disposition " + status);
        JsonObject c = new JsonObject();
        long id = q.s.newId();
        c.addProperty("Id", id);
        c.addProperty("UniqueId", id);
        c.addProperty("UUID", UUID.randomUUID().toString());
        c.addProperty("MangerUserId", account(q.user));
        c.addProperty("AssociateUserId", q.uid());
        c.addProperty("PhoneNumber", phone);
        c.addProperty("CampId", s(camp, "CampId"));
        c.addProperty("Status", status);
        c.addProperty("IsReschedule", 0);
        for (String k : new String[]{"NoteText", "Name", "City"}) c.addProperty(k, q.opt(k));
        c.addProperty("ContactInfo", q.has("ContactInfo") ? q.p("ContactInfo") : "{}");
        c.addProperty("TagList", "");
        c.addProperty("CreatedAt", now());
        c.addProperty("LastUpdateTime", now());
        if (!schedule(c, q.p("FollowupDate"), q.p("FollowupTime")) && s(disp, "FollowUp").equals("Yes"))
            throw new Fail("Please select follow-up date and time");
        q.s.contacts.add(c);
        if (!q.opt("NoteText").isEmpty()) addNote(q, c, q.p("NoteText"));
        JsonObject changed = new JsonObject();
        changed.addProperty("Status", status);
        changed.addProperty("IsAddedAfterCall", q.p("IsAddedAfterCall"));
        q.s.interaction(q.user, c, "IT1007", changed, phone);
        JsonObject o = one("Contact", q.s.out(c));
        o.addProperty("ResponseMessage", "Contact successfully added");
        return o;
    }

    static JsonObject move(Req q) {
        JsonObject c = contact(q, q.p("Id"));
        if (!s(c, "CampId").equals(q.p("CampId"))) throw new Fail("Contact is not in this campaign");
        JsonObject to = q.s.campaign(q.user, q.p("NewCampId"));
        if (to == null) throw new Fail("Invalid new campaign");
        String status = q.has("DispositionCode") ? q.p("DispositionCode") : "None";
        if (disposition(to, status) == null) throw new Fail("Invalid disposition " + status);
        for (JsonObject o : q.s.contacts)
            if (o != c && s(o, "CampId").equals(s(to, "CampId")) && phone(s(o, "PhoneNumber")).equals(phone(s(c, "PhoneNumber"))))
                throw new Fail("This number already exists in " + s(to, "Name"));
        JsonObject changed = new JsonObject();
        changed.addProperty("FromCampaign", s(q.s.campaign(s(c, "CampId")), "Name"));
        changed.addProperty("ToCampaign", s(to, "Name"));
        changed.addProperty("Status", status);
        c.addProperty("CampId", s(to, "CampId"));
        c.addProperty("Status", status);
        c.addProperty("LastUpdateTime", now());
        q.s.interaction(q.user, c, "IT1008", changed, "");
        return new JsonObject();
    }

    static JsonObject lookup(Req q) {
        String phone = phone(q.p("PhoneNumber"));
        JsonObject o = new JsonObject();
        o.addProperty("PhoneNumber", q.p("PhoneNumber"));
        List<JsonObject> rows = where(q.s.mine(q.user), c -> !phone.isEmpty() && phone(s(c, "PhoneNumber")).equals(phone));
        sort(rows, "LastTimeCalled", true);
        JsonArray a = new JsonArray();
        for (JsonObject c : rows) {
            JsonObject h = q.s.out(c);
            h.addProperty("CalledCount", WorkApi.calledCount(q.s, q.user, c, null, null));
            a.add(h);
        }
        o.add("DataList", a);
        return o;
    }

    static JsonObject contactList(Req q) {
        List<JsonObject> rows = q.s.mine(q.user);
        sort(rows, q.has("OrderByColumn") ? q.p("OrderByColumn") : "CreatedAt", !q.p("Order").equalsIgnoreCase("ASC"));
        int max = q.has("MaxResults") ? Integer.parseInt(q.p("MaxResults")) : 100;
        return list(q.s.out(rows.subList(0, Math.min(max, rows.size()))));
    }

    /** Tag list parameter: JSON array text or comma-separated text. */
    static List<String> values(String text) {
        List<String> out = new ArrayList<>();
        if (text.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) out.add(e.getAsString().trim());
        } else {
            for (String t : text.split(",")) if (!t.trim().isEmpty()) out.add(t.trim());
        }
        return out;
    }

    static JsonObject submitFeedback(Req q) {
        JsonObject c = contact(q, q.p("ContactId"));
        JsonObject camp = q.s.campaign(s(c, "CampId"));
        String status = q.has("Status") ? q.p("Status") : s(c, "Status");
        JsonObject disp = disposition(camp, status);
        if (disp == null) throw new Fail("Invalid disposition " + status);
        JsonObject changed = new JsonObject();
        Map<String, String> next = new LinkedHashMap<>();
        next.put("Status", status);
        if (q.params.containsKey("NoteText")) next.put("NoteText", q.p("NoteText"));
        if (q.params.containsKey("Name")) next.put("Name", q.p("Name"));
        if (q.params.containsKey("City")) next.put("City", q.p("City"));
        if (q.has("TagList")) next.put("TagList", String.join(",", values(q.p("TagList"))));
        if (q.has("PhoneNumber")) next.put("PhoneNumber", q.p("PhoneNumber"));
        if (q.has("ContactInfo")) next.put("ContactInfo", q.p("ContactInfo"));
        boolean scheduled = q.p("IsScheduled").equalsIgnoreCase("true");
        if (scheduled && parse(q.p("date")) == null) throw new Fail("Please select follow-up date and time");
        if (s(disp, "FollowUp").equals("Yes") && !scheduled) throw new Fail("Follow-up date and time are required for " + status);
        for (Map.Entry<String, String> e : next.entrySet())
            if (!s(c, e.getKey()).equals(e.getValue())) {
                changed.addProperty(e.getKey(), e.getValue());
                c.addProperty(e.getKey(), e.getValue());
            }
        if (changed.has("NoteText") && !q.p("NoteText").isEmpty()) addNote(q, c, q.p("NoteText"));
        String oldTime = s(c, "RescheduleTime");
        if (scheduled) {
            schedule(c, q.p("date"), q.p("hour"));
            if (!oldTime.equals(s(c, "RescheduleTime"))) changed.addProperty("RescheduleTime", s(c, "RescheduleTime"));
        } else if (l(c, "IsReschedule") == 1) {
            c.addProperty("IsReschedule", 0);
            changed.addProperty("IsReschedule", 0);
        }
        c.addProperty("LastUpdateTime", now());
        String screen = q.p("Screen");
        if (screen.equals("11111111") || screen.equals("3333333333")) {
            c.addProperty("LastTimeCalled", now());
            WorkApi.addCall(q.s, q.user, s(c, "PhoneNumber"), "FEEDBACK", 0, new Date(), null, s(c, "Name"));
        }
        q.s.interaction(q.user, c, q.has("InteractionId") ? q.p("InteractionId") : "IT1001", changed, "");
        if (q.has("QuickOpportunityClosingDate")) {
            JsonObject opp = WorkApi.opportunity(q, new JsonObject());
            opp.addProperty("OpportunityName", s(c, "Name") + " - " + q.p("Product"));
            opp.addProperty("ContactId", s(c, "UUID"));
            opp.addProperty("ContactName", s(c, "Name"));
            opp.addProperty("PhoneNumber", s(c, "PhoneNumber"));
            Date closing = parse(q.p("QuickOpportunityClosingDate"));
            if (closing == null) throw new Fail("Invalid opportunity closing date");
            opp.addProperty("ClosingDate", fmt(closing));
            JsonArray stages = q.s.pickList.getAsJsonArray("Opportunity_Stage");
            opp.addProperty("Stage", stages.get(0).getAsString());
            opp.addProperty("Product", q.p("Product"));
            q.s.opps.add(opp);
        }
        JsonObject pool = q.s.pool.get(q.uid());
        if (pool != null && s(pool, "ContactId").equals(s(c, "Id"))) pool.remove("ContactId");
        JsonObject o = one("Contact", q.s.out(c));
        o.addProperty("ResponseMessage", "Successfully Submitted");
        return o;
    }

    static void addNote(Req q, JsonObject c, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("Id", q.s.newId());
        n.addProperty("CreatedByUserId", q.uid());
        n.addProperty("ManagerUserId", account(q.user));
        n.addProperty("CreatedAt", now());
        n.addProperty("ContactUUID", s(c, "UUID"));
        n.addProperty("NoteText", text);
        n.addProperty("CreatedByName", s(q.user, "Name"));
        q.s.notes.add(n);
    }

    static JsonObject addReminder(Req q) {
        JsonObject c = contact(q, q.p("ContactUUID"));
        Date due = parse(q.p("DueAt"));
        if (due == null) throw new Fail("Please select reminder time");
        if (q.p("NoteText").isEmpty()) throw new Fail("Please enter reminder text");
        JsonObject n = new JsonObject();
        n.addProperty("Id", q.s.newId());
        n.addProperty("CreatedByUserId", q.uid());
        n.addProperty("ManagerUserId", account(q.user));
        n.addProperty("CreatedAt", now());
        n.addProperty("ContactUUID", s(c, "UUID"));
        n.addProperty("NoteText", q.p("NoteText"));
        n.addProperty("CreatedByName", s(q.user, "Name"));
        n.addProperty("DueAt", fmt(due));
        q.s.reminders.add(n);
        return new JsonObject();
    }

    static JsonObject masterList(Req q) {
        List<JsonObject> rows = where(q.s.master, m -> s(m, "ManagerUserId").equals(account(q.user)));
        sort(rows, "Position", false);
        Set<String> tags = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonElement e : q.s.settings.getAsJsonArray("TagSuggestions")) tags.add(e.getAsString());
        for (JsonObject c : q.s.contacts) if (s(c, "MangerUserId").equals(account(q.user))) tags.addAll(tags(c));
        JsonObject o = list(array(rows));
        o.add("TagList", strings(tags));
        return o;
    }

    static JsonObject interactionHistory(Req q) {
        String id = q.has("ContactId") ? q.p("ContactId") : q.p("ContactUUID");
        JsonObject c = contact(q, id);
        List<JsonObject> rows = where(q.s.history, h -> s(h, "ContactUUID").equals(s(c, "UUID")));
        sort(rows, "AtTime", true);
        return list(array(rows));
    }

    static JsonObject emailHistory(Req q) {
        JsonObject c = contact(q, q.p("ContactUUID"));
        String to = s(q.user, "EmailId");
        if (to.isEmpty()) throw new Fail("No registered Email-Id");
        String subject = "Interaction history of " + s(c, "Name") + " " + s(c, "PhoneNumber");
        StringBuilder body = new StringBuilder();
        for (JsonElement e : interactionHistory(q).getAsJsonArray("List")) {
            JsonObject h = e.getAsJsonObject();
            body.append(s(h, "AtTime")).append("  ").append(s(h, "InteractionName")).append("  ").append(s(h, "ContactInfoChanged")).append("\n");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("Id", q.s.newId());
        mail.addProperty("To", to);
        mail.addProperty("ContactUUID", s(c, "UUID"));
        mail.addProperty("Subject", subject);
        mail.addProperty("Body", body.toString());
        mail.addProperty("SentAt", now());
        mail.addProperty("SentByUserId", q.uid());
        q.s.mails.add(mail);
        System.out.println("backend: e-mail to " + to + ": " + subject + "\n" + body);
        return new JsonObject();
    }

    private static boolean matches(JsonObject c, String keyword) {
        if (keyword.isEmpty()) return true;
        String k = keyword.toLowerCase();
        for (String f : new String[]{"Name", "PhoneNumber", "City", "NoteText", "TagList", "Status"})
            if (s(c, f).toLowerCase().contains(k)) return true;
        try {
            JsonObject info = JsonParser.parseString(s(c, "ContactInfo")).getAsJsonObject();
            for (String key : info.keySet()) if (s(info, key).toLowerCase().contains(k)) return true;
        } catch (Exception e) {
            return s(c, "ContactInfo").toLowerCase().contains(k);
        }
        return false;
    }

    private static boolean oneOf(Req q, String key, Collection<String> have) {
        if (!q.has(key)) return true;
        List<String> want = values(q.p(key));
        if (want.isEmpty()) return true;
        for (String w : want) for (String h : have) if (h.equalsIgnoreCase(w)) return true;
        return false;
    }

    static JsonObject search(Req q) {
        String kw = q.opt("KeyWord");
        Date from = day(q, "FilterDateFrom", false), to = day(q, "FilterDateTo", true);
        List<JsonObject> rows = where(q.s.mine(q.user), c -> {
            JsonObject camp = q.s.campaign(s(c, "CampId"));
            return matches(c, kw) && oneOf(q, "Campaign", List.of(s(camp, "Name"), s(c, "CampId")))
                    && oneOf(q, "Disposition", List.of(s(c, "Status"))) && oneOf(q, "City", List.of(s(c, "City")))
                    && oneOf(q, "Tag", tags(c)) && (from == null && to == null || within(c, "LastUpdateTime", from, to));
        });
        String by = q.opt("OrderBy");
        sort(rows, by.isEmpty() ? "LastUpdateTime" : by, by.isEmpty() || q.p("OrderSequence").equalsIgnoreCase("DESC"));
        int size = q.has("pageSize") ? Integer.parseInt(q.p("pageSize")) : 20;
        int page = q.has("pagenumber") ? Integer.parseInt(q.p("pagenumber")) : 0;
        int start = Math.min(page * size, rows.size());
        return list(q.s.out(rows.subList(start, Math.min(start + size, rows.size()))));
    }

    static JsonObject filterList(Req q) {
        Set<String> camps = new TreeSet<>(), cities = new TreeSet<>(), disps = new TreeSet<>(), tags = new TreeSet<>();
        for (JsonObject c : q.s.mine(q.user)) {
            if (!matches(c, q.opt("KeyWord"))) continue;
            camps.add(s(q.s.campaign(s(c, "CampId")), "Name"));
            if (!s(c, "City").isEmpty()) cities.add(s(c, "City"));
            disps.add(s(c, "Status"));
            tags.addAll(tags(c));
        }
        JsonObject o = new JsonObject();
        o.add("CampaignList", strings(camps));
        o.add("CityList", strings(cities));
        o.add("DispositionList", strings(disps));
        o.add("TagList", strings(tags));
        return o;
    }

    // ---- pool ("Flash Leads") ----

    static List<JsonObject> pooled(Store st, String campId) {
        return where(st.contacts, c -> s(c, "CampId").equals(campId) && s(c, "Pool").equals("Yes") && s(c, "AssociateUserId").isEmpty());
    }

    static JsonObject poolCampaigns(Req q) {
        JsonArray a = new JsonArray();
        for (JsonObject camp : q.s.campaigns(q.user)) {
            int n = pooled(q.s, s(camp, "CampId")).size();
            if (n == 0) continue;
            JsonObject o = camp.deepCopy();
            o.addProperty("PoolCount", n);
            a.add(o);
        }
        return list(a);
    }

    static JsonObject poolCheck(Req q) {
        JsonObject state = q.s.pool.computeIfAbsent(q.uid(), k -> new JsonObject());
        JsonObject o = new JsonObject();
        if (state.has("ContactId")) {
            JsonObject pending = q.s.contact(q.user, s(state, "ContactId"));
            if (pending != null) {
                o.addProperty("ResponseCode", -5);
                o.addProperty("ResponseMessage", "Feedback of the last assigned lead is pending");
                o.add("PendingDispositionContact", q.s.out(pending));
                return o;
            }
        }
        JsonObject camp = q.s.campaign(q.user, q.p("CampId"));
        if (camp == null) throw new Fail(-7, "Please select a campaign");
        if (!s(q.user, "IsPoolCallEnable").equals("Yes") || !s(state, "PoolStatus").equals("Active"))
            throw new Fail(3, "Pool is not active for you");
        List<JsonObject> free = pooled(q.s, s(camp, "CampId"));
        if (free.isEmpty()) throw new Fail(3, "No new lead in " + s(camp, "Name"));
        sort(free, "Id", false);
        JsonObject c = free.get(0);
        c.addProperty("AssociateUserId", q.uid());
        c.addProperty("LastUpdateTime", now());
        state.addProperty("ContactId", s(c, "Id"));
        o.addProperty("ResponseCode", 1);
        o.addProperty("ResponseMessage", "Lead assigned");
        o.add("AssignedContact", q.s.out(c));
        return o;
    }

    static JsonObject poolStatus(Req q) {
        JsonObject state = q.s.pool.computeIfAbsent(q.uid(), k -> new JsonObject());
        state.addProperty("PoolStatus", q.p("PoolStatus"));
        if (q.has("PoolCampaignName")) state.addProperty("PoolCampaignName", q.p("PoolCampaignName"));
        return new JsonObject();
    }

    // ---- sharing ----

    static JsonObject shared(Req q, String to) {
        JsonObject changed = new JsonObject();
        changed.addProperty("Message", q.p("Message"));
        changed.addProperty("Channel", q.p("Channel"));
        changed.addProperty("To", to);
        return changed;
    }

    static JsonObject shareEvent(Req q) {
        JsonObject c = q.has("ContactUUID") ? q.s.contact(q.user, q.p("ContactUUID")) : null;
        q.s.interaction(q.user, c, "IT1006", shared(q, q.p("To")), q.p("To"));
        return new JsonObject();
    }

    static JsonObject shareToUnknown(Req q) {
        JsonObject camp = campaign(q);
        String phone = q.p("PhoneNumber");
        if (phone(phone).length() < 10) throw new Fail("Please enter a valid phone number");
        JsonObject c = null;
        for (JsonObject o : q.s.contacts)
            if (s(o, "CampId").equals(s(camp, "CampId")) && phone(s(o, "PhoneNumber")).equals(phone(phone))) c = o;
        if (c == null) {
            q.params.putIfAbsent("Status", "None");
            c = contact(q, addContact(q).getAsJsonObject("Contact").get("UUID").getAsString());
        }
        q.s.interaction(q.user, c, "IT1006", shared(q, phone), phone);
        return new JsonObject();
    }
}
