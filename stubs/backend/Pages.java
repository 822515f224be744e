/*
 * Stands for the app server's web pages (the real server is not available): the contact-info form
 * (contactinfo/contact.jsp, editcontact.jsp) built from the campaign's DynamicForm and saved into the
 * contact's ContactInfo, the shared-contact lists, the app download page and the call recordings.
 * The form pages carry a small "$" helper with the hide/addClass calls the app's scripts use.
 */
package backend;

import backend.Backend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static backend.Store.s;

class Pages {
    private static final Set<String> PAGES = Set.of("contactinfo/contact.jsp", "contactinfo/editcontact.jsp",
            "share/sharedcontactlist.jsp", "share/sharedcontactlistmanager.jsp", "downloadapp.jsp");
    private static final String SHIM = "<script>function $(q){var e=document.querySelectorAll(q);return{"
            + "hide:function(){e.forEach(function(x){x.style.display='none'});return this},"
            + "addClass:function(c){e.forEach(function(x){x.classList.add(c)});return this}}}</script>"
            + "<style>.hide{display:none}body{font-family:sans-serif;margin:12px}label{display:block;margin-top:8px}"
            + "input,select{width:100%;padding:6px}td,th{border-bottom:1px solid #ddd;padding:4px;text-align:left}</style>";

