// Stands in for com.treebo.internetavailabilitychecker.InternetAvailabilityChecker (library not served here):
// tells its listeners, on the main looper, whether the ConnectivityManager has a connected network, once when a
// listener is added and again on each connectivity broadcast.
package com.treebo.internetavailabilitychecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InternetAvailabilityChecker {

    private static InternetAvailabilityChecker sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<WeakReference<InternetConnectivityListener>> mListeners = new ArrayList<>();

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = isConnected();
            for (InternetConnectivityListener listener : listeners()) {
                listener.onInternetConnectivityChanged(isConnected);
            }
        }
    };

    private InternetAvailabilityChecker(Context context) {
        mContext = context;
        mContext.registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != applicationContext) {
            sInstance = new InternetAvailabilityChecker(applicationContext);
        }
    }

    public static InternetAvailabilityChecker getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("call init(Context) first");
        }
        return sInstance;
    }

    public void addInternetConnectivityListener(InternetConnectivityListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.add(new WeakReference<>(listener));
        mMainHandler.post(() -> {
            if (listeners().contains(listener)) {
                listener.onInternetConnectivityChanged(isConnected());
            }
        });
    }

    public void removeInternetConnectivityChangeListener(InternetConnectivityListener listener) {
        mListeners.removeIf(reference -> reference.get() == null || reference.get() == listener);
    }

    private List<InternetConnectivityListener> listeners() {
        List<InternetConnectivityListener> listeners = new ArrayList<>();
        for (WeakReference<InternetConnectivityListener> reference : mListeners) {
            if (reference.get() != null) {
                listeners.add(reference.get());
            }
        }
        return listeners;
    }

    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
