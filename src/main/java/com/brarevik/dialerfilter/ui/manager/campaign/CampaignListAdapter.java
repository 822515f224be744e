/*
 * Shows a list of Campaign objects as RecyclerView rows with each campaign's name and creation
 * time. Each row reacts to three kinds of tap. The delete icon asks for confirmation and then
 * sends a delete request. The edit icon opens UpdateCampaign. A tap anywhere else on the row opens
 * DispositionListActivity. The chosen campaign reaches each target screen through that class's
 * static campaignObj field, set just before the activity starts. The constructor stores the
 * Activity and Context in static fields so the static ViewHolder and deleteCampaignRequest can use
 * them. After a successful delete, the list reloads through
 * CampaignListActivity.fetchCampaignList().
 */
package com.brarevik.dialerfilter.ui.manager.campaign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JaksonJasonUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.manager.disposition.DispositionListActivity;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class CampaignListAdapter extends RecyclerView.Adapter<CampaignListAdapter.ViewHolder> {

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");
    /**
     * The constructor stores the caller's list reference as given, so row contents and
     * getItemCount follow any later changes to that same list.
     */
    ArrayList<Campaign> ItemList;
    /**
     * These are static so the static ViewHolder and the static delete request can reach them, and
     * each new adapter overwrites them for all rows.
     */
    public static Activity activity;
    public static Context context;

    public CampaignListAdapter(Context context,Activity activity, ArrayList<Campaign> ItemList) {
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_campaign_manage_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // A null entry returns before any view or item is set, so a recycled holder keeps the
        // name, time and campaign from its previous binding.
        Campaign itembean = ItemList.get(position);

        if(itembean==null){
            return;
        }

        // The click handler reads this field to know which campaign the tapped row stands for.
        viewHolder.item = itembean;

        // The empty-string concatenation turns a null name into the text "null" instead of
        // throwing.
        viewHolder.Name.setText(itembean.getName()+"");

            Date createTime = itembean.getCreateTime();
            if(createTime==null){
                viewHolder.CreatedAt.setText("");
            }
            else{
                // Rows show a numeric day-month-year with 24-hour time and seconds, which differs
                // from the month-abbreviation form used on the edit screen.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                viewHolder.CreatedAt.setText(""+simpleDateFormat.format(createTime));
            }


    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    /**
     * The holder is its own click listener for the edit icon, the delete icon and the whole row,
     * and onClick tells them apart by view id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView Name;
        public TextView CreatedAt;
        public Campaign item;
        public ImageView edit;
        public ImageView delete;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            Name = (TextView) itemLayoutView.findViewById(R.id.Name);

            CreatedAt = (TextView) itemLayoutView.findViewById(R.id.CreatedAt);

            edit = (ImageView) itemLayoutView.findViewById(R.id.edit);

            delete = (ImageView) itemLayoutView.findViewById(R.id.delete);

            edit.setOnClickListener(this);
            delete.setOnClickListener(this);

            // Row taps that miss both icons reach onClick with the row view, so they fall through
            // to the last branch.
            itemLayoutView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            Log.d("ItemClicked",""+item);

            // Dispatch compares view ids: delete, then edit, and anything else counts as a plain
            // row tap.
            if(v.getId()==delete.getId()){

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Message");
                sweetAlertDialog.setContentText("Are you sure you want to delete campaign '" +item.getName()+"' ?");
                sweetAlertDialog.setConfirmText("Delete");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        deleteCampaignRequest(context,item);
                    }
                });
                sweetAlertDialog.setCancelText("Cancel");
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                // Back and outside taps do not close the dialog, so only Delete or Cancel can end
                // it.
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();
            }


            else if(v.getId()==edit.getId()){

                // No extras are put on the Intent, so UpdateCampaign must find the campaign in its
                // static field, which is set before the activity starts.
                UpdateCampaign.campaignObj =item;
                activity.startActivity(new Intent(context,UpdateCampaign.class));
            }
            else{
                DispositionListActivity.campaignObj =item;
                activity.startActivity(new Intent(context, DispositionListActivity.class));
            }

        }


    }

    /**
     * Checks the campaign locally, then posts its Id. A success dialog appears only when the HTTP
     * code is 200 and the body's ResponseCode is "1". Any other outcome shows a toast.
     */
    public static void deleteCampaignRequest(final Context context, Campaign campaignObj) {

        // A null campaign or an id of zero or less never reaches the network.
        if(campaignObj==null || campaignObj.getId()<=0){
            Toast.makeText(context,"Invalid campaign is selected",Toast.LENGTH_SHORT).show();
            return;
        }

        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int Responsecode, JSONObject jsonObject) {
                switch (Responsecode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // A missing key makes getString throw, which is swallowed and leaves
                            // ResponseCode null.
                            ResponseCode = jsonObject.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) {
                            // A switch on a null String throws NullPointerException, so null
                            // becomes "" and falls to the default branch.
                            ResponseCode = "";
                        }
                        switch (ResponseCode) {
                            case "1":

                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("Message");
                                sweetAlertDialog.setContentText("Successfully deleted");
                                sweetAlertDialog.setConfirmText("Okay");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The list is reloaded from the server when the user
                                        // confirms the success dialog, not when the request
                                        // completes.
                                        CampaignListActivity.fetchCampaignList();
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                sweetAlertDialog.show();
                                break;



                            default:
                                // For example, a body with ResponseCode "0" shows "Failed :
                                // <message> Code(0)".
                                String ResponseMessage = JaksonJasonUtil.getString("ResponseMessage", jsonObject);
                                Toast.makeText(context, "Failed : " + ResponseMessage + " Code(" + ResponseCode + ")", Toast.LENGTH_SHORT).show();
                        }


                        break;
                    default:
                        // Every HTTP code other than 200 is reported here with its number.
                        Toast.makeText(context, "Network Error :" + Responsecode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        };

        RequestParams req = new RequestParams();
        // The id goes as its decimal string, the same value checked above.
        req.add("Id", campaignObj.getId()+"");

        requestGetLeadList.fetchDataFromServer(context, "/android/manager/campaign/deleteCampaign", "Processing...", req, true);

    }

}
