/*
 * Stands for the app server's manager and Simple IVR endpoints (the real server is not available):
 * team, associates, campaigns and dispositions, KPI counters and the IVR call log, all limited to the
 * calling manager's team (users whose ManagerId is the manager's UserId) and computed from the Store.
 */
package backend;

import backend.Backend.Api;
import backend.Backend.Fail;
import backend.Backend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.*;

import static backend.ContactApi.day;
import static backend.ContactApi.list;
import static backend.Store.*;

class ManagerApi {

    static void register(Map<String, Api> r) {
        String m = "android/manager/";
        r.put(m + "getTeamList", q -> list(array(q.s.team(q.user))));
        r.put(m + "addAssociate", ManagerApi::addAssociate);
        r.put(m + "campaign/getCampaignList", q -> list(array(where(q.s.campaigns, c -> s(c, "UserId").equals(q.uid())))));
        r.put(m + "campaign/addCampaign", q -> saveCampaign(q, null));
        r.put(m + "campaign/updateCampaign", q -> saveCampaign(q, own(q, q.s.campaign(q.p("CampId")))));
        r.put(m + "campaign/deleteCampaign", ManagerApi::deleteCampaign);
        r.put(m + "disposition/updateDisposition", ManagerApi::updateDisposition);
        r.put(m + "getKPIDataCounter", ManagerApi::kpiCounter);
        r.put(m + "getKPIDataDispositionWise", ManagerApi::dispositionWise);
        r.put(m + "kpi/getKpiData", ManagerApi::kpiData);
        r.put(m + "opportunity/getOpportunityList", ManagerApi::opportunities);
        r.put("android/simpleivr/getTodaySummary", ManagerApi::ivrSummary);
        r.put("android/simpleivr/getCallLog", ManagerApi::ivrCallLog);
    }

    static JsonObject own(Req q, JsonObject campaign) {
        if (campaign == null || !s(campaign, "UserId").equals(q.uid())) throw new Fail("Invalid campaign");
        return campaign;
    }

    /** The KpiUserId parameter as a list of team UserIds ("All" = whole team). */
    static Set<String> members(Req q) {
        Set<String> ids = new HashSet<>();
        for (JsonObject u : q.s.team(q.user)) ids.add(s(u, "UserId"));
        String k = q.p("KpiUserId");
        if (k.isEmpty() || k.equals("All")) return ids;
        if (!ids.contains(k)) throw new Fail("User " + k + " is not in your team");
        return Set.of(k);
    }

    static JsonObject addAssociate(Req q) {
        String mobile = q.p("MobileNumber");
        if (q.p("Name").isEmpty() || phone(mobile).length() < 10 || q.p("Password").isEmpty())
            throw new Fail("Name, 10 digit mobile number and password are required");
        for (JsonObject u : q.s.users)
            if (s(u, "UserId").equals(mobile) || phone(s(u, "MobileNumber")).equals(phone(mobile))
                    || (!q.p("EmailId").isEmpty() && s(u, "EmailId").equalsIgnoreCase(q.p("EmailId"))))
                throw new Fail("A user with this mobile number or e-mail already exists");
        JsonObject u = AuthApi.newUser(q, mobile);
        u.addProperty("UserType", "Associate");
        u.addProperty("IsManagerAlso", "No");
        u.addProperty("ManagerId", q.uid());
        u.addProperty("IsPoolCallEnable", "No");
        u.addProperty("UserStatus", q.has("UserStatus") ? q.p("UserStatus") : "Active");
        u.addProperty("MaskingStatus", q.has("MaskingStatus") ? q.p("MaskingStatus") : "Disable");
        u.addProperty("ShowCallLogsNotInCampaign", q.opt("ShowCallLogsNotInCampaign"));
        u.addProperty("LicenseNumber", q.opt("LicenseNumber"));
        q.s.users.add(u);
        JsonObject o = new JsonObject();
        o.addProperty("ResponseMessage", "Associate successfully added");
        return o;
    }

    static JsonObject saveCampaign(Req q, JsonObject c) {
        boolean add = c == null;
        if (q.p("Name").isEmpty()) throw new Fail("Please enter campaign name");
        Date start = parse(q.p("StartTime")), expire = parse(q.p("ExpireTime"));
        if (start == null || expire == null) throw new Fail("Please select start and expire time");
        if (expire.before(start)) throw new Fail("Expire time must be after start time");
        int interval;
        try {
            interval = Integer.parseInt(q.p("CallInterval"));
        } catch (NumberFormatException e) {
            throw new Fail("Invalid call interval");
        }
        for (JsonObject o : q.s.campaigns(q.user))
            if (o != c && s(o, "Name").equalsIgnoreCase(q.p("Name"))) throw new Fail("A campaign with this name already exists");
        if (add) {
            c = new JsonObject();
            long id = q.s.newId();
            c.addProperty("Id", id);
            c.addProperty("CampId", "CAMP" + id);
            c.addProperty("UserId", q.uid());
            c.addProperty("CreateTime", now());
            JsonArray disps = new JsonArray();
            for (JsonElement e : q.s.settings.getAsJsonArray("DefaultDispositions")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                d.addProperty("Id", q.s.newId());
                d.addProperty("CampId", "CAMP" + id);
                disps.add(d);
            }
            c.add("DispositionList", disps);
            c.addProperty("DynamicForm", q.s.settings.get("DefaultDynamicForm").toString());
            q.s.campaigns.add(c);
        }
        c.addProperty("Name", q.p("Name"));
        c.addProperty("StartTime", fmt(start));
        c.addProperty("ExpireTime", fmt(expire));
        c.addProperty("AutomatedSecondsBetweenCall", interval);
        JsonObject o = new JsonObject();
        o.addProperty("ResponseMessage", add ? "Campaign successfully added" : "Campaign successfully updated");
        o.add("Campaign", c);
        return o;
    }

