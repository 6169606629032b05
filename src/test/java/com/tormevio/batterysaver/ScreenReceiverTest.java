/*
 * Robolectric tests that open MainActivity through the Launch helper, pick a saving mode, then
 * broadcast screen off and on and check the Wi-Fi, ringer and Bluetooth states the mode should
 * set. Every screen change goes through screen(), which also asserts that UpdateService was
 * started with the matching screen_state extra, so each test needs that start as well as the
 * switch changes. The manager fields are Robolectric shadows, so tests set device states directly
 * and read back what the app changed. Each test starts MainActivity with Launch.main() before
 * choosing a mode.
 */
package com.tormevio.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.tormevio.batterysaver.receivers.ScreenReceiver;
import com.tormevio.batterysaver.services.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ScreenReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    /** Turns the screen off or on and checks that UpdateService was started with that state. */
    private void screen(boolean off) {
        app.sendBroadcast(new Intent(off ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
        // The broadcast is handled on the main looper, so it must be idled before any service
        // start can be read.
        ShadowLooper.idleMainLooper();
        // Each call takes the oldest start not yet read; if none happened, started is null and the
        // next line throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(off, started.getBooleanExtra("screen_state", !off));
    }

    @Test
    public void presetModesActWhenTheScreenTurnsOffAndOn() throws Exception {
        Launch.main();
        Launch.chooseMode(2);
        wifi.setWifiEnabled(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Mode 2 turns Wi-Fi off and sets vibrate on screen off; screen on brings Wi-Fi back but
        // leaves the ringer on vibrate.
        screen(true);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        screen(false);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        Launch.chooseMode(3);
        // Mode 3 turns Bluetooth off on screen off and does not turn it back on.
        bluetooth.enable();
        screen(true);
        assertFalse(bluetooth.isEnabled());
        screen(false);
        assertFalse(bluetooth.isEnabled());
        // With Bluetooth reported unsupported, a screen-off must still start UpdateService without
        // throwing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        screen(true);

        Launch.chooseMode(0);
        screen(true);
        // Wi-Fi is switched off by hand after screen off; under mode 0, screen on must turn it on
        // and set the ringer to normal.
        wifi.setWifiEnabled(false);
        screen(false);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void customModeActsOnlyOnItsSavedSwitches() throws Exception {
        Launch.main();
        Launch.chooseMode(5);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Items 0 and 3 are ticked; the asserts expect Wi-Fi off and a silent ringer, with
        // Bluetooth left on because no other item was ticked.
        items.performItemClick(null, 0, 0);
        items.performItemClick(null, 3, 3);
        wifi.setWifiEnabled(true);
        bluetooth.enable();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        screen(true);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void serviceKeepsTheModeWorkingAfterTheAppCloses() throws Exception {
        ActivityController<MainActivity> main = Launch.main();
        Launch.chooseMode(1);
        // Destroying the activity means the single receiver counted below must be the one the
        // service registers.
        main.pause().stop().destroy();

        Intent start = new Intent(app, UpdateService.class).putExtra("screen_state", true);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create();
        // onStartCommand is called directly with start id 1; START_STICKY asks the system to
        // recreate the service if it is killed.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(start, 0, 1));
        ShadowApplication.Wrapper receiver = shadowOf(app).getRegisteredReceivers().get(0);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        assertTrue(receiver.broadcastReceiver instanceof ScreenReceiver);
        assertTrue(receiver.intentFilter.hasAction(Intent.ACTION_SCREEN_ON));

        wifi.setWifiEnabled(true);
        // Mode 1, chosen before the activity closed, still turns Wi-Fi off.
        screen(true);
        assertFalse(wifi.isWifiEnabled());
    }
}
