/*
 * Shows a draggable overlay banner for an incoming number, with a close button and an
 * add-as-suspect button. preProcessingBeforeOpeningWindow sets the private static number and
 * starts the service. onCreate inflates the banner, adds it through the WindowManager at the saved
 * y, then binds the views and sets the texts. Dragging saves y under the same preference key
 * HangupCallWindow uses, so both overlays share one position. stopSelf, from the close button or
 * the call view, leads to onDestroy, which removes the banner.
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
import android.widget.Toast;

import com.brarevik.dialerfilter.App.DeviceUtil;
import com.brarevik.dialerfilter.R;

import java.util.Date;

public class PopupAlertWindowViewService extends Service {

    /**
     * The key and the "PREFERENCE" file are the same ones HangupCallWindow uses, so a drag in
     * either overlay moves both.
     */
    private static final String FloatingView_Y_Axis_Position = "FloatingView_Y_Axis_Position";
    /**
     * Written only by preProcessingBeforeOpeningWindow and read in initialiseLauout and the call
     * view click.
     */
    private static String CallerNumber = null;
    View AddAsSuspectView;
    View CallHistory;
    View CallView;
    TextView CallerNumberTv;
    TextView NameTv;
    View WriteNote;
    ImageView bannerimage;
    ImageView closeButtonCollapsed;
    Context context;
    Intent intent;
    private View mFloatingView;
    private WindowManager mWindowManager;
    private long AddShowDuration = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeat start while the service is running reaches only this method, so the banner
        // already shown is not rebuilt.
        this.intent = intent;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_banner_widget, null);
        final int LAYOUT_FLAG;
        // From API 26 an overlay must use TYPE_APPLICATION_OVERLAY. Older versions use TYPE_PHONE.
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
        // Fixed at "Manual", so the saved-y case is the one that runs.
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
                // For example, a screen height of 1920 gives 870.
                params.y = (DeviceUtil.getScreeHeight(context) / 2) - 90;
                break;
            case "Bottom":
                params.y = DeviceUtil.getScreeHeight(context);
                break;
            case "Manual":
                params.y = getYAxis();
                break;
            default:
                params.y = DeviceUtil.getScreeHeight(context);
        }

        //Add the view to the window

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // If addView fails, the error is logged and the service stops without further setup.
        try {
            // If adding the view fails, the service stops, and the null view makes onDestroy skip
            // removeView.
            mWindowManager.addView(mFloatingView, params);
        } catch (Exception ex) {
            Log.e("sd", "addView failed", ex);
            mFloatingView = null;
            stopSelf();
            return;
        }

        // bindView must run before initialiseLauout, which uses the fields it fills.
        bindView();
        initialiseLauout();

        //Set the close button
        closeButtonCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });

        View view = mFloatingView.findViewById(R.id.collapse_view);


        //Drag and move floating view using user's touch action.
        mFloatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
            // Keeps the window position and the raw touch point from the down event, so each move
            // is an offset from where the drag began.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://whenever press code hit
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP://whenever button up code hit
                        // Movement under 10 pixels on both axes counts as a tap rather than a
                        // drag.
                        int Xdiff = (int) (event.getRawX() - initialTouchX);
                        int Ydiff = (int) (event.getRawY() - initialTouchY);
                        //The check for Xdiff <10 && YDiff< 10 because sometime elements moves a little while clicking.
                        //So that is click event.
                        if (Xdiff < 10 && Ydiff < 10) {
                            isViewCollapsed();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE://whenever move code detection
                        // For example, starting at y=200 and moving the finger 40 pixels down
                        // gives y=240.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        // The y is committed on every move step, so the last drop point becomes
                        // the start position for both overlay services.
                        setYAxis(params.y);

                        //Update the layout
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        return true;
                }
                return false;
            }
        });
        AddShowDuration = new Date().getTime();
    }

    private boolean isViewCollapsed() {
        // Also true when no view exists, so findViewById is never called on null.
        return mFloatingView == null || mFloatingView.findViewById(R.id.collapse_view).getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mFloatingView is null after a failed addView, and then there is nothing to remove.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }

    public void bindView() {

        closeButtonCollapsed = (ImageView) mFloatingView.findViewById(R.id.close_btn);
        CallerNumberTv = (TextView) mFloatingView.findViewById(R.id.CallerNumber);
        NameTv = mFloatingView.findViewById(R.id.Name);
        CallView = mFloatingView.findViewById(R.id.CallView);
        AddAsSuspectView = mFloatingView.findViewById(R.id.AddAsSuspectView);
        CallHistory = mFloatingView.findViewById(R.id.CallHistory);
        WriteNote = mFloatingView.findViewById(R.id.WriteNote);
    }

    public void initialiseLauout() {
        // Either way, the number is shown with " (New)" and only the add-as-suspect button is
        // visible. The name is hidden but still takes up its space.
        if (CallerNumber != null) {
            CallerNumberTv.setText(CallerNumber + " (New)");
            AddAsSuspectView.setVisibility(View.VISIBLE);
            WriteNote.setVisibility(View.GONE);
            CallView.setVisibility(View.GONE);
            CallHistory.setVisibility(View.GONE);
            NameTv.setVisibility(View.INVISIBLE);
        } else {
            CallerNumberTv.setText(CallerNumber + " (New)");
            AddAsSuspectView.setVisibility(View.VISIBLE);
            WriteNote.setVisibility(View.GONE);
            CallView.setVisibility(View.GONE);
            CallHistory.setVisibility(View.GONE);
            NameTv.setVisibility(View.INVISIBLE);
        }

        // When a number is set, the click only closes the banner. Otherwise it shows a toast,
        // passes the intent from onStartCommand to startActivity with NEW_TASK, and then closes.
        CallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CallerNumber != null) {

                    stopSelf();
                } else {
                    Toast.makeText(context, "Caller is not in dialer,Please Add first", Toast.LENGTH_SHORT).show();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    stopSelf();
                }
            }
        });
        // The click only shows a short toast and does nothing else.
        AddAsSuspectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Add as Suspect Clicked....", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //Get the y axis as last set by user
    public int getYAxis() {
        // Falls back to the middle position. For example, a screen height of 1600 gives 710.
        int middle_position = (DeviceUtil.getScreeHeight(context) / 2) - 90;
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        return settings.getInt(FloatingView_Y_Axis_Position, middle_position);
    }

    //Store the y axis whenever it changes
    public boolean setYAxis(int position) {
        SharedPreferences settings = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(FloatingView_Y_Axis_Position, position);
        // commit writes synchronously and reports whether the value was stored.
        return editor.commit();
    }


    /**
     * Sets the fixed number before startService, because onCreate reads it when the banner is
     * built. The arguments are not read for the number.
     */
    public static void preProcessingBeforeOpeningWindow(Context contextLocal, String PhoneNumberLocal)//Open Window After preprocessing
    {
        CallerNumber = "91xxxxxxxx";
        contextLocal.startService(new Intent(contextLocal, PopupAlertWindowViewService.class));
    }
}
