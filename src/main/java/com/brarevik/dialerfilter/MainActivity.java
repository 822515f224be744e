package com.brarevik.dialerfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.App.CustomApplication;
import com.brarevik.dialerfilter.App.DeviceUtil;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.infiniteservice.InfiniteStartService;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.loggerdb.LogService;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.serverinterface.URLs;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.sharedpreference.AppSharedPreference;
import com.brarevik.dialerfilter.ui.Obsolete.ObsoleteActivity;
import com.brarevik.dialerfilter.ui.Opportunity.DashboardOpportunityActivity;
import com.brarevik.dialerfilter.ui.SelectCampaign.SelectCampaignActivity;
import com.brarevik.dialerfilter.ui.Task.MyTaskActivity;
import com.brarevik.dialerfilter.ui.addcontact.AddContactInCampaign;
import com.brarevik.dialerfilter.ui.campaign.CampaignActivity;
import com.brarevik.dialerfilter.ui.contactpool.ContactPoolActivity;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareDocActivity;
import com.brarevik.dialerfilter.ui.dynamicform.VersionControlUtil;
import com.brarevik.dialerfilter.ui.manager.Team.TeamMemberListActivity;
import com.brarevik.dialerfilter.ui.manager.campaign.CampaignListActivity;
import com.brarevik.dialerfilter.ui.manager.kpi.ManagerKpiActivity;
import com.brarevik.dialerfilter.ui.manager.simpleivr.SimpleIvrDashboardActivity;
import com.brarevik.dialerfilter.ui.notification.ShowNotificationActivity;
import com.brarevik.dialerfilter.ui.reschedule.RescheduleContacListActivity;
import com.brarevik.dialerfilter.ui.search.SearchActivity;
import com.brarevik.dialerfilter.ui.settings.SettingsActivity;
import com.brarevik.dialerfilter.ui.webview.WebViewActivity;
import com.brarevik.dialerfilter.uiutil.MDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Main screen. It hosts the navigation drawer and nav graph, switches the drawer between the
 * Associate and Manager menus, and shows the update link and the notification badge. navController
 * and activity are public static fields set in onCreate.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static NavController navController;
    public static Activity activity;
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    private NavigationView navigationView;
    /**
     * The mode is kept in a public static field. This class only ever assigns "Associate" or
     * "Manager", and each new MainActivity starts in Associate mode (set in onCreate; a screen
     * recreated from its saved state keeps the mode).
     */
    public static String UserType="Associate";
    /**
     * When non-empty, this replaces the destination label as the toolbar title on every
     * navigation.
     */
    public static String ActionBarTitle="";
    FloatingActionButton floatingActionButton;
    FloatingActionButton FabSyncButton;
    TextView UserTypeToggle;
    TextView textNotificationCount;
    ImageView TopNotificationIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // activity is static and is used for the nav controller and passed to initApp, so it is
        // set before both.
        context = this;
        activity = this;
        if (savedInstanceState == null) UserType = "Associate";


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                if (ActionBarTitle!=null && !ActionBarTitle.isEmpty()) {
                    setActionBarTitle(ActionBarTitle);
                } else {
                    // Destinations need a label here; a null label makes toString throw.
                    setActionBarTitle(destination.getLabel().toString());

                }
            }
        });


        initLayout();
        CustomApplication.initApp(context,activity);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list shows the menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        drawer.addDrawerListener(
                new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        Timber.i("onNavigationItemSelected");
                        // AndroidNewVersion may have been set since the last check, so the link is
                        // recomputed each time the drawer opens.
                        manageVersionLinkInMenu();
                        super.onDrawerOpened(drawerView);

                    }
                });



        Timber.i("Call Logger App Started");
        LogService.INFO(MainActivity.this, "Background Service Started");

        TestCase.performTest(context,activity);



        // The token is only logged. A failed fetch logs the exception and stops.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Timber.i("MyFirebaseMessagingService Fetching FCM registration token failed %s",task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Timber.i("MyFirebaseMessagingService : %s", token);
                    }
                });

        floatingActionButton = findViewById(R.id.fab_add_contact);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,AddContactInCampaign.class));
            }
        });


        UserTypeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message="";
                if(UserType!=null && UserType.equals("Manager"))
                {
                    message="Switching to Associate ...";
                }
                else
                {
                    message="Switching to Manager ...";
                }
                MDialog mDialog=new MDialog();
                mDialog.showIndeterminateProgressDialog(context,false,message);


                // The 1000 ms interval is longer than the 800 ms total, so onTick never runs. The
                // timer is just an 800 ms delay that keeps the progress dialog on screen before
                // the switch.
                new CountDownTimer(800, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // not used
                    }

                    public void onFinish() {
                        // switchToManager flips between the two modes in either direction, so the
                        // same click also switches back.
                        switchToManager();
                        mDialog.closeDialog();
                    }
                }.start();


            }
        });


        FabSyncButton = findViewById(R.id.fab_sync_btn);
        FabSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncData();
            }
        });

        // The manual sync button appears only when CustomApplication.IsPlayStoreCompliance is set.
        if(CustomApplication.IsPlayStoreCompliance)
        {
            FabSyncButton.setVisibility(View.VISIBLE);
        }
        else {
            FabSyncButton.setVisibility(View.GONE);
        }




    }

    /**
     * Runs from onCreate and on every resume, so the header text, the mode toggle and the
     * caller-id switch are refreshed from the stored user each time. Any exception ends the method
     * silently and leaves the later steps undone.
     */
    public void initLayout()
    {
        String UserName="";
        String EmailId="";

        try
        {
            NavigationView navigationView =(NavigationView) findViewById(R.id.nav_view);

            View headerView = navigationView.getHeaderView(0);

            TextView username = (TextView) headerView.findViewById(R.id.username);
            TextView useremailid = (TextView) headerView.findViewById(R.id.useremailid);

            UserTypeToggle = (TextView) headerView.findViewById(R.id.UserTypeToggle);
            manageUserTypeToggleButton();

            UserService userService=new UserService();
            User CurrentUser=userService.getUser(context);
            if(CurrentUser!=null && CurrentUser.getName()!=null)
            {
                UserName= CurrentUser.getName();
            }
            if(CurrentUser!=null && CurrentUser.getUserId()!=null &&!CurrentUser.getUserId().isEmpty())
            {
                // Analytics gets a user id only when it is non-empty.
                mFirebaseAnalytics.setUserId(CurrentUser.getUserId());
            }
            if(CurrentUser!=null  && CurrentUser.getEmailId()!=null )
            {
                EmailId= CurrentUser.getEmailId();
            }
            username.setText(UserName);
            useremailid.setText(EmailId);


            Menu menu = navigationView.getMenu();
            MenuItem nav_version = menu.findItem(R.id.nav_version);
            String versionName= DeviceUtil.getVersionName(context);
            nav_version.setTitle("Version: "+versionName);
            // The version row is only a label, so it is made non-checkable.
            nav_version.setCheckable(false);

            //CallerID Popup Switch Implementation

            AppSharedPreference asp=new AppSharedPreference(this.context);

            MenuItem nav_caller_id_switch= menu.findItem(R.id.nav_caller_id_switch);
            View actionView = nav_caller_id_switch.getActionView();

            SwitchCompat CallerIdSwitch = (SwitchCompat) actionView.findViewById(R.id.callerid_switch);
            CallerIdSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checkedStatus=CallerIdSwitch.isChecked();

                    asp.setCallerIdStatus(checkedStatus);
                    if(checkedStatus==true)
                    {
                        Toast.makeText(context,"CallerId Popup is now enabled",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(context,"CallerId Popup is now disabled",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            boolean callerIdStatus=asp.getCallerIdStatus();
            // setChecked does not invoke the OnClickListener. Restoring the saved state here
            // neither rewrites the preference nor shows a toast; only a user tap does.
            CallerIdSwitch.setChecked(callerIdStatus);


        }
        catch (Exception e)
        {

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        Timber.i("onResume Fired");
        // This sets the visibility of nav_new_version, which the block below reads to decide
        // whether to open ObsoleteActivity, so it must stay ahead of that check.
        manageVersionLinkInMenu();
        initLayout();



        //Manage Pool Call Feature
        try
        {
            // Applies only in Associate mode. In Manager mode switchToManager has already hidden
            // the pool item, and it stays hidden here.
            if(UserType!=null && UserType.equals("Associate")) {
                MenuItem nav_contact_pool = navigationView.getMenu().findItem(R.id.nav_contact_pool);

                UserService userService=new UserService();
                User CurrentUser=userService.getUser(context);

                if(CurrentUser!=null && CurrentUser.getIsPoolCallEnable()!=null && CurrentUser.getIsPoolCallEnable().equals("Yes"))
                {
                    nav_contact_pool.setVisible(true);
                }
                else
                {
                    nav_contact_pool.setVisible(false);

                }
            }
        }
        catch (Exception e)
        {

        }



        try
        {
            // The menu item's visibility doubles as the outdated-install flag. While it is
            // visible, every resume opens ObsoleteActivity again.
            MenuItem nav_new_version = navigationView.getMenu().findItem(R.id.nav_new_version);
            boolean isNewVersionAvailable=nav_new_version.isVisible();
            if(isNewVersionAvailable)
            {
                startActivity(new Intent(context,ObsoleteActivity.class));
            }

        }
        catch (Exception e)
        {

        }
        try
        {
            getNotificationSummary();
        }
        catch (Exception e)
        {

        }










    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Timber.i("onCreateOptionsMenu Called");

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);



        // Needs navigationView, which onCreate assigns. Unlike onResume, this sets the pool item
        // from IsPoolCallEnable without looking at UserType.
        MenuItem nav_contact_pool = navigationView.getMenu().findItem(R.id.nav_contact_pool);


        MenuItem menuNotificationItem =menu.findItem(R.id.action_notification);
        View actionView = menuNotificationItem.getActionView();
        textNotificationCount = (TextView) actionView.findViewById(R.id.cart_badge);

        TopNotificationIcon = (ImageView) actionView.findViewById(R.id.TopNotificationIcon);

        TopNotificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationActivity();
            }
        });


        UserService userService=new UserService();
        User CurrentUser=userService.getUser(context);

        if(CurrentUser!=null && CurrentUser.getIsPoolCallEnable()!=null && CurrentUser.getIsPoolCallEnable().equals("Yes"))
        {
            nav_contact_pool.setVisible(true);
        }
        else
        {
            nav_contact_pool.setVisible(false);

        }
        // setupNotificationBadge does nothing while textNotificationCount is null, so a count
        // fetched before the menu existed is not shown. This call starts the badge hidden until
        // the next summary arrives.
        setupNotificationBadge(0);
        return true;
    }


    /**
     * Hides the badge for zero or negative counts and caps the text at "99+". A count of 7 shows
     * "7" and 150 shows "99+".
     */
    private void setupNotificationBadge(int UnReadNotificationCount) {
        if (textNotificationCount != null) {

            if(UnReadNotificationCount<=0)
            {
                if (textNotificationCount.getVisibility() != View.GONE) {
                    textNotificationCount.setVisibility(View.GONE);
                }
            }
            else
            {
                if (UnReadNotificationCount > 99) {
                    textNotificationCount.setText("99+");
                } else {
                    textNotificationCount.setText(String.valueOf(Math.min(UnReadNotificationCount, 99)));
                }
                if (textNotificationCount.getVisibility() != View.VISIBLE) {
                    textNotificationCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // The notification item uses an action view whose icon has its own click listener, so
            // it needs nothing here.
            if (item.getItemId() == R.id.action_search) {
                startActivity(new Intent(context, SearchActivity.class));
            } else if (item.getItemId() == R.id.action_notification) {

            }
            // Every item is reported as handled.
            return true;
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Handle navigation view item clicks here.
            int id = item.getItemId();

            if (id == R.id.nav_campaign) {
                startActivity(new Intent(MainActivity.this, CampaignActivity.class));
            }
            else if (id == R.id.nav_select_campaign) {
                startActivity(new Intent(MainActivity.this, SelectCampaignActivity.class));
            }
            else if (id == R.id.nav_scheduled_call) {
                startActivity(new Intent(MainActivity.this, RescheduleContacListActivity.class));
            }
            else if (id == R.id.nav_new_version) {
                downloadNewVersion();
            }
            else if (id == R.id.nav_sharedcontactlist) {

                // UserId is appended only when known, e.g. the base URL +
                // "/share/sharedcontactlist.jsp?UserId=42".
                String ServerBaseUrl= URLs.getBaseDomainURL();


                UserService userService=new UserService();
                User CurrentUser=userService.getUser(context);

                if(CurrentUser!=null &&CurrentUser.getUserId()!=null&&!CurrentUser.getUserId().isEmpty())
                {
                    WebViewActivity.BaseUrl = ServerBaseUrl+"/share/sharedcontactlist.jsp?UserId="+CurrentUser.getUserId();
                }
                else
                {
                    WebViewActivity.BaseUrl = ServerBaseUrl+"/share/sharedcontactlist.jsp";

                }

                // WebViewActivity reads these static fields when it starts, so they must be set
                // before startActivity.
                WebViewActivity.AppBarTiTle="Shared Contact List";
                startActivity(new Intent(MainActivity.this, WebViewActivity.class));
            }

            else if (id == R.id.nav_logout) {
                UserService.logout(context, activity);
            }






            else if (id == R.id.nav_contact_pool) {
                startActivity(new Intent(MainActivity.this, ContactPoolActivity.class));
            }
            else if (id == R.id.nav_settings) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }

            //manager
            else if (id == R.id.nav_manager_team) {
                startActivity(new Intent(MainActivity.this, TeamMemberListActivity.class));
            }
            //manager
            else if (id == R.id.nav_manager_campaign) {

                startActivity(new Intent(MainActivity.this, CampaignListActivity.class));
            }
            //manager
            else if (id == R.id.nav_manager_IvrCalls) {

                startActivity(new Intent(MainActivity.this, SimpleIvrDashboardActivity.class));
            }
            else if (id == R.id.nav_share_doc) {
                // Not for one contact: the share goes to a number typed on the next screen.
                DirectShareDocActivity.contact = null;
                DirectShareDocActivity.callHistory = null;
                startActivity(new Intent(MainActivity.this, DirectShareDocActivity.class));
            }


            //manager
            else if (id == R.id.nav_manager_sharedcontactlist) {

                String ServerBaseUrl= URLs.getBaseDomainURL();


                UserService userService=new UserService();
                User CurrentUser=userService.getUser(context);

                if(CurrentUser!=null &&CurrentUser.getUserId()!=null&&!CurrentUser.getUserId().isEmpty())
                {
                    WebViewActivity.BaseUrl = ServerBaseUrl+"/share/sharedcontactlistmanager.jsp?UserId="+CurrentUser.getUserId();
                }
                else
                {
                    WebViewActivity.BaseUrl = ServerBaseUrl+"/share/sharedcontactlistmanager.jsp";

                }


                WebViewActivity.AppBarTiTle="Shared Contact List";
                startActivity(new Intent(MainActivity.this, WebViewActivity.class));
            }
            else if (id == R.id.nav_task) {

                startActivity(new Intent(MainActivity.this, MyTaskActivity.class));
            }
            else if (id == R.id.nav_manager_kpi) {

                startActivity(new Intent(MainActivity.this, ManagerKpiActivity.class));
            }
            else if (id == R.id.nav_opportunity) {

                startActivity(new Intent(MainActivity.this, DashboardOpportunityActivity.class));
            }

            // The drawer closes after every item, including ones that open nothing.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }

        /**
         * Back is ignored on destinations labelled exactly "Home" or "Manager". If the label
         * cannot be read it becomes "", and back behaves normally.
         */
        @Override
        public void onBackPressed() {
            String FragmentLabel=null;
            try
            {
                NavDestination nd=  navController.getCurrentDestination();
                FragmentLabel=  nd.getLabel().toString();
            }
            catch (Exception e)
            {

            }
            if(FragmentLabel==null)
            {
                FragmentLabel="";
            }
            boolean  disable_back=false;
            switch (FragmentLabel){
                case "Home" :
                    disable_back=true;
                    break ;

                case "Manager" :
                    disable_back=true;
                    break ;


            }
            if(!disable_back)
            {
                super.onBackPressed();
            }

        }




      /**
       * Shows nav_new_version only when both versions parse to positive floats and the installed
       * one is strictly lower. Every other outcome, including equal or higher versions and missing
       * data, throws into the catch and leaves isNewVersionAvailable false.
       */
      public void manageVersionLinkInMenu()
      {
          boolean isNewVersionAvailable=false;
          String installedVersion = null;

          try
          {





              installedVersion= DeviceUtil.getVersionName(context);



              if( VersionControlUtil.AndroidNewVersion==null)
              {
                  throw new Exception("AndroidNewVersion not set, it is null");
              }

              if( VersionControlUtil.AndroidNewVersion.isEmpty())
              {
                  throw new Exception("AndroidNewVersion not set, it is empty");
              }

              if(installedVersion==null || installedVersion.isEmpty())
              {
                  throw new Exception("Unable to get installed version");
              }


              Float installedVersionFloat= VersionControlUtil.stringToFloat(installedVersion);
              Float AndroidNewVersionFloat=VersionControlUtil. stringToFloat( VersionControlUtil.AndroidNewVersion);


              Timber.i("AppVersion - InstalledVersion:%s VersionOnServer:%s",installedVersionFloat,AndroidNewVersionFloat);

              if(installedVersionFloat==null ||installedVersionFloat<=0)
              {
                  throw new Exception("Invalid installedVersionFloat");
              }
              if(AndroidNewVersionFloat==null ||AndroidNewVersionFloat<=0)
              {
                  throw new Exception("Invalid AndroidNewVersionFloat");
              }


              if (Float.compare(installedVersionFloat, AndroidNewVersionFloat) == 0)
              {
                  throw new Exception("Latest version installed");
              }
              else if (Float.compare(installedVersionFloat, AndroidNewVersionFloat) > 0)
              {
                  throw new Exception("Higher version installed");
              }
              else
              {
                  isNewVersionAvailable=true;
                  Timber.i("Outdated version Installed");
              }


          }
          catch (Exception e)
          {
              Timber.i("manageVersionLinkInMenu: %s AndroidNewVersion: %s installedVersion: %s",e.getMessage(),VersionControlUtil.AndroidNewVersion,installedVersion);

          }
          finally {
              Timber.i("manageVersionLinkInMenu AndroidNewVersion: %s installedVersion: %s UpdatedURL: %s",VersionControlUtil.AndroidNewVersion,installedVersion, VersionControlUtil.AndroidUpdatedVersionDownloadUrl);

              // finally runs on every path, so the item is hidden whenever the check did not prove
              // an update.
              MenuItem nav_new_version = navigationView.getMenu().findItem(R.id.nav_new_version);
              nav_new_version.setVisible(isNewVersionAvailable);
          }

      }


      /**
       * Shows the mode toggle only when the stored user's IsManagerAlso is exactly "Yes". A null
       * user or any other value hides it.
       */
      public void manageUserTypeToggleButton()
      {
          Boolean IsManagerAlso_boolean=false;
          User  CurrentUser=null;
          try
          {
              UserService userService=new UserService();
              CurrentUser=userService.getUser(context);

              if(CurrentUser==null )
              {
                  throw new Exception("User not set, it is null");
              }

              String IsManagerAlso=CurrentUser.getIsManagerAlso();
              if(IsManagerAlso!=null && IsManagerAlso.equals("Yes"))
              {
                  IsManagerAlso_boolean=true;
              }
              else
              {
                  IsManagerAlso_boolean=false;
              }

          }
          catch (Exception e)
          {
              Timber.i("manageUserTypeToggleButton: %s user: %s",e.getMessage(),CurrentUser);

          }
          finally {
              Timber.i("manageUserTypeToggleButton user: %s IsManagerAlso_boolean:%s",CurrentUser,IsManagerAlso_boolean);

              if(UserTypeToggle!=null)
              {
                  if (IsManagerAlso_boolean) {
                      UserTypeToggle.setVisibility(View.VISIBLE);
                  } else {
                      UserTypeToggle.setVisibility(View.GONE);
                  }
              }


          }

      }

      /**
       * Opens the update URL in a browser. A null or empty URL, or any failure to start the
       * intent, is swallowed with no message to the user.
       */
      public void downloadNewVersion()
      {
          try
          {
              if( VersionControlUtil.AndroidUpdatedVersionDownloadUrl==null)
              {
                  throw new Exception("AndroidUpdatedVersionDownloadUrl not set, it is null");
              }

              if( VersionControlUtil.AndroidUpdatedVersionDownloadUrl.isEmpty())
              {
                  throw new Exception("AndroidUpdatedVersionDownloadUrl not set, it is empty");
              }

              String url = VersionControlUtil.AndroidUpdatedVersionDownloadUrl;
              if (!url.startsWith("http://") && !url.startsWith("https://"))
                  url = "http://" + url;

              Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              startActivity(browserIntent);
          }
          catch (Exception e)
          {

          }

      }

      /**
       * Flips UserType between "Manager" and "Associate", then shows one menu set and hides the
       * other. UserType must be non-null on entry, since equals is called on it before any null
       * check.
       */
      public void switchToManager()
      {



          if(UserType.equals("Manager")) {
              UserType="Associate";
          }
          else
          {
              UserType="Manager";
          }


          if(UserType!=null && UserType.equals("Manager")) {

              //Non Manager Menus
              navigationView.getMenu().findItem(R.id.nav_sharedcontactlist).setVisible(false);
              navigationView.getMenu().findItem(R.id.nav_contact_pool).setVisible(false);
              navigationView.getMenu().findItem(R.id.nav_caller_id_switch).setVisible(false);
              navigationView.getMenu().findItem(R.id.nav_settings).setVisible(false);
              navigationView.getMenu().findItem(R.id.nav_share_doc).setVisible(false);
              navigationView.getMenu().findItem(R.id.nav_task).setVisible(false);
              navigationView.getMenu().findItem(R.id.nav_opportunity).setVisible(false);

            // The add-contact button is hidden in Manager mode and shown again in Associate mode.
            floatingActionButton.hide();

              //manager Menu
              navigationView.getMenu().findItem(R.id.nav_manager_team).setVisible(true);
              navigationView.getMenu().findItem(R.id.nav_manager_campaign).setVisible(true);
              navigationView.getMenu().findItem(R.id.nav_manager_IvrCalls).setVisible(true);
              navigationView.getMenu().findItem(R.id.nav_manager_sharedcontactlist).setVisible(true);
              navigationView.getMenu().findItem(R.id.nav_manager_kpi).setVisible(true);






          }
          else
          {
              //Non Manager Menu
              navigationView.getMenu().findItem(R.id.nav_sharedcontactlist).setVisible(true);
              navigationView.getMenu().findItem(R.id.nav_contact_pool).setVisible(true);
              navigationView.getMenu().findItem(R.id.nav_caller_id_switch).setVisible(true);
              navigationView.getMenu().findItem(R.id.nav_settings).setVisible(true);
              navigationView.getMenu().findItem(R.id.nav_share_doc).setVisible(true);
              navigationView.getMenu().findItem(R.id.nav_task).setVisible(true);
              navigationView.getMenu().findItem(R.id.nav_opportunity).setVisible(true);

              floatingActionButton.show();

              //manager Menu
              navigationView.getMenu().findItem(R.id.nav_manager_team).setVisible(false);
              navigationView.getMenu().findItem(R.id.nav_manager_campaign).setVisible(false);
              navigationView.getMenu().findItem(R.id.nav_manager_IvrCalls).setVisible(false);
              navigationView.getMenu().findItem(R.id.nav_manager_sharedcontactlist).setVisible(false);
              navigationView.getMenu().findItem(R.id.nav_manager_kpi).setVisible(false);
          }
          // Logout stays visible in both modes.
          navigationView.getMenu().findItem(R.id.nav_logout).setVisible(true);
          DrawerLayout drawer = findViewById(R.id.drawer_layout);
          drawer.closeDrawers();

          if(UserType!=null && UserType.equals("Manager")) {
              UserTypeToggle.setText("Switch to Associate");
          }
          else
          {
              UserTypeToggle.setText("Switch to Manager");
          }

          NavOptions navOptions= getNavOptions();
          if(UserType!=null && UserType.equals("Manager")) {
              setActionBarTitle("Manager");

              // Navigating fires the destination listener, which sets the title again from
              // ActionBarTitle or the destination label, so the title set just above can be
              // replaced.
              navController.navigate(R.id.nav_manager_dashboard,null,navOptions);
          }
          else
          {
              setActionBarTitle("Associate");
              navController.navigate(R.id.nav_home,null,navOptions);

          }
      }


    /**
     * Only animations are set, with no pop behaviour. Each mode switch therefore adds its
     * dashboard to the back stack.
     */
    public static NavOptions getNavOptions()

    {
        NavOptions navOptions = new NavOptions.Builder()
                .setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                .build();
        return navOptions;
    }

    public void setActionBarTitle(String Title)

    {
        // The concatenation means a null Title shows as the text "null" rather than reaching
        // setTitle as null.
        getSupportActionBar().setTitle(""+Title);
    }

    /**
     * Asks the server for the notification summary. Only HTTP 200 with ResponseCode "1" reaches
     * showNotificationSummary. Anything else shows "Failed :" with the HTTP status, which reads
     * 200 when only ResponseCode is wrong.
     */
    public void getNotificationSummary()


    {
        GenericRequest requestGetLeadList= new  GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:

                        String ResponseCode=null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {

                        }
                        if(ResponseCode==null)
                        {
                            ResponseCode="";
                        }

                        switch (ResponseCode) {
                            case "1":
                                showNotificationSummary(statusCode,json);
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;

                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }



            }
        };
        RequestParams req=new RequestParams();

        String ServerMethod="android/associate/notification/getNotificationSummary";


        requestGetLeadList.fetchDataFromServer(context,ServerMethod,"Loading...",req,true);
    }

    /**
     * Turns the summary response into a status JSON such as
     * {"ResponseCode":-4,"ResponseMessage":"No new notification"} and updates the badge. Codes: 1
     * means unread notifications were shown, -4 none unread, -3 ResponseCode not "1", -2 null
     * json, -1 HTTP status not 200, and 0 any other exception.
     */
    public String showNotificationSummary(int HttpStatusCode,JSONObject json)
    {
        JsonObject JsonObj;
        Gson mgson;
        String responseJson;
        // Index 0 of a freshly created stack trace is this method, so methodname is
        // "showNotificationSummary".
        String methodname=new Throwable().getStackTrace()[0].getMethodName();
        int ResponseCode=0;
        String ResponseMessage="";

        try
        {

            if(HttpStatusCode==200)
            {
                if(json!=null  ) {

                    String HttpResponseCode=null;
                    try {
                        HttpResponseCode = json.getString("ResponseCode");
                    } catch (Exception e) {

                    }


                    if(HttpResponseCode!=null  && HttpResponseCode.equals("1") ) {


                        // getInt throws when the field is missing or not numeric. ResponseCode is
                        // then still 0, and the catch logs it as an error.
                        Integer UnReadNotificationCount= json.getInt("UnReadNotificationCount");
                     if(UnReadNotificationCount!=null && UnReadNotificationCount>0)
                     {
                         setupNotificationBadge(UnReadNotificationCount);

                         ResponseCode=1;
                         ResponseMessage="Successful";
                     }
                     else
                     {
                         setupNotificationBadge(0);
                         ResponseCode=-4;
                         ResponseMessage="No new notification";



                         throw new Exception(ResponseMessage+"("+ResponseCode+") ");

                     }



                    }
                    else
                    {
                        Toast.makeText(context,"Error :"+HttpResponseCode,Toast.LENGTH_SHORT).show();
                        ResponseCode=-3;
                        ResponseMessage="Invalid HttpResponseCode :"+HttpResponseCode;

                        throw new Exception(ResponseMessage+"("+ResponseCode+") ");

                    }


                }
                else
                {
                    Toast.makeText(context,"Error : Unable to parse response",Toast.LENGTH_SHORT).show();
                    ResponseCode=-2;
                    ResponseMessage="DiscountType is invalid";

                    throw new Exception(ResponseMessage+"("+ResponseCode+") ");
                }

            }
            else
            {
                Toast.makeText(context,"Error :"+HttpStatusCode,Toast.LENGTH_SHORT).show();
                ResponseCode=-1;
                ResponseMessage="Invalid HttpStatusCode :"+HttpStatusCode;

                throw new Exception(ResponseMessage+"("+ResponseCode+") ");
            }
        }
        catch (Exception e)
        {

            // Codes set before throwing are expected outcomes and are logged at info level; 0
            // means an unexpected exception.
            if(ResponseCode==0)
            {
                Timber.e("Error in %s :%s ",methodname,e.getMessage());
            }
            else
            {
                Timber.i("Error in %s :%s ",methodname,e.getMessage());
            }
        }
        finally
        {
            // Built in finally so a status string is returned on success and failure alike.
            mgson= JSONUtil.getGson(false);
            JsonObj= new JsonObject();
            JsonObj.addProperty("ResponseCode",ResponseCode);
            JsonObj.addProperty("ResponseMessage",ResponseMessage);
            responseJson=mgson.toJson(JsonObj);
            Timber.i("%s Status:%s",methodname,responseJson);
        }
        return responseJson;


    }

    public void openNotificationActivity()
    {
        startActivity(new Intent(MainActivity.this, ShowNotificationActivity.class));

    }

    /**
     * The progress dialog is closed by the 5 second timer, not by the sync finishing. The sync
     * starts after the dialog is shown.
     */
    public void syncData()
    {
        try
        {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Syncing data...");
            pDialog.setCancelable(false);
            pDialog.show();

            // Auto-dismiss after 5 seconds (5000ms)
            new Handler().postDelayed(() -> {
                // The check skips dismissing a dialog that is no longer showing.
                if (pDialog.isShowing()) {
                    pDialog.dismissWithAnimation();
                }
            }, 5000);

            InfiniteStartService.syncData(getApplicationContext());
        }
        catch (Exception e)
        {

        }

    }



}
