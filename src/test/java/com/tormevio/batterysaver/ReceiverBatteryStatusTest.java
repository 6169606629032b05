/*
 * Checks that ReceiverBatteryStatus, given a battery broadcast with level 50 on a scale of 200,
 * reports converted values through both MyListener callbacks.
 */
package com.tormevio.batterysaver;

import static org.junit.Assert.assertEquals;

import com.tormevio.batterysaver.interfaces.MyListener;
import com.tormevio.batterysaver.receivers.ReceiverBatteryStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverBatteryStatusTest {

    /**
     * The asserts read these fields right after onReceive returns, so the test only passes if both
     * callbacks run within that call.
     */
    private float temp, levelInPct;
    private int levelOutOf, graph;
    private String time;

    @Test
    public void turnsTheBatteryIntentIntoDisplayValues() {
        new ReceiverBatteryStatus(new MyListener() {
            @Override
            public void onChangeBatteryValues(float t, int capacity, int out, float pct, String technology, String remaining) {
                temp = t;
                levelOutOf = out;
                levelInPct = pct;
                time = remaining;
            }

            @Override
            public void onChangeBatteryGraphValues(int level) {
                graph = level;
            }
        }).onReceive(RuntimeEnvironment.getApplication(), Launch.battery(50).putExtra("scale", 200));
        assertEquals(37.5f, temp, 0f);
        // 25 is level 50 divided by scale 200, times 100, while levelOutOf and graph keep the raw
        // level 50.
        assertEquals(25f, levelInPct, 0f);
        assertEquals(50, levelOutOf);
        assertEquals(50, graph);
        assertEquals("03:25:00", time);
    }
}
