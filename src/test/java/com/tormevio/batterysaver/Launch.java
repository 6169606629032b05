package com.tormevio.batterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.system.OsConstants;

import com.nineoldandroids.animation.ValueAnimator;
import com.tormevio.batterysaver.controllers.BatteryMng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowOs;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Starts MainActivity as Android would, after the system's sticky battery broadcast, on a device
 * with this machine's page size.
 */
final class Launch {

    /**
     * Level over scale 100 is the percent. Temperature is in tenths of a degree (375 is 37.5) and
     * voltage in millivolts.
     */
    static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 375)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    static ActivityController<MainActivity> main() throws Exception {
        // BatteryMng and nineoldandroids keep state for the life of the process; each test is a
        // new process start.
        ValueAnimator.clearAllAnimations();
        // Clearing the singleton makes BatteryMng be built again from this test's activity and
        // preferences.
        Field instance = BatteryMng.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The host's page size matches the page counts in this machine's /proc/<pid>/stat, which
        // TaskInfo multiplies by it.
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        ShadowOs.setSysconfValue(OsConstants._SC_PAGESIZE, ((Unsafe) unsafe.get(null)).pageSize());
        // Sent before the activity exists, so registering the battery receiver delivers 80% at
        // once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(80));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs posted work, such as the first battery update, before callers read the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Opens the mode list and taps the row, as a user chooses a mode. */
    static void chooseMode(int row) {
        MainActivity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView modes = MainActivity.viewPager.findViewById(R.id.modeList);
        // This is null for a row that is not laid out; ModeListTest gives the screen 1000dp so all
        // six rows are.
        modes.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
