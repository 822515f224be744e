/*
 * Shows a contact's interaction history in the "Timeline" tab. onCreateView builds a fresh list
 * and an adapter over it. The list is fetched on every resume, and again whenever the tab becomes
 * visible while the fragment is resumed. Each fetch shows the shimmer, posts the contact's id to
 * getInteractionHistory, then replaces the list's contents and notifies the adapter. That
 * notification fires the observer, which shows or hides the empty-list text. contacts must be set
 * before any fetch, since it is read without a null check.
 */
package com.brarevik.dialerfilter.ui.editcontact;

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
import com.brarevik.dialerfilter.Beans.InteractionHistory;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The "Timeline" tab: the contact's interaction history, newest as the server sends it, through
 * InteractionListAdapter. contacts is set by the tab adapters right before creation.
 */
public class InteractionFragment extends Fragment {

    /**
     * Static; read by fetchInteractionHistory for the ContactId parameter.
     */
    public static Contacts contacts;
    /**
     * Static, but replaced in each onCreateView; the callback's clear and addAll act on whichever
     * list the latest adapter holds.
     */
    public static ArrayList<InteractionHistory> ListItems = new ArrayList<>();
    public static InteractionListAdapter adapter;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;

    public InteractionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_interaction, viewGroup, false);
        shimmerFrameLayout = rootView.findViewById(R.id.shimmer_view_container);
        empty_list_view = rootView.findViewById(R.id.empty_list_view);
        RecyclerView recyclerView = rootView.findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built over this same list, so filling the list in the callback is what
        // changes the rows shown.
        ListItems = new ArrayList<>();
        adapter = new InteractionListAdapter(getContext(), getActivity(), ListItems);
        recyclerView.setAdapter(adapter);
        // notifyDataSetChanged in the callback triggers onChanged, so "No Item Found" shows after
        // an empty or failed fetch and is hidden otherwise.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                empty_list_view.setVisibility(ListItems.isEmpty() ? View.VISIBLE : View.GONE);
                empty_list_view.setText("No Item Found");
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchInteractionHistory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The isResumed check below keeps the fetch from running before the view, and so
        // shimmerFrameLayout, has been set up.
        super.setUserVisibleHint(isVisibleToUser);
        // The pager creates this tab beside the current one, so it is fetched again when shown:
        // a change made in another tab then appears.
        if (isVisibleToUser && isResumed()) fetchInteractionHistory();
    }

    public void fetchInteractionHistory() {
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest request = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                List<InteractionHistory> ItemList = null;
                // A reply counts as success only with status 200, a non-null json and ResponseCode
                // "1".
                if (statusCode == 200 && json != null && "1".equals(json.optString("ResponseCode"))) {
                    ItemList = JSONUtil.parseJsonArrayList("List", InteractionHistory.class, json.toString());
                    Timber.d("ItemList %s", ItemList);
                } else if (getContext() != null) {
                    Toast.makeText(getContext(), "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                }
                // The list is cleared on failure as well, so a failed fetch leaves an empty list
                // with the empty-list text showing.
                ListItems.clear();
                if (ItemList != null) ListItems.addAll(ItemList);
                adapter.notifyDataSetChanged();
            }
        };
        RequestParams req = new RequestParams();
        // The contact's UUID, as the other per-contact lists send ContactId.
        req.add("ContactId", "" + contacts.getUUID());
        request.fetchDataFromServer(getActivity(), "android/associate/getInteractionHistory", "Loading...", req, false);
    }
}
