/*
 * Supplies two fixed pages to a view pager: position 0 is a new PaytmFragment titled "Paytm", and
 * position 1 is a new WithDrawFragment titled "WithDraw History". getCount limits the pager to
 * these two positions, so the null returns are not reached through normal paging. mContext is
 * stored but never read.
 */
package com.fenbetor.wallet.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.fenbetor.wallet.fragment.PaytmFragment;
import com.fenbetor.wallet.fragment.WithDrawFragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Pager_Adapter extends FragmentPagerAdapter {
    private Context mContext;

    public Pager_Adapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new PaytmFragment();
        } else if (position == 1) {
            return new WithDrawFragment();
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases handled in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return "Paytm";
            case 1:
                return "WithDraw History";
        }
        return null;
    }
}
