/*
 * Lists the signed-in user's notifications from the server and sends mark-read requests. onCreate
 * binds the adapter to a fresh ListItems list and calls fetchNotificationList, which refills that
 * list from the server's answer and notifies the adapter; a data observer then shows or hides the
 * empty text. markRead, from a row tap or the mark-all button, calls fetchNotificationList again
 * only when the server reports success, so rows change only after a new fetch. The static context,
 * ListItems and adapter are replaced on each onCreate.
 */
package com.brarevik.dialerfilter.ui.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.Beans.Notification;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The user's notifications, unread ones (no ReadByAgentAt) in bold. Tapping a row marks it read,
 * MarkReadButton marks all; the list is fetched again after each, and the bell's unread count
 * follows on MainActivity's next resume.
 */
public class ShowNotificationActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used for toasts and requests inside the server callbacks; the newest
     * instance overwrites it.
     */
    private static Context context;
    /**
     * The adapter holds this same list object, so clearing and refilling it is what the rows show;
     * onCreate swaps in a new list before building the adapter.
     */
    public static ArrayList<Notification> ListItems = new ArrayList<>();
    public static NotificationListAdapter adapter;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;
    Button MarkReadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");
        setContentView(R.layout.activity_notification);
        context = this;
        initLayout();

        RecyclerView recyclerView = findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ListItems = new ArrayList<>();
        adapter = new NotificationListAdapter(ListItems);
        recyclerView.setAdapter(adapter);
        // notifyDataSetChanged, the only notify call here, triggers onChanged, so the empty text
        // is rechecked after every fetch, including failed ones that leave the list empty.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                empty_list_view.setVisibility(ListItems.isEmpty() ? View.VISIBLE : View.GONE);
                empty_list_view.setText("No Item Found");
            }
        });
        MarkReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markRead(null);
            }
        });
        fetchNotificationList();
    }

    public void initLayout() {
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        empty_list_view = findViewById(R.id.empty_list_view);
        MarkReadButton = findViewById(R.id.MarkReadButton);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * A response counts as success only with HTTP 200, a JSON body and ResponseCode "1"; the
     * "List" array is then parsed into Notification objects. Any other answer shows a toast with
     * the status code and leaves ItemList null, so the list is cleared and the empty text appears
     * rather than old rows staying.
     */
    public void fetchNotificationList() {
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest request = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                List<Notification> ItemList = null;
                if (statusCode == 200 && json != null && "1".equals(json.optString("ResponseCode"))) {
                    ItemList = JSONUtil.parseJsonArrayList("List", Notification.class, json.toString());
                    Timber.d("ItemList %s", ItemList);
                } else {
                    Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                }
                ListItems.clear();
                if (ItemList != null) ListItems.addAll(ItemList);
                adapter.notifyDataSetChanged();
            }
        };
        request.fetchDataFromServer(context, "android/associate/notification/getNotificationList", "Loading...", new RequestParams(), false);
    }

    /**
     * A null item marks every notification of the user read.
     */
    public void markRead(Notification item) {
        // On success the whole list is fetched again instead of changing the row locally, so a
        // bold title clears only once the server's list carries ReadByAgentAt. A failure toasts
        // the status code and leaves the list as it is.
        GenericRequest request = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                if (statusCode == 200 && json != null && "1".equals(json.optString("ResponseCode"))) {
                    fetchNotificationList();
                } else {
                    Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                }
            }
        };
        RequestParams req = new RequestParams();
        // The id is sent as text, 42 as "42"; leaving the parameter out is what makes the request
        // cover every notification.
        if (item != null) req.add("NotificationId", "" + item.getId());
        request.fetchDataFromServer(context, "android/associate/notification/markNotificationRead", "Processing...", req, true);
    }

    public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {
        ArrayList<Notification> ItemList;
        /**
         * Day, short month name, two-digit year and 24-hour time.
         */
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");

        public NotificationListAdapter(ArrayList<Notification> ItemList) {
            this.ItemList = ItemList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_list, parent, false));
        }

        /**
         * Every field is set on each bind, with "" for nulls and the typeface chosen both ways,
         * because holders are reused and would otherwise keep the previous row's text or bold
         * style. holder.item is stored so a tap acts on the row now shown.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Notification item = ItemList.get(position);
            holder.item = item;
            holder.Title.setText(item.getTitle() == null ? "" : item.getTitle());
            holder.Title.setTypeface(null, item.getReadByAgentAt() == null ? Typeface.BOLD : Typeface.NORMAL);
            holder.Message.setText(item.getMessage() == null ? "" : item.getMessage());
            holder.CreatedAt.setText(item.getCreatedAt() == null ? "" : simpleDateFormat.format(item.getCreatedAt()));
        }

        @Override
        public int getItemCount() {
            return ItemList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView Title, Message, CreatedAt;
            Notification item;

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                Title = itemLayoutView.findViewById(R.id.Title);
                Message = itemLayoutView.findViewById(R.id.Message);
                CreatedAt = itemLayoutView.findViewById(R.id.CreatedAt);
                itemLayoutView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Rows already read do nothing on tap, so no request is sent for them.
                if (item.getReadByAgentAt() == null) markRead(item);
            }
        }
    }
}
