package com.fenbetor.wallet.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenbetor.wallet.CustomRequest;
import com.fenbetor.wallet.MCrypt;
import com.fenbetor.wallet.R;
import com.fenbetor.wallet.ScreenOnOffService;
import com.fenbetor.wallet.Shared_Preferences;
import com.fenbetor.wallet.SlideMenuActivity;
import com.fenbetor.wallet.TaskActivity;
import com.fenbetor.wallet.TokenHandler;
import com.fenbetor.wallet.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import unnamed.MessageHelper;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.TimeoutError;

/**
 * Home screen of the wallet. onResume and the task button drive a task cycle. The server's task
 * state arrives through getTodayTask. A tap then opens TaskActivity or an interstitial ad, and the
 * ad callbacks or the next onResume report the finished task. That report triggers another
 * getTodayTask and then a balance refresh. Every successful response stores the headers "rendom"
 * value through TokenHandler before anything else is done with it.
 */
public class HomeFragment extends Fragment {

    View view;
    String fullscreen;
    InterstitialAd mInterstitialAd;
    /**
     * Although it is typed as a TextView, this is the control that starts whatever task Cur_Task
     * currently names.
     */
    TextView rl_bottamAds;
    /**
     * Task code read from Cur_Task: 1 opens TaskActivity, 2 is the ad-click task, 3 is the
     * app-install task and 0 means today's tasks are done. It starts at 1, so the first onResume
     * takes the getTodayTask branch.
     */
    int task = 1;
    TextView lblReffer;
    ProgressDialog progressDoalog;
    /**
     * These flags are static and therefore shared by every instance of the fragment. isClick
     * records that the user left the app from an ad during the install task, and the next onResume
     * consumes it; isInstalling is recomputed from the launcher-entry count on every onResume.
     */
    static public volatile boolean isClick = false, isInstalling = false;
    /**
     * Created only when the user leaves the app from an ad during the click task, and cancelled by
     * onAdClosed. The report is sent only if this timer fires first.
     */
    Timer timer;
    /**
     * Milliseconds the user must stay away after tapping a click-task ad before the task is
     * reported. It is seeded from the Timer preference and then replaced whenever getTodayTask
     * succeeds.
     */
    int delay;
    private AdView mAdView;
    /**
     * Decrypts every encrypted field that getTodayTask and getBalanceReport receive.
     */
    MCrypt mcrypt;
    /**
     * A single stack shared by every request queue, so all server calls go through the pinned
     * socket factory and the fixed hostname check.
     */
    HurlStack hurlStack;
    ImageView imgAd, imgLock;
    AlertDialog alert;
    RelativeLayout rlAds, ll1;
    CountDownTimer timer1 = null;
    public static int pos;


