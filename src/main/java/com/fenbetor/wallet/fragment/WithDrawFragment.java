/*
 * Fetches the withdrawal history for the stored user ids and gives the returned array to
 * withDrawAdapter for the list. It fetches when its view is created and again whenever the pager
 * marks it visible. Each reply stores its token, and a "9" status fetches again. Failures and
 * other statuses leave the list as it was.
 */
package com.fenbetor.wallet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenbetor.wallet.CustomRequest;
import com.fenbetor.wallet.R;
import com.fenbetor.wallet.Shared_Preferences;
import com.fenbetor.wallet.TokenHandler;
import com.fenbetor.wallet.Utils;
import com.fenbetor.wallet.adapter.withDrawAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the user's withdrawals, loaded from the server whenever the page is created or shown.
 */
public class WithDrawFragment extends Fragment {

    /**
     * Null until onCreateView runs; setUserVisibleHint uses that to tell whether the view exists
     * yet.
     */
    ListView lstWithDraw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_history, container, false);
        lstWithDraw = (ListView) view.findViewById(R.id.lstwithdraw);
        if (Utils.isNetworkConnected(getActivity())) {
            getWithDraw();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before the view is built. The null check skips that early call,
        // and onCreateView then loads on its own.
        if (isVisibleToUser && lstWithDraw != null && Utils.isNetworkConnected(getActivity())) {
            getWithDraw();
        }
    }

    private void getWithDraw() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.user_id, ""));
        // Ids that were never stored are sent as empty strings.
        params.put("unique_id", Shared_Preferences.readString(getActivity(), Shared_Preferences.unique_id, ""));

        CustomRequest request = new CustomRequest(Request.Method.POST, Utils.HOST_URL + Utils.WithdrawHistory_API, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject objData = response.getJSONObject("data");
                    String status = objData.getString("status");
                    // Read after status, so a reply with data but no headers throws before the
                    // list is set.
                    TokenHandler.setToken(response.getJSONObject("headers").getString("rendom"));
                    if (status.equals("1")) {
                        // The adapter is replaced rather than updated, so each successful load
                        // redraws the whole list from data.withdraw.
                        lstWithDraw.setAdapter(new withDrawAdapter(getActivity(), objData.getJSONArray("withdraw")));
                    } else if (status.equals("9")) {
                        // The repeat fetch is a new request, so it sends the token stored above.
                        getWithDraw();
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
        request.setShouldCache(false);
        Volley.newRequestQueue(getActivity()).add(request);
    }
}
