/*
 * Watches connectivity changes and runs a callback whenever no active network is connected or
 * connecting. The constructor registers the object as a receiver on the given context. Each
 * connectivity broadcast then triggers the same check that callers can also run on demand.
 */
package com.soldania.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager extends BroadcastReceiver {

    private Context context;
    private OnInternetConnectionLostCallback connectionLostCallback;


    public NetworkManager(Context context, OnInternetConnectionLostCallback connectionLostCallback) {
        this.context = context;
        this.connectionLostCallback = connectionLostCallback;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void checkInternetConnection() {
        if (!isInternetAvailable()) {
            connectionLostCallback.run();
        }
    }

    private boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means there is no network at all, while a network that is still
        // connecting counts as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkInternetConnection();
    }

    public interface OnInternetConnectionLostCallback {
        void run();
    }
}
