/*
 * Shows the user's balance figures and a banner ad. onCreateView builds an HTTPS stack whose
 * connections get a socket factory and hostname verifier built from a certificate bundled in raw
 * resources. If a network is present, it then posts the stored user identifiers to the balance
 * endpoint through Volley. The response handler saves a token from the response headers, decrypts
 * the balance fields with MCrypt into three labels, and resends the request when the status is
 * "9". The banner is added only when isOnline reports a connection, and it uses the ad unit id
 * saved in preferences.
 */
package com.fenbetor.wallet.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.fenbetor.wallet.CustomRequest;
import com.fenbetor.wallet.MCrypt;
import com.fenbetor.wallet.R;
import com.fenbetor.wallet.Shared_Preferences;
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
import java.util.Map;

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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class BalanceReportFragment extends Fragment {
    View view;
    TextView lblTotal, lblWithDraw, lblCurBalance;
    HurlStack hurlStack;
    MCrypt mcrypt;
    ProgressDialog progressDoalog;
    RelativeLayout ll1;
    private AdView mAdView;
    RelativeLayout rlAds;

    public BalanceReportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_balance_report, container, false);
        lblTotal = (TextView) view.findViewById(R.id.lbltotal);
        lblWithDraw = (TextView) view.findViewById(R.id.lblwithdraw);
        lblCurBalance = (TextView) view.findViewById(R.id.lblcurbalance);

        mcrypt = new MCrypt(getActivity());
        ll1 = (RelativeLayout) view.findViewById(R.id.rl1);
        // The empty listener makes ll1 clickable, so it takes touches itself and does not pass
        // them to views beneath it.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }

        });

        // Every connection Volley opens is cast to HttpsURLConnection, so the request URL must be
        // https or the cast throws ClassCastException. If getSSLSocketFactory throws, the error is
        // logged, neither setter runs, and the connection keeps its defaults.
        hurlStack = new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url)
                    throws IOException {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) super
                        .createConnection(url);
                try {
                    httpsURLConnection
                            .setSSLSocketFactory(BalanceReportFragment.this.getSSLSocketFactory());
                    httpsURLConnection.setHostnameVerifier(BalanceReportFragment.this.getHostnameVerifier());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return httpsURLConnection;
            }
        };

        // Only this check guards the request; when it fails a toast appears and the labels keep
        // their layout text.
        if (Utils.isNetworkConnected(getContext())) {
            getBalanceReport();
        } else {
            Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }


        rlAds = (RelativeLayout) view.findViewById(R.id.rlads);
        // The ad is guarded by isOnline, a separate check from the one guarding the balance
        // request above.
        if (isOnline()) {
            mAdView = new AdView(getContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Shared_Preferences.readString(getActivity(), Shared_Preferences.banner_id, ""));
            mAdView.setAdListener(new adlisterner());
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
            rlAds.addView(mAdView);
        }

        return view;

    }

    /**
     * Only forwards onAdLeftApplication to the base class; all other ad events use AdListener's
     * own handling.
     */
    class adlisterner extends AdListener {
        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }
    }

    private void getBalanceReport() {
        // Each call, including every resend after status "9", creates and starts a new request
        // queue on hurlStack.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity(), hurlStack);
        String url = Utils.HOST_URL + Utils.Balance_API;
        // The field is reassigned on each call; a resend dismisses the current dialog in
        // onResponse before a new one is shown. setCancelable(false) means the user cannot close
        // it, so only the response or error handler can.
        progressDoalog = new ProgressDialog(getContext());
        progressDoalog.setCancelable(false);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setMessage("Please Wait....");
        progressDoalog.show();
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.user_id, ""));
        params.put("unique_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.unique_id, ""));
        params.put("imei", Shared_Preferences.readString(getActivity(), Shared_Preferences.imei_id, ""));
        // ANDROID_ID is sent as imei1 next to the stored identifiers; a null value would throw
        // NullPointerException here.
        params.put("imei1", android_id.toString());
        params.put("app_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.appid, ""));
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDoalog.dismiss();
                try {
                    // The response must carry both a "data" and a "headers" object. If either is
                    // missing, the JSONException is logged and no labels change.
                    JSONObject jd = response.getJSONObject("data");
                    String status = jd.getString("status");
                    JSONObject jh = response.getJSONObject("headers");
                    String rendom = jh.getString("rendom");
                    // The token is saved before the status is checked, so it is updated on failure
                    // and on status "9" too.
                    TokenHandler.setToken(rendom);
                    if (status.equals("1")) {
                        // Each field of the balance object is decrypted to bytes, turned into a
                        // String, and shown with a rupee sign.
                        JSONObject c = jd.getJSONObject("balance");
                        String total = new String(mcrypt.decrypt(c.getString("total")));
                        lblTotal.setText(total.trim() + " ₹");
                        lblWithDraw.setText(new String(mcrypt.decrypt(c.getString("withdrawal"))) + " ₹");
                        // Filled from the same "total" field as lblTotal, but without the trim
                        // applied there.
                        lblCurBalance.setText(new String(mcrypt.decrypt(c.getString("total"))) + " ₹");
                    } else if (status.equals("9")) {
                        // Resends the whole request with no attempt limit, so this repeats for as
                        // long as the server answers "9".
                        getBalanceReport();
                    } else {

                        // Any status other than "1" or "9" shows this toast and leaves the labels
                        // unchanged.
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
                // On a network or HTTP error only the dialog closes; no message is shown and the
                // labels stay as they were.
                progressDoalog.dismiss();
            }
        });
        // Caching is off, so each call reaches the server. The timeout is 5000 ms, with Volley's
        // default retry count and backoff multiplier.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public boolean isOnline() {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting is also true while a connection is still being set up, so the ad
        // may start loading before the network works.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private SSLSocketFactory getSSLSocketFactory() throws CertificateException,
            KeyStoreException, IOException, NoSuchAlgorithmException,
            KeyManagementException {
        // If the "BC" provider is missing, the exception is logged and certificateFactory stays
        // null. generateCertificate then throws NullPointerException, which the HurlStack override
        // catches and logs.
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509", "BC");
        } catch (NoSuchProviderException e1) {
            e1.printStackTrace();
        }
        // R.raw.my_cert is read as a single X.509 certificate; the stream is closed only if
        // generateCertificate returns normally.
        InputStream caInput = getResources().openRawResource(R.raw.my_cert);
        Certificate ca = certificateFactory.generateCertificate(caInput);
        caInput.close();

        // A new, empty BKS keystore ends up holding just the bundled certificate under the alias
        // "ca", and the TrustManagerFactory below is built from it.
        KeyStore keyStore = KeyStore.getInstance("BKS");
        // Initialize the keystore with the bundled trusted certificate
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // The factory's managers are replaced by the wrapper below before the TLS context receives
        // them.
        TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(tmf
                .getTrustManagers());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, wrappedTrustManagers, null);

        return ctx.getSocketFactory();
    }

    /**
     * The returned verifier ignores its hostname argument. It passes the fixed name below and the
     * session to the platform's default verifier, so the result depends only on the server
     * certificate matching that name.
     */
    private HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier hv = HttpsURLConnection
                        .getDefaultHostnameVerifier();
                return hv.verify("selfsigned.server.example", session);
            }
        };
    }

    private TrustManager[] getWrappedTrustManagers(
            TrustManager[] trustManagers) {
        // Only the first manager from the factory is wrapped, and the cast requires it to be an
        // X509TrustManager.
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{new X509TrustManager() {
            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return originalTrustManager.getAcceptedIssuers();
            }

            @Override
            public void checkClientTrusted(
                    X509Certificate[] certs, String authType) {
                try {
                    if (certs != null && certs.length > 0) {
                        certs[0].checkValidity();
                    } else {
                        originalTrustManager
                                .checkClientTrusted(certs, authType);
                    }
                } catch (CertificateException e) {
                    Log.w("checkClientTrusted", e.toString());
                }
            }

            // The first certificate's validity dates are checked first, and then the whole chain
            // goes to the keystore-backed manager. A failure in either throws
            // CertificateException, which ends the handshake.
            @Override
            public void checkServerTrusted(
                    X509Certificate[] certs, String authType) throws CertificateException {
                if (certs != null && certs.length > 0) {
                    certs[0].checkValidity();
                }
                // Only the bundled certificate is trusted
                originalTrustManager
                        .checkServerTrusted(certs, authType);
            }
        }};
    }

}
