/*
 * Shows live battery status: a wave gauge with a number, the temperature, the battery technology,
 * the design capacity, the time remaining, a line chart, an ad banner and the active saver-mode
 * label. ReceiverBatteryStatus is created with this fragment as its MyListener and pushes readings
 * into onChangeBatteryValues and onChangeBatteryGraphValues, which update the views and the chart.
 * onResume registers the battery and screen receivers and starts a handler loop that feeds the
 * chart every 1500 ms. onPause unregisters both receivers and stops the loop. The handler is
 * created in onActivityCreated, which must run before onResume posts to it.
 */
package com.tormevio.batterysaver.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.chart.view.LineChartView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormevio.batterysaver.MainActivity;
import com.tormevio.batterysaver.R;
import com.tormevio.batterysaver.controllers.BatteryMng;
import com.tormevio.batterysaver.interfaces.MyListener;
import com.tormevio.batterysaver.receivers.ReceiverBatteryStatus;
import com.tormevio.batterysaver.receivers.ScreenReceiver;
import com.tormevio.batterysaver.utils.AdmobInterstitial;
import com.tormevio.batterysaver.utils.MyChartManager;

import me.itangqi.waveloadingview.WaveLoadingView;

public class BatteryFragment extends Fragment implements MyListener {

    ReceiverBatteryStatus batteryReceiver;
    private FloatingActionButton fab;
    private ScreenReceiver screenReceiver;
    private TextView time_remaining, txt_temp, txt_vatios, txt_amperios, btnTextCardView;
    private AdView mAdView;
    private MyChartManager myChart;
    private CardView btnOptimize;
    private AdmobInterstitial interstitial;
    /**
     * Created in onActivityCreated; onResume, onPause and onDestroy all use it without a null
     * check.
     */
    private Handler timerHandler = null;
    private SharedPreferences preferences;
    private LineChartView mChartThree;
    private WaveLoadingView mWaveLoadingView;
    private FirebaseAnalytics mFirebaseAnalytics;

    private final static String CLASS_TAG = BatteryFragment.class.getName();
    private final static String CLASS_PACKAGE = BatteryFragment.class.getPackage().getName();

    /**
     * Holds 100 minus the last reported battery level, and stays at -1 until the first receiver
     * callback.
     */
    int level = -1;
    int scale = -1;
    int voltage = -1;
    float temperature = -1;
    int SCALE_TIME = 246;
    String Time_Remining = "";

    private String percentage = "%";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        time_remaining = (TextView) view.findViewById(R.id.battery_time_remaining);
        txt_temp = (TextView) view.findViewById(R.id.txtTemp);
        txt_vatios = (TextView) view.findViewById(R.id.txtTension);
        txt_amperios = (TextView) view.findViewById(R.id.txtCapacity);
        btnOptimize = (CardView) view.findViewById(R.id.btnBoost);
        btnTextCardView = (TextView) view.findViewById(R.id.txt_mode);

        btnOptimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the activity's pager to tab index 1 through static fields on
                // MainActivity.
                MainActivity.viewPager.setCurrentItem(1);
                MainActivity.tabLayout.setSelected(true);
            }
        });

        mAdView = (AdView) view.findViewById(R.id.adView);
        // Hides the banner when loading fails, so the empty ad does not take up layout space.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mAdView.setVisibility(View.GONE);
            }
        });

        mWaveLoadingView = (WaveLoadingView) view.findViewById(R.id.waveLoadingView);

        mChartThree = (LineChartView) view.findViewById(R.id.linechart3);

        myChart = new MyChartManager(getActivity().getApplicationContext(), mChartThree, 10);
        if (myChart == null) {
            myChart.addValue(0);
        }
        myChart.show();

        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        preferences = getActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // "VACIO" is only the fallback used for this log line.
        Log.d(CLASS_TAG, "MODO " + preferences.getString("modo", "VACIO"));

        Bundle bundle = new Bundle();
        // Logs a select-content analytics event that carries the device ANDROID_ID, the class name
        // and the package name.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID,  Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, CLASS_TAG);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CLASS_PACKAGE);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        return view;
    }

    /**
     * Each timer tick plots 100 - level. Until getValueEnd reaches 10 (the same 10 given to the
     * MyChartManager constructor) points are added with addValue, and after that with
     * addNewValues.
     */
    private void updateStatus(final int level) {
        new CountDownTimer(2000, 1500) {
            public void onTick(long millisUntilFinished) {
                if (myChart.getValueEnd() < 10) {
                    myChart.addValue(100 - level);
                } else {
                    myChart.addNewValues(100 - level);
                }
            }

            public void onFinish() {
            }
        }.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created on the main thread, so timerRunnable and the chart updates it triggers run
        // there.
        timerHandler = new Handler();
        // add Admob Banner
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public void onResume() {
        super.onResume();
        registerBatteryReceiver();
        registerScreenReceiver();
        // Runs the loop at once; timerRunnable then reposts itself every 1500 ms until onPause
        // removes it.
        timerHandler.postDelayed(timerRunnable, 0);

        refreshModeSaver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registrations in onResume, so each resume registers a fresh screen
        // receiver and the reused battery receiver again.
        getActivity().unregisterReceiver(batteryReceiver);
        getActivity().unregisterReceiver(screenReceiver);
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * The level field already holds 100 minus the battery level, so this passes the raw level
     * back. For example, at 80% battery level is 20, updateStatus receives 80 and the chart plots
     * 20. Before any reading arrives, level is -1, so 101 is passed and -1 is plotted.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            updateStatus(100 - level);
            timerHandler.postDelayed(timerRunnable, 1500);
        }
    };

    // Reads the design capacity through the hidden PowerProfile class
    public Double getBatteryCapacity() {
        // Stays null if the constructor lookup fails. The invoke below then throws, that exception
        // is caught too, and the method returns 0.
        Object mPowerProfile_ = null;

        double batteryCapacity = 0;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {

            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Autoboxed from the primitive, so it is never null. It is 0 whenever either reflective
        // step threw, which shows as "0mAh".
        return batteryCapacity;
    }

    public void refreshModeSaver() {

        // Guards calls made before onCreateView has found the label, since this method is public
        // and other code can call it at any time.
        if (btnTextCardView != null) {

            btnTextCardView.setText(BatteryMng.getInstance(getActivity()).getActiveBatteryMode());
        }
    }

    private void registerBatteryReceiver() {
        // Created once with this fragment as the listener and reused across later resumes.
        if (batteryReceiver == null)
            batteryReceiver = new ReceiverBatteryStatus(this);

        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private void registerScreenReceiver() {
        final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // A new ScreenReceiver is built on each resume, using the application context.
        this.screenReceiver = new ScreenReceiver(getActivity().getApplicationContext());
        getActivity().registerReceiver(screenReceiver, theFilter);
    }

    @Override
    public void onChangeBatteryValues(float temp, int mAh, int levelBattery, float batteryPtc, String technology, String timeRemaining) {

        percentage = "%";

        // Inverts the reported level; for example, a levelBattery of 30 stores 70, which the wave
        // gauge shows as its center title and progress.
        level = 100 - levelBattery;
        temperature = temp;
        Time_Remining = timeRemaining;

        time_remaining.setText(Time_Remining);

        Log.d("TAG", "NIVEL TEMPERATURA: " + level);

        // All of the gauge styling is applied again on every battery callback, not only once at
        // setup.
        mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
        mWaveLoadingView.setCenterTitle(String.valueOf(level));
        mWaveLoadingView.setBottomTitle(percentage);
        mWaveLoadingView.setCenterTitleSize(50);
        mWaveLoadingView.setBottomTitleSize(18);
        mWaveLoadingView.setCenterTitleColor(Color.parseColor("#f7f7f7"));
        mWaveLoadingView.setBottomTitleColor(Color.parseColor("#f7f7f7"));
        mWaveLoadingView.setProgressValue(level);
        mWaveLoadingView.setBorderWidth(10);
        mWaveLoadingView.setAmplitudeRatio(10);
        mWaveLoadingView.setWaveColor(Color.parseColor("#0097F6"));
        mWaveLoadingView.setBorderColor(Color.parseColor("#0097F6"));

        txt_temp.setText(temperature + "ºC");
        txt_vatios.setText(technology);
        // Runs the reflective PowerProfile lookup again on every callback.
        txt_amperios.setText(getBatteryCapacity().intValue() + "mAh");
    }

    @Override
    public void onChangeBatteryGraphValues(int level) {
        // Passes the value straight through, so the chart plots 100 minus the level it receives.
        updateStatus(level);
    }


    private void requestNewInterstitial(){

        interstitial = new AdmobInterstitial(getActivity());
        interstitial.showOnStart();

    }

}
