/*
 * Watches connectivity broadcasts while registered and turns each one into calls on two optional
 * observers. The NetworkCallback learns whether there is an active network, and onNetworkRestored
 * also says whether an outage was seen before it. The NetworkStateListener hears which of Wi-Fi
 * and mobile are connected. The usual order is to construct the monitor, set the callback, call
 * register, and later call unregister.
 */
package com.valledex.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

/*
 *Describe:网络监视器*/
public class NetworkMonitor {
    private static final String TAG = NetworkMonitor.class.getSimpleName();

    private Context appContext;

    private IntentFilter intentFilter = new IntentFilter();

    /**
     * Becomes true when a broadcast finds no active network while a callback is set. It is cleared
     * after the next restore is reported, so only the first restore after a loss passes true.
     */
    private boolean wasOffline;

    private NetworkCallback callback;

    private NetworkStateListener listener;

    /**
     * 接口：网络状态监听器
     */
    public interface NetworkStateListener {

        /**
         * 网络状态的变更，wifi-4g
         */
        void onSwitchTo4G();

        /**
         * 网络状态的变更，4g-wifi
         */
        void onSwitchToWifi();

        /**
         * 所有网络都不可用。
         */
        void onAllDisconnected();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both states start as UNKNOWN, so a network type the system does not report counts as
            // not connected in the checks below.
            State wifiState = State.UNKNOWN;
            State mobileState = State.UNKNOWN;
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (wifiInfo != null) {
                wifiState = wifiInfo.getState();
            }

            if (mobileInfo != null) {
                mobileState = mobileInfo.getState();
            }

            // A network that is still connecting counts as restored. wasOffline is cleared only
            // when a callback is there to receive the restore.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                if (callback != null) {
                    callback.onNetworkRestored(wasOffline);
                    wasOffline = false;
                }

            } else if (networkInfo == null && callback != null) {
                // Only a missing active network counts as a loss. An active network that exists
                // but is disconnected reports nothing to the callback.
                wasOffline = true;
                callback.onNetworkLost();
            }

            // With Wi-Fi disconnected and mobile connected, onSwitchTo4G fires. With Wi-Fi
            // connected and mobile not, onSwitchToWifi fires. With neither connected,
            // onAllDisconnected fires. With both connected, no listener method is called.
            if (State.CONNECTED != wifiState && State.CONNECTED == mobileState) {
                Log.d(TAG, "onWifiTo4G()");
                if (listener != null) {
                    listener.onSwitchTo4G();
                }

            } else if (State.CONNECTED == wifiState && State.CONNECTED != mobileState) {
                if (listener != null) {
                    listener.onSwitchToWifi();
                }

            } else if (State.CONNECTED != wifiState && State.CONNECTED != mobileState) {
                if (listener != null) {
                    listener.onAllDisconnected();
                }

            }
        }
    };


    public NetworkMonitor(Context context) {
        // The receiver is registered on the application context, so the registration is not tied
        // to the context the caller passed in.
        appContext = context.getApplicationContext();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }


    public void setCallback(NetworkCallback callback) {
        this.callback = callback;
    }


    public void register() {
        try {
            // Any failure during registration is ignored, and the monitor then stays silent.
            appContext.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {

        }

    }


    public void unregister() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Catching it here lets unregister be called more than once, or without a prior
            // register.
            appContext.unregisterReceiver(receiver);

        } catch (Exception e) {
        }

    }


    public interface NetworkCallback {
        void onNetworkRestored(boolean wasOffLine);
        void onNetworkLost();
    }
}