    /**
     * The install task is detected by counting launcher activities rather than by asking the
     * server. If the count is now higher than the Tot_Apps baseline, an install is reported with
     * dump "1". Otherwise, if the user had left through the ad, a rejection is reported with dump
     * "0". For any other task the fragment only refreshes today's task state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (task == 3) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // This counts launcher-visible activities, not packages, so an app with two launcher
            // entries raises the count by two.
            List<ResolveInfo> pkgAppsList = getActivity().getPackageManager().queryIntentActivities(mainIntent, 0);
            Log.e("package", pkgAppsList.size() + "size");
            // The count is written to New_Apps and read straight back so it can be compared with
            // the baseline. For example, a baseline of 40 and a current count of 41 sets
            // isInstalling to true.
            Shared_Preferences.writeInteger(getActivity(), Shared_Preferences.New_Apps, pkgAppsList.size());
            if (Shared_Preferences.readInteger(getActivity(), Shared_Preferences.Tot_Apps, 0) < Shared_Preferences.readInteger(getActivity(), Shared_Preferences.New_Apps, 0)) {
                isInstalling = true;
            } else {
                isInstalling = false;
            }
            if (isInstalling) {
                if (Utils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "App install Done", Toast.LENGTH_LONG).show();
                    // The baseline is raised to the new count before reporting, so the next resume
                    // does not see the same install again.
                    Shared_Preferences.writeInteger(getActivity(), Shared_Preferences.Tot_Apps, pkgAppsList.size());
                    isClick = false;
                    callInstallTaskComplete("1");
                    isInstalling = false;

                } else {
                    // Tot_Apps is left unchanged here, so the count stays above the baseline and
                    // the next online resume still reports the install.
                    Toast.makeText(getActivity(), "Fail,Please Check Your Internet Connection", Toast.LENGTH_LONG).show();

                }

            } else if (isClick) {
                // isClick is cleared first so each departure through an ad produces at most one
                // rejection report.
                isClick = false;
                isInstalling = false;
                Toast.makeText(getActivity(), "Your Task Rejected", Toast.LENGTH_LONG).show();
                callInstallTaskComplete("0");
            }
        } else {
            // Each resume outside the install task refetches the task state, which also updates
            // task, delay and the balance.
            if (Utils.isNetworkConnected(getActivity())) {
                getTodayTask();
            } else {
                Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // The default of 60000 ms applies only until getTodayTask has stored a value from the
        // server.
        delay = Shared_Preferences.readInteger(getActivity(), Shared_Preferences.Timer, 60000);


        rl_bottamAds = (TextView) view.findViewById(R.id.rlbottamads);
        lblReffer = (TextView) view.findViewById(R.id.btnreffer);
        imgAd = (ImageView) view.findViewById(R.id.imgad);
        ll1 = (RelativeLayout) view.findViewById(R.id.rl1);
        TextView txtReferralCode = (TextView) view.findViewById(R.id.txtUserRefferCode);
        txtReferralCode.setText("Your Referal :- " + Shared_Preferences.readString(getActivity(), Shared_Preferences.my_referral, ""));

        imgLock = (ImageView) view.findViewById(R.id.imglock);

        // The lock preference defaults to true, so the switch shows "on" and the screen service is
        // expected to run until the user turns it off.
        if (Shared_Preferences.readBoolean(getActivity(), Shared_Preferences.is_lock, true)) {
            imgLock.setBackgroundResource(R.drawable.on);

        }else{
            imgLock.setBackgroundResource(R.drawable.off);
        }
        imgLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The switch flips the stored flag, starts or stops ScreenOnOffService to match,
                // and keeps the drawable in step with the flag.
                if (Shared_Preferences.readBoolean(getActivity(), Shared_Preferences.is_lock, true)) {
                    imgLock.setBackgroundResource(R.drawable.off);
                    Shared_Preferences.writeBoolean(getActivity(), Shared_Preferences.is_lock, false);
                    getActivity().stopService(new Intent(getActivity(), ScreenOnOffService.class));

                } else {
                    imgLock.setBackgroundResource(R.drawable.on);
                    Shared_Preferences.writeBoolean(getActivity(), Shared_Preferences.is_lock, true);
                    getActivity().startService(new Intent(getActivity(), ScreenOnOffService.class));


                }


            }
        });


        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rlAds = (RelativeLayout) view.findViewById(R.id.rlads);

        // The launcher-entry count is recorded each time the view is created. onResume compares
        // against this baseline when the install task is active.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = getActivity().getPackageManager().queryIntentActivities(mainIntent, 0);
        Shared_Preferences.writeInteger(getActivity(), Shared_Preferences.Tot_Apps, pkgAppsList.size());

        mcrypt = new MCrypt(getActivity());
        // Every connection is cast to HttpsURLConnection, so each URL sent through this stack must
        // be https. If building the pinned factory throws, the exception is only printed and the
        // connection goes out with the default socket factory and verifier.
        hurlStack = new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {

                HttpsURLConnection urlConnection = (HttpsURLConnection) super.createConnection(url);

                try {
                    urlConnection.setSSLSocketFactory(getSSLSocketFactory());
                    urlConnection.setHostnameVerifier(getHostnameVerifier());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return urlConnection;
            }
        };

        // The banner is created only when a network is connected or connecting. Its unit id comes
        // from the banner_id preference.
        if (isOnline() == true) {
            mAdView = new AdView(getContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Shared_Preferences.readString(getActivity(), Shared_Preferences.banner_id, ""));

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
             mAdView.loadAd(adRequest);
            rlAds.addView(mAdView);
        }


        rl_bottamAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cur_Task is reread on every tap, so the branch follows the latest value stored
                // by getTodayTask even if the task field has not been updated yet.
                task = Shared_Preferences.readInteger(getContext(), Shared_Preferences.Cur_Task, 1);

                if (task == 1) {
                    Intent it3 = new Intent(getActivity(), TaskActivity.class);
                    startActivity(it3);
                } else if (task == 2) {
                    // Opening an ad for tasks 2 and 3 starts the tracking in openAd's listener.
                    // For task 0 the ad is shown, but no callback reports anything.
                    MessageHelper.show(getActivity(), "This Task For Click", Toast.LENGTH_LONG, 4);
                    openAd();

                } else if (task == 3) {
                    MessageHelper.show(getActivity(), "This Task For Install", Toast.LENGTH_LONG, 4);
                    openAd();

                } else if (task == 0) {
                    MessageHelper.show(getActivity(), "Your Today Task Completed", Toast.LENGTH_LONG, 4);
                    openAd();
                }


            }
        });

        lblReffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The daily bonus check runs only when a network is available; otherwise a toast
                // is shown and no request is sent.
                if (Utils.isNetworkConnected(getActivity())) {
                    dailyCheck();
                } else {
                    Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }


            }
        });


        imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }

        });

        // The version check runs once per view creation, and only when online.
        if (Utils.isNetworkConnected(getActivity())) {
           getVersion();
        }


        return view;
    }

    /**
     * Daily CHeck
     */

