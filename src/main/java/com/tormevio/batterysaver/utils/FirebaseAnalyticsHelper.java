package com.tormevio.batterysaver.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsHelper {

    private FirebaseAnalytics mFirebaseAnalytics;

    //Patrón singleton (holder)
    public static class SingletonHolder {
        /**
         * Built with the no-context constructor, so the shared instance's getDataReference()
         * returns null.
         */
        private static final FirebaseAnalyticsHelper INSTANCE = new FirebaseAnalyticsHelper();
    }

    /**
     * Constructor sin contexto, usado para la instancia de getInstance.
     */
    public FirebaseAnalyticsHelper(){}

    /**
     * Only this constructor sets mFirebaseAnalytics; use it when analytics calls are needed.
     */
    public FirebaseAnalyticsHelper(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Este método es el encargado de devolver la instancia de la clase
     * @return Devuelve la instancia de la clase
     */
    public static FirebaseAnalyticsHelper getInstance(){
        // The holder class loads on first call, creating the instance lazily and once.
        return SingletonHolder.INSTANCE ;
    }

    public FirebaseAnalytics getDataReference(){
        return mFirebaseAnalytics;
    }
}
