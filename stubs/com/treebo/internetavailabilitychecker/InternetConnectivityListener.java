// Stands in for com.treebo.internetavailabilitychecker.InternetConnectivityListener (library not served here).
package com.treebo.internetavailabilitychecker;

public interface InternetConnectivityListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
