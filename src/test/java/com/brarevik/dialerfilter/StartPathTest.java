/*
 * Follows the app's entry path under Robolectric: the Login form, the redirect for a stored user,
 * logout, the manager/associate toggle and the Home figures. Each test starts Login or
 * MainActivity and acts through views or the drawer. It then checks the next started intent, the
 * user id that UserService reads back, menu item visibility, the navController destination or tile
 * text against backend.store.
 */
package com.brarevik.dialerfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.Login;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.time.Duration;

/** Start, log in, log out, switch mode, home dashboard. */
public class StartPathTest extends BackendTestSupport {

    @Test
    public void startWithoutStoredUserShowsLoginForm() {
        // With no stored user, Login stays open and starts nothing.
        Login login = start(Login.class);
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
    }

    @Test
    public void loginChecksFieldsThenServerAnswer() {
        Login login = start(Login.class);
        click(login, R.id.SubmitBtn);
        // Local checks run in order, user id first, then password.
        assertEquals("Please enter UserId", lastToast());
        type(login, R.id.UserId, "agent1");
        click(login, R.id.SubmitBtn);
        assertEquals("Please enter password", lastToast());

        type(login, R.id.Password, "wrong");
        click(login, R.id.SubmitBtn);
        // A server refusal shows a toast that does not start with "Please", which tells it apart
        // from the local checks, and Login stays open.
        waitFor(() -> lastToast() != null && !lastToast().startsWith("Please"));
        assertFalse(login.isFinishing());

        type(login, R.id.Password, "Agent@1234");
        click(login, R.id.SubmitBtn);
        waitFor(login::isFinishing);
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login starts MainActivity and stores the user id.
        assertEquals("agent1", new UserService().getUserId(context));

        MainActivity main = start(MainActivity.class, next);
        NavigationView nav = main.findViewById(R.id.nav_view);
        String name = ((TextView) nav.getHeaderView(0).findViewById(R.id.username)).getText().toString();
        // The drawer header shows the Name of the signed-in user's store record.
        assertEquals(backend.store.users.stream().filter(u -> u.get("UserId").getAsString().equals("agent1"))
                .findFirst().get().get("Name").getAsString(), name);
        // The first destination is Home.
        assertEquals(R.id.nav_home, MainActivity.navController.getCurrentDestination().getId());
    }

    @Test
    public void storedUserGoesStraightToMainAndLogoutReturnsToLogin() {
        signIn("agent1");
        Login login = start(Login.class);
        // A stored user makes Login finish at once and forward to MainActivity.
        assertTrue(login.isFinishing());
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, next);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        idle();
        // Logout finishes MainActivity and clears the stored user id, so a new Login stays open.
        assertTrue(main.isFinishing());
        assertNull(new UserService().getUserId(context));
        assertFalse(start(Login.class).isFinishing());
    }

    @Test
    public void managerToggleSwitchesDrawerAndDashboard() {
        MainActivity.UserType = "Associate";
        signIn("manager1");
        MainActivity main = start(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        TextView toggle = nav.getHeaderView(0).findViewById(R.id.UserTypeToggle);
        Menu menu = nav.getMenu();
        // manager1 starts in associate mode, with the team item hidden.
        assertFalse(menu.findItem(R.id.nav_manager_team).isVisible());

        toggle.performClick();
        // The 900 ms idle lets the work posted by the toggle run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("Manager", MainActivity.UserType);
        assertTrue(menu.findItem(R.id.nav_manager_team).isVisible());
        assertFalse(menu.findItem(R.id.nav_task).isVisible());
        // Manager mode shows the team item, hides tasks and opens the manager dashboard.
        assertEquals(R.id.nav_manager_dashboard, MainActivity.navController.getCurrentDestination().getId());

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("Associate", MainActivity.UserType);
        assertTrue(menu.findItem(R.id.nav_task).isVisible());
        assertEquals(R.id.nav_home, MainActivity.navController.getCurrentDestination().getId());
    }

    @Test
    public void homeShowsCampaignsAndCountsFromBackend() {
        signIn("agent1");
        MainActivity main = start(MainActivity.class);
        Spinner campaigns = main.findViewById(R.id.ActiveSelectedCampaignSpinner);
        waitFor(() -> campaigns.getAdapter() != null && campaigns.getAdapter().getCount() > 0);
        RecyclerView chart = main.findViewById(R.id.recycler_disposition_list);
        waitFor(() -> chart.getAdapter() != null && chart.getAdapter().getItemCount() > 0);
        // Open tasks are agent1's tasks whose Status is not Completed; the tile must show that
        // count.
        long openTasks = backend.store.tasks.stream()
                .filter(t -> t.get("OwnerUserId").getAsString().equals("agent1")
                        && !t.get("Status").getAsString().equals("Completed")).count();
        TextView openTaskTile = main.findViewById(R.id.OpenTask);
        waitFor(() -> openTaskTile.getText().toString().equals(String.valueOf(openTasks)));
        // A count of zero would make the reload check below meaningless.
        assertTrue(openTasks > 0);

        // RELOAD fetches again what Home shows: a task completed on the server leaves the count.
        synchronized (backend.store) {
            backend.store.tasks.stream().filter(t -> t.get("OwnerUserId").getAsString().equals("agent1")
                    && !t.get("Status").getAsString().equals("Completed")).findFirst().get().addProperty("Status", "Completed");
        }
        click(main, R.id.reload);
        // The three-second idle lets the reload's posted work run before the tile is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> openTaskTile.getText().toString().equals(String.valueOf(openTasks - 1)));
    }
}
