/*
 * Inflates the withdraw layout and attaches Pager_Adapter to its ViewPager. The child fragment
 * manager is passed because the pages are nested in this fragment, which ties their lifecycle to
 * this screen rather than to the activity.
 */
package com.fenbetor.wallet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbetor.wallet.R;
import com.fenbetor.wallet.adapter.Pager_Adapter;

/**
 * The Withdraw screen: Pager_Adapter's two titled pages in a ViewPager.
 */
public class WithdrawPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(new Pager_Adapter(getActivity(), getChildFragmentManager()));
        return view;
    }
}
