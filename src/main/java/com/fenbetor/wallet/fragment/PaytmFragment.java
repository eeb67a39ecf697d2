/*
 * Sends a withdrawal request built from the stored user ids and the typed mobile number and
 * amount, then reports the server's answer in a toast. The send button checks connectivity first.
 * Each reply stores its token in TokenHandler, and a status of "9" sends the request again, now
 * carrying the token just stored.
 */
package com.fenbetor.wallet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenbetor.wallet.CustomRequest;
import com.fenbetor.wallet.R;
import com.fenbetor.wallet.Shared_Preferences;
import com.fenbetor.wallet.TokenHandler;
import com.fenbetor.wallet.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to pay an amount to a Paytm mobile number.
 */
public class PaytmFragment extends Fragment {

    EditText edtMobile, edtAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paytm, container, false);
        edtMobile = (EditText) view.findViewById(R.id.edtmobile);
        edtAmount = (EditText) view.findViewById(R.id.edtamount);
        Button btnSend = (Button) view.findViewById(R.id.btnsend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkConnected(getActivity())) {
                    sendWithdraw();
                } else {
                    Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void sendWithdraw() {
        Map<String, String> params = new HashMap<String, String>();
        // Ids that were never stored are sent as empty strings rather than left out.
        params.put("user_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.user_id, ""));
        params.put("unique_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.unique_id, ""));
        // The text goes as typed; this method does not check the number or the amount.
        params.put("mobile", edtMobile.getText().toString());
        params.put("amount", edtAmount.getText().toString());

        CustomRequest request = new CustomRequest(Request.Method.POST, Utils.HOST_URL + Utils.Withdraw_API, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The JSON body holds both data.status and headers.rendom. Status is read
                    // first, so a reply without data throws before the token is touched.
                    String status = response.getJSONObject("data").getString("status");
                    TokenHandler.setToken(response.getJSONObject("headers").getString("rendom"));
                    // "1" means success and "9" resends. Every other value, "0" for example, is
                    // shown as a balance shortfall.
                    if (status.equals("1")) {
                        Toast.makeText(getActivity(), "Withdraw Request Sent", Toast.LENGTH_LONG).show();
                    } else if (status.equals("9")) {
                        // The new request is built after setToken above, so its header carries
                        // this reply's token.
                        sendWithdraw();
                    } else {
                        Toast.makeText(getActivity(), "Not enough balance", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures, HTTP error codes and replies that CustomRequest could
                // not parse as a JSON object.
                Toast.makeText(getActivity(), "Please try again after some time", Toast.LENGTH_SHORT).show();
            }
        });
        // With caching off, each press reaches the server.
        request.setShouldCache(false);
        Volley.newRequestQueue(getActivity()).add(request);
    }
}