    private void dailyCheck() {

        // A new request queue is created for each call rather than sharing one across the
        // fragment.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity(), hurlStack);
        progressDoalog = new ProgressDialog(getActivity());

        // The dialog cannot be dismissed by the user, so both listeners must dismiss it.
        progressDoalog.setCancelable(false);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setMessage("Please Wait....");
        progressDoalog.show();
        // Only this call takes its base URL from the topbase preference, falling back to
        // Utils.HOST_URL. The other calls always use Utils.HOST_URL.
        String path_url = Shared_Preferences.readString(getActivity(), Shared_Preferences.topbase, Utils.HOST_URL) + Utils.DailyCheck_API;
        // ANDROID_ID is sent as imei1, next to the stored imei value.
        String deviceId = android.provider.Settings.Secure.getString(getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        Map<String, String> mAuthParams = new HashMap<String, String>();
        mAuthParams.put("user_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.user_id, ""));
        mAuthParams.put("unique_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.unique_id, ""));
        mAuthParams.put("imei", Shared_Preferences.readString(getActivity(), Shared_Preferences.imei_id, ""));
        mAuthParams.put("imei1", deviceId.toString());
        mAuthParams.put("app_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.appid, ""));

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, path_url, mAuthParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status;

                try {
                    // The dialog is dismissed before parsing, so a malformed response cannot leave
                    // the non-cancellable dialog on screen.
                    progressDoalog.dismiss();
                    Log.i("response", "res-->" + response.toString());
                    JSONObject objData = response.getJSONObject("data");
                    status = objData.getString("status");

                    JSONObject objHeader = response.getJSONObject("headers");
                    String rendom = objHeader.getString("rendom");
                    // The token from the response headers is stored before status is examined, so
                    // it is replaced even when the status is 0 or 9.
                    TokenHandler.setToken(rendom);


                    // Status 1 means the bonus was granted, so the balance is refreshed. Status 0
                    // means it was already claimed today. Status 9 sends the same request again
                    // with a new dialog. Any other status is ignored.
                    if (status.equals("1")) {

                        Toast.makeText(getActivity(), "You Win Daily-Bonus..!", Toast.LENGTH_LONG).show();



                        getBalanceReport();
                    } else if (status.equals("0")) {
                        Toast.makeText(getActivity(), "You already get daily Bonus...!", Toast.LENGTH_LONG).show();
                    }else if (status.equals("9")) {
                        dailyCheck();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDoalog.dismiss();
                // Each Volley error type is mapped to a user message. An error type that matches
                // none of the branches leaves message null.
                String message = null;
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }


                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

            }
        });
        // Caching is turned off so a stored POST response is never returned. The first attempt
        // times out after 5000 ms, and the default retry count and backoff apply after that.
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);

    }


    /**
     * Returns false when there is no active network at all. It returns true while the active
     * network is still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }



    /**
     * Sends the installed versionName. Status 0 opens the update dialog, status 1 does nothing and
     * status 9 repeats the check. Network errors are ignored.
     */
    private void getVersion() {

        try {
            // NameNotFoundException can only come from looking up this app's own package, and it
            // is caught at the end of the method.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity(), hurlStack);
            String path_url = Utils.HOST_URL + Utils.Version_API;

            Map<String, String> mAuthParams = new HashMap<String, String>();
            mAuthParams.put("version", versionName + "");

            CustomRequest jsObjRequest2 = new CustomRequest(Request.Method.POST, path_url, mAuthParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String status = null;

                    try {
                        JSONObject objData = response.getJSONObject("data");
                        status = objData.getString("status");

                        JSONObject objHeader = response.getJSONObject("headers");
                        String rendom = objHeader.getString("rendom");
                        TokenHandler.setToken(rendom);


                        if (status.equals("1")) {


                        } else if (status.equals("0")) {
                            showUpdateDialog();
                        } else if (status.equals("9")) {
                            getVersion();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            jsObjRequest2.setShouldCache(false);
            jsObjRequest2.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsObjRequest2);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }


    /**
     * The dialog cannot be cancelled, so the user must choose Update or Cancel. Update opens the
     * store page for this app's own package name through a market: URI.
     */
    private void showUpdateDialog() {

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.logo);
        builder.setTitle("New Update Available");
        builder.setMessage("Download the latest update you will get latest feature, improvements and bug fixes of RozDhan Wallet App.");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Ad Open
     */

    public void openAd() {
        fullscreen = Shared_Preferences.readString(getActivity(), Shared_Preferences.interstrial_id, "");
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(fullscreen);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("admob", "adfail" + i);
            }

            @Override
            public void onAdClosed() {
                Log.i("admob", "adclose");
                // For the click task, closing the ad cancels the pending report timer. For
                // example, with delay 60000, returning and closing the ad after 30 s cancels the
                // report. Staying away for 70 s lets the timer fire at 60 s, so the report is sent
                // before the close.
                if (task == 2) {
                if (timer != null) {
                    timer.cancel();
                }
                } else if (task == 0) {

                } else {
                    // Any task other than 0 and 2 also cancels the timer when the ad is closed.
                    if (timer != null) {
                        timer.cancel();
                    }
                }


            }

            @Override
            public void onAdLeftApplication() {
                Log.i("admob", "adleft");

                super.onAdLeftApplication();
                // onAdLeftApplication fires when the ad sends the user out of the app. Only task 2
                // starts the delayed report.
                if (task == 2) {
                    timer = new Timer();

                    // The TimerTask runs on the Timer's own background thread. That is why the
                    // offline toast is posted back through runOnUiThread, while
                    // callClickTaskComplete only queues a Volley request.
                    timer.schedule(new TimerTask() {
                        public void run() {

                            Log.i("admob", "fun_call");
                            if (Utils.isNetworkConnected(getActivity())) {
                                callClickTaskComplete();
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getActivity(), "Fail,Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    }, delay);

                } else if (task == 3) {
                    // For the install task, nothing is reported at this point. Setting isClick
                    // makes the next onResume compare launcher counts and report either an install
                    // or a rejection.
                    isClick = true;
                    isInstalling = false;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // isLoaded is checked before show, so the ad is only displayed once loading has
                // actually finished.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                Log.i("admob", "adload");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                Log.i("admob", "adimpression");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i("admob", "adclick");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("admob", "adopen");
            }
        });
    }

    /**
     * Complete Task For Install
     */

    private void callInstallTaskComplete(final String dump) {
        // Reports the install task as task "3" and passes dump through unchanged. A value of "1"
        // means a new launcher entry was found, and "0" means the user returned without one.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity(), hurlStack);
        String path_url = Utils.HOST_URL + Utils.Work_API;
        String deviceId = android.provider.Settings.Secure.getString(getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        Map<String, String> mAuthParams = new HashMap<String, String>();
        mAuthParams.put("user_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.user_id, ""));
        mAuthParams.put("unique_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.unique_id, ""));
        mAuthParams.put("task", "3");
        mAuthParams.put("dump", dump);
        mAuthParams.put("referral", Shared_Preferences.readString(getActivity(), Shared_Preferences.referral_id, ""));
        mAuthParams.put("imei", Shared_Preferences.readString(getActivity(), Shared_Preferences.imei_id, ""));
        mAuthParams.put("imei1", deviceId.toString());
        mAuthParams.put("app_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.appid, ""));

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, path_url, mAuthParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status;

                try {
                    JSONObject objData = response.getJSONObject("data");
                    status = objData.getString("status");
                    JSONObject objHeader = response.getJSONObject("headers");
                    String rendom = objHeader.getString("rendom");
                    TokenHandler.setToken(rendom);

                    // A status of 1 plays the success feedback only when dump is "1". In both
                    // cases it then refreshes today's task, so a rejection also advances the task
                    // state.
                    if (status.equals("1")) {
                        if (dump.equals("1")) {

                            Toast.makeText(getActivity(), "Your Task Completed Successfully !", Toast.LENGTH_LONG).show();
                            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(2000);
                            // The MediaPlayer releases itself when playback completes, so each
                            // success creates and then frees one player.
                            MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.coindrop);
                            mp.start();
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });


                        }
                        if (Utils.isNetworkConnected(getContext())) {
                            getTodayTask();
                        }

                    } else if (status.equals("9")) {
                        // Status 9 sends the same report again with the same dump value. Any other
                        // status is ignored.
                        callInstallTaskComplete(dump);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }

                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

            }
        });
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }

    /**
     * Complete Task For Click
     */

    private void callClickTaskComplete() {

        // Reports the click task as task "2", without a dump field, once the timer from
        // onAdLeftApplication fires.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity(), hurlStack);
        String path_url = Utils.HOST_URL + Utils.Work_API;
        String deviceId = android.provider.Settings.Secure.getString(getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        Map<String, String> mAuthParams = new HashMap<String, String>();
        mAuthParams.put("user_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.user_id, ""));
        mAuthParams.put("unique_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.unique_id, ""));
        mAuthParams.put("task", "2");
        mAuthParams.put("referral", Shared_Preferences.readString(getActivity(), Shared_Preferences.referral_id, ""));
        mAuthParams.put("imei", Shared_Preferences.readString(getActivity(), Shared_Preferences.imei_id, ""));
        mAuthParams.put("imei1", deviceId.toString());
        mAuthParams.put("app_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.appid, ""));

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, path_url, mAuthParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status;

                try {
                    JSONObject objData = response.getJSONObject("data");
                    status = objData.getString("status");
                    JSONObject objHeader = response.getJSONObject("headers");
                    String rendom = objHeader.getString("rendom");
                    TokenHandler.setToken(rendom);

                    // On success the user gets a toast, a 2000 ms vibration and the coin sound,
                    // and then today's task is refreshed so Cur_Task moves on.
                    if (status.equals("1")) {

                        Toast.makeText(getActivity(), "Your Task Completed Successfully !", Toast.LENGTH_LONG).show();
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(2000);
                        MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.coindrop);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });

                        if (Utils.isNetworkConnected(getContext())) {
                            getTodayTask();
                        }



                    } else if (status.equals("9")) {
                        // Status 9 repeats the report. Other statuses are ignored, and error
                        // messages are shown only through the error listener.
                        callClickTaskComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }

                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

            }
        });
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }


    /**
     * Get Today Task
     */

    private void getTodayTask() {
        // Fetches today's task totals, completed counts, timers, the current task and the
        // earnings, all encrypted with mcrypt. It stores them in preferences and then refreshes
        // the balance.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity(), hurlStack);
        String path_url = Utils.HOST_URL + Utils.Task_API;
        String deviceId = android.provider.Settings.Secure.getString(getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        Map<String, String> mAuthParams = new HashMap<String, String>();
        mAuthParams.put("user_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.user_id, ""));
        mAuthParams.put("unique_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.unique_id, ""));
        mAuthParams.put("imei", Shared_Preferences.readString(getActivity(), Shared_Preferences.imei_id, ""));
        mAuthParams.put("imei1", deviceId.toString());
        mAuthParams.put("app_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.appid, ""));

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, path_url, mAuthParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;

                try {
                    JSONObject objData = response.getJSONObject("data");
                    status = objData.getString("status");
                    JSONObject objHeader = response.getJSONObject("headers");
                    String rendom = objHeader.getString("rendom");
                    TokenHandler.setToken(rendom);

                    if (status.equals("1")) {

                        JSONObject objTask = objData.getJSONObject("task");

                        try {

                            // The raw decrypted totals are stored as strings. They are decrypted a
                            // second time below so they can be parsed as integers.
                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Today_Click, new String(mcrypt.decrypt(objTask.getString("click"))));
                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Today_Impression, new String(mcrypt.decrypt(objTask.getString("impression"))));
                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Today_Install, new String(mcrypt.decrypt(objTask.getString("installed"))));


                            int tot_click = Integer.parseInt(new String(mcrypt.decrypt(objTask.getString("click"))));
                            int tot_impression = Integer.parseInt(new String(mcrypt.decrypt(objTask.getString("impression"))));
                            int tot_install = Integer.parseInt(new String(mcrypt.decrypt(objTask.getString("installed"))));

                            JSONObject objTaskPrograss = objData.getJSONObject("completed");

                            int comp_click = Integer.parseInt(new String(mcrypt.decrypt(objTaskPrograss.getString("click"))));
                            int comp_impression = Integer.parseInt(new String(mcrypt.decrypt(objTaskPrograss.getString("impression"))));
                            int comp_install = Integer.parseInt(new String(mcrypt.decrypt(objTaskPrograss.getString("installed"))));

                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Compl_Click, comp_click + "");
                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Compl_Impression, comp_impression + "");
                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Compl_Install, comp_install + "");

                            // The remaining count is the total minus the completed count, stored
                            // as a string. For example, 10 clicks in total with 4 completed stores
                            // "6".
                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Reamming_Click, (tot_click - comp_click) + "");
                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Reamming_Impression, (tot_impression - comp_impression) + "");
                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Reamming_Install, (tot_install - comp_install) + "");


                            Shared_Preferences.writeInteger(getActivity(), Shared_Preferences.Timer, Integer.parseInt(new String(mcrypt.decrypt(objData.getString("timer")))));
                            Shared_Preferences.writeInteger(getActivity(), Shared_Preferences.Timer_imp, Integer.parseInt(new String(mcrypt.decrypt(objData.getString("timer1")))));
                            // delay is read back only after Timer has been written, so it takes
                            // the new server value. The fallback of 0 is used only if the write
                            // did not happen.
                            delay = Shared_Preferences.readInteger(getActivity(), Shared_Preferences.Timer, 0);
                            Shared_Preferences.writeInteger(getActivity(), Shared_Preferences.Cur_Task, Integer.parseInt(new String(mcrypt.decrypt(objData.getString("currunt_task")))));
                            // task is updated here, so the next tap and the next onResume follow
                            // the server's current task.
                            task = Shared_Preferences.readInteger(getContext(), Shared_Preferences.Cur_Task, 0);


                            JSONObject objTaskEarn = objData.getJSONObject("earning_price");

                            String impression_earn = new String(mcrypt.decrypt(objTaskEarn.getString("impression_earn")));
                            String click_earn = new String(mcrypt.decrypt(objTaskEarn.getString("click_earn")));
                            String install_earn = new String(mcrypt.decrypt(objTaskEarn.getString("install_earn")));


                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Earn_Click, click_earn);
                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Earn_Impression, impression_earn);
                            Shared_Preferences.writeString(getActivity(), Shared_Preferences.Earn_Install, install_earn);


                        } catch (Exception e) {
                            Log.i("exception", "e-->" + e.getMessage());
                        }



