package com.fenbetor.wallet;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.fenbetor.wallet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The version check at the start, against a stand-in server whose current version is newer than the app's. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer("--version", "9.9");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TestSupport.stopServer(server);
    }

    @Test
    public void olderVersionShowsUpdateDialog() throws Exception {
        // Gives the device its ANDROID_ID and a user_id before the activity starts its requests.
        TestSupport.newDevice();
        SlideMenuActivity activity = Robolectric.setupActivity(SlideMenuActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is the support AlertDialog, so its title view has appcompat's alertTitle id.
        assertEquals("New Update Available", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The intent is read from the application's shadow, which records started activities.
        assertEquals("market://details?id=com.fenbetor.wallet", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }
}
