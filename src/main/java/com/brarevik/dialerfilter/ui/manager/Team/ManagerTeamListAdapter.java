/*
 * Lists team members in a RecyclerView, showing each one's name and role. Tapping a row opens
 * TeamMemberDashboardActivity for that user, passed through a static field. Tapping the share icon
 * opens a dialog that sends the member's login details by WhatsApp, SMS or Email through
 * FileShareService. The constructor stores context and activity in static fields that the static
 * ViewHolder and showShareOptionList read, so they always refer to the most recently built
 * adapter.
 */
package com.brarevik.dialerfilter.ui.manager.Team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.serverinterface.URLs;
import com.brarevik.dialerfilter.service.FileShareService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ManagerTeamListAdapter extends RecyclerView.Adapter<ManagerTeamListAdapter.ViewHolder> {

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");
    ArrayList<User> ItemList;

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * Set in onBindViewHolder; clicks act on whichever user was last bound to this row.
         */
        public User item;
        public ImageView avatar,share;
        public TextView Name, UserType;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            avatar = (ImageView) itemLayoutView.findViewById(R.id.avatar);
            share = (ImageView) itemLayoutView.findViewById(R.id.share);
            Name = (TextView) itemLayoutView.findViewById(R.id.Name);
            UserType = (TextView) itemLayoutView.findViewById(R.id.UserType);

            // The row and the share icon share one listener; onClick tells them apart by view id.
            share.setOnClickListener(this);
            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("ItemClicked", "" + item);
            if(v.getId() == share.getId()){
                showShareOptionList(item);
            }else {
                // The selected user is handed over through a static field, which must be set
                // before the activity starts and reads it.
                TeamMemberDashboardActivity.TeamMemberObj = item;
                activity.startActivity(new Intent(context, TeamMemberDashboardActivity.class));
            }

        }
    }

    /**
     * Static so the static ViewHolder and showShareOptionList can reach them; each new adapter
     * overwrites both.
     */
    public static Context context;
    public static Activity activity;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ManagerTeamListAdapter(Context context, Activity activity, ArrayList<User> ItemList) {
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_performance_monitor_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        User itembean = ItemList.get(position);
        // A null entry is skipped without changing the row's views.
        if (itembean == null)
            return;
        viewHolder.item = itembean;


        viewHolder.Name.setText("" + itembean.getName());
        String isManagerAlso = itembean.getIsManagerAlso();
        // Only the exact, case-sensitive "Yes" marks a manager. Managers get no share icon, so
        // login details are shared only for associates.
        if(isManagerAlso!=null && isManagerAlso.equals("Yes")){
            viewHolder.UserType.setText("Manager");
            viewHolder.share.setVisibility(View.GONE);
            viewHolder.avatar.setBackgroundResource(R.drawable.ic_baseline_manage_accounts_green_24);
        }else {
            viewHolder.UserType.setText("Associate");
            viewHolder.share.setVisibility(View.VISIBLE);
            viewHolder.avatar.setBackgroundResource(R.drawable.ic_baseline_headset_mic_green_24);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return ItemList.size();
    }


    /**
     * Offers three channels in a single-choice dialog. WhatsApp and SMS send to the member's
     * mobile number; Email uses the email id and a subject line.
     */
    public static void showShareOptionList(User associateObj) {

        final ArrayList<String> option = new ArrayList<>();
        option.add("WhatsApp");
        option.add("SMS");
        option.add("Email");
        String Subject = "Dialer-D Login Details";

        // The message carries the member's user id and password, plus a download link built from
        // the server base domain.
        String shareBody = "Welcome to Acme Dialer! Your Dialer App Login details: Login: " + associateObj.getUserId() + " Pass: "+ associateObj.getPassword() + " To download the app click on " + URLs.getBaseDomainURL() + "/downloadapp.jsp";

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title("Select Option:-")
                .items(option)
                .cancelable(true)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The index maps back into the same option list, so the labels and switch
                        // cases must match exactly.
                        String selectedValue = option.get(which);
                        switch (selectedValue) {
                            case "WhatsApp":
                                FileShareService.whatsappShare(context, activity, associateObj.getMobileNumber(), shareBody);
                                break;
                            case "SMS":
                                FileShareService.sendSms(context, activity, associateObj.getMobileNumber(), shareBody);
                                break;
                            case "Email":
                                FileShareService.sendEmail(context, activity, associateObj.getEmailId(), Subject, shareBody);
                                break;
                        }
                        return false;
                    }
                });
        MaterialDialog dialog_sort = builder.build();
        dialog_sort.show();
    }

}
