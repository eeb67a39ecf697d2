package com.fenbetor.wallet;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenbetor.wallet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    static Process server;
    Context app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer("--timer", "1000");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TestSupport.stopServer(server);
    }

    @Before
    public void newUser() {
        app = TestSupport.newDevice();
    }

    @Test
    public void startLoadsTodayTaskAndBalance() throws Exception {
        Robolectric.setupActivity(SlideMenuActivity.class);
        waitFor(() -> "5".equals(Shared_Preferences.readString(app, Shared_Preferences.Reamming_Impression, null)));
        assertEquals("5", Shared_Preferences.readString(app, Shared_Preferences.Today_Click, null));
        assertEquals(1000, Shared_Preferences.readInteger(app, Shared_Preferences.Timer, 0));
        assertEquals(1, Shared_Preferences.readInteger(app, Shared_Preferences.Cur_Task, 0));
        waitFor(() -> "0".equals(SlideMenuActivity.txt_coin.getText().toString()));
    }
}
