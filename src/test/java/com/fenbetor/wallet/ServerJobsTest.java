/*
 * Robolectric tests that drive SlideMenuActivity's server-backed jobs against a WalletServer
 * process started once for the class. The jobs covered are fetching today's task, the impression,
 * click and install tasks, the daily bonus, the balance report and withdrawals. Each test gets a
 * fresh random user_id from TestSupport.newDevice, so the server's per-user state (done counts,
 * credited, withdrawn) starts at zero even though the process is shared by every test. Requests
 * finish asynchronously, so every check that depends on a server answer polls with waitFor, which
 * idles the main looper until the answer has been applied. Interstitial ads come from the
 * InterstitialAd class under stubs, whose dialog the tests open and tap directly.
 */
package com.fenbetor.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.wallet.fragment.HomeFragment;
import com.fenbetor.wallet.fragment.PaytmFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static com.fenbetor.wallet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that talk to the stand-in server, started here as its own process. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    static Process server;
    Context app;
    /**
     * JUnit makes a new instance per test method, so this count starts at 0 in every test.
     */
    AtomicInteger sounds = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        // Options are name/value pairs read by WalletServer.main. The server encrypts --timer and
        // --timer1 into every task answer. The app stores --timer as Timer (checked as 1000
        // below).
        server = TestSupport.startServer("--timer", "1000", "--timer1", "3000");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TestSupport.stopServer(server);
    }

    @Before
    public void newUser() {
        app = TestSupport.newDevice();
        // Each data source the app sets is resolved through this provider, so sounds counts the
        // sounds it starts; MediaInfo(500, 0) gives a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            sounds.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    /** Starts the app and waits until Home has loaded today's task and the balance. */
    ActivityController<SlideMenuActivity> start() throws Exception {
        // setup() runs create, start and resume. A new user has credited 0 on the server, so the
        // coin text reads "0" once the balance is applied.
        ActivityController<SlideMenuActivity> controller = Robolectric.buildActivity(SlideMenuActivity.class).setup();
        waitFor(() -> "0".equals(SlideMenuActivity.txt_coin.getText().toString()));
        return controller;
    }

    void waitForToast(String text) throws Exception {
        // The latest-toast text is null before any toast, which is why the comparison is called on
        // text and not on the toast.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    String text(View root, int id) {
        // findViewById returns null for an id outside root's tree, so an unknown id fails here
        // with NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String text(Activity activity, int id) {
        // The decor view holds the whole window, so ids inside attached fragments are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Starts the app with current task cur, taps Start Task and then the interstitial ad. */
    SlideMenuActivity tapAdForTask(ActivityController<SlideMenuActivity> controller, int cur) throws Exception {
        // Must be written before the tap, since the task kind is read when the button is clicked;
        // the tests pass 2 for the click task and 3 for the install task, matching the server's
        // task ids "2" and "3".
        Shared_Preferences.writeInteger(app, Shared_Preferences.Cur_Task, cur);
        controller.get().findViewById(R.id.rlbottamads).performClick();
        // The ad's onAdLoaded is posted to the main looper, so the dialog appears only after
        // waitFor has idled it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // In the ad dialog, content child 0 is the vertical layout built by InterstitialAd.show,
        // whose child 0 is Close and child 1 the ad; tapping the ad reports onAdClicked and
        // onAdLeftApplication to the app.
        ViewGroup ad = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) ad.getChildAt(0)).getChildAt(1).performClick();
        return controller.get();
    }

    @Test
    public void startStoresTodayTaskAndShowsBalance() throws Exception {
        // Uses setupActivity instead of start() so the preferences written from the task answer
        // can be checked directly.
        Robolectric.setupActivity(SlideMenuActivity.class);
        // The server's default target is 5 impressions and a new user has done 0, so 5 remain. The
        // install target is 1 and the click count done is 0.
        waitFor(() -> "5".equals(Shared_Preferences.readString(app, Shared_Preferences.Reamming_Impression, null)));
        assertEquals("1", Shared_Preferences.readString(app, Shared_Preferences.Today_Install, null));
        assertEquals("0", Shared_Preferences.readString(app, Shared_Preferences.Compl_Click, null));
        assertEquals(1000, Shared_Preferences.readInteger(app, Shared_Preferences.Timer, 0));
        // The server picks the lowest task kind not yet at its target; with all counts at 0 that
        // is impressions, "1".
        assertEquals(1, Shared_Preferences.readInteger(app, Shared_Preferences.Cur_Task, 0));
        waitFor(() -> "0".equals(SlideMenuActivity.txt_coin.getText().toString()));
        // No update dialog here, unlike VersionCheckTest, where the server reports version 9.9.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void impressionTaskCountsDownReportsAndReturnsHome() throws Exception {
        SlideMenuActivity activity = start().get();
        activity.findViewById(R.id.rlbottamads).performClick();
        // Robolectric records started activities instead of launching them, so the test builds
        // TaskActivity itself from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        // The first count may read 3 or 2.
        assertTrue(text(task, R.id.lblcount).matches("[23]"));
        // Advances the looper clock by 1.5 s, which is less than the 3000 ms --timer1, so the task
        // must not have finished yet.
        shadowOf(task.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Brings the total to 3.5 s, past the 3000 ms --timer1.
        shadowOf(task.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForToast("Your Task Complete");
        // After the report the server's impression count for this user is 1, and the app stores it
        // from the next task answer.
        waitFor(() -> "1".equals(Shared_Preferences.readString(app, Shared_Preferences.Compl_Impression, null)));
        assertTrue(task.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void clickTaskReportsAfterDelayWithVibrationAndSound() throws Exception {
        tapAdForTask(start(), 2);
        waitForToast("Your Task Completed Successfully !");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow keeps the duration of the last vibrate call.
        assertEquals(2000, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, sounds.get());
        // The server counts one click for this user and returns it as completed.click.
        waitFor(() -> "1".equals(Shared_Preferences.readString(app, Shared_Preferences.Compl_Click, null)));
    }

    @Test
    public void clickTaskClosedBeforeDelayIsNotReported() throws Exception {
        tapAdForTask(start(), 2);
        // Dismissing the ad dialog reports onAdClosed to the app's listener.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(app.getMainLooper()).idle();
        // Real time passes between two idles so anything delivered meanwhile runs before the
        // check; 1500 ms is longer than the 1000 ms --timer.
        Thread.sleep(1500);
        shadowOf(app.getMainLooper()).idle();
        // The latest toast is still the one shown for the click task, so no completion toast
        // followed the close.
        assertEquals("This Task For Click", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickTaskOfflineWhenDelayEndsToasts() throws Exception {
        tapAdForTask(start(), 2);
        // Taken offline after the tap, so only the check made when the delay ends sees no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitForToast("Fail,Please Check Your Internet Connection");
    }

    @Test
    public void installTaskWithNewAppIsDone() throws Exception {
        ActivityController<SlideMenuActivity> controller = start();
        tapAdForTask(controller, 3);
        // Registers a launcher activity for a package that was not listed at the tap, so the app's
        // launcher query on resume now returns one more app.
        ResolveInfo newApp = new ResolveInfo();
        newApp.activityInfo = new ActivityInfo();
        newApp.activityInfo.packageName = "org.example.game";
        newApp.activityInfo.name = "org.example.game.Main";
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, newApp);
        // Pausing and resuming makes the app run its install check in onResume; the "App install
        // Done" toast is shown there synchronously.
        controller.pause().resume();
        assertEquals("App install Done", ShadowToast.getTextOfLatestToast());
        waitForToast("Your Task Completed Successfully !");
        assertEquals(1, sounds.get());
        // The server's install count for this user becomes 1.
        waitFor(() -> "1".equals(Shared_Preferences.readString(app, Shared_Preferences.Compl_Install, null)));
    }

    @Test
    public void installTaskWithoutNewAppIsRejected() throws Exception {
        ActivityController<SlideMenuActivity> controller = start();
        tapAdForTask(controller, 3);
        // Cleared so the later wait can tell when a fresh task answer has been stored after the
        // rejection.
        Shared_Preferences.writeString(app, Shared_Preferences.Today_Click, null);
        controller.pause().resume();
        assertEquals("Your Task Rejected", ShadowToast.getTextOfLatestToast());
        waitFor(() -> Shared_Preferences.readString(app, Shared_Preferences.Today_Click, null) != null);
        // The server's install count stays 0, and no success sound plays.
        assertEquals("0", Shared_Preferences.readString(app, Shared_Preferences.Compl_Install, null));
        assertEquals(0, sounds.get());
    }

    @Test
    public void dailyBonusOncePerDay() throws Exception {
        SlideMenuActivity activity = start().get();
        activity.findViewById(R.id.btnreffer).performClick();
        waitForToast("You Win Daily-Bonus..!");
        // The server credits --bonus, default 5, and the balance shown becomes 5.
        waitFor(() -> "5".equals(SlideMenuActivity.txt_coin.getText().toString()));
        activity.findViewById(R.id.btnreffer).performClick();
        // The server answers status "0" to a second daily_check on the same day.
        waitForToast("You already get daily Bonus...!");
    }

    @Test
    public void dailyBonusErrorsToast() throws Exception {
        SlideMenuActivity activity = start().get();
        // Nothing listens on port 1, so the bonus request fails with a connection error instead of
        // reaching the server.
        Shared_Preferences.writeString(app, Shared_Preferences.topbase, "https://localhost:1/");
        activity.findViewById(R.id.btnreffer).performClick();
        waitForToast("Cannot connect to Internet...Please check your connection!");
        // The progress dialog opened for the request is closed again on the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnreffer).performClick();
        // The offline check happens before any request, so the toast is already there without
        // waitFor.
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceReportRetriesStaleTokenAndShowsFigures() throws Exception {
        SlideMenuActivity activity = start().get();
        activity.findViewById(R.id.btnreffer).performClick();
        waitFor(() -> "5".equals(SlideMenuActivity.txt_coin.getText().toString()));
        // The server answers a token it never issued with status "9", yet still sends a fresh
        // issued token in the headers, which the app can retry with.
        TokenHandler.setToken("never-issued");
        AppJobsTest.open(activity, 2);
        // Total is credited 5 minus withdrawn 0.
        waitFor(() -> text(activity, R.id.lbltotal).equals("5 ₹"));
        assertEquals("0 ₹", text(activity, R.id.lblwithdraw));
        assertEquals("5 ₹", text(activity, R.id.lblcurbalance));
        // Every progress dialog shown, including one for the retried request, must be closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void balanceReportOfflineToasts() throws Exception {
        SlideMenuActivity activity = start().get();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppJobsTest.open(activity, 2);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, no request is made, so the figures are never filled in.
        assertEquals("", text(activity, R.id.lbltotal));
    }

    @Test
    public void withdrawPendingShowsInHistoryAndLowersBalance() throws Exception {
        SlideMenuActivity activity = start().get();
        activity.findViewById(R.id.btnreffer).performClick();
        // The bonus gives this user 5 to withdraw from.
        waitFor(() -> "5".equals(SlideMenuActivity.txt_coin.getText().toString()));
        AppJobsTest.open(activity, 3);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Paytm", pager.getAdapter().getPageTitle(0));
        assertEquals("WithDraw History", pager.getAdapter().getPageTitle(1));
        View paytm = ((PaytmFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        ((EditText) paytm.findViewById(R.id.edtmobile)).setText("9876543210");
        ((EditText) paytm.findViewById(R.id.edtamount)).setText("50");
        // 50 is more than the balance of 5, so the request is refused.
        paytm.findViewById(R.id.btnsend).performClick();
        waitForToast("Not enough balance");
        ((EditText) paytm.findViewById(R.id.edtamount)).setText("3");
        // 3 is within 5, so the server records a withdrawal of 3 with status "2".
        paytm.findViewById(R.id.btnsend).performClick();
        waitForToast("Withdraw Request Sent");
        pager.setCurrentItem(1);
        ListView list = activity.findViewById(R.id.lstwithdraw);
        // One row, because this user has made only one accepted withdrawal.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("9876543210", text(row, R.id.lblmobile));
        assertEquals("3 ₹", text(row, R.id.lblamount));
        // Status "2", as the server records every new withdrawal, shows the pending image.
        assertEquals(R.drawable.pending, AppJobsTest.backgroundOf(row.findViewById(R.id.imgstatus)));
        AppJobsTest.open(activity, 2);
        // After the withdrawal, total is 5 minus 3 = 2 and withdrawn is 3.
        waitFor(() -> text(activity, R.id.lbltotal).equals("2 ₹"));
        assertEquals("3 ₹", text(activity, R.id.lblwithdraw));
    }
}