    static JsonObject deleteCampaign(Req q) {
        JsonObject c = null;
        for (JsonObject o : q.s.campaigns) if (s(o, "Id").equals(q.p("Id"))) c = o;
        own(q, c);
        String campId = s(c, "CampId");
        q.s.campaigns.remove(c);
        q.s.contacts.removeIf(o -> s(o, "CampId").equals(campId));
        JsonObject o = new JsonObject();
        o.addProperty("ResponseMessage", "Campaign deleted");
        return o;
    }

    static JsonObject updateDisposition(Req q) {
        JsonObject camp = own(q, q.s.campaign(q.p("CampId")));
        JsonObject d = null;
        for (JsonElement e : camp.getAsJsonArray("DispositionList"))
            if (s(e.getAsJsonObject(), "Id").equals(q.p("Id"))) d = e.getAsJsonObject();
        if (d == null) throw new Fail("Invalid disposition");
        String name = q.p("Name");
        if (name.isEmpty()) throw new Fail("Please enter disposition name");
        JsonObject other = disposition(camp, name);
        if (other != null && other != d) throw new Fail("Disposition " + name + " already exists");
        String old = s(d, "Name");
        d.addProperty("Name", name);
        d.addProperty("Description", q.opt("Description"));
        if (q.has("FollowUp")) d.addProperty("FollowUp", q.p("FollowUp"));
        if (!old.equals(name))
            for (JsonObject c : q.s.contacts)
                if (s(c, "CampId").equals(s(camp, "CampId")) && s(c, "Status").equals(old)) c.addProperty("Status", name);
        JsonObject o = new JsonObject();
        o.addProperty("ResponseMessage", "Disposition successfully updated");
        return o;
    }

    /** True when the number matches a contact of the account. */
    static boolean inCrm(Store st, String account, String number) {
        String n = phone(number);
        for (JsonObject c : st.contacts)
            if (s(c, "MangerUserId").equals(account) && !n.isEmpty() && phone(s(c, "PhoneNumber")).equals(n)) return true;
        return false;
    }

    static JsonObject kpiCounter(Req q) {
        Set<String> ids = members(q);
        Date from = day(q, "StartDate", false), to = day(q, "EndDate", true);
        int inAll = 0, inMissed = 0, inAnswered = 0, inNotCrm = 0, out = 0, outNot = 0, outConn = 0, outNotCrm = 0;
        for (JsonObject c : q.s.calls) {
            String type = s(c, "CallType");
            if (!ids.contains(s(c, "UserId")) || type.equals("FEEDBACK") || !within(c, "CallDate", from, to)) continue;
            boolean crm = inCrm(q.s, q.uid(), s(c, "PhoneNumber"));
            long secs = l(c, "Duration");
            if (type.equals("OUTGOING")) {
                out++;
                if (secs > 0) outConn++;
                else outNot++;
                if (!crm) outNotCrm++;
            } else {
                inAll++;
                if (type.equals("INCOMING") && secs > 0) inAnswered++;
                else inMissed++;
                if (!crm) inNotCrm++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("IncomingReceivedCount", inAll);
        o.addProperty("IncomingMissedCount", inMissed);
        o.addProperty("IncomingAnsweredCount", inAnswered);
        o.addProperty("IncomingNotExistInCrmCount", inNotCrm);
        o.addProperty("OutgoingAttemptedCount", out);
        o.addProperty("OutgoingNotConnectedCount", outNot);
        o.addProperty("OutgoingConnectedCount", outConn);
        o.addProperty("OutgoingNotExistInCrmCount", outNotCrm);
        return o;
    }

    static JsonObject dispositionWise(Req q) {
        Set<String> ids = members(q);
        String camp = q.p("CampId");
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject c : q.s.contacts)
            if (ids.contains(s(c, "AssociateUserId")) && (camp.isEmpty() || camp.equals("All") || s(c, "CampId").equals(camp)))
                counts.merge(s(c, "Status"), 1, Integer::sum);
        List<JsonObject> rows = new ArrayList<>();
        counts.forEach((status, n) -> {
            JsonObject row = new JsonObject();
            row.addProperty("Status", status);
            row.addProperty("Disposition", status);
            row.addProperty("Name", status);
            row.addProperty("Count", n);
            rows.add(row);
        });
        sort(rows, "Count", true);
        return list(array(rows));
    }

    static BigDecimal money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
    }

