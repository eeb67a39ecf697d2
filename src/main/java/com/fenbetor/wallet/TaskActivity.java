/*
 * A single-screen activity whose content is TaskFragment. The fragment is added only on first
 * creation, because after a recreation the fragment manager brings back the earlier one.
 */
package com.fenbetor.wallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenbetor.wallet.fragment.TaskFragment;

/**
 * Hosts TaskFragment in content_frame.
 */
public class TaskActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new TaskFragment()).commit();
        }
    }
}
