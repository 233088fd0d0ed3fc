/*
 * Process-wide application object. onCreate stores the instance for getInstance, turns on Picasso
 * logging, initializes Firebase and creates the shared preferences wrapper. Before onCreate,
 * getInstance and getPreferences return null.
 */
package com.zenlavan;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class ZenlaVanApplication extends Application {

    private static final String PROPERTY_ID = "UA-XXXXXX-X";

    public enum TrackerName {APP_TRACKER,ECOMMERCE_TRACKER}

    private static ZenlaVanApplication instance = null;

    /**
     * App-wide event bus: any code can emit on it, and subscribers see only items emitted after
     * they subscribe.
     */
    public final PublishSubject<Object> globalPublisher = PublishSubject.create();
    private BHPreferences preferences;

    public static ZenlaVanApplication getInstance(){
        return instance;
    }

    FirebaseAnalytics mFirebaseAnalytics = null;

    /**
     * Synchronized so concurrent first callers share one lazily created analytics instance.
     */
    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Picasso.get()
                .setLoggingEnabled(true);

        instance = this;

        FirebaseApp.initializeApp(this);

        preferences = new BHPreferences(this);
    }

    public BHPreferences getPreferences(){
        return preferences;
    }

}
