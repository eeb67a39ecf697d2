/*
 * Holds the server base URL and the endpoint paths that callers join to it, plus a connectivity
 * check the screens run before sending.
 */
package com.fenbetor.wallet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The server's address, its API paths, and the network check the screens share.
 */
public class Utils {

    /**
     * Ends in a slash, so the paths below start without one; HOST_URL + Withdraw_API gives the
     * full withdraw address.
     */
    public static final String HOST_URL = "https://localhost:47443/";

    public static final String Version_API = "api/version";
    public static final String Task_API = "api/task";
    public static final String Work_API = "api/work";
    public static final String Balance_API = "api/balance";
    public static final String DailyCheck_API = "api/daily_check";
    public static final String Withdraw_API = "api/withdraw";
    public static final String WithdrawHistory_API = "api/withdraw_history";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as offline.
        return netInfo != null && netInfo.isConnected();
    }
}
