/*
 * Reads the app's battery-saver settings from the private "MisPreferencias" shared preferences and
 * builds the six mode rows for display. Callers normally go through getInstance, which creates one
 * shared instance on first use. Each getter reads one preference key, and the boolean getters
 * return the caller's argument when that key is absent. getRowList creates rows for positions 0 to
 * 5 and marks the row at the stored "pos" index as active.
 */
package com.tormevio.batterysaver.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormevio.batterysaver.R;
import com.tormevio.batterysaver.models.RowData;

import java.util.ArrayList;
import java.util.List;

public class BatteryMng {

    private Context mContext;

    /**
     * Created on the first getInstance call and kept for the life of the process, so later calls
     * ignore their ctx argument and return the instance built with the first context.
     */
    private static BatteryMng mInstance = null;

    private SharedPreferences preferences;

    public BatteryMng(Context context) {
        this.mContext = context;

        if (preferences == null)
            preferences = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each build an
     * instance.
     */
    public static synchronized BatteryMng getInstance(Context ctx) {

        if (mInstance == null) {

            mInstance = new BatteryMng(ctx);
        }

        return mInstance;
    }

    public String getActiveBatteryMode() {

        // When no mode has been stored yet, this returns the localized select_mode string, so
        // callers always get displayable text.
        return preferences.getString("modo", mContext.getString(R.string.select_mode));

    }

    public int getPositionBatteryMode() {

        // Defaults to 0, which is the first row built in getRowList.
        return preferences.getInt("pos", 0);

    }

    /**
     * The argument is only the fallback returned when the key was never stored; nothing is
     * written. The same holds for every getConfig method below.
     */
    public boolean getConfigWifiSaverMode(boolean mode){

        return preferences.getBoolean("wifi", mode);

    }

    public boolean getConfig3gSaverMode(boolean mode){

        return preferences.getBoolean("3g", mode);

    }

    public boolean getConfigBlueToothSaverMode(boolean mode){

        return preferences.getBoolean("bluetooth", mode);

    }

    public boolean getConfigBrightnesSaverMode(boolean mode){

        return preferences.getBoolean("brillo", mode);

    }

    public boolean getConfigRotateSaverMode(boolean mode){

        return preferences.getBoolean("rotacion", mode);

    }

    public boolean getConfigSuspensionSaverMode(boolean mode){

        return preferences.getBoolean("suspension", mode);

    }

    public boolean getConfigAirplaneSaverMode(boolean mode){

        return preferences.getBoolean("avion", mode);

    }

    public boolean getConfigCallToneSaverMode(boolean mode){

        return preferences.getBoolean("tono_llamada", mode);

    }

    public boolean getConfigVolumeSaverMode(boolean mode){

        return preferences.getBoolean("volume", mode);

    }

    public boolean getConfigGPSSaverMode(boolean mode){

        return preferences.getBoolean("gps", mode);

    }

    /**
     * Builds a new list on every call, so setting the active flag here never changes rows that
     * callers obtained earlier.
     */
    public List<RowData> getRowList() {

        List<RowData> currentItem = new ArrayList<>();

        RowData item_01 = new RowData(
                mContext.getString(R.string.mode_normal),
                mContext.getString(R.string.mode_normal_msg),
                R.mipmap.ic_emoticon_grey600_48dp, 0, false);

        RowData item_02 = new RowData(
                mContext.getString(R.string.mode_general),
                mContext.getString(R.string.mode_general_msg),
                R.mipmap.ic_star_grey600_48dp, 1, false);

        RowData item_03 = new RowData(
                mContext.getString(R.string.mode_sleep),
                mContext.getString(R.string.mode_sleep_msg),
                R.mipmap.ic_hotel_grey600_48dp, 2, false);

        RowData item_04 = new RowData(
                mContext.getString(R.string.mode_smart),
                mContext.getString(R.string.mode_smart_msg),
                R.mipmap.ic_glasses_grey600_48dp, 3, false);

        RowData item_05 = new RowData(
                mContext.getString(R.string.mode_saver),
                mContext.getString(R.string.mode_saver_msg),
                R.mipmap.ic_brightness_3_grey600_48dp, 4, false);

        RowData item_06 = new RowData(
                mContext.getString(R.string.mode_custom),
                mContext.getString(R.string.mode_custom_msg),
                R.mipmap.ic_account_grey600_48dp, 5, false);

        currentItem.add(item_01);
        currentItem.add(item_02);
        currentItem.add(item_03);
        currentItem.add(item_04);
        currentItem.add(item_05);
        currentItem.add(item_06);

        // The stored position must be between 0 and 5 to match the six rows. Any other value makes
        // get throw IndexOutOfBoundsException. For example, pos 2 marks the sleep row active.
        int active_mode = preferences.getInt("pos", 0);

        currentItem.get(active_mode).setActive(true);

        return currentItem;
    }

}
