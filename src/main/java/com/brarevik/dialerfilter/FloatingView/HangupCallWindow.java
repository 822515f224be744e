/*
 * Shows a draggable overlay after a call with the caller's number, name, group, disposition and
 * last call time, plus buttons that open the app's screens for that number. The data comes in
 * through public static fields, which HangupCallWindowUtil.showHangupWindow fills before it starts
 * this service. onCreate adds the view to the WindowManager, places it at the last saved y
 * position, then calls bindView and initialiseLauout in that order. Dragging the view moves it and
 * saves the new y in SharedPreferences. Every button and the close icon end with stopSelf, and
 * onDestroy removes the overlay.
 */
package com.brarevik.dialerfilter.FloatingView;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarevik.dialerfilter.App.DeviceUtil;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.addcontact.AddContactInCampaign;
import com.brarevik.dialerfilter.ui.callhistory.CallHistory;
import com.brarevik.dialerfilter.ui.lookup.LookUpActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HangupCallWindow extends Service {

    /**
     * The key and the "PREFERENCE" file are the same ones PopupAlertWindowViewService uses, so
     * both overlays open at whatever y either one was last dragged to.
     */
    private static final String FloatingView_Y_Axis_Position = "FloatingView_Y_Axis_Position";
    /**
     * These statics are read once, in initialiseLauout during onCreate. Changing them while the
     * service is running does not update the overlay already on screen.
     */
    public static String CallerNumber = null;
    public static boolean isCallerFound = false;
    public static String CallerName = null;
    public static String CampaignName = null;
    public static String Disposition = null;
    public static Date LastTimeCalled = null;
    public static ArrayList<CallHistory> ItemList = null;
    View AddNotes;
    View AddReminder;
    TextView CallerNumberTv;
    TextView CampaignNameTv;
    TextView DispositionTv;
    View EditContact;
    TextView LastTimeCalledTv;
    View SaveInCampaign;
    ImageView closeButtonCollapsed;
    Context context;
    Intent intent;
    View viewContactInDialerView;
    private View mFloatingView;
    private WindowManager mWindowManager;
    private long AddShowDuration = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android calls onCreate only when the service is not already running. A repeat
        // startService reaches only this method, which stores the intent and does not rebuild the
        // view.
        this.intent = intent;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_hangup_window, null);
        final int LAYOUT_FLAG;
        // From API 26 an overlay window must use TYPE_APPLICATION_OVERLAY. Older versions use
        // TYPE_PHONE. Either type needs the draw-over-other-apps permission, and addView below
        // fails without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }


        //Add the view to the window.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);

        //Specify the view position
        params.gravity = Gravity.TOP | Gravity.LEFT;        //Initially view will be added to top-left corner
        params.x = 0;
        params.y = 0;
        // The value is fixed at "Manual", so only that case runs. The other cases are alternative
        // placements selected by this string.
        String AdPosition = "Manual";

        /*top
         * bottom
         * middle
         * manual*/

        switch (AdPosition) {
            case "Top":
                params.y = 0;
                break;
            case "Middle":
                // Places the view near mid-screen. For example, a screen height of 1920 gives 1920
                // / 2 - 90 = 870.
                params.y = (DeviceUtil.getScreeHeight(context) / 2) - 90;
                break;
            case "Bottom":
                params.y = DeviceUtil.getScreeHeight(context);
                break;
            case "Manual":
                // Uses the y saved by the last drag, or the middle formula if nothing has been
                // saved yet.
                params.y = getYAxis();
                break;
            default:
                params.y = DeviceUtil.getScreeHeight(context);
        }

        //Add the view to the window

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // If addView fails, the error is logged and the service stops without further setup.
        try {
            // On failure, mFloatingView is set to null so that onDestroy skips removeView for a
            // view that was never added.
            mWindowManager.addView(mFloatingView, params);
        } catch (Exception ex) {
            Log.e("sd", "addView failed", ex);
            mFloatingView = null;
            stopSelf();
            return;
        }

        // bindView must run before initialiseLauout, because initialiseLauout uses the view fields
        // that bindView fills.
        bindView();
        initialiseLauout();

        //Set the close button
        closeButtonCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopSelf leads to onDestroy, which takes the overlay off the screen.
                stopSelf();
            }
        });

        View view = mFloatingView.findViewById(R.id.collapse_view);


        //Drag and move floating view using user's touch action.
        mFloatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://whenever press code hit
                        // params is shared with the move branch, so the position saved here is the
                        // one the current drag started from.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP://whenever button up code hit
                        // On release, a movement under 10 pixels on both axes is treated as a tap
                        // rather than a drag.
                        int Xdiff = (int) (event.getRawX() - initialTouchX);
                        int Ydiff = (int) (event.getRawY() - initialTouchY);
                        //The check for Xdiff <10 && YDiff< 10 because sometime elements moves a little while clicking.
                        //So that is click event.
                        if (Xdiff < 10 && Ydiff < 10) {
                            isViewCollapsed();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE://whenever move code detection
                        // The raw finger offset is added to the starting position. For example, a
                        // window at y=300 touched at rawY 500 and moved to rawY 560 ends at y=360.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        // The position is saved and committed on every move step, so wherever the
                        // drag stops is what the next overlay from either service opens at.
                        setYAxis(params.y);

                        //Update the layout
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        return true;
                }
                // Any other action, such as a cancel, returns false and leaves the event
                // unconsumed.
                return false;
            }
        });
        AddShowDuration = new Date().getTime();
    }

    private boolean isViewCollapsed() {
        // Also returns true when no floating view exists, so the lookup is never made on null.
        return mFloatingView == null || mFloatingView.findViewById(R.id.collapse_view).getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mFloatingView is null when addView failed in onCreate, and in that case there is nothing
        // to remove.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }

    /**
     * Caches the child views of the inflated layout. It must run after mFloatingView is inflated
     * and before anything touches these fields.
     */
    public void bindView() {

        closeButtonCollapsed = (ImageView) mFloatingView.findViewById(R.id.close_btn);
        CallerNumberTv = (TextView) mFloatingView.findViewById(R.id.CallerNumber);
        CampaignNameTv = mFloatingView.findViewById(R.id.CampaignName);
        DispositionTv = mFloatingView.findViewById(R.id.DispositionTv);
        LastTimeCalledTv = mFloatingView.findViewById(R.id.LastTimeCalledTv);
        viewContactInDialerView = mFloatingView.findViewById(R.id.viewContactInDialerView);
        AddNotes = mFloatingView.findViewById(R.id.AddNotes);
        AddReminder = mFloatingView.findViewById(R.id.AddReminder);
        EditContact = mFloatingView.findViewById(R.id.EditContact);
        SaveInCampaign = mFloatingView.findViewById(R.id.SaveInCampaign);
    }

    public void initialiseLauout() {

        // A known caller with a name shows "number (name)", and with no name shows the number
        // alone. An unknown caller shows the number followed by " (New)".
        if (isCallerFound) {
            if (CallerName == null || CallerName.isEmpty())
                CallerNumberTv.setText("" + CallerNumber);
            else CallerNumberTv.setText(CallerNumber + " (" + CallerName + ")");
        } else CallerNumberTv.setText(CallerNumber + " (New)");

        // The "Group: " prefix always appears, with nothing after it when there is no campaign.
        if (CampaignName == null || CampaignName.isEmpty()) CampaignNameTv.setText("Group: ");
        else CampaignNameTv.setText("Group: " + CampaignName);

        if (Disposition == null || Disposition.isEmpty())
            DispositionTv.setText("Disposition: NA");
        else DispositionTv.setText("Disposition: " + Disposition);

        if (LastTimeCalled == null) LastTimeCalledTv.setText("Last Called At: NA");
        else {
            // Formats the time as day-month-year with 24-hour hours and minutes.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            LastTimeCalledTv.setText("Last Called At: " + simpleDateFormat.format(LastTimeCalled));
        }


        // A new caller sees only the save-to-campaign button. A known caller sees the view, note,
        // reminder and edit buttons instead.
        if (!isCallerFound) {
            SaveInCampaign.setVisibility(View.VISIBLE);
            viewContactInDialerView.setVisibility(View.GONE);
            AddNotes.setVisibility(View.GONE);
            AddReminder.setVisibility(View.GONE);
            EditContact.setVisibility(View.GONE);
        } else {
            SaveInCampaign.setVisibility(View.GONE);
            viewContactInDialerView.setVisibility(View.VISIBLE);
            AddNotes.setVisibility(View.VISIBLE);
            AddReminder.setVisibility(View.VISIBLE);
            EditContact.setVisibility(View.VISIBLE);
        }


        // The four LookUpActivity buttons differ only in the Action they set: null here, then
        // "AddNote", "AddReminder" and "EditContact". The statics must be set before startActivity
        // because they are the only data handed to the activity. NEW_TASK is needed to start an
        // activity from a Service context. stopSelf then closes the overlay.
        viewContactInDialerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LookUpActivity.ListItems = ItemList;
                LookUpActivity.PhoneNumber = CallerNumber;
                LookUpActivity.Action = null;
                Intent intent = new Intent(context, LookUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            }
        });

        AddNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LookUpActivity.ListItems = ItemList;
                LookUpActivity.PhoneNumber = CallerNumber;
                LookUpActivity.Action = "AddNote";
                Intent intent = new Intent(context, LookUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            }
        });
        AddReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LookUpActivity.ListItems = ItemList;
                LookUpActivity.PhoneNumber = CallerNumber;
                LookUpActivity.Action = "AddReminder";
                Intent intent = new Intent(context, LookUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            }
        });
        EditContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LookUpActivity.ListItems = ItemList;
                LookUpActivity.PhoneNumber = CallerNumber;
                LookUpActivity.Action = "EditContact";
                Intent intent = new Intent(context, LookUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            }
        });
        SaveInCampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is handed over through a static field, the same way the
                // LookUpActivity buttons hand over theirs.
                AddContactInCampaign.PhoneNumberToBeAdd = CallerNumber;
                Intent intent = new Intent(context, AddContactInCampaign.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            }
        });

    }

    //Get the y axis as last set by user
    public int getYAxis() {
        // The default is the middle position used by onCreate. For example, a screen height of
        // 1600 gives 710.
        int middle_position = (DeviceUtil.getScreeHeight(context) / 2) - 90;
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        return settings.getInt(FloatingView_Y_Axis_Position, middle_position);
    }

    //Store the y axis whenever it changes
    public boolean setYAxis(int position) {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(FloatingView_Y_Axis_Position, position);
        // commit writes synchronously and returns whether the value was stored.
        return editor.commit();
    }

}