    static JsonObject kpiData(Req q) {
        Set<String> ids = members(q);
        int total = where(q.s.contacts, c -> ids.contains(s(c, "AssociateUserId"))).size();
        int won = 0, lost = 0;
        double pipeline = 0, month = 0, year = 0;
        Calendar now = Calendar.getInstance();
        int fyStart = now.get(Calendar.MONTH) >= Calendar.APRIL ? now.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 1;
        for (JsonObject o : q.s.opps) {
            if (!ids.contains(s(o, "OwnerUserId"))) continue;
            String stage = s(o, "Stage");
            if (stage.equals("Closed Won")) won++;
            else if (stage.equals("Closed Lost")) lost++;
            else {
                double amount = dbl(o, "OpportunityAmount");
                pipeline += amount;
                Date closing = d(o, "ClosingDate");
                if (closing == null) continue;
                Calendar c = Calendar.getInstance();
                c.setTime(closing);
                double weighted = amount * dbl(o, "Probability") / 100;
                if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) month += weighted;
                int fy = c.get(Calendar.MONTH) >= Calendar.APRIL ? c.get(Calendar.YEAR) : c.get(Calendar.YEAR) - 1;
                if (fy == fyStart) year += weighted;
            }
        }
        JsonObject k = new JsonObject();
        k.addProperty("Id", 1);
        k.addProperty("UserId", q.uid());
        k.addProperty("ConversionRate", money(total == 0 ? 0 : won * 100.0 / total));
        k.addProperty("WinRate", money(won + lost == 0 ? 0 : won * 100.0 / (won + lost)));
        k.addProperty("PipelineValue", money(pipeline));
        k.addProperty("DealsWon", won);
        k.addProperty("TotalContacts", total);
        k.addProperty("DealsLost", lost);
        k.addProperty("RevenueForecastCurrentMonth", money(month));
        k.addProperty("RevenueForecastCurrentFYear", money(year));
        k.addProperty("LastUpdate", now());
        JsonObject o = new JsonObject();
        o.add("KpiData", k);
        return o;
    }

    static JsonObject opportunities(Req q) {
        Set<String> ids = members(q);
        List<JsonObject> rows = where(q.s.opps, o -> ids.contains(s(o, "OwnerUserId")) && WorkApi.filter(q, o, "Stage")
                && WorkApi.filter(q, o, "OpportunityType") && WorkApi.filter(q, o, "LeadSource"));
        sort(rows, q.has("OrderByColumn") ? q.p("OrderByColumn") : "ClosingDate", q.p("OrderBy").equalsIgnoreCase("desc"));
        return list(array(rows));
    }

    // ---- Simple IVR ----

    /** The account's IVR service validity; refuses when the account has no IVR service. */
    static String validity(Req q) {
        JsonObject subs = q.s.settings.getAsJsonObject("IvrSubscriptions");
        if (!subs.has(q.uid())) throw new Fail("Simple IVR is not subscribed for your account");
        return subs.get(q.uid()).getAsString();
    }

    static List<JsonObject> ivrCalls(Req q, Date from, Date to) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : q.s.ivrCalls) {
            if (!s(c, "UserId").equals(q.uid()) || !within(c, "CallReceivedTime", from, to)) continue;
            JsonObject o = c.deepCopy();
            o.addProperty("IsExistInDialerDCrm", inCrm(q.s, q.uid(), s(c, "CallerNumber")) ? 1 : 0);
            String rec = s(c, "Recording");
            if (!rec.isEmpty() && !rec.startsWith("http")) o.addProperty("Recording", "http://" + q.host + "/cloud/ivr/" + rec);
            rows.add(o);
        }
        sort(rows, "CallReceivedTime", true);
        return rows;
    }

    static JsonObject ivrSummary(Req q) {
        String validity = validity(q);
        int missed = 0, answered = 0, voicemail = 0, notCrm = 0;
        for (JsonObject c : ivrCalls(q, dayStart(new Date()), dayEnd(new Date()))) {
            switch (s(c, "CallStatus")) {
                case "Missed" -> missed++;
                case "Answered" -> answered++;
                case "Voicemail" -> voicemail++;
                default -> { }
            }
            if (l(c, "IsExistInDialerDCrm") != 1) notCrm++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("MissedCallCount", missed);
        o.addProperty("AnsweredCallCount", answered);
        o.addProperty("VoicemailCallCount", voicemail);
        o.addProperty("NotInCrmCount", notCrm);
        o.addProperty("ServiceValidity", validity);
        return o;
    }

    static JsonObject ivrCallLog(Req q) {
        validity(q);
        return list(array(ivrCalls(q, day(q, "StartDate", false), day(q, "EndDate", true))));
    }
}
