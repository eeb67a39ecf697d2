/*
 * Keeps a receiver registered for screen-on and screen-off broadcasts from creation to
 * destruction. On each screen-on it starts SlideMenuActivity, reusing a running instance.
 * START_STICKY asks the system to recreate the service after killing it, which runs onCreate and
 * registers the receiver again.
 */
package com.fenbetor.wallet;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * While it runs, listens for the screen turning off and on, and brings the start activity to the
 * front when the screen comes on.
 */
public class ScreenOnOffService extends Service {

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Intent start = new Intent(context, SlideMenuActivity.class);
                // NEW_TASK is required when starting an activity from a non-activity context.
                // REORDER_TO_FRONT moves an existing SlideMenuActivity forward instead of stacking
                // a second one.
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(start);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen broadcasts reach only receivers registered at run time, which is why registration
        // happens here. SCREEN_OFF is let in, but onReceive ignores it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Once unregistered, a screen-on no longer opens the activity.
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