                        getBalanceReport();


                    } else if (status.equals("9")) {
                        // Status 9 repeats the fetch. Any other status other than 1 shows the
                        // login failure toast.
                        getTodayTask();
                    } else {
                        Toast.makeText(getActivity(), "Fail to Login Try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }

    /**
     * Get Balance Report
     */

    private void getBalanceReport() {

        // Fetches the coin balance and writes the decrypted total straight into
        // SlideMenuActivity's static txt_coin view. Volley delivers the response on the main
        // thread, which is required for that view update.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity(), hurlStack);
        String path_url = Utils.HOST_URL + Utils.Balance_API;

        String deviceId = android.provider.Settings.Secure.getString(getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        Map<String, String> mAuthParams = new HashMap<String, String>();
        mAuthParams.put("user_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.user_id, ""));
        mAuthParams.put("unique_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.unique_id, ""));
        mAuthParams.put("imei", Shared_Preferences.readString(getActivity(), Shared_Preferences.imei_id, ""));
        mAuthParams.put("imei1", deviceId.toString());
        mAuthParams.put("app_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.appid, ""));


        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, path_url, mAuthParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String status;
                try {
                    JSONObject objData = response.getJSONObject("data");
                    status = objData.getString("status");
                    JSONObject objHeader = response.getJSONObject("headers");
                    String rendom = objHeader.getString("rendom");
                    TokenHandler.setToken(rendom);

                    if (status.equals("1")) {

                        JSONObject objCoins = objData.getJSONObject("balance");
                        SlideMenuActivity.txt_coin.setText(new String(mcrypt.decrypt(objCoins.getString("total"))));


                    } else if (status.equals("9")) {
                        // Status 9 repeats the balance request. Errors from decryption are caught
                        // by the general Exception branch and only printed.
                        getBalanceReport();
                    } else {
                        Toast.makeText(getActivity(), "Fail to Login Try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }

    /**
     * Builds a TLS socket factory that trusts only the certificate bundled as R.raw.my_cert. The
     * certificate is loaded into a new in-memory BKS key store under the alias "ca".
     */
    private SSLSocketFactory getSSLSocketFactory()
            throws CertificateException, KeyStoreException, IOException,
            NoSuchAlgorithmException, KeyManagementException {

        CertificateFactory cf = null;
        try {
            // The "BC" provider is requested by name. If it is missing, cf stays null and the next
            // call throws, and the HurlStack catch absorbs that exception.
            cf = CertificateFactory.getInstance("X.509", "BC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        InputStream caInput = getResources().openRawResource(R.raw.my_cert);
        Certificate ca;
        ca = cf.generateCertificate(caInput);
        caInput.close();

        KeyStore keyStore = KeyStore.getInstance("BKS");
        // Loading with null input creates an empty key store, which then holds only the bundled
        // certificate.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // The trust manager factory uses the platform default algorithm, so its trust managers
        // accept only chains that lead to the bundled certificate.
        tmf.init(keyStore);

        TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null key manager means no client certificate is offered. The null random source leaves
        // the default in place.
        sslContext.init(null, wrappedTrustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * The host name the connection asked for is ignored. Each session's certificate is checked
     * against one fixed host name with the platform default verifier, so every server URL must
     * present a certificate valid for that name.
     */
    private HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify("selfsigned.cloudwaysapps.com", sslSession);
            }
        };
    }

    /**
     * Only the first trust manager is used, and it is cast to X509TrustManager, which assumes the
     * factory returned an X.509 manager first.
     */
    private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        // The accepted issuers come from the bundled-certificate trust manager, so
                        // they reflect that single certificate.
                        return originalTrustManager.getAcceptedIssuers();
                    }

                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                        try {
                            if (certs != null && certs.length > 0) {
                                certs[0].checkValidity();
                            } else {
                                originalTrustManager.checkClientTrusted(certs, authType);
                            }
                        } catch (CertificateException e) {
                            Log.w("checkClientTrusted", e.toString());
                        }
                    }

                    // Only server chains accepted by the bundled certificate's trust manager are trusted
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        originalTrustManager.checkServerTrusted(certs, authType);
                    }
                }
        };
    }
}
