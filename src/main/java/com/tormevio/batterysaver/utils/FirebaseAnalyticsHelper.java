package com.tormevio.batterysaver.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsHelper {

    private FirebaseAnalytics mFirebaseAnalytics;

    //Patrón singleton (holder)
    public static class SingletonHolder {
        /**
         * Built with the no-context constructor; getInstance(Context) sets its analytics
         * reference on first use.
         */
        private static final FirebaseAnalyticsHelper INSTANCE = new FirebaseAnalyticsHelper();
    }

    /**
     * Constructor sin contexto, usado para la instancia de getInstance.
     */
    public FirebaseAnalyticsHelper(){}

    /**
     * Sets mFirebaseAnalytics at once, for callers that keep their own helper.
     */
    public FirebaseAnalyticsHelper(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Este método es el encargado de devolver la instancia de la clase
     * @return Devuelve la instancia de la clase
     */
    public static FirebaseAnalyticsHelper getInstance(Context context){
        // The holder class loads on first call, creating the instance lazily and once.
        if (SingletonHolder.INSTANCE.mFirebaseAnalytics == null) {
            SingletonHolder.INSTANCE.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return SingletonHolder.INSTANCE ;
    }

    public FirebaseAnalytics getDataReference(){
        return mFirebaseAnalytics;
    }
}
