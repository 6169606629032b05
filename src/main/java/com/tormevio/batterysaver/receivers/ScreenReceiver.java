/*
 * Reacts to screen-off and screen-on broadcasts by applying the battery mode kept in BatteryMng,
 * an index from 0 to 5, to wifi, mobile data, bluetooth and the ringer. Screen off turns radios
 * down or changes the ringer according to the mode, and screen on turns some of them back. Mode 5
 * instead walks a fixed list of per-feature flags. The mode is looked up through the Context
 * passed with each broadcast, while the helpers act through the Context given to the constructor.
 * After either branch, and for any other action, the screen state is forwarded to UpdateService.
 */
package com.tormevio.batterysaver.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.tormevio.batterysaver.R;
import com.tormevio.batterysaver.controllers.BatteryMng;
import com.tormevio.batterysaver.services.UpdateService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenReceiver extends BroadcastReceiver {
    private static final String CLASS_TAG = ScreenReceiver.class.getName();
    private boolean screenOff;
    private SharedPreferences prefs;
    /**
     * Upper bound of both mode-5 loops. They run while i <= count, covering indexes 0 to 5, but
     * only 0 to 4 have an action.
     */
    int count = 5;

    /**
     * Every helper uses this Context for system services and BatteryMng lookups. It is separate
     * from the Context that onReceive receives.
     */
    private Context mContext;

    public ScreenReceiver(Context ctx) {
        mContext = ctx;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {

        // The value starts from the broadcast's screen_state extra and is overwritten only for the
        // two screen actions. For any other action the extra is forwarded unchanged.
        screenOff = intent.getBooleanExtra("screen_state", false);
        prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOff = true;
            Log.d(CLASS_TAG, "PANTALLA APAGADA");

            // Each else-if asks BatteryMng for the mode again. On screen off, mode 0 only logs the
            // settings and changes nothing.
            if (BatteryMng.getInstance(context).getPositionBatteryMode() == 0) {
                getConfigSaverMode(context.getString(R.string.normal_pref));

            } else if (BatteryMng.getInstance(context).getPositionBatteryMode() == 1) {
                // Mode 1 switches wifi off and touches nothing else.
                getConfigSaverMode(context.getString(R.string.general_pref));
                Log.d(CLASS_TAG, "APAGANDO DATOS MOVILES");

                /* apaga wifi */
                turnOffWifi(false);
            } else if (BatteryMng.getInstance(context).getPositionBatteryMode() == 2) {
                // Mode 2 turns off wifi and mobile data, then sets the ringer to silent and right
                // after to vibrate. Because the last setRingerMode call wins, vibrate is what
                // stays.
                getConfigSaverMode(context.getString(R.string.sleep_pref));
                Log.d(CLASS_TAG, "APAGANDO WIFI Y DATOS MOVILES");

                /* apaga wifi */
                turnOffWifi(false);
                /* apaga movil */
                setMobileDataEnabled(false);
                /* silencia el celular */
                setVolumeModeSilent();
                /* configur tono de llamada*/
                setCallToneVibrate();
            } else if (BatteryMng.getInstance(context).getPositionBatteryMode() == 3) {
                // Mode 3 leaves wifi and the ringer alone and turns off mobile data and bluetooth.
                getConfigSaverMode(context.getString(R.string.smart_pref));
                /* desactiva movil */
                setMobileDataEnabled(false);
                /* desactiva bluetooth */
                setBluetooth(false);

            } else if (BatteryMng.getInstance(context).getPositionBatteryMode() == 4) {
                // Mode 4 turns off wifi, mobile data and bluetooth. As in mode 2, the ringer ends
                // on vibrate because that call follows the silent one.
                getConfigSaverMode(context.getString(R.string.saver_pref));

                /*configura wifi */
                turnOffWifi(false);

                /* desactiva datos moviles */
                setMobileDataEnabled(false);
                /* desactiva bluetooth */
                setBluetooth(false);
                /* silencia el celular */
                setVolumeModeSilent();
				/* configur tono de llamada*/
                setCallToneVibrate();

            } else if (BatteryMng.getInstance(context).getPositionBatteryMode() == 5) {
                getConfigSaverMode(context.getString(R.string.custom_pref));

                // Each pass handles one flag: 0 wifi, 1 mobile data, 2 bluetooth, 3 silent ringer,
                // 4 vibrate. Each flag is read with true in the condition, while the log beside it
                // reads it with false. If flags 3 and 4 are both set, vibrate wins because it is
                // applied later.
                for (int i = 0; i <= count; i++) {
                    if (i == 0 && BatteryMng.getInstance(mContext).getConfigWifiSaverMode(true)) {

                        Log.d(CLASS_TAG, "STATUS WIFI IF : " + BatteryMng.getInstance(mContext).getConfigWifiSaverMode(false));

                        /* apaga wifi */
                        turnOffWifi(false);

                    } else if (i == 1 && BatteryMng.getInstance(mContext).getConfig3gSaverMode(true)) {

                        Log.d(CLASS_TAG, "STATUS MOBILE DATA ELSE IF : " + BatteryMng.getInstance(mContext).getConfig3gSaverMode(false));

                        /* desactiva movil */
                        setMobileDataEnabled(false);

                    } else if (i == 2 && BatteryMng.getInstance(mContext).getConfigBlueToothSaverMode(true)) {

                        Log.d(CLASS_TAG, "STATUS BLUETOOTH ELSE IF : " + BatteryMng.getInstance(mContext).getConfig3gSaverMode(false));

                        /* desactiva bluetooth */
                        setBluetooth(false);

                    } else if (i == 3 && BatteryMng.getInstance(mContext).getConfigVolumeSaverMode(true)) {

                        Log.d(CLASS_TAG, "STATUS VOLUME ELSE IF : " + BatteryMng.getInstance(mContext).getConfigVolumeSaverMode(false));

                        /* silencia el celular */
                        setVolumeModeSilent();

                    } else if (i == 4 && BatteryMng.getInstance(mContext).getConfigCallToneSaverMode(true)) {

                        Log.d(CLASS_TAG, "STATUS CALL TONE ELSE IF : " + BatteryMng.getInstance(mContext).getConfigCallToneSaverMode(false));

                        /* configura tono de llamada*/
                        setCallToneVibrate();

                    }
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOff = false;
            Log.d(CLASS_TAG, "PANTALLA ENCENDIDA");

            // On screen on, mode 0 turns wifi and mobile data on and restores the normal ringer,
            // whether or not screen off changed them.
            if (BatteryMng.getInstance(context).getPositionBatteryMode() == 0) {
                getConfigSaverMode(context.getString(R.string.normal_pref));

                /* turno on Wifi */
                turnOnWifi(true);
                /* active datos moviles */
                setMobileDataEnabled(true);
                /* restaurar tono de llamada */
                setVolumeModeNormal();

            } else if (BatteryMng.getInstance(context).getPositionBatteryMode() == 1) {
                // Mode 1 reverses its screen-off step by turning wifi back on.
                Log.d(CLASS_TAG, "ENCENDIENDO WIFI");
                getConfigSaverMode(context.getString(R.string.general_pref));

                /* turno on Wifi */
                turnOnWifi(true);

            } else if (BatteryMng.getInstance(context).getPositionBatteryMode() == 2) {
                // Mode 2 restores wifi and mobile data but sets the ringer to vibrate, so it stays
                // on vibrate while the screen is on.
                Log.d(CLASS_TAG, "ENCENDIENDO WIFI Y DATOS MOVILES");
                getConfigSaverMode(context.getString(R.string.sleep_pref));
                /* turno on Wifi */
                turnOnWifi(true);
                /* restaurar datos moviles a your standard */
                setMobileDataEnabled(true);
                /* configurar tono de llamada*/
                setCallToneVibrate();

            } else if (BatteryMng.getInstance(context).getPositionBatteryMode() == 3) {
                // Mode 3 restores mobile data and calls setBluetooth(false), so bluetooth stays
                // off with the screen on as well.
                getConfigSaverMode(context.getString(R.string.smart_pref));
                /* restaurar datos moviles a your standard */
                setMobileDataEnabled(true);
                /* desactiva bluetooth */
                setBluetooth(false);
            } else if (BatteryMng.getInstance(context).getPositionBatteryMode() == 4) {
                // Mode 4 restores wifi and mobile data, keeps bluetooth off and leaves the ringer
                // on vibrate.
                getConfigSaverMode(context.getString(R.string.saver_pref));
                /* turnon wifi */
                turnOnWifi(true);
                /* restaurar datos moviles a your standard */
                setMobileDataEnabled(true);
                /* desactiva bluetooth */
                setBluetooth(false);
                /* configurar tono de llamada*/
                setCallToneVibrate();
            } else if (BatteryMng.getInstance(context).getPositionBatteryMode() == 5) {
                getConfigSaverMode(context.getString(R.string.custom_pref));

                // Uses the same index scheme as the screen-off loop, but each flag is read with
                // false. Index 2 only logs, so bluetooth is not turned back on. Index 4 sets
                // vibrate, which replaces a normal ringer set at index 3 in the same pass.
                for (int i = 0; i <= count; i++) {
                    if (i == 0 && BatteryMng.getInstance(mContext).getConfigWifiSaverMode(false)) {

                        /* turno on Wifi */
                        turnOnWifi(true);

                        Log.d(CLASS_TAG, "SCREEN ON STATUS WIFI IF : " + BatteryMng.getInstance(mContext).getConfigWifiSaverMode(false));

                    } else if (i == 1 && BatteryMng.getInstance(mContext).getConfig3gSaverMode(false)) {

                        /* restaurar datos moviles a your standard */
                        setMobileDataEnabled(true);

                        Log.d(CLASS_TAG, "SCREEN ON STATUS MOBILE DATA ELSE IF : " + BatteryMng.getInstance(mContext).getConfig3gSaverMode(false));

                    } else if (i == 2 && BatteryMng.getInstance(mContext).getConfigBlueToothSaverMode(false)) {

                        Log.d(CLASS_TAG, "SCREEN ON STATUS BLUETOOTH ELSE IF : " + BatteryMng.getInstance(mContext).getConfigBlueToothSaverMode(false));

                    } else if (i == 3 && BatteryMng.getInstance(mContext).getConfigVolumeSaverMode(false)) {

                        Log.d(CLASS_TAG, "SCREEN ON STATUS VOLUME ELSE IF : " + BatteryMng.getInstance(mContext).getConfigVolumeSaverMode(false));

                        /* restaurar tono de llamada */
                        setVolumeModeNormal();

                    } else if (i == 4 && BatteryMng.getInstance(mContext).getConfigCallToneSaverMode(false)) {

                        Log.d(CLASS_TAG, "SCREEN ON STATUS CALL TONE ELSE IF : " + BatteryMng.getInstance(mContext).getConfigCallToneSaverMode(false));

                        /* configur tono de llamada */
                        setCallToneVibrate();

                    }
                }
            }
        }
        // Hands the screen state on to UpdateService, whose own receiver keeps the mode working.
        context.startService(new Intent(context, UpdateService.class).putExtra("screen_state", screenOff));
    }

    /**
     * Only writes logs: the given label, then each BatteryMng flag read with false, one per line.
     * It changes no setting, and every mode branch calls it first.
     */
    public void getConfigSaverMode(String modeSaver) {
        Log.d(CLASS_TAG, "------- " + modeSaver + " -------");
        Log.d(CLASS_TAG, "WIFI: " + BatteryMng.getInstance(mContext).getConfigWifiSaverMode(false) + "\n"
                + "3G: " + BatteryMng.getInstance(mContext).getConfig3gSaverMode(false) + "\n"
                + "BLUETOOTH: " + BatteryMng.getInstance(mContext).getConfigBlueToothSaverMode(false) + "\n"
                + "BRILLO: " + BatteryMng.getInstance(mContext).getConfigBrightnesSaverMode(false) + "\n"
                + "ROTACION: " + BatteryMng.getInstance(mContext).getConfigRotateSaverMode(false) + "\n"
                + "SUSPENSION: " + BatteryMng.getInstance(mContext).getConfigSuspensionSaverMode(false) + "\n"
                + "AVION: " + BatteryMng.getInstance(mContext).getConfigAirplaneSaverMode(false) + "\n"
                + "TONO_LLAMADA: " + BatteryMng.getInstance(mContext).getConfigCallToneSaverMode(false) + "\n"
                + "GPS: " + BatteryMng.getInstance(mContext).getConfigGPSSaverMode(false) + "\n");
    }

    /**
     * Acts only when the adapter's state differs from the request. Returns true when no change is
     * needed, false on a device without bluetooth, otherwise the result of enable() or disable().
     */
    public static boolean setBluetooth(boolean enable) {
        // This method is static, so it uses the default adapter and not mContext. A null adapter
        // means the device has no bluetooth.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (enable && !isEnabled) {
            return bluetoothAdapter.enable();
        } else if (!enable && isEnabled) {
            return bluetoothAdapter.disable();
        }
        // No need to change bluetooth state
        return true;
    }

    /**
     * Calls setWifiEnabled only while wifi is on, passing state through. Every caller passes
     * false, so a radio that is already off is left alone.
     */
    public void turnOffWifi(boolean state) {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            Log.d(CLASS_TAG, "WIFI ENCENDIDO, APAGANDO...");
            wifi.setWifiEnabled(state);
        }
    }

    /**
     * Mirrors turnOffWifi: it acts only while wifi is off, and every caller passes true.
     */
    public void turnOnWifi(boolean state) {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wifi.isWifiEnabled()) {
            Log.d(CLASS_TAG, "WIFI APAGADO, ENCENDIENDO...");
            wifi.setWifiEnabled(state);
        }
    }

    /**
     * Reaches ConnectivityManager's setMobileDataEnabled by reflection. If lookup fails, dataMtd
     * stays null and nothing happens. Exceptions from invoke are printed and then dropped.
     */
    private void setMobileDataEnabled(boolean enabled) {

        final ConnectivityManager dataManager;
        dataManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Method dataMtd = null;

        try {
            dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (dataMtd != null)
            dataMtd.setAccessible(false);

        if (dataMtd != null) {
            try {
                dataMtd.invoke(dataManager, enabled);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

	    /* AUDIO MANAGER */

    private void setVolumeModeSilent() {

        // Silent mode is set by screen-off modes 2 and 4 and by index 3 of the screen-off mode-5
        // loop. Modes 2 and 4 follow it at once with vibrate.
        final AudioManager audioManager;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    private void setVolumeModeNormal() {

        // The normal ringer is restored only by screen-on mode 0 and by index 3 of the screen-on
        // mode-5 loop.
        final AudioManager audioManager;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    private void setCallToneVibrate() {

        final AudioManager audioManager;
        // Vibrate is set by modes 2 and 4 on both screen off and screen on, and by index 4 of both
        // mode-5 loops.
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        /* configur tono de llamada*/
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

}
