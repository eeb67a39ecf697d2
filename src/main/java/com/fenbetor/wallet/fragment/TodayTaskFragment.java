/*
 * Displays today's task statistics saved in Shared_Preferences: counts for clicks, impressions and
 * installs (today, remaining and completed) plus the coins earned for each, and adds a banner ad
 * when a network is available. All values are read as strings and shown as they are; nothing here
 * computes or updates them, so the screen reflects whatever was last stored. isOnline gates the ad
 * so no ad request is made without a network.
 */
package com.fenbetor.wallet.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenbetor.wallet.R;
import com.fenbetor.wallet.Shared_Preferences;

public class TodayTaskFragment extends Fragment {

    View view;
    /**
     * Daily and remaining counts per task type.
     */
    TextView lblClick,lblImpression,lblInstall,lblRemainClick,lblRemainImpression,lblRemainInstall;
    /**
     * Completed counts per task type.
     */
    TextView lblImressComplete,lblClikComplete,lblInstallComplete;
    /**
     * Coins earned per task type.
     */
    TextView txtImpresCoin,txtClikCoin,txtDownCoin;
    RelativeLayout ll1;
    /**
     * Created only when isOnline returns true, so it stays null otherwise.
     */
    private AdView mAdView;
    RelativeLayout rlAds;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_today_task, container, false);

        // Click and impression counts fall back to 5 when nothing is stored, while installs,
        // completed counts and earnings fall back to 0; these are what the screen shows before any
        // value is saved.
        String today_click=Shared_Preferences.readString(getActivity(),Shared_Preferences.Today_Click,"5");
        String today_Impression=Shared_Preferences.readString(getActivity(),Shared_Preferences.Today_Impression,"5");

        String reming_Click=Shared_Preferences.readString(getActivity(),Shared_Preferences.Reamming_Click,"5");
        String reming_Impression=Shared_Preferences.readString(getActivity(),Shared_Preferences.Reamming_Impression,"5");

        String today_Install=Shared_Preferences.readString(getActivity(),Shared_Preferences.Today_Install,"0");
        String reming_Install=Shared_Preferences.readString(getActivity(),Shared_Preferences.Reamming_Install,"0");


        String compl_Impression=Shared_Preferences.readString(getActivity(),Shared_Preferences.Compl_Impression,"0");
        String compl_Click=Shared_Preferences.readString(getActivity(),Shared_Preferences.Compl_Click,"0");
        String compl_Install=Shared_Preferences.readString(getActivity(),Shared_Preferences.Compl_Install,"0");

        String earn_Impression=Shared_Preferences.readString(getActivity(),Shared_Preferences.Earn_Impression,"0");
        String earn_Click=Shared_Preferences.readString(getActivity(),Shared_Preferences.Earn_Click,"0");
        String earn_Install=Shared_Preferences.readString(getActivity(),Shared_Preferences.Earn_Install,"0");

        // The ids must exist in fragment_today_task; a missing id makes findViewById return null
        // and the setText calls below throw.
        lblClick=(TextView)view.findViewById(R.id.lblclcik);
        lblImpression=(TextView)view.findViewById(R.id.lblimpression);
        lblRemainClick=(TextView)view.findViewById(R.id.lblremainclick);
        lblRemainImpression=(TextView)view.findViewById(R.id.lblremainimpression);

        lblImressComplete=(TextView) view.findViewById(R.id.txtImressCompleteValue);
        lblClikComplete=(TextView)view.findViewById(R.id.txtClikCompleteValue);
        lblInstallComplete=(TextView)view.findViewById(R.id.txtDownCompleteValue);
        lblInstall=(TextView)view.findViewById(R.id.lblinstall);
        lblRemainInstall=(TextView)view.findViewById(R.id.lblremaininstall);

        txtImpresCoin=(TextView)view.findViewById(R.id.txtImpresCoin);
        txtClikCoin=(TextView)view.findViewById(R.id.txtClikCoin);
        txtDownCoin=(TextView)view.findViewById(R.id.txtDownCoin);

        ll1=(RelativeLayout) view.findViewById(R.id.rl1);
        // Consumes clicks so they don't reach views underneath
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The values are already strings, so the concatenation shows them unchanged; a stored 3
        // appears as 3, with no formatting or range checks.
        lblClick.setText(""+today_click);
        lblImpression.setText(""+today_Impression);

        lblRemainClick.setText(""+reming_Click);
        lblRemainImpression.setText(""+reming_Impression);

        lblInstall.setText(""+today_Install);
        lblRemainInstall.setText(""+reming_Install);


        lblImressComplete.setText(""+compl_Impression);
        lblClikComplete.setText(""+compl_Click);
        lblInstallComplete.setText(""+compl_Install);

        txtImpresCoin.setText(""+earn_Impression);
        txtClikCoin.setText(""+earn_Click);
        txtDownCoin.setText(""+earn_Install);




        rlAds=(RelativeLayout)view.findViewById(R.id.rlads);



        // Without a network no AdView is created, leaving rlAds empty.
        if(isOnline()) {
            mAdView = new com.google.android.gms.ads.AdView(getContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            // Uses the banner_id key, separate from the two keys the task screen reads.
            mAdView.setAdUnitId(Shared_Preferences.readString(getActivity(),Shared_Preferences.banner_id,""));
            mAdView.setAdListener(new adlisterner());
            mAdView.loadAd(new AdRequest.Builder().build());
            rlAds.addView(mAdView);
        }

        return view;
    }
    /**
     * Reports true for an active network that is connected or still connecting;
     * getActiveNetworkInfo returns null when there is none, which gives false.
     */
    public  boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    /**
     * Overrides onAdLeftApplication only to call the parent, adding no behavior.
     */
    class adlisterner extends AdListener {
        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();

        }
    }


}
