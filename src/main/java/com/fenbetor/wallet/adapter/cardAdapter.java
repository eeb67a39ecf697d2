/*
 * Shows one image per entry of an array of drawable resource ids and restarts a bounce animation
 * on each image whenever its row is bound. Row views are recycled through a ViewHolder tag. The
 * array sits in a static field, so constructing another adapter replaces the array that every
 * instance reads.
 */
package com.fenbetor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenbetor.wallet.R;

public class cardAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Static and public, so all instances share it; getCount and getView read it on each call, not
     * a per-instance copy.
     */
    public static int[] abcArr;
    Animation bounce;
    public cardAdapter(Context context, int[] abcArr) {
        this.context = context;

        // One Animation object is loaded here and started on every bound thumbnail, so all visible
        // rows share its timing.
        bounce = AnimationUtils.loadAnimation(context, R.anim.bounce);

        cardAdapter.abcArr = abcArr;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return abcArr.length;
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
            view = LayoutInflater.from(context).inflate(R.layout.card_item, null);
            holder = new ViewHolder();
            holder.mThumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each array value is applied as the view's background, so every entry must be a valid
        // drawable resource id.
        holder.mThumbnail.setBackgroundResource(abcArr[position]);
        holder.mThumbnail.startAnimation(bounce);
        return view;
    }

    public class ViewHolder {
        ImageView mThumbnail;
    }
}
