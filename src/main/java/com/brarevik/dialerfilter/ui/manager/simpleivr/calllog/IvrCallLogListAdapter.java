/*
 * Shows IVR call-log records as RecyclerView rows with caller number, call time, status,
 * department, duration and answering agent, and picks which action controls each row shows. Each
 * ViewHolder remembers the CallLog it was last bound to. One click listener per holder sends taps
 * on the play, view-in-CRM and add-in-CRM controls to static helpers that start other screens.
 * Those helpers use the static context set by the constructor, so an adapter must be built before
 * any of them can run. The view and add helpers pass the caller number to the target screen by
 * setting a static field on that screen's class just before starting it.
 */
package com.brarevik.dialerfilter.ui.manager.simpleivr.calllog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.addcontact.AddContactInCampaign;
import com.brarevik.dialerfilter.ui.search.SearchActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class IvrCallLogListAdapter extends RecyclerView.Adapter<IvrCallLogListAdapter.ViewHolder> {

    /**
     * Static and shared by every instance, so the static helpers use the context of whichever
     * adapter was constructed last.
     */
    public static Context context;
    public static Activity activity;
    ArrayList<CallLog> ItemList;
    /**
     * Gives a two-digit day, a short month name, a two-digit year and then 24-hour hours and
     * minutes.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");

    public IvrCallLogListAdapter(Context ctx, Activity activity,ArrayList<CallLog> itemList) {
        this.ItemList = itemList;
        this.context = ctx;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ivr_calllog_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final CallLog itembean = ItemList.get(i);
        if (itembean == null) {
            return;
        }
        // The holder is recycled across positions, so the click handler reads the record from here
        // rather than from the position it was created for.
        viewHolder.item = itembean;

            // String concatenation turns a null number into the text "null" instead of throwing.
            viewHolder.PhoneNumber.setText("" + itembean.getCallerNumber());


            // Both branches set the text because a recycled row would otherwise keep the previous
            // record's time.
            if (itembean.getCallReceivedTime() != null) {
                viewHolder.CalledAt.setText("" + simpleDateFormat.format(itembean.getCallReceivedTime()));
            }
            else
            {
                viewHolder.CalledAt.setText("");
            }

        // The status picks the label colour and whether the play control is shown. Only "Answered"
        // and "Voicemail" show it. INVISIBLE keeps the control's space, so row layout does not
        // shift between statuses.
        String Status= itembean.getCallStatus();
        if(Status!=null)
        {

            switch (Status)
            {
                case "Answered":
                    viewHolder.Status.setText("Answered");
                    viewHolder.Status.setTextColor(context.getResources().getColor(R.color.green_two));
                    viewHolder.PlayRecordingBtn.setVisibility(View.VISIBLE);
                    break;
                case "Missed":
                    viewHolder.Status.setText("Missed");
                    viewHolder.Status.setTextColor(Color.RED);
                    viewHolder.PlayRecordingBtn.setVisibility(View.INVISIBLE);
                    break;
                case "Voicemail":
                    viewHolder.Status.setText("Voicemail");
                    viewHolder.Status.setTextColor(context.getResources().getColor(R.color.yellow));
                    viewHolder.PlayRecordingBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    // An unknown status is shown as it came, in black, with no play control.
                    viewHolder.Status.setText(""+Status);
                    viewHolder.Status.setTextColor(Color.BLACK);
                    viewHolder.PlayRecordingBtn.setVisibility(View.INVISIBLE);
                    break;
            }

        }
        else
        {
            viewHolder.Status.setText("");
            viewHolder.PlayRecordingBtn.setVisibility(View.INVISIBLE);
        }

        if (itembean.getSelectedDepartmentName() != null) {
            viewHolder.Department.setText("" + itembean.getSelectedDepartmentName());
        }
        else
        {
            viewHolder.Department.setText("");
        }


        if (itembean.getCallerDuration() != null) {
            // For example, a duration of 42 is shown as "42 Sec". A null duration is shown as "0
            // Sec".
            viewHolder.Duration.setText(itembean.getCallerDuration()+" Sec");
        }
        else
        {
            viewHolder.Duration.setText("0 Sec");
        }



        if (itembean.getAnsweredByAgentName() != null) {
            viewHolder.Agent.setText("Agent : "+itembean.getAnsweredByAgentName());
        }
        else
        {
            viewHolder.Agent.setText("");
        }

        // The null check comes first because comparing a null Integer with 1 would unbox it and
        // throw. Only the value 1 shows the view control, and any other value, including null,
        // shows the add control. GONE lets the two controls take the same space.
        Integer ExistInCrm = itembean.getIsExistInDialerDCrm();
        if (ExistInCrm != null && ExistInCrm == 1) {
            viewHolder.ViewInCrmButton.setVisibility(View.VISIBLE);
            viewHolder.AddInCrmButton.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.ViewInCrmButton.setVisibility(View.GONE);
            viewHolder.AddInCrmButton.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }


    /**
     * The holder registers itself as the click listener for all three action controls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView PhoneNumber, CalledAt, Status,Department,Duration,Agent,
                PlayRecordingBtn;
        public LinearLayout ViewInCrmButton, AddInCrmButton;
        public CallLog item;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            PhoneNumber = (TextView) itemLayoutView.findViewById(R.id.PhoneNumber);
            CalledAt = (TextView) itemLayoutView.findViewById(R.id.CalledAt);
            Status = (TextView) itemLayoutView.findViewById(R.id.Status);
            Department = (TextView) itemLayoutView.findViewById(R.id.Department);
            Duration = (TextView) itemLayoutView.findViewById(R.id.Duration);
            Agent = (TextView) itemLayoutView.findViewById(R.id.Agent);

            PlayRecordingBtn = (TextView) itemLayoutView.findViewById(R.id.PlayRecordingBtn);

            ViewInCrmButton = itemLayoutView.findViewById(R.id.ViewInCrmButton);
            AddInCrmButton = itemLayoutView.findViewById(R.id.AddInCrmButton);


            PlayRecordingBtn.setOnClickListener(this);
            ViewInCrmButton.setOnClickListener(this);
            AddInCrmButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("ItemClicked", "" + item);
            // The tapped view's id is matched against the holder's own controls to choose the
            // action.
            if (v.getId() == PlayRecordingBtn.getId()) {
                playRecording(item);
            } else if (v.getId() == ViewInCrmButton.getId()) {
                viewInCrm(item);
            } else if (v.getId() == AddInCrmButton.getId()) {
                addInCrm(item);
            }
        }

    }


    /**
     * Does nothing for a null record or an empty or null recording path. Any exception while
     * starting the player, such as no app being able to handle it, is caught and ignored.
     */
    public static void playRecording(CallLog item)
    {
        if(item==null)
            return;
        try
        {
            String RecordingPath=item.getRecording();
            if(RecordingPath==null || RecordingPath.isEmpty())
                return;
            Uri uri=Uri.parse(RecordingPath);
            Intent playInHttp= new Intent(Intent.ACTION_VIEW,uri );
            playInHttp.setDataAndType(uri, "audio/*");
            // Grants the receiving app read access to the uri.
            playInHttp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(playInHttp);
            return;


        }
        catch (Exception e)
        {}
    }

    public static void viewInCrm(CallLog item)
    {
        if(item==null)
            return;
        try
        {
            // The search screen opens whether or not the row has a recording.
            String RecordingPath=item.getRecording();
            // The search screen reads the caller number from this static field, so it must be set
            // before the activity starts.
            SearchActivity.PreSearchTerm=item.getCallerNumber();
            Intent playInHttp= new Intent(context,
                    SearchActivity.class );
            context.startActivity(playInHttp);
            return;
        }
        catch (Exception e)
        {}
    }


    public static void addInCrm(CallLog item)
    {
        if(item==null)
            return;
        try
        {
            // The add-contact screen opens whether or not the row has a recording.
            String RecordingPath=item.getRecording();
            // The add-contact screen gets the number through this static field, which is set just
            // before the activity starts.
            AddContactInCampaign.PhoneNumberToBeAdd=item.getCallerNumber();
            Intent playInHttp= new Intent(context,
                    AddContactInCampaign.class );
            context.startActivity(playInHttp);
            return;
        }
        catch (Exception e)
        {}
    }
}
