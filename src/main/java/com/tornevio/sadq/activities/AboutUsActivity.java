/*
 * Shows a fixed about screen: onCreate only inflates the about layout and keeps no state of its
 * own.
 */
package com.tornevio.sadq.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tornevio.sadq.R;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
