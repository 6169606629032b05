/*
 * Checks the first screen: three tabs titled Battery, Modes and Processes in that order, and tab 0
 * selected. It also checks that each adapter position returns its fragment class and that the
 * battery tab's temperature text is visible.
 */
package com.tormevio.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tormevio.batterysaver.fragments.BatteryFragment;
import com.tormevio.batterysaver.fragments.ModesFragment;
import com.tormevio.batterysaver.fragments.ProcessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithBatteryModesAndProcessTabs() throws Exception {
        MainActivity activity = Launch.main().get();
        assertEquals(3, MainActivity.tabLayout.getTabCount());
        assertEquals("Battery", MainActivity.tabLayout.getTabAt(0).getText());
        assertEquals("Modes", MainActivity.tabLayout.getTabAt(1).getText());
        assertEquals("Processes", MainActivity.tabLayout.getTabAt(2).getText());
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
        Class<?>[] tabs = {BatteryFragment.class, ModesFragment.class, ProcessFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // getItem returns the instance from MainActivity's fragment array, so this ties that
            // array's order to the title order checked above.
            assertTrue(tabs[i].isInstance(((android.support.v4.app.FragmentPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(i)));
        }
        // Visibility of txtTemp shows that the battery fragment's view was created and attached at
        // launch.
        assertTrue(activity.findViewById(R.id.txtTemp).isShown());
    }
}
