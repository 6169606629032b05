package com.tormevio.batterysaver.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.tormevio.batterysaver.interfaces.MyListener;

/**
 * Turns battery-change broadcasts into display values for a MyListener.
 */
public class ReceiverBatteryStatus extends BroadcastReceiver {
    MyListener mListener;

    /**
     * The no-argument constructor leaves mListener null. onReceive calls the listener, so it needs
     * the listener constructor.
     */
    public ReceiverBatteryStatus() {
    }

    public ReceiverBatteryStatus(MyListener mListener) { //Agregamos un constructor y le pasamos los datos a nuestro Listener
        this.mListener = mListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int SCALE_TIME = 246;
        int rawlevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        int volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
        // The temperature extra is in tenths of a degree, so 375 gives 37.5.
        float celcius = temp / 10f;
        // Level as a percentage of scale. For example, 50 of 100 gives 50.0.
        float levelOutOf = ((float) rawlevel / scale) * 100;
        // Estimates 246 seconds per level unit. Level 50 gives 12300 s, which formats as 03:25:00.
        int segundos = SCALE_TIME * rawlevel;                          //Tiempo restante estimado en segundos
        int horas = segundos / 3600;                   //Convierte los segundos a horas por division
        int minutos = (segundos % 3600) / 60;                    //Convierte los segundos a minutos por modulo
        segundos = (segundos % 3600) % 60;  //Segundos restantes por modulo
        String mssgf = String.format("%02d:%02d:%02d", horas, minutos, segundos);
        Log.d("TAG", "NIVEL TEMPERATURA:  " + String.valueOf(rawlevel));
        int mAh = getBatteryCapacity().intValue();
        // The remaining share, 100 minus level, is sent in the levelOutOf slot, and the percentage
        // is sent as levelInPct.
        int progressValue = 100 - rawlevel;
        mListener.onChangeBatteryValues(celcius, mAh, progressValue, levelOutOf, technology, mssgf);
        mListener.onChangeBatteryGraphValues(progressValue);
    }

    /**
     * Reads the rated capacity through reflection on the internal PowerProfile class. Returns 0 if
     * either reflective step fails.
     */
    public Double getBatteryCapacity() {
        Object mPowerProfile_ = null;                    //objeto de la clase power profile
        double batteryCapacity = 0;             //el valor  q se retornará
        try {                                   //barrera por si no se puede acceder a la clase power profile
            mPowerProfile_ = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {                                  //barrera
            batteryCapacity = (Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", java.lang.String.class).invoke(mPowerProfile_, "battery.capacity");  //aquí se invoca al método y se castea el objeto a un valor numerico double

        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }
}
