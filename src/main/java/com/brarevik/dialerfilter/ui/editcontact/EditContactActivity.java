/*
 * Hosts a contact's tabbed editor and a floating action menu of contact actions. The contact, the
 * rescheduled-call flag and the starting tab come in through static fields that callers set before
 * starting the activity, and the tabs adapter copies them into each tab's fragment. The menu's
 * buttons open document sharing, move the contact within a campaign, share the contact, or ask the
 * server to e-mail its interaction history. The e-mail button is the only one shown on the
 * Timeline tab. The menu icon rotates on open and close through two animator sets that hand over
 * to each other.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.ShareContactUtil;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareDocActivity;
import com.brarevik.dialerfilter.ui.movecontact.MoveContactInCampaign;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import timber.log.Timber;

public class EditContactActivity extends AppCompatActivity {
    /**
     * Read by onCreate for the title and by EditContactTabsAdapter and the action methods;
     * EditContactUtil.editDispositionContact sets it before launching this activity.
     */
    public static Contacts contacts = null;
    public static boolean IsRescheduledCall = false;
    /**
     * Tab to show first; null or out-of-range values are reset to 0 in onCreate.
     */
    public static Integer DefaultTabIndex = null;

    private Context context;
    private Activity activity;

    FloatingActionMenu fab_menu;
    FloatingActionButton share, Move, ShareContact, EmailHistoryDownload;
    /**
     * In milliseconds, used for both the open and the close rotation.
     */
    private static final int ANIMATION_DURATION = 300;
    private static final float ROTATION_ANGLE = -180f;

    private AnimatorSet mOpenAnimatorSet;
    private AnimatorSet mCloseAnimatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The title reads as name followed by the phone number in brackets, for example "A (123)";
        // without a contact it falls back to Edit Contact.
        if(contacts != null) {
            getSupportActionBar().setTitle(contacts.getName()+" ("+contacts.getPhoneNumber()+")");
        } else {
            getSupportActionBar().setTitle("Edit Contact");
        }
        setContentView(R.layout.activity_editcontact);

        context = EditContactActivity.this;
        activity = EditContactActivity.this;
        // initLayout must run before the tab listener and setUpCustomFabMenuAnimation below,
        // because they use the buttons and menu it finds.
        initLayout();

        // Setting Tab layout
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Event"));
        tabLayout.addTab(tabLayout.newTab().setText("Info"));
        tabLayout.addTab(tabLayout.newTab().setText("Timeline"));
        tabLayout.addTab(tabLayout.newTab().setText("Tasks"));
        tabLayout.addTab(tabLayout.newTab().setText("Opportunity"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Creating TabPagerAdapter adapter
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter's count is the tab count, 5, so each tab has exactly one page at positions 0
        // to 4.
        final EditContactTabsAdapter tabsAdapter = new EditContactTabsAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(tabsAdapter);
        // Page swipes move the tab selection, and the tab listener below moves the pager, so the
        // two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int current_pos=tab.getPosition();
                // Position 2 is Timeline, where only the e-mail history button shows; every other
                // tab shows the share, move and share-contact buttons instead.
                if(current_pos ==2){
                    EmailHistoryDownload.setVisibility(View.VISIBLE);
                    share.setVisibility(View.GONE);
                    Move.setVisibility(View.GONE);
                    ShareContact.setVisibility(View.GONE);
                }else {
                    EmailHistoryDownload.setVisibility(View.GONE);
                    share.setVisibility(View.VISIBLE);
                    Move.setVisibility(View.VISIBLE);
                    ShareContact.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(current_pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // For example, DefaultTabIndex 7 with 5 tabs becomes 0, as does null.
        if(DefaultTabIndex == null || DefaultTabIndex >= tabLayout.getTabCount()) {
            DefaultTabIndex = 0;
        }
        viewPager.setCurrentItem(DefaultTabIndex);

        setUpCustomFabMenuAnimation();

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

        EmailHistoryDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInteractionHistoryOnEmail();
            }
        });
    }

    public void initLayout() {
        fab_menu = findViewById(R.id.fab_menu);
        share=findViewById(R.id.share);
        Move=findViewById(R.id.Move);
        ShareContact=findViewById(R.id.ShareContact);
        EmailHistoryDownload=findViewById(R.id.EmailHistoryDownload);
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is ignored, so any menu item, such as the home/up arrow enabled in onCreate,
        // closes the screen.
        item.getItemId();
        finish();
        return true;
    }

    public void openShareDocActivity() {
        // callHistory is cleared so DirectShareDocActivity works on this contact alone.
        DirectShareDocActivity.callHistory = null;
        DirectShareDocActivity.contact = contacts;
        // DirectShareDocActivity reads the contact from the static fields set just above.
        activity.startActivity(new Intent(context, DirectShareDocActivity.class));
    }

    public void moveContact() {
        // MoveContactInCampaign reads the contact from this static field, so it is set before the
        // activity starts.
        MoveContactInCampaign.contactObj = contacts;
        activity.startActivity(new Intent(context, MoveContactInCampaign.class));
    }

    public void shareContact() {
        UserService userService = new UserService();
        // The logged-in user's manager id is passed with the contact id, and both become strings
        // through concatenation.
        User user = userService.getUser(context);


        ShareContactUtil.startSharing(context, activity, ""+contacts.getId(), ""+user.getManagerId());
    }

    /** Asks the server to e-mail the contact's interaction history. */
    public void sendInteractionHistoryOnEmail() {
        // A missing contact and a missing UUID give the same message, and no request is sent.
        if(contacts == null) {
            Toast.makeText(context, "Invalid contact selected", Toast.LENGTH_SHORT).show();
            return;
        }
        final String ContactUUID = contacts.getUUID();
        if(ContactUUID == null || ContactUUID.isEmpty()) {
            Toast.makeText(context, "Invalid contact selected", Toast.LENGTH_SHORT).show();
            return;
        }

        // Modal progress dialog, shown right after the request is dispatched and dismissed as the
        // first step of the response handler.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Processing...");
        pDialog.setCancelable(false);

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                pDialog.dismiss();
                Timber.i("EmailInteractionHistoryResponse: statusCode: %s json: %s", statusCode, json);
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        String ResponseMessage = null;
                        // If ResponseCode is absent, getString throws before ResponseMessage is
                        // read, so both end up empty and the failure dialog has no text.
                        try {
                            ResponseCode = json.getString("ResponseCode");
                            ResponseMessage = json.getString("ResponseMessage");
                        } catch (Exception e) {}
                        if(ResponseCode == null) ResponseCode = "";
                        if(ResponseMessage == null) ResponseMessage = "";

                        // Only ResponseCode "1" counts as success; any other value, including the
                        // empty fallback, shows the server's message in a failure dialog.
                        switch (ResponseCode) {
                            case "1":
                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success")
                                        .setContentText("Successfully Interaction history sent to registered Email-Id")
                                        .show();
                                break;
                            default:
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Failed")
                                        .setContentText(""+ResponseMessage)
                                        .show();
                        }
                        break;
                    default:
                        // Non-200 statuses only show a toast with the code, for example "Failed
                        // :500".
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        Timber.i("ContactUUID: %s", ContactUUID);
        RequestParams req = new RequestParams();
        req.add("ContactUUID", ""+ContactUUID);

        // Sends the UUID to the e-mail endpoint; the result comes back later through
        // updateUResponse above.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/emailInteractionHistory", "Processing...", req, false);
        pDialog.show();
    }

    private void setUpCustomFabMenuAnimation() {
        mOpenAnimatorSet = new AnimatorSet();
        mCloseAnimatorSet = new AnimatorSet();

        // ROTATION_ANGLE * 1.5f is -270 degrees, and collapsing turns the icon from there back to
        // 0.
        ObjectAnimator collapseAnimator = ObjectAnimator.ofFloat(fab_menu.getMenuIconView(), "rotation", ROTATION_ANGLE * 1.5f, 0f);

        // Expanding turns the icon from 0 to -270 degrees.
        ObjectAnimator expandAnimator = ObjectAnimator.ofFloat(fab_menu.getMenuIconView(), "rotation", 0f, ROTATION_ANGLE * 1.5f);

        final Drawable plusDrawable = ContextCompat.getDrawable(context, R.drawable.ic_baseline_more_vert_24);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fab_menu.getMenuIconView().setImageDrawable(plusDrawable);
                // After opening, the menu's next toggle uses the close set, and the collapse
                // listener swaps back, so opening and closing alternate.
                fab_menu.setIconToggleAnimatorSet(mCloseAnimatorSet);
            }
        });
        // This is the same drawable as the expanded state, so only the rotation differs between
        // the two states.
        final Drawable mapDrawable = ContextCompat.getDrawable(context, R.drawable.ic_baseline_more_vert_24);
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fab_menu.getMenuIconView().setImageDrawable(mapDrawable);
                fab_menu.setIconToggleAnimatorSet(mOpenAnimatorSet);
            }
        });
        mOpenAnimatorSet.play(expandAnimator);
        mCloseAnimatorSet.play(collapseAnimator);
        mOpenAnimatorSet.setDuration(ANIMATION_DURATION);
        mCloseAnimatorSet.setDuration(ANIMATION_DURATION);
        // The menu starts closed, so the first toggle must use the open set.
        fab_menu.setIconToggleAnimatorSet(mOpenAnimatorSet);
    }
}
