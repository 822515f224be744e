/*
 * Lets the user edit a campaign, shown to the user as a group, which a caller places in the static
 * campaign field before starting this screen. onCreate finds the views and shows a toast and
 * closes if no campaign was handed over. Otherwise it fills the name field and disposition chips
 * from that campaign, then wires the two buttons. Update writes the edited name back and passes
 * the campaign to LocalDb; cancel, back and any action bar item simply finish.
 */
package com.brarevik.dialerfilter.ui.campaign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.FakeDb.LocalDb;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.editcontact.CoolChip;
import com.google.android.material.textfield.TextInputEditText;
import com.tylersuehr.chips.Chip;
import com.tylersuehr.chips.ChipDataSource;
import com.tylersuehr.chips.ChipsInputLayout;

import java.util.ArrayList;
import java.util.List;

public class EditCampaignActivity extends AppCompatActivity {
    /**
     * Static handles to the live instance: onCreate sets them, onDestroy clears them, and the
     * update toast reads context.
     */
    private static Activity activity;
    private static Context context;

    ChipsInputLayout chips_input_disposition_code;
    TextInputEditText Name;
    List<Disposition> DispositionCode =new ArrayList<>();

    /**
     * Input for this screen, assigned by ShowCampaignListAdapter before it starts the activity;
     * onCreate rejects a null value.
     */
    public static Campaign campaign;

    Button btn_update, btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Group");
        setContentView(R.layout.activity_edit_campaign);
        context = this;
        activity = this;
        // Views are looked up before the null check, but on a null campaign the method returns
        // before showData and before either listener is attached.
        initLayout();
        if (campaign == null) {
            Toast.makeText(context, "Not Valid Group", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        showData();


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateCampaign();

            }
        });
    }


    public void initLayout() {
chips_input_disposition_code=(ChipsInputLayout)findViewById(R.id.chips_input_disposition_code);
        Name = (TextInputEditText) findViewById(R.id.Name);
        btn_update = (Button) findViewById(R.id.btn_update);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that set the statics clears them, so an older instance destroyed after
        // a newer one has started cannot null out the newer one's references.
        if (activity == this) {
            activity = null;
            context = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch has only a default case, so every item, including the home/up arrow enabled
        // in onCreate, closes the screen.
        switch (item.getItemId()) {
            default:
                finish();
                return true;
        }
    }

    public void showData() {

        // This local list shadows the field; each disposition becomes one selected chip titled
        // with its name, so a campaign with three dispositions shows three chips.
        List<Disposition> DispositionCode = (List<Disposition>) campaign.getDispositionList();
        if(DispositionCode!=null) {



            for (int i = 0; i < DispositionCode.size(); i++) {
                CoolChip item = new CoolChip(DispositionCode.get(i).getName());
                chips_input_disposition_code.addSelectedChip(item);
            }
        }


        Name.setText(campaign.getName());
        // When the campaign returned a list, the field holds a copy of it from here on; otherwise
        // it keeps the empty list it started with.
        if(DispositionCode!=null) this.DispositionCode=new ArrayList<>(DispositionCode);
    }

    public void updateCampaign() {


        // Reads the chips currently selected in the input, and empties the field list before
        // walking them.
        ChipDataSource cds=chips_input_disposition_code.getChipDataSource();
        List<Chip> chips=cds.getSelectedChips();
        DispositionCode.clear();
        for(Chip disposition:chips){
            if(DispositionCode.contains(disposition.getTitle())){
                    continue;

            }
        }

        // Saves the campaign object with the edited name, then closes the screen.
        campaign.setName(Name.getText().toString());
        LocalDb.updateCampaign(campaign);
        Toast.makeText(context, "Group Updated", Toast.LENGTH_SHORT).show();
        finish();


    }

}
