package com.brarevik.dialerfilter.ui.notes;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.Beans.Notes;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.editcontact.NotesHistoryListAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The contact's notes in a bottom sheet, in NotesHistoryFragment's rows, scrolled to the last
 * (newest) note. The fetch starts when the sheet is built.
 */
public class NotesBottomSheet extends BottomSheetDialog {

    ArrayList<Notes> ListItems = new ArrayList<>();
    NotesHistoryListAdapter adapter;
    RecyclerView rvNotes;
    TextView bottom_sheet_title;

    public NotesBottomSheet(final Context context, String contactUuid) {
        super(context, R.style.BottomSheetDialogTheme);
        setContentView(R.layout.bottomsheet_notes);
        bottom_sheet_title = findViewById(R.id.bottom_sheet_title);
        rvNotes = findViewById(R.id.rvNotes);
        rvNotes.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NotesHistoryListAdapter(context, null, ListItems);
        rvNotes.setAdapter(adapter);

        GenericRequest request = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                List<Notes> ItemList = null;
                if (statusCode == 200 && json != null && "1".equals(json.optString("ResponseCode"))) {
                    ItemList = JSONUtil.parseJsonArrayList("List", Notes.class, json.toString());
                    Timber.d("ItemList %s", ItemList);
                } else {
                    Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                }
                ListItems.clear();
                if (ItemList != null) ListItems.addAll(ItemList);
                bottom_sheet_title.setText(ListItems.isEmpty() ? "No notes" : "Notes (" + ListItems.size() + ")");
                adapter.notifyDataSetChanged();
                if (!ListItems.isEmpty()) rvNotes.scrollToPosition(ListItems.size() - 1);
            }
        };
        RequestParams req = new RequestParams();
        req.add("ContactUUID", "" + contactUuid);
        request.fetchDataFromServer(context, "android/associate/notes/getNotesList", "Loading...", req, false);
    }
}
