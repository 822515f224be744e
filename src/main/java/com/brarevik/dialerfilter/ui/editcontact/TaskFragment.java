/*
 * Lists a contact's tasks in the "Tasks" tab and lets the user add a task for that contact.
 * onCreateView builds a fresh list and adapter, and wires the add button to AddNewTask through a
 * static field and an intent extra. Every onResume fetches the list again: it shows the shimmer,
 * posts the owner, the contact and the sort order to getTaskList, then refills the shared list and
 * notifies the adapter. The observer then toggles the empty-list text. contacts must be set before
 * the fragment resumes, since the fetch reads it without a null check.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.TaskFull;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.Task.AddNewTask;
import com.brarevik.dialerfilter.ui.Task.MyTaskAdapter;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The "Tasks" tab: the contact's tasks through MyTaskAdapter (contact row hidden, it is this
 * contact), and AddNewTask locked to this contact. Fetched on every resume, so an added or edited
 * task shows on return.
 */
public class TaskFragment extends Fragment {

    /**
     * Static; read both by the add button and by fetchTaskList.
     */
    public static Contacts contacts;
    /**
     * Static, but replaced in each onCreateView together with adapter, so the callback always
     * fills the list that the current adapter shows.
     */
    public static ArrayList<TaskFull> ListItems = new ArrayList<>();
    public static MyTaskAdapter adapter;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;

    public TaskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task, viewGroup, false);
        shimmerFrameLayout = rootView.findViewById(R.id.shimmer_view_container);
        empty_list_view = rootView.findViewById(R.id.empty_list_view);
        RecyclerView recyclerView = rootView.findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ListItems = new ArrayList<>();
        adapter = new MyTaskAdapter(getContext(), getActivity(), ListItems);
        // Set before setAdapter, so even the first binding leaves the contact row hidden.
        adapter.ShowContactLabel = false;
        recyclerView.setAdapter(adapter);
        // Fires on the callback's notifyDataSetChanged: "No Item Found" shows when the list is
        // empty, including after a failed fetch.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                empty_list_view.setVisibility(ListItems.isEmpty() ? View.VISIBLE : View.GONE);
                empty_list_view.setText("No Item Found");
            }
        });
        FloatingActionButton fab_add_task = rootView.findViewById(R.id.fab_add_task);
        fab_add_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddNewTask reads the static contact when IsContactTask is true.
                AddNewTask.SelectedContact = contacts;
                // The extra tells AddNewTask to use the static contact set just above instead of
                // letting the user pick one.
                Intent intent = new Intent(getContext(), AddNewTask.class);
                intent.putExtra("IsContactTask", true);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume is what refreshes the list after returning from AddNewTask or
        // from an edit.
        fetchTaskList();
    }

    public void fetchTaskList() {
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest request = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                List<TaskFull> ItemList = null;
                // A reply counts as success only with status 200, a non-null json and ResponseCode
                // "1"; otherwise ItemList stays null.
                if (statusCode == 200 && json != null && "1".equals(json.optString("ResponseCode"))) {
                    ItemList = JSONUtil.parseJsonArrayList("List", TaskFull.class, json.toString());
                    Timber.d("ItemList %s", ItemList);
                } else if (getContext() != null) {
                    Toast.makeText(getContext(), "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                }
                // The list is cleared even on failure, so stale tasks are not left on screen after
                // a failed fetch.
                ListItems.clear();
                if (ItemList != null) ListItems.addAll(ItemList);
                adapter.notifyDataSetChanged();
            }
        };
        RequestParams req = new RequestParams();
        // Limits the list to the logged-in user's tasks for this one contact.
        req.add("OwnerUserId", "" + new UserService().getUserId(getContext()));
        req.add("ContactId", "" + contacts.getUUID());
        // The server is asked to sort by due date, earliest first; the app does no sorting of its
        // own.
        req.add("OrderByColumn", "DueDate");
        req.add("OrderBy", "asc");
        request.fetchDataFromServer(getActivity(), "android/associate/task/getTaskList", "Loading...", req, false);
    }
}
