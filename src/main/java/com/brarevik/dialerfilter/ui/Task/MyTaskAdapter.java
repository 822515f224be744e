/*
 * Shows tasks in a RecyclerView, filling each row with subject, status, priority, due date,
 * contact and description, and lets the user open the linked contact, edit the task or delete it.
 * Binding stores the row's task in its holder, and the holder's click handler reads that task when
 * a button is tapped. Delete asks for confirmation and then sends the task id to the server. If
 * the reply carries a success code, the Okay button refetches the list of whichever task screen
 * the context belongs to. Edit passes the task to EditTask through a static field before starting
 * that screen.
 */
package com.brarevik.dialerfilter.ui.Task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.Beans.TaskFull;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JaksonJasonUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.ContactService;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
     * current list.
     */
    ArrayList<TaskFull> ItemList;
    /**
     * Shared by every instance. Each new adapter replaces both values; holders use the copies
     * kept by their own adapter instead.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Final copies handed to every holder in onCreateViewHolder, so a click keeps using this
     * adapter's context even after another adapter overwrites the static fields.
     */
    private final Context adapterContext;
    private final Activity adapterActivity;
    /**
     * Formats due dates as two-digit day, two-digit month and four-digit year, separated by
     * slashes.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Three states: null or true shows the contact row, and only false hides it.
     */
    public  Boolean ShowContactLabel= null;

    public MyTaskAdapter(Context con, Activity activity1, ArrayList<TaskFull> list) {
        this.ItemList = list;
        this.context = con;
        this.activity = activity1;
        this.adapterContext = con;
        this.adapterActivity = activity1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_task, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        // Holders are static and cannot reach the adapter, so the context and activity are set on
        // each holder right after it is built.
        viewHolder.holderContext = adapterContext;
        viewHolder.holderActivity = adapterActivity;
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        TaskFull itembean = ItemList.get(position);
        // A null entry skips binding entirely, so the holder keeps whatever text and item it
        // already had.
        if (itembean == null) {
            return;
        }

        // Holders are reused across rows, so the item must be reset on every bind for onClick to
        // act on the task now shown.
        viewHolder.item = itembean;

        String Title = itembean.getSubject();
        // Each text field falls back to an empty string when its value is null or empty, which
        // also clears text left over from a recycled row.
        if (Title != null && !Title.isEmpty()) {
            viewHolder.Subject.setText("" + Title);
        } else {
            viewHolder.Subject.setText("");
        }

        if (itembean.getStatus() != null && !itembean.getStatus().isEmpty()) {
            viewHolder.Status.setText("" + itembean.getStatus());
        } else {
            viewHolder.Status.setText("");
        }

        if (itembean.getPriority() != null && !itembean.getPriority().isEmpty()) {
            viewHolder.Priority.setText("" + itembean.getPriority());
        } else {
            viewHolder.Priority.setText("");
        }


        // The due date is only checked for null; a non-null date is always formatted.
        if (itembean.getDueDate() != null ) {
            viewHolder.DueDate.setText("" + simpleDateFormat.format(itembean.getDueDate()));
        } else {
            viewHolder.DueDate.setText("");
        }

        if (itembean.getContactName() != null && !itembean.getContactName().isEmpty()) {
            viewHolder.Contact.setText("" + itembean.getContactName());
        } else {
            viewHolder.Contact.setText("");
        }
        if (itembean.getDescription() != null && !itembean.getDescription().isEmpty()) {
            viewHolder.Description.setText("" + itembean.getDescription());
        } else {
            viewHolder.Description.setText("");
        }

        // Both branches set the visibility so that a recycled row never keeps the state of the row
        // it showed before.
        if (ShowContactLabel != null && ShowContactLabel == false) {
            viewHolder.ContactView.setVisibility(View.GONE);
        }else {
            viewHolder.ContactView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it uses the context and activity handed to it by the adapter that created it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView Subject, Status, Priority, DueDate, Contact, Description;
        public ImageView edit, delete;

        public LinearLayout ContactView;

        public TaskFull item = null;

        /**
         * Null until onCreateViewHolder fills it in after construction.
         */
        Context holderContext;
        Activity holderActivity;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            Subject = (TextView) itemLayoutView.findViewById(R.id.Subject);
            Status = (TextView) itemLayoutView.findViewById(R.id.Status);
            Priority = (TextView) itemLayoutView.findViewById(R.id.Priority);
            DueDate = (TextView) itemLayoutView.findViewById(R.id.DueDate);
            Contact = (TextView) itemLayoutView.findViewById(R.id.Contact);
            Description = (TextView) itemLayoutView.findViewById(R.id.Description);
            edit = itemLayoutView.findViewById(R.id.edit);
            delete = itemLayoutView.findViewById(R.id.delete);

            ContactView = (LinearLayout) itemLayoutView.findViewById(R.id.ContactView);


            // One listener serves all three views, and onClick tells them apart by view id.
            Contact.setOnClickListener(this);
            edit.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            Log.d("ItemClicked", "" + item);
            if (v.getId() == Contact.getId()) {
                // Uses the contact id of the task bound to this row at the moment of the tap.
                ContactService.editContact(holderContext, item.getContactId());
            } else if (v.getId() == delete.getId()) {
                // The delete request is sent only from the confirm button, so cancelling sends
                // nothing.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(holderContext, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Message");
                sweetAlertDialog.setContentText("Are you sure you want to delete task '" + item.getSubject() + "' ?");
                sweetAlertDialog.setConfirmText("Delete");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        deleteTaskRequest(holderContext, item);
                    }
                });
                sweetAlertDialog.setCancelText("Cancel");
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                // Not cancelable, so only the two buttons can close the dialog.
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();

            } else if (v.getId() == edit.getId()) {
                // EditTask reads the task from this static field, so it must be set before the
                // activity starts.
                EditTask.TaskItemObj = item;
                holderActivity.startActivity(new Intent(holderContext, EditTask.class));
            }
        }
    }



    /**
     * Static so the holder can call it without an adapter. The context shows toasts and dialogs
     * and also decides which screen refetches after a successful delete. A null item shows a toast
     * and sends no request.
     */
    public  static void deleteTaskRequest(Context context, TaskFull item) {

        if(item == null){
            Toast.makeText(context,"Invalid task is selected", Toast.LENGTH_SHORT).show();
            return;
        }

        // The server's HTTP status and JSON body arrive in updateUResponse, which shows either a
        // dialog or a toast.
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statuscode, JSONObject json) {
                switch (statuscode) {

                    case 200:

                        String ResponseCode = null;

                        // A missing or unreadable ResponseCode becomes an empty string and falls
                        // to the failure branch. For example, a body with ResponseCode "1" shows
                        // the success dialog, while "0" shows the error dialog with the server's
                        // ResponseMessage.
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }

                        if (ResponseCode == null)
                            ResponseCode = "";

                        // Only the exact string "1" counts as success; any other code, including
                        // an empty one, shows the error dialog.
                        switch (ResponseCode) {
                            case "1":
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("Message");
                                sweetAlertDialog.setContentText("Successfully deleted");
                                sweetAlertDialog.setConfirmText("Okay");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The list is refetched only when the user taps Okay, not
                                        // when the server replies; the screen showing the row
                                        // refetches its own list.
                                        if (context instanceof OpenTaskActivity) OpenTaskActivity.fetchTaskList();
                                        else if (context instanceof DueTaskActivity) DueTaskActivity.fetchTaskList();
                                        else if (context instanceof MyTaskActivity) MyTaskActivity.fetchTaskList();
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                sweetAlertDialog.show();
                                break;
                            default:

                                String ResponseMessage = JaksonJasonUtil.getString("ResponseMessage", json);
                                SweetAlertDialog swaError = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                                swaError.setTitleText("Failed");
                                swaError.setContentText("" + ResponseMessage);
                                swaError.setConfirmText("Okay");
                                swaError.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                swaError.show();
                                break;
                        }
                        break;
                    // Any status other than 200 gets a short toast; a 500, for example, reads
                    // "Network Error :500".
                    default:
                        Toast.makeText(context, "Network Error :" + statuscode, Toast.LENGTH_SHORT).show();
                }
            }
        };
        RequestParams req = new RequestParams();
        // The task id is sent as a string built by concatenation.
        req.add("TaskId", "" + item.getTaskId());
        // Sends the request to the deleteTask path with "Processing..." as the message text, and
        // the reply is handled by updateUResponse above.
        requestGetLeadList.fetchDataFromServer(context, "/android/associate/task/deleteTask", "Processing...", req, true);

    }
}
