/*
 * Background service that listens for screen on and off broadcasts and keeps the last reported
 * screen state. onCreate registers a ScreenReceiver for both actions, and each start command
 * stores the intent's "screen_state" extra in screenOn.
 */
package com.tormevio.batterysaver.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tormevio.batterysaver.receivers.ScreenReceiver;

public class UpdateService extends Service {

    private static final String CLASS_TAG = UpdateService.class.getName();
    /**
     * Starts false, so the first start command always takes the first branch.
     */
    private boolean screenOn = false;

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both branches set the same value: the "screen_state" extra, or false when the intent is
        // null, as on a sticky restart.
        if(!screenOn){
            Log.d(CLASS_TAG, "PANTALLA APAGADA");
            if (intent != null) {
                screenOn = intent.getBooleanExtra("screen_state", false);
            }else{
                screenOn = false;
            }
            Log.d(CLASS_TAG,"SCREENON " + screenOn);
        }else{
            Log.d(CLASS_TAG, "PANTALLA ENCENDIDA");
            screenOn = intent != null && intent.getBooleanExtra("screen_state", false);
            Log.d(CLASS_TAG,"SCREENON " + screenOn);
        }

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again.
        return START_STICKY;
    }

    public void registerScreenReceiver(){
        //Registro el receptor que indica si la pantalla cambia de estado
        final IntentFilter theFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        theFilter.addAction("android.intent.action.SCREEN_OFF");

        BroadcastReceiver mReceiver = new ScreenReceiver(getApplicationContext());
        registerReceiver(mReceiver, theFilter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
