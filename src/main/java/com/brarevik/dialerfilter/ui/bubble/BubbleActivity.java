package com.brarevik.dialerfilter.ui.bubble;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevik.dialerfilter.R;

/**
 * Target of HomeFragment's bubble notification; it shows the app's name only.
 */
public class BubbleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble);
    }
}
