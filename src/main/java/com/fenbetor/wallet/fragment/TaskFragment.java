/*
 * Runs a timed task screen: it shows two banner ads, counts down a duration read from
 * Shared_Preferences while showing the remaining seconds, and when the count ends posts a
 * task-completed request to the server. onCreateView starts the ads and the timer. The timer's
 * onFinish calls callTaskComplete only when Utils reports a network connection, and a successful
 * response swaps this screen for HomeFragment. onDestroyView cancels the timer so it stops firing
 * once the view is torn down.
 */
package com.fenbetor.wallet.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenbetor.wallet.R;
import com.fenbetor.wallet.Shared_Preferences;
import com.fenbetor.wallet.Utils;

import java.util.HashMap;
import java.util.Map;

import android.support.v4.app.FragmentTransaction;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class TaskFragment extends Fragment {
    View view;
    /**
     * Containers that receive the top and bottom banners created in code.
     */
    RelativeLayout rlTopAd, rlBottamAd;
    /**
     * Shows the seconds left in the countdown.
     */
    TextView lblCount;
    private AdView mAdView;
    private AdView mAdview1;
    /**
     * Kept in a field so onDestroyView can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task, container, false);

        rlTopAd = (RelativeLayout) view.findViewById(R.id.rltopad);
        rlBottamAd = (RelativeLayout) view.findViewById(R.id.rlbottamad);
        lblCount=(TextView)view.findViewById(R.id.lblcount);

         // Each banner is built in code with a unit id read from Shared_Preferences, so the ids
         // can change without touching the layout; the two banners use different keys.
         mAdView = new com.google.android.gms.ads.AdView(getContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Shared_Preferences.readString(getContext(),Shared_Preferences.banner2_id,""));
        mAdView.setAdListener(new adlisterner());
        mAdView.loadAd(new AdRequest.Builder().build());
        rlTopAd.addView(mAdView);

        mAdview1 = new com.google.android.gms.ads.AdView(getContext());
        mAdview1.setAdSize(AdSize.SMART_BANNER);
        mAdview1.setAdUnitId(Shared_Preferences.readString(getContext(),Shared_Preferences.banner3_id,""));
        mAdview1.setAdListener(new adlisterner());
        mAdview1.loadAd(new AdRequest.Builder().build());
        rlBottamAd.addView(mAdview1);

        // Duration in milliseconds; with the default of 0 the timer ends almost at once and goes
        // straight to onFinish.
        int dlTime = Shared_Preferences.readInteger(getContext(), Shared_Preferences.Timer_imp, 0);
        // Ticks once per second until dlTime has elapsed.
        countDownTimer = new CountDownTimer(dlTime, 1000) {


            // Integer division truncates, so 29990 ms left shows 29.
            @Override
            public void onTick(long millisUntilFinished) {

                // remaining seconds
                lblCount.setText(""+ millisUntilFinished / 1000);

            }

            @Override
            public void onFinish() {
                // Without a connection only a toast is shown and the task is not reported; the
                // timer is not restarted.
                if (Utils.isNetworkConnected(getContext())) {
                    callTaskComplete();
                } else {
                    Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

        }.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending ticks and onFinish so they do not update lblCount or report the task after
        // the view is gone.
        countDownTimer.cancel();
    }

    /**
     * Overrides onAdLeftApplication only to call the parent, so it adds no behavior; both banners
     * use this listener class.
     */
    class adlisterner extends AdListener {
        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();

        }
    }

    private void callTaskComplete() {
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = Utils.HOST_URL + Utils.Work_API;
        // Any successful response counts as completion; the body is not inspected.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getContext(), "Your Task Complete", Toast.LENGTH_SHORT).show();

                HomeFragment fragment = new HomeFragment();
                // Replacing content_frame with HomeFragment and adding the transaction to the back
                // stack lets the back button restore the previous contents of that container.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                ft.addToBackStack(null);
                ft.replace(R.id.content_frame,fragment, "Task");
                ft.commit();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the user stays on this screen with the timer already finished.
                Toast.makeText(getContext(), "Fail to Complete Task, Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", Shared_Preferences.readString(getContext(), Shared_Preferences.user_id, ""));
                params.put("unique_id", Shared_Preferences.readString(getContext(), Shared_Preferences.unique_id, ""));
                params.put("task", "1");
                params.put("referral", Shared_Preferences.readString(getContext(), Shared_Preferences.referral_id, ""));


                return params;
            }

        };
        // Caching is turned off so each completion goes to the server.
        stringRequest.setShouldCache(false);
        int socketTimeout = 5000;//5 seconds
        // A 5-second socket timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }


}
