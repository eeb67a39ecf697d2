/*
 * Feeds a list view from a list of message maps, each row showing one of two bubbles. getView
 * inflates chat_item once per new row view, keeps its six child views in a ViewHolder stored as
 * the view's tag, and reuses them when the view is recycled. It then picks the user or admin
 * layout from the row's "user" value and fills that layout's text and time from the "msg" and
 * "datetime" keys. The list is kept by reference, so the caller's later changes show once the
 * adapter is told the data changed.
 */
package com.fenbetor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.wallet.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> mapArrayList;
    LayoutInflater layoutInflater;
    public ChatAdapter(Context context, ArrayList<HashMap<String,String>> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mapArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the map; code that needs the row data must index
        // mapArrayList directly.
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
            view = LayoutInflater.from(context).inflate(R.layout.chat_item, null);
            holder = new ViewHolder();
            holder.tvmsg = (TextView) view.findViewById(R.id.text);
            holder.datetime = (TextView) view.findViewById(R.id.datetime);
            holder.tvmsg1 = (TextView) view.findViewById(R.id.text1);
            holder.datetime1 = (TextView) view.findViewById(R.id.datetime1);
            holder.user=(LinearLayout)view.findViewById(R.id.user);
            holder.admin=(LinearLayout)view.findViewById(R.id.admin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A "user" value of "1" shows the user layout, and any other value shows the admin one. A
        // row without a "user" key throws NullPointerException here. Both branches set the
        // visibility of both layouts because a recycled view still shows whichever layout its
        // previous row used.
        if (mapArrayList.get(position).get("user").equals("1")) {
            holder.admin.setVisibility(View.GONE);
            holder.tvmsg.setText(mapArrayList.get(position).get("msg"));
            holder.datetime.setText(mapArrayList.get(position).get("datetime"));
            holder.user.setVisibility(View.VISIBLE);
        } else {
            holder.user.setVisibility(View.GONE);
            holder.tvmsg1.setText(mapArrayList.get(position).get("msg"));
            holder.datetime1.setText(mapArrayList.get(position).get("datetime"));
            holder.admin.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public class ViewHolder {
        TextView tvmsg, tvmsg1, datetime, datetime1;
        LinearLayout user, admin;
    }
}
