/*
 * Shows a feedback screen for one contact, with six tab pages supplied by DispositionTabsAdapter
 * and three floating buttons for sharing a document, moving the contact and sharing the contact.
 * The contact, the pending notification id and the rescheduled-call flag arrive through public
 * static fields, which must be set before the activity starts. onCreate closes the screen with a
 * toast if the contact or UserLocalData.SelectedCampaign is null. On a fresh start it cancels the
 * pending notification and calls the contact. The static context and activity point at the live
 * instance so the static and helper methods can start other activities.
 */
package com.brarevik.dialerfilter.ui.disposition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.MainActivity;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.service.TelephonyService;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.ShareContactUtil;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareDocActivity;
import com.brarevik.dialerfilter.ui.movecontact.MoveContactInCampaign;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class DispositionTabbedActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy. clearNotification and the button helpers go
     * through these fields, so they only work while an instance is alive.
     */
    private static Context context;
    private static Activity activity;
    public static Contacts contacts = null;
    /**
     * Only a positive value names a notification to cancel. clearNotification always puts it back
     * to -1.
     */
    public static int notificationId = -1;
    /**
     * The adapter copies this into the Event, Info and Customer Info fragments each time it builds
     * one of those pages.
     */
    public static boolean IsRescheduledCall=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is set before the null checks below, so a null contact still gets the plain
        // title before the screen closes. For example, a contact named A with number 123 gives
        // "Feedback A (123)".
        if(contacts!=null) {
            getSupportActionBar().setTitle("Feedback " + contacts.getName() + " (" + contacts.getPhoneNumber() + ")");
        }else{
            getSupportActionBar().setTitle("Feedback");
        }
        setContentView(R.layout.activity_editcontact);
        // Must come after setContentView, because findViewById needs the inflated layout. The
        // click listeners further down rely on these fields.
        initLayout();
        // Assigned before the checks because the campaign check and the finish calls go through
        // these static references.
        context=this;
        activity=this;

        if(contacts==null) {
            Toast.makeText(this, "Invalid contact", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        if(UserLocalData.SelectedCampaign==null) {
            Toast.makeText(context, "Invalid campaign", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        // Tab order must match the position switch in DispositionTabsAdapter: 0 Event, 1 Info, 2
        // Timeline, 3 Tasks, 4 Opportunity, 5 Customer Info.
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Event"));
        tabLayout.addTab(tabLayout.newTab().setText("Info"));
        tabLayout.addTab(tabLayout.newTab().setText("Timeline"));
        tabLayout.addTab(tabLayout.newTab().setText("Tasks"));
        tabLayout.addTab(tabLayout.newTab().setText("Opportunity"));
        tabLayout.addTab(tabLayout.newTab().setText("Customer Info"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.view_pager);
        // The page count comes from the six tabs added above.
        final DispositionTabsAdapter adapter = new DispositionTabsAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // The two listeners keep the pager and the tabs in step in both directions: a swipe
        // selects the tab and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // savedInstanceState is null only on first creation. Recreating the screen, for example
        // after rotation, therefore neither re-cancels the notification nor places the call again.
        if (savedInstanceState == null) {
            clearNotification();
            callContact();
        }



        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareDocActivity();
            }
        });

        Move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveContact();
            }
        });

        ShareContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContact();

            }
        });



    }

    /**
     * Any exception from cancel is swallowed. The finally block resets the id to -1 so the same
     * notification is not targeted twice. It needs the static context, so it must run after
     * onCreate assigns it.
     */
    public static void clearNotification(){
        try {
            if (notificationId > 0) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.cancel(notificationId);
            }
        }catch (Exception e){

        }finally {
            notificationId=-1;
        }
    }

    
    FloatingActionButton share;
    FloatingActionButton Move;
    FloatingActionButton ShareContact;

    public void initLayout(){
        share= findViewById(R.id.share);
        Move= findViewById(R.id.Move);
        ShareContact = findViewById(R.id.ShareContact);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have overwritten the static references. Only clear them if
        // they still point at this one.
        if (activity == this) {
            activity = null;
            context = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to MainActivity rather than to whatever screen opened this one.
        finish();
        activity.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.feedback_menu, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than share_doc closes the screen and returns to the main activity
        int id = item.getItemId();
        if (id == R.id.share_doc) {
            openShareDocActivity();
        }
        else{
            finish();
            activity.startActivity(new Intent(context, MainActivity.class));
        }
        // Returns true for every item, so no item is left to the default handling.
        return true;
    }

    /**
     * DirectShareDocActivity reads its input from static fields. callHistory is cleared so a value from
     * an earlier use does not carry over.
     */
    public  void openShareDocActivity(){
        DirectShareDocActivity.callHistory = null;
        DirectShareDocActivity.contact = contacts;
        activity.startActivity(new Intent(context, DirectShareDocActivity.class));
    }
    public  void moveContact(){

        // MoveContactInCampaign reads the contact from this static field, so it must be set before
        // the activity starts.
        MoveContactInCampaign.contactObj = contacts;
        activity.startActivity(new Intent(context, MoveContactInCampaign.class));
    }

    public  void shareContact(){

        UserService service = new UserService();
        User user = service.getUser(context);

        // Both ids are passed as strings built by concatenation. The manager id comes from the
        // locally stored user.
        ShareContactUtil.startSharing(context,activity,""+contacts.getId(),""+user.getManagerId());

    }
    public  void callContact(){

        TelephonyService service = new TelephonyService();

        // The call is placed by the contact's UUID, not by its phone number.
        service.callContactUUID(context,activity,contacts.getUUID());
    }
}