    static boolean serves(String path) {
        return PAGES.contains(path) || path.startsWith("cloud/dialerd/TwoSideRecordingBasePath/") || path.startsWith("cloud/ivr/");
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void answer(HttpExchange ex, String path, Req q) throws IOException {
        if (path.startsWith("cloud/")) {
            Path dir = q.s.dir.resolve("recordings");
            recording(ex, path.startsWith("cloud/ivr/") ? dir.resolve("ivr") : dir, path.replaceFirst("^cloud/(ivr|dialerd/TwoSideRecordingBasePath)/", ""));
            return;
        }
        String body = switch (path) {
            case "contactinfo/contact.jsp", "contactinfo/editcontact.jsp" -> form(ex, path, q);
            case "downloadapp.jsp" -> download(q.s);
            default -> shared(q, path.endsWith("manager.jsp"));
        };
        Backend.write(ex, body == null ? 404 : 200, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                        + SHIM + "</head><body>" + (body == null ? "<p>Not found</p>" : body) + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject contactById(Store st, String id) {
        for (JsonObject c : st.contacts) if (s(c, "Id").equals(id)) return c;
        return null;
    }

    private static JsonObject info(JsonObject contact) {
        try {
            JsonElement e = JsonParser.parseString(s(contact, "ContactInfo"));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** The campaign's DynamicForm components prefilled from ContactInfo; a POST of data[key] fields saves them. */
    private static String form(HttpExchange ex, String path, Req q) {
        JsonObject c = contactById(q.s, q.p("ContactId"));
        if (c == null) return null;
        JsonObject camp = q.s.campaign(s(c, "CampId"));
        JsonArray comps = JsonParser.parseString(s(camp, "DynamicForm").isEmpty() ? "{}" : s(camp, "DynamicForm")).getAsJsonObject()
                .getAsJsonArray("components");
        if (comps == null) comps = new JsonArray();
        JsonObject info = info(c);
        String note = "";
        if (ex.getRequestMethod().equals("POST")) {
            for (JsonElement e : comps) {
                JsonObject f = e.getAsJsonObject();
                String key = s(f, "key"), v = q.params.get("data[" + key + "]");
                if (v == null || s(f, "type").equals("button")) continue;
                if (s(f, "type").equals("number")) {
                    try {
                        info.addProperty(key, v.trim().isEmpty() ? null : Long.parseLong(v.trim()));
                    } catch (NumberFormatException nfe) {
                        info.addProperty(key, v.trim());
                    }
                } else info.addProperty(key, v);
            }
            c.addProperty("ContactInfo", info.toString());
            c.addProperty("LastUpdateTime", Store.now());
            note = "<p id=\"saved\">Saved</p>";
        }
        StringBuilder h = new StringBuilder("<h3>" + esc(s(c, "Name")) + " (" + esc(s(camp, "Name")) + ")</h3>" + note);
        h.append("<form method=\"post\" action=\"/").append(path).append("?ContactId=").append(s(c, "Id")).append("\">");
        for (JsonElement e : comps) {
            JsonObject f = e.getAsJsonObject();
            String key = s(f, "key"), type = s(f, "type");
            if (type.equals("button")) continue;
            JsonElement cur = info.get(key);
            String value = cur == null || cur instanceof JsonNull ? "" : cur.isJsonPrimitive() ? cur.getAsString() : cur.toString();
            String name = "data[" + esc(key) + "]";
            boolean req = f.has("validate") && f.getAsJsonObject("validate").has("required") && f.getAsJsonObject("validate").get("required").getAsBoolean();
            h.append("<label>").append(esc(s(f, "label"))).append("</label>");
            if (type.equals("select")) {
                h.append("<select name=\"").append(name).append("\"").append(req ? " required" : "").append("><option value=\"\"></option>");
                JsonObject data = f.getAsJsonObject("data");
                for (JsonElement o : data == null ? new JsonArray() : data.getAsJsonArray("values")) {
                    String v = s(o.getAsJsonObject(), "value");
                    h.append("<option value=\"").append(esc(v)).append(v.equals(value) ? "\" selected>" : "\">")
                            .append(esc(s(o.getAsJsonObject(), "label"))).append("</option>");
                }
                h.append("</select>");
            } else {
                String t = type.equals("email") ? "email" : type.equals("number") ? "number" : "text";
                h.append("<input type=\"").append(t).append("\" name=\"").append(name).append("\" value=\"").append(esc(value))
                        .append("\"").append(req ? " required" : "").append(">");
            }
        }
        h.append("<p><button type=\"submit\" name=\"data[submit]\">Submit</button></p></form>");
        return h.toString();
    }

    /** Contacts of the user (manager page: of the manager's team) with their numbers for sharing. */
    private static String shared(Req q, boolean manager) {
        JsonObject u = q.s.user(q.p("UserId"));
        if (u == null) return "<p>Please open this page from the app.</p>";
        List<JsonObject> rows = manager
                ? Store.where(q.s.contacts, c -> s(c, "MangerUserId").equals(s(u, "UserId")))
                : q.s.mine(u);
        Store.sort(rows, "LastUpdateTime", true);
        StringBuilder h = new StringBuilder("<h3>Shared contacts of " + esc(s(u, "Name")) + "</h3><table><tr><th>Name</th><th>Phone</th><th>Group</th><th>Status</th></tr>");
        for (JsonObject c : rows)
            h.append("<tr><td>").append(esc(s(c, "Name"))).append("</td><td><a href=\"tel:").append(esc(s(c, "PhoneNumber"))).append("\">")
                    .append(esc(s(c, "PhoneNumber"))).append("</a></td><td>").append(esc(s(q.s.campaign(s(c, "CampId")), "Name")))
                    .append("</td><td>").append(esc(s(c, "Status"))).append("</td></tr>");
        return h.append("</table>").toString();
    }

    private static String download(Store st) {
        String url = s(st.settings, "AndroidUpdatedVersionDownloadUrl"), version = s(st.settings, "AndroidNewVersion");
        return "<h3>Download the dialer app</h3>" + (url.isEmpty()
                ? "<p>No download is published yet.</p>"
                : "<p><a id=\"download\" href=\"" + esc(url) + "\">Download version " + esc(version) + "</a></p>");
    }

    private static void recording(HttpExchange ex, Path dir, String rel) throws IOException {
        Path f = dir.resolve(rel).normalize();
        if (!f.startsWith(dir) || !Files.isRegularFile(f)) {
            Backend.write(ex, 404, "text/plain", "Recording not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getFileName().toString().toLowerCase();
        String type = n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".wav") ? "audio/wav" : n.endsWith(".amr") ? "audio/amr"
                : n.endsWith(".m4a") || n.endsWith(".mp4") ? "audio/mp4" : n.endsWith(".ogg") ? "audio/ogg" : "application/octet-stream";
        Backend.write(ex, 200, type, Files.readAllBytes(f));
    }
}
