/*
 * Sets up the drawer and its menu, shows the chosen page in content_frame, and starts
 * ScreenOnOffService when the lock setting is on. Menu clicks and the first launch both go through
 * showFragment, which replaces the current page, so the frame holds one page at a time.
 */
package com.fenbetor.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.wallet.fragment.BalanceReportFragment;
import com.fenbetor.wallet.fragment.HomeFragment;
import com.fenbetor.wallet.fragment.ShareFragment;
import com.fenbetor.wallet.fragment.TodayTaskFragment;
import com.fenbetor.wallet.fragment.WithdrawPagerFragment;

/**
 * The start: a slide menu over content_frame, Home first, and the coin balance in txt_coin.
 */
public class SlideMenuActivity extends AppCompatActivity {

    /**
     * Static, so other classes can reach the coin label of the most recently created instance.
     */
    public static TextView txt_coin;
    DrawerLayout drawerLayout;
    ListView menuList;
    ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_menu);
        txt_coin = (TextView) findViewById(R.id.txt_coin);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuList = (ListView) findViewById(R.id.menu_list);

        // Both accessibility strings are app_name. syncState, called after the listener is added,
        // sets the toolbar icon to match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        menuList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.menu_items)));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFragment(position);
                drawerLayout.closeDrawers();
            }
        });

        // After a recreation the fragment manager restores the shown page itself, and showing Home
        // here would replace it.
        if (savedInstanceState == null) {
            showFragment(0);
        }
        // The default of true means a fresh install with no stored setting starts the service.
        if (Shared_Preferences.readBoolean(this, Shared_Preferences.is_lock, true)) {
            startService(new Intent(this, ScreenOnOffService.class));
        }
    }

    /**
     * Position 1 gives today task, 2 balance report, 3 the withdraw pager and 4 share; 0 and any
     * other position give Home.
     */
    private void showFragment(int position) {
        Fragment fragment;
        if (position == 1) {
            fragment = new TodayTaskFragment();
        } else if (position == 2) {
            fragment = new BalanceReportFragment();
        } else if (position == 3) {
            fragment = new WithdrawPagerFragment();
        } else if (position == 4) {
            fragment = new ShareFragment();
        } else {
            fragment = new HomeFragment();
        }
        // commit is asynchronous, so the new page appears once the main looper runs the
        // transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the toolbar home icon by opening or closing the drawer; all other
        // items fall through to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
