/*
 * Defines the callbacks through which battery readings and a single level value for a graph are
 * passed on.
 */
package com.tormevio.batterysaver.interfaces;

public interface MyListener {
    void onChangeBatteryValues(float temp, int capacity, int levelOutOf, float levelInPct, String technology, String timeRemaining);
    void onChangeBatteryGraphValues(int level);
}
