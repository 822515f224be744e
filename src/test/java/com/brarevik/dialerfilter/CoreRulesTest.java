/*
 * Checks the rules shared by the server calls, the stored session and the JSON helpers. A login
 * sent while the test backend is stopped ends in a "Failed :0" toast. A stored user whose password
 * the server rejects is logged out, and Login is started when a screen that calls the server
 * opens. The JSON helpers return typed lists with their dates parsed, and null for a missing key
 * or for text that is not JSON. Pick lists come back as lists the caller can add to, even when the
 * JSON is null.
 */
package com.brarevik.dialerfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.brarevik.dialerfilter.Beans.TaskFull;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.service.PickListService;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.Login;
import com.brarevik.dialerfilter.ui.addcontact.AddContactInCampaign;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

/** Rules of the server access, session and JSON classes that every job rests on. */
public class CoreRulesTest extends BackendTestSupport {

    @Test
    public void callWithoutAnswerReachesCallbackOnMainThreadWithStatusZero() {
        // With the backend stopped the login request gets no answer, and the status the app
        // reports for that case is 0.
        backend.stop();
        Login login = start(Login.class);
        type(login, R.id.UserId, "agent1");
        type(login, R.id.Password, "Agent@1234");
        click(login, R.id.SubmitBtn);
        // The failure arrives asynchronously, so this polls for up to 30 seconds and lets queued
        // work run between checks.
        long end = System.currentTimeMillis() + 30000;
        while (!"Failed :0".equals(lastToast()) && System.currentTimeMillis() < end) settle();
        // Asserting again after the loop makes a timeout fail with the toast that was actually
        // shown.
        assertEquals("Failed :0", lastToast());
        assertTrue(Looper.getMainLooper().isCurrentThread());
    }

    @Test
    public void rejectedCredentialsLogOutAndOpenLogin() {
        User user = signIn("agent1");
        // Saving a password the server will reject makes the next call that sends the stored
        // credentials fail.
        user.setPassword("not-the-password");
        new UserService().setUser(user, context);
        AddContactInCampaign screen = start(AddContactInCampaign.class);
        waitFor(screen::isFinishing);
        // A cleared user id is how the logout shows up in the stored session.
        assertNull(new UserService().getUserId(context));
        // Other screens may be started before Login, so this drains the started-activity queue
        // until Login appears; if the queue runs dry, next is null and the check below fails.
        Intent next = nextStarted(screen);
        while (next != null && !Login.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(screen);
        }
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void jsonParsingAndPickLists() {
        String json = "{\"List\":[{\"TaskId\":\"7\",\"Subject\":\"Call back\",\"DueDate\":\"05-03-2025 14:30:00\"}],"
                + "\"Task_Status\":[\"Open\",\"Done\"]}";
        ArrayList<TaskFull> tasks = JSONUtil.parseJsonArrayList("List", TaskFull.class, json);
        assertEquals("Call back", tasks.get(0).getSubject());
        Calendar due = Calendar.getInstance();
        // The DueDate string is read as day-month-year with a 24-hour time, so month 03 gives
        // Calendar index 2 because Calendar months count from zero, and the hour is 14.
        due.setTime(tasks.get(0).getDueDate());
        assertEquals(14, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(2, due.get(Calendar.MONTH));
        // A key that is absent gives null rather than an empty list.
        assertNull(JSONUtil.parseJsonArrayList("Missing", TaskFull.class, json));
        assertNull(JSONUtil.parseJsonObject("User", User.class, "not json"));

        ArrayList<String> statuses = PickListService.getPickList(json, "Task_Status");
        statuses.add(0, "All");
        assertEquals("[All, Open, Done]", statuses.toString());
        // Even with null JSON the result is a list that accepts an added entry, so it holds only
        // "All" afterwards.
        ArrayList<String> none = PickListService.getPickList(null, "Task_Status");
        none.add(0, "All");
        assertEquals(1, none.size());
    }
}
