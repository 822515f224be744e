/*
 * Shows and edits recording-related settings. The switch starts from the stored preference and
 * writes every change back at once. The folder and format come from RecordingService's stored
 * device profile, read once in onCreate, so a profile synced while the screen is open shows only
 * when it is opened again.
 */
package com.brarevik.dialerfilter.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.objectbox.entity.DeviceProfile;
import com.brarevik.dialerfilter.service.RecordingService;
import com.brarevik.dialerfilter.sharedpreference.AppSharedPreference;

import timber.log.Timber;

/**
 * The use-mobile-data switch for recording uploads, and the recording folder and format that the
 * stored device profile holds (set from the server's answer; "Not set" until then).
 */
public class SettingsActivity extends AppCompatActivity {

    SwitchCompat usemobiledataforrecordingupdate_switch;
    TextView RecordingPath, RecordingFileFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        setContentView(R.layout.activity_settings);
        initLayout();

        final AppSharedPreference appSharedPreference = new AppSharedPreference(this);
        usemobiledataforrecordingupdate_switch.setChecked(appSharedPreference.getUseMobileDataStatus());
        // Attached after setChecked, so the starting state is not written back or logged as a
        // change.
        usemobiledataforrecordingupdate_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appSharedPreference.setUseMobileDataStatus(isChecked);
                Timber.i("UseMobileDataStatus: %s", isChecked);
            }
        });

        // A missing profile, or a null or empty field, shows "Not set".
        DeviceProfile deviceProfile = RecordingService.getUserDeviceProfile();
        String path = deviceProfile == null ? null : deviceProfile.getRecordingBasePath();
        String format = deviceProfile == null ? null : deviceProfile.getSuportedFormat();
        RecordingPath.setText(path == null || path.isEmpty() ? "Not set" : path);
        RecordingFileFormat.setText(format == null || format.isEmpty() ? "Not set" : format);
    }

    public void initLayout() {
        usemobiledataforrecordingupdate_switch = findViewById(R.id.usemobiledataforrecordingupdate_switch);
        RecordingPath = findViewById(R.id.RecordingPath);
        RecordingFileFormat = findViewById(R.id.RecordingFileFormat);
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
