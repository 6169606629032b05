package com.tormevio.batterysaver;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.tormevio.batterysaver.fragments.BatteryFragment;
import com.tormevio.batterysaver.fragments.ModesFragment;
import com.tormevio.batterysaver.fragments.ProcessFragment;

/**
 * Hosts the three tabs: 0 the battery screen, 1 the mode list, 2 the running processes.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in every onCreate, so after a recreation these point at the newest activity's views.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created once per onCreate and handed out by position; tabs and titles must keep the same
        // order and length.
        final Fragment[] tabs = {new BatteryFragment(), new ModesFragment(), new ProcessFragment()};
        final int[] titles = {R.string.tab_battery, R.string.tab_modes, R.string.tab_process};

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of length - 1 (2 for three tabs) keeps every tab attached, so none loses its
        // view when another is selected.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab titles come from getPageTitle, so the adapter must be set before this call.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Called after a mode is saved, so the battery screen's card shows the new mode. The pager
     * re-attaches restored fragments after a recreation, so the attached one is looked up.
     */
    public void updateBatterySaverMode() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BatteryFragment) {
                ((BatteryFragment) fragment).refreshModeSaver();
            }
        }
    }
}
