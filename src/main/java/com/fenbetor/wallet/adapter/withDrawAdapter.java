/*
 * Lists withdrawal records from a JSON array whose field values are encrypted strings. For each
 * row, getView takes the object at that position and decrypts "mobile", "amount", "pay_datetime"
 * and "status" through MCrypt. It shows the first three as text, with "₹" after the amount, and
 * maps the status to an icon. Row views are recycled through a ViewHolder tag, so only the fields
 * set in this pass change.
 */
package com.fenbetor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.wallet.MCrypt;
import com.fenbetor.wallet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class withDrawAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    JSONArray jsonArray;
    MCrypt mcrypt;

    public withDrawAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        layoutInflater = LayoutInflater.from(context);
        mcrypt = new MCrypt(context);
    }

    @Override
    public int getCount() {
        // One row per array element; the array is kept by reference, so the caller's later changes
        // alter the count.
        return jsonArray.length();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.withdraw_item, null);
            holder = new ViewHolder();
            holder.lblNumber = (TextView) view.findViewById(R.id.lblmobile);
            holder.lblDate = (TextView) view.findViewById(R.id.lbldate);
            holder.lblAmount = (TextView) view.findViewById(R.id.lblamount);
            holder.imgStatus = (ImageView) view.findViewById(R.id.imgstatus);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A missing key or a decrypt failure is logged, and the view is still returned. Fields set
        // before the failure hold the new values, and the rest keep whatever the recycled view
        // showed before.
        try {
            JSONObject c = jsonArray.getJSONObject(position);
            holder.lblNumber.setText(new String(mcrypt.decrypt(c.getString("mobile"))));
            holder.lblAmount.setText(new String(mcrypt.decrypt(c.getString("amount"))) + " ₹");
            holder.lblDate.setText(new String(mcrypt.decrypt(c.getString("pay_datetime"))));
            String status = new String(mcrypt.decrypt(c.getString("status")));
            // "1" shows accept, "0" shows closeicon and "2" shows pending. Any other status leaves
            // the background from the view's previous row in place.
            if (status.equals("1")) {
                holder.imgStatus.setBackgroundResource(R.drawable.accept);
            } else if (status.equals("0")) {
                holder.imgStatus.setBackgroundResource(R.drawable.closeicon);
            } else if (status.equals("2")) {
                holder.imgStatus.setBackgroundResource(R.drawable.pending);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public class ViewHolder {
        TextView lblNumber, lblDate, lblAmount;
        ImageView imgStatus;
    }
}
