/*
 * Checks the battery tab against the sticky broadcast that Launch sends at level 80, covering the
 * wave, the texts, the time estimate, the chart's ten-point sliding window and the mode card. It
 * also covers the ad banner, the analytics helper, and whether pause removes the receivers that
 * resume registered. Each test starts from a fresh Launch.main, so singletons and the sticky
 * battery state are reset before the activity is set up.
 */
package com.tormevio.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.internal.os.PowerProfile;
import com.db.chart.model.ChartSet;
import com.db.chart.view.LineChartView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormevio.batterysaver.utils.FirebaseAnalyticsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import me.itangqi.waveloadingview.WaveLoadingView;

@RunWith(RobolectricTestRunner.class)
public class BatteryFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        controller = Launch.main();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Broadcasts are delivered through the main looper, so without the idle the assertions would
     * still see the previous level.
     */
    private void charge(int level) {
        activity.sendBroadcast(Launch.battery(level));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsEveryBatteryUpdate() {
        WaveLoadingView wave = activity.findViewById(R.id.waveLoadingView);
        assertEquals("80", wave.getCenterTitle());
        assertEquals("%", wave.getBottomTitle());
        assertEquals(80, wave.getProgressValue());
        // A temperature extra of 375, in tenths of a degree, gives 37.5, and the technology extra
        // "Li-ion" is what txtTension shows.
        assertEquals("37.5ºC", text(R.id.txtTemp));
        assertEquals("Li-ion", text(R.id.txtTension));
        // The expected capacity is the runtime's PowerProfile "battery.capacity" truncated to an
        // int plus "mAh", so the test follows whatever profile the runtime supplies.
        assertEquals((int) new PowerProfile(activity).getAveragePower("battery.capacity") + "mAh", text(R.id.txtCapacity));
        // 05:28:00 at 80% and 03:25:00 at 50% are 328 and 205 minutes, both 4.1 minutes per
        // percent.
        assertEquals("05:28:00", text(R.id.battery_time_remaining));

        charge(50);
        assertEquals("50", wave.getCenterTitle());
        assertEquals(50, wave.getProgressValue());
        assertEquals("03:25:00", text(R.id.battery_time_remaining));
    }

    @Test
    public void chartAppendsUntilTenPointsThenSlides() {
        LineChartView chart = activity.findViewById(R.id.linechart3);
        // Right after launch the chart has fewer than ten points. Idling 30 simulated seconds lets
        // the fragment's timed additions fill it to ten, the newest being 80.
        assertTrue(chart.getData().get(0).size() < 10);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        ChartSet line = chart.getData().get(0);
        assertEquals(10, line.size());
        assertEquals(80f, line.getValue(9), 0f);

        // Once the window is full, a reading of 50 lands at index 9 while index 0 still holds 80.
        // The size stays 10, so the oldest point was dropped rather than the list growing.
        charge(50);
        line = chart.getData().get(0);
        assertEquals(10, line.size());
        assertEquals(80f, line.getValue(0), 0f);
        assertEquals(50f, line.getValue(9), 0f);
    }

    @Test
    public void modeCardShowsTheSavedModeAndOpensTheModeList() {
        // With nothing saved, the card shows select_mode. After "modo" is written to
        // MisPreferencias, updateBatterySaverMode makes the attached BatteryFragment reread it.
        assertEquals(activity.getString(R.string.select_mode), text(R.id.txt_mode));
        activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
                .putString("modo", activity.getString(R.string.smart_pref)).commit();
        activity.updateBatterySaverMode();
        assertEquals(activity.getString(R.string.smart_pref), text(R.id.txt_mode));

        // Starting from tab 2, the boost button is expected to move the pager to tab 1, the mode
        // list.
        MainActivity.viewPager.setCurrentItem(2);
        activity.findViewById(R.id.btnBoost).performClick();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void bannerHidesWhenNoAdLoads() {
        // No ad loads in the test runtime, so the banner is expected to end GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void analyticsHelperHandsTheAppsFirebaseAnalytics() {
        // The constructor and getInstance must both hand back the very FirebaseAnalytics instance
        // for this context, not a copy.
        assertSame(FirebaseAnalytics.getInstance(activity), new FirebaseAnalyticsHelper(activity).getDataReference());
        assertSame(FirebaseAnalytics.getInstance(activity), FirebaseAnalyticsHelper.getInstance(activity).getDataReference());
    }

    @Test
    public void pauseUnregistersWhatResumeRegistered() {
        // Two pause/resume cycles leave exactly one receiver per action, so resume does not stack
        // registrations. The final pause removes both.
        controller.pause().resume().pause().resume();
        assertEquals(1, receiversFor(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(1, receiversFor(Intent.ACTION_SCREEN_OFF));
        controller.pause();
        assertEquals(0, receiversFor(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(0, receiversFor(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * Counts the application's registered receivers whose filter includes the action.
     */
    private static long receiversFor(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(action)).count();
    }
}
