/*
 * Turns a list of InteractionHistory records into RecyclerView rows. Each row shows the
 * interaction name, campaign, time, tags and an HTML list of changed fields parsed from the
 * record's ContactInfoChanged JSON. Records with interaction id IT1005 use getChangesForCall,
 * which builds the list and also sets the row's play button label and background. The button's
 * click handler reads that label to choose between a toast and an audio intent, whose URL is the
 * base domain plus InteractionService.getRecordingPath. Context and activity sit in static fields
 * so the static ViewHolder can reach them, and each new adapter overwrites them for every holder.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.Beans.InteractionHistory;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.URLs;
import com.brarevik.dialerfilter.service.InteractionService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import timber.log.Timber;

public class InteractionListAdapter extends RecyclerView.Adapter<InteractionListAdapter.ViewHolder> {
    /**
     * Static and shared by all adapters, and assigned on each construction. Read by
     * ViewHolder.onClick for the toast and the intent, and by getChangesForCall for the grey
     * drawable.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Holds the caller's list by reference. Changes the caller makes appear here once the adapter
     * is notified.
     */
    ArrayList<InteractionHistory> ItemList;
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MMM-yy HH:mm");
    /**
     * Formats AtTime as day, abbreviated month, two-digit year, then 24-hour time. The month name
     * follows the default locale because none is given.
     */
    SimpleDateFormat simpleDateFormat_gui=new SimpleDateFormat("dd-MMM-yy HH:mm");

    public InteractionListAdapter(Context context, Activity activity, ArrayList<InteractionHistory> ItemList){
        this.ItemList = ItemList;
        InteractionListAdapter.context=context;
        InteractionListAdapter.activity=activity;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interaction_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Holders are recycled, so every branch below must set each view it uses, or values from
        // an earlier record would stay on screen.
        InteractionHistory itembean = ItemList.get(position);

        // A null entry clears the holder.
        if (itembean == null) {
            viewHolder.item = null;
            viewHolder.InteractionName.setText("");
            viewHolder.CampaignName.setText("");
            viewHolder.AtTime.setText("");
            viewHolder.TagView.setVisibility(View.GONE);
            viewHolder.PlayerView.setVisibility(View.GONE);
            viewHolder.Changes.setText("");
            return;
        }

        viewHolder.item = itembean;
        viewHolder.InteractionName.setText(itembean.getInteractionName());

        viewHolder.CampaignName.setText(itembean.getCampaignName());

        if (itembean.getAtTime() != null) {
            viewHolder.AtTime.setText(simpleDateFormat_gui.format(itembean.getAtTime()));
        } else {
            viewHolder.AtTime.setText("");
        }

        // A null or empty tag string hides the whole tag row, and TagList keeps whatever text it
        // had, unseen.
        if (itembean.getTagList() != null && !itembean.getTagList().isEmpty()) {
            viewHolder.TagView.setVisibility(View.VISIBLE);
            viewHolder.TagList.setText(itembean.getTagList());
        } else {
            viewHolder.TagView.setVisibility(View.GONE);
        }

        Spanned changes;

        // The label and background are reset first because getChangesForCall changes them only
        // when the JSON has a Recording key. Without the reset, a recycled holder could keep an
        // earlier row's Recording Not Synced label or grey background. With the label left empty,
        // a click does nothing.
        if (itembean.getInteractionId()!=null && itembean.getInteractionId().equals("IT1005")){
            viewHolder.PlayButton.setText("");
            viewHolder.PlayButton.setBackground(viewHolder.defaultPlayBackground);
            // This call builds the text and also updates the holder's play button as a side
            // effect.
            changes = getChangesForCall(itembean, viewHolder);
            viewHolder.PlayerView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.PlayerView.setVisibility(View.GONE);
            changes = getChanges(itembean);
        }

        // Either builder returns null when there is nothing to render, and the text is then
        // cleared.
        if (changes != null) {
            viewHolder.Changes.setText(changes);
        } else {
            viewHolder.Changes.setText("");
        }

    }


    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    public static class ViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        public InteractionHistory item;
        public TextView InteractionName, CampaignName;
        public TextView AtTime;
        public LinearLayout TagView;
        public TextView TagList, Changes;
        public View PlayerView;
        public Button PlayButton;
        /**
         * Captured from the inflated layout so binding can restore it after getChangesForCall
         * swaps in the grey drawable.
         */
        private Drawable defaultPlayBackground;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            InteractionName = (TextView) itemLayoutView.findViewById(R.id.InteractionName);
            CampaignName = (TextView) itemLayoutView.findViewById(R.id.CampaignName);
            AtTime = (TextView) itemLayoutView.findViewById(R.id.AtTime);
            TagView = (LinearLayout) itemLayoutView.findViewById(R.id.TagView);
            TagList = (TextView) itemLayoutView.findViewById(R.id.TagList);
            Changes = (TextView) itemLayoutView.findViewById(R.id.Changes);
            PlayerView = (View) itemLayoutView.findViewById(R.id.PlayerView);

            PlayButton = (Button) itemLayoutView.findViewById(R.id.PlayButton);
            defaultPlayBackground = PlayButton.getBackground();
            // Only the play button is registered; the holder itself acts as its listener.
            PlayButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("ItemClicked","" + item);

            if (v.getId() == PlayButton.getId()) {
                // The label set during binding doubles as state. Empty means no Recording key,
                // Recording Not Synced means an empty Recording value, and any other text means
                // playable.
                String playBtnText = PlayButton.getText().toString();


                if (playBtnText != null && !playBtnText.isEmpty()){
                    if (playBtnText.equals("Recording Not Synced")){
                        Toast.makeText(context, "Recording Not Synced", Toast.LENGTH_SHORT).show();
                    }else{

                        String baseUrl = URLs.getBaseDomainURL() + "/cloud/dialerd/TwoSideRecordingBasePath/";

                        // The path comes from InteractionService, not from the Recording value
                        // read while binding. A null or empty path ends the click without
                        // feedback.
                        String RecordingPath = InteractionService.getRecordingPath(item);
                        if (RecordingPath == null || RecordingPath.isEmpty()) return;

                        Uri uri = Uri.parse(baseUrl + RecordingPath);

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setDataAndType(uri, "audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // Uses the static adapter context. If no installed app handles the
                            // intent, the exception is only logged.
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Timber.e("No activity to play recording %s", e.getMessage());
                        }

                    }

                }
            }
        }
    }


    /**
     * Renders the ContactInfoChanged JSON object as an HTML ordered list of "key : value" items,
     * in the JSON's own key order. For example, {"Name":"A"} gives "<ol><li> &nbsp; <b>Name :</b>
     * A </li></ol>". Returns null for a null bean, missing or empty JSON, an empty map, or any
     * exception.
     */
    public Spanned getChanges(InteractionHistory itembean) {
        String result = "";
        Spanned htmlAsSpanned = null;

        if (itembean == null) return htmlAsSpanned;

        try {

            String contactInfoChangedJson = itembean.getContactInfoChanged();
            if (contactInfoChangedJson == null || contactInfoChangedJson.isEmpty()) return htmlAsSpanned;

            // A LinkedHashMap keeps the JSON object's key order, which decides the order of the
            // list items.
            LinkedHashMap<String, String> contactInfoChanged
                    = (LinkedHashMap<String, String>) JSONUtil.parseJsonObject(LinkedHashMap.class, contactInfoChangedJson);

            if (contactInfoChanged == null || contactInfoChanged.isEmpty()) return htmlAsSpanned;

            Set<String> ChangedKeysList = contactInfoChanged.keySet();
            String ChangedKeyVue;

            // Keys and values go straight into the HTML string before Html.fromHtml renders it.
            result += "<ol>";

            for (String ChangedKey : ChangedKeysList) {
                ChangedKeyVue = contactInfoChanged.get(ChangedKey);

                result += "<li> &nbsp; <b>" + ChangedKey + " :</b> " + ChangedKeyVue + " </li>";
            }

            result += "</ol>";
            htmlAsSpanned = Html.fromHtml(result);

        } catch (Exception e) {
            Timber.e("Exception in getChanges %s", e.getMessage());
        }
        return htmlAsSpanned;
    }

    /**
     * Renders like getChanges but handles some keys specially. Duration gets a Seconds suffix,
     * DeviceCallLogId is left out, and Recording adds no item but sets the play button. For
     * example, {"Duration":"42","Recording":""} gives one item, "Duration : 42 Seconds", and the
     * button reads Recording Not Synced on the grey background. If only skipped keys are present,
     * the result is an empty ordered list, not null. Button changes made before an exception stay
     * in place.
     */
    public Spanned getChangesForCall(InteractionHistory itembean, ViewHolder viewHolder) {
        String result = "";
        Spanned htmlAsSpanned = null;

        if (itembean == null) return htmlAsSpanned;

        try {

            String contactInfoChangedJson = itembean.getContactInfoChanged();
            if (contactInfoChangedJson == null || contactInfoChangedJson.isEmpty()) return htmlAsSpanned;

            LinkedHashMap<String, String> contactInfoChanged
                    = (LinkedHashMap<String, String>) JSONUtil.parseJsonObject(LinkedHashMap.class, contactInfoChangedJson);

            if (contactInfoChanged == null || contactInfoChanged.isEmpty()) return htmlAsSpanned;

            Set<String> ChangedKeysList = contactInfoChanged.keySet();
            String ChangedKeyValue;

            result += "<ol>";

            for (String ChangedKey : ChangedKeysList) {

                ChangedKeyValue = contactInfoChanged.get(ChangedKey);
                // A switch on a null String throws NullPointerException, so null keys are skipped
                // before the switch.
                if (ChangedKey == null) continue;

                switch (ChangedKey) {
                    case "Duration":
                        result += "<li> &nbsp; <b>" + ChangedKey + " :</b> " + ChangedKeyValue + " Seconds </li>";
                        break;

                    case "DeviceCallLogId":
                        break;

                    case "Recording":

                        //Play Button
                        if (ChangedKeyValue == null || ChangedKeyValue.isEmpty()) {
                            viewHolder.PlayButton.setText("Recording Not Synced");
                            viewHolder.PlayButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_grey));
                        } else {
                            viewHolder.PlayButton.setText("Play Recording");
                        }

                        break;
                    default:
                        result += "<li> &nbsp; <b>" + ChangedKey + " :</b> " + ChangedKeyValue + " </li>";
                }
            }
            result += "</ol>";
            htmlAsSpanned = Html.fromHtml(result);

        } catch (Exception e) {
            Timber.e("Exception in getChanges %s", e.getMessage());
        }
        return htmlAsSpanned;
    }

}
