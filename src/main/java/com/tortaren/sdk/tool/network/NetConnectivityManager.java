/*
 * A process-wide singleton that keeps at most one connectivity broadcast receiver, registered on
 * the application context. register drops any earlier receiver, installs a new one for the given
 * listener, and reports the current state at once; unregister removes the receiver. Both methods
 * are synchronized, so a register racing an unregister can't leave two receivers registered.
 */
package com.tortaren.sdk.tool.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Passes the device's connectivity on to one listener: the current state when it registers, then
 * every change.
 */
public class NetConnectivityManager {
    private static final NetConnectivityManager instance = new NetConnectivityManager();
    private BroadcastReceiver receiver;
    private Context registeredOn;

    public static NetConnectivityManager getInstance() {
        return instance;
    }

    public synchronized void register(Context context, final INetConnectedListener listener) {
        // Replaces rather than adds, so a second register stops the first listener's reports.
        unregister(registeredOn);
        // The application context outlives any activity, so the receiver holds no activity that
        // might finish.
        registeredOn = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Queries the live state on every broadcast instead of reading the intent's
                // extras.
                listener.netContent(isConnected(context));
            }
        };
        registeredOn.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reports once immediately, so the listener knows the state without waiting for a change.
        listener.netContent(isConnected(registeredOn));
    }

    /**
     * The receiver is registered on the application, whichever context registers or unregisters.
     */
    public synchronized void unregister(Context context) {
        if (receiver != null) {
            registeredOn.unregisterReceiver(receiver);
            // Clearing the field makes a second unregister do nothing.
            receiver = null;
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Having no ConnectivityManager, or no active network, both count as disconnected.
        return info != null && info.isConnected();
    }
}
