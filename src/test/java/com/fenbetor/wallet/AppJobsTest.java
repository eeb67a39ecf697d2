/*
 * Runs the app's screens, service and adapters under Robolectric with no server behind them,
 * checking views, stored settings, toasts and started intents. Each test begins from a fresh
 * application from TestSupport.newDevice and writes the preferences it needs. It then launches
 * SlideMenuActivity or TaskActivity and drives clicks. The shadow looper is idled wherever work is
 * posted, and the shadow application records started activities and services so they can be read
 * back in order.
 */
package com.fenbetor.wallet;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.wallet.adapter.ChatAdapter;
import com.fenbetor.wallet.adapter.cardAdapter;
import com.fenbetor.wallet.fragment.HomeFragment;
import com.fenbetor.wallet.fragment.TodayTaskFragment;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that need no server: the start, lock, task 0, today task, share, the service and the adapters. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Set before every test; preferences, connectivity and intent records are all reached through
     * it.
     */
    Application app;

    @Before
    public void setUp() {
        app = (Application) TestSupport.newDevice();
    }

    /**
     * Returns the resource id the view's background was created from, so a test can compare it
     * with R.drawable ids instead of drawable objects.
     */
    static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static Fragment open(SlideMenuActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.menu_list)).performItemClick(null, position, position);
        // Idling runs the posted fragment transaction; without it, content_frame would still hold
        // the previous page.
        shadowOf(activity.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startShowsHomeWithReferralLockAndBanner() {
        // Written before launch because the Home page reads the referral when it is built.
        Shared_Preferences.writeString(app, Shared_Preferences.my_referral, "FEN42");
        SlideMenuActivity activity = Robolectric.setupActivity(SlideMenuActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertEquals("Your Referal :- FEN42", ((TextView) activity.findViewById(R.id.txtUserRefferCode)).getText().toString());
        // No is_lock was stored, so the default of true gives the on image and a started service.
        assertEquals(R.drawable.on, backgroundOf(activity.findViewById(R.id.imglock)));
        assertTrue(((ViewGroup) activity.findViewById(R.id.rlads)).getChildAt(0) instanceof AdView);
        assertEquals(ScreenOnOffService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startOfflineShowsNoBannerAndToasts() {
        // A null active network makes Utils.isNetworkConnected return false for the activity under
        // test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SlideMenuActivity activity = Robolectric.setupActivity(SlideMenuActivity.class);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rlads)).getChildCount());
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockToggleFlipsImagePreferenceAndService() {
        SlideMenuActivity activity = Robolectric.setupActivity(SlideMenuActivity.class);
        // Drops the service start from onCreate, so the later getNextStartedService sees only the
        // start from the second click.
        shadowOf(app).clearStartedServices();
        ImageView lock = activity.findViewById(R.id.imglock);
        lock.performClick();
        assertEquals(R.drawable.off, backgroundOf(lock));
        // Read with a default of true, so false here proves a false was written; the read below
        // uses a default of false for the same reason.
        assertFalse(Shared_Preferences.readBoolean(app, Shared_Preferences.is_lock, true));
        assertEquals(ScreenOnOffService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        lock.performClick();
        assertEquals(R.drawable.on, backgroundOf(lock));
        assertTrue(Shared_Preferences.readBoolean(app, Shared_Preferences.is_lock, false));
        assertEquals(ScreenOnOffService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lockOffAtStartShowsOffAndStartsNoService() {
        Shared_Preferences.writeBoolean(app, Shared_Preferences.is_lock, false);
        SlideMenuActivity activity = Robolectric.setupActivity(SlideMenuActivity.class);
        assertEquals(R.drawable.off, backgroundOf(activity.findViewById(R.id.imglock)));
        // Null because SlideMenuActivity skips startService when is_lock is false.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void taskZeroSaysDoneAndShowsInterstitial() {
        // Cur_Task at 0 selects the finished-task branch when the bottom banner is clicked.
        Shared_Preferences.writeInteger(app, Shared_Preferences.Cur_Task, 0);
        SlideMenuActivity activity = Robolectric.setupActivity(SlideMenuActivity.class);
        activity.findViewById(R.id.rlbottamads).performClick();
        assertEquals("Your Today Task Completed", ShadowToast.getTextOfLatestToast());
        // The dialog is shown from posted work, so the looper is idled before checking it.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void impressionTaskOfflineOnlyToasts() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TaskActivity task = Robolectric.setupActivity(TaskActivity.class);
        shadowOf(task.getMainLooper()).idle();
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // The top banner is added even while offline.
        assertTrue(((ViewGroup) task.findViewById(R.id.rltopad)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void impressionTaskLeftBeforeCountdownEndsReportsNothing() {
        // The countdown length is written before launch. The main looper is advanced four seconds
        // only after the activity is destroyed, and the countdown must then raise no toast.
        Shared_Preferences.writeInteger(app, Shared_Preferences.Timer_imp, 3000);
        Robolectric.buildActivity(TaskActivity.class).setup().pause().stop().destroy();
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void impressionTaskReportFailureToasts() throws Exception {
        Robolectric.setupActivity(TaskActivity.class);
        // Volley answers on its own threads, so the test polls for the failure toast instead of
        // idling once.
        TestSupport.waitFor(() -> "Fail to Complete Task, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void todayTaskShowsStoredFiguresAndDefaults() {
        // Only three figures are stored; every other field shows the fragment's default.
        Shared_Preferences.writeString(app, Shared_Preferences.Today_Click, "8");
        Shared_Preferences.writeString(app, Shared_Preferences.Compl_Impression, "3");
        Shared_Preferences.writeString(app, Shared_Preferences.Earn_Install, "10");
        SlideMenuActivity activity = Robolectric.setupActivity(SlideMenuActivity.class);
        assertTrue(open(activity, 1) instanceof TodayTaskFragment);
        // ids and expected pair by index. lblclcik shows the stored 8, txtImressCompleteValue the
        // stored 3 and txtDownCoin the stored 10, while lblimpression shows 5 and
        // txtClikCompleteValue 0 with nothing stored.
        int[] ids = {R.id.lblclcik, R.id.lblimpression, R.id.lblremainclick, R.id.lblremaininstall,
                R.id.txtImressCompleteValue, R.id.txtClikCompleteValue, R.id.txtDownCoin, R.id.txtImpresCoin};
        String[] expected = {"8", "5", "5", "0", "3", "0", "10", "0"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
        }
        assertTrue(((ViewGroup) activity.findViewById(R.id.rlads)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void shareCopiesCodeAndStartsEachShare() {
        Shared_Preferences.writeString(app, Shared_Preferences.my_referral, "FEN42");
        SlideMenuActivity activity = Robolectric.setupActivity(SlideMenuActivity.class);
        open(activity, 4);
        assertTrue(((TextView) activity.findViewById(R.id.txtReferral)).getText().toString().contains("Referral Code FEN42"));
        activity.findViewById(R.id.linearReferral).performClick();
        assertEquals("FEN42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // Clears earlier starts, so each getNextStartedActivity below returns the intent from the
        // click just made.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.linearWhatsApp).performClick();
        Intent whatsApp = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code FEN42"));
        activity.findViewById(R.id.linearFacebook).performClick();
        assertEquals("com.facebook.orca", shadowOf(app).getNextStartedActivity().getPackage());
        activity.findViewById(R.id.linearMail).performClick();
        // Mail and More start chooser intents, with the real intent held in EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        activity.findViewById(R.id.linearMore).performClick();
        Intent more = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A null package leaves the choice of app to the user.
        assertEquals(null, more.getPackage());
        activity.findViewById(R.id.txtRateUs).performClick();
        assertEquals("market://details?id=com.fenbetor.wallet", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareWithoutAppsToastsAndRatesOnTheWeb() {
        SlideMenuActivity activity = Robolectric.setupActivity(SlideMenuActivity.class);
        open(activity, 4);
        String web = "http://play.google.com/store/apps/details?id=com.fenbetor.wallet";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Only this web address resolves, to a browser entry registered here. With checkActivities
        // on, starting an intent that nothing resolves raises ActivityNotFoundException. That is
        // what produces the WhatsApp and Facebook toasts and the switch from the market link to
        // the web link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.linearWhatsApp).performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.linearFacebook).performClick();
        assertEquals("Facebook Messenger have not been installed.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.txtRateUs).performClick();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void screenServiceBringsStartActivityBackUntilStopped() {
        Robolectric.setupActivity(SlideMenuActivity.class);
        Intent started = shadowOf(app).getNextStartedService();
        // Built from the intent SlideMenuActivity started, then created so that onCreate registers
        // the receiver.
        ServiceController<ScreenOnOffService> service = Robolectric.buildService(ScreenOnOffService.class, started).create().startCommand(0, 1);
        shadowOf(app).clearNextStartedActivities();
        // Screen-off is registered but must start nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(app.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(SlideMenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Destroying the service unregisters the receiver, so the next screen-on starts no
        // activity.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(app.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chatAdapterShowsUserOrAdminBubble() {
        ArrayList<HashMap<String, String>> messages = new ArrayList<>();
        // Each row holds a user flag and a text: "1" is the user's message and "0" the admin's.
        String[][] rows = {{"1", "hi"}, {"0", "hello"}};
        for (String[] row : rows) {
            HashMap<String, String> message = new HashMap<>();
            message.put("user", row[0]);
            message.put("msg", row[1]);
            message.put("datetime", "2026-12-15");
            messages.add(message);
        }
        ChatAdapter adapter = new ChatAdapter(app, messages);
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.user).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.admin).getVisibility());
        assertEquals("hi", ((TextView) row.findViewById(R.id.text)).getText().toString());
        // Passes the first row back as convertView to check that the adapter switches both bubbles
        // on a reused row.
        row = adapter.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.user).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.admin).getVisibility());
        assertEquals("hello", ((TextView) row.findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void cardAdapterBindsDrawableAndBounces() {
        // The count must equal the length of the drawable array, 2.
        cardAdapter adapter = new cardAdapter(app, new int[]{R.drawable.logo, R.drawable.on});
        assertEquals(2, adapter.getCount());
        ImageView thumb = adapter.getView(1, null, null).findViewById(R.id.thumbnail_image);
        assertEquals(R.drawable.on, backgroundOf(thumb));
        // A non-null animation shows that getView started the bounce on the thumbnail.
        assertTrue(thumb.getAnimation() != null);
    }
}
