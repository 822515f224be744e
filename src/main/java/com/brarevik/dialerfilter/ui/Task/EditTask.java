/*
 * Reuses AddNewTask's form to edit the task in TaskItemObj, which the caller must set before the
 * screen starts, since onCreate reads it without a null check. After super builds the form,
 * onCreate fills in subject, due date, contact name and description. The initStatus and
 * initPriority overrides put back the task's own status and priority. Submit parses the shown due
 * date, posts the fields to updateTask and closes the screen when ResponseCode is "1".
 */
package com.brarevik.dialerfilter.ui.Task;

import android.os.Bundle;
import android.widget.Toast;

import com.brarevik.dialerfilter.Beans.TaskFull;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.UserService;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * AddNewTask's form filled from TaskItemObj; submit sends the same fields plus TaskId to
 * updateTask. The static SelectedContact is AddNewTask's own, inherited: a contact picked here
 * replaces the task's, otherwise the task keeps its ContactId.
 */
public class EditTask extends AddNewTask {

    public static TaskFull TaskItemObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because the views set below only exist once AddNewTask's onCreate has
        // run.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Edit Task");
        SubjectAutoCompleteView.setText(TaskItemObj.getSubject());
        if (TaskItemObj.getDueDate() != null) {
            // Shown as day, short month name and four-digit year, the same pattern that
            // onSubmitButtonClicked parses back.
            DueDate.setText(new SimpleDateFormat("dd-MMM-yyyy").format(TaskItemObj.getDueDate()));
        }
        Contact.setText(TaskItemObj.getContactName());
        Description.setText(TaskItemObj.getDescription());
    }

    // AddNewTask sets the defaults "Not Started Yet" and "High" here, also when the pick lists
    // arrive, so the task's own values are put back each time.
    @Override
    public void initStatus() {
        // The parent runs first, so the task's own value written next replaces its default.
        super.initStatus();
        // A task with no status keeps AddNewTask's default.
        if (TaskItemObj.getStatus() != null) Status.setText(TaskItemObj.getStatus());
    }

    @Override
    public void initPriority() {
        super.initPriority();
        if (TaskItemObj.getPriority() != null) Priority.setText(TaskItemObj.getPriority());
    }

    @Override
    public void onSubmitButtonClicked() {
        // Text that is empty or does not match the pattern makes parse throw; the exception is
        // swallowed and the date stays null, which the check below catches.
        Date DueDateObj = null;
        try {
            DueDateObj = new SimpleDateFormat("dd-MMM-yyyy").parse(DueDate.getText().toString());
        } catch (Exception e) {
        }
        if (DueDateObj == null) {
            Toast.makeText(this, "Invalid due date", Toast.LENGTH_SHORT).show();
            return;
        }
        GenericRequest request = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // The branches are a non-200 status, ResponseCode "1" (the screen closes), and
                // anything else. With no json at all, the failure toast reads "Failed: null".
                if (statusCode != 200) {
                    Toast.makeText(EditTask.this, "Failed: Network error (" + statusCode + ")", Toast.LENGTH_LONG).show();
                } else if (json != null && "1".equals(json.optString("ResponseCode"))) {
                    Toast.makeText(EditTask.this, "Task successfully updated", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(EditTask.this, "Failed: " + (json == null ? null : json.optString("ResponseMessage")), Toast.LENGTH_LONG).show();
                }
            }
        };
        RequestParams req = new RequestParams();
        // TaskId tells the server which task to change; the other fields are the same ones
        // AddNewTask sends.
        req.add("TaskId", "" + TaskItemObj.getTaskId());
        req.add("OwnerUserId", new UserService().getUserId(this) + "");
        req.add("Subject", SubjectAutoCompleteView.getText().toString());
        // Converted from the display pattern to year-month-day for the server.
        req.add("DueDate", new SimpleDateFormat("yyyy-MM-dd").format(DueDateObj));
        req.add("ContactId", SelectedContact != null ? SelectedContact.getUUID() + ""
                : (TaskItemObj.getContactId() == null ? "" : TaskItemObj.getContactId()));
        req.add("Status", Status.getText().toString());
        req.add("Priority", Priority.getText().toString());
        req.add("Description", Description.getText().toString());
        // Always sent empty.
        req.add("Reminder", "");
        request.fetchDataFromServer(this, "/android/associate/task/updateTask", "Processing...", req, true);
    }
}
