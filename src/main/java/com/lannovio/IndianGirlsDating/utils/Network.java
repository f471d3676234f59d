/*
 * Static connectivity checks on the system ConnectivityManager. The toast variant calls the plain
 * check, so both agree on what counts as connected.
 */
package com.lannovio.IndianGirlsDating.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Network {

    /**
     * Whether a network is connected.
     */
    public static boolean checkInternetConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as not connected rather
        // than failing.
        return info != null && info.isConnected();
    }

    /**
     * The same, with a toast when there is no network.
     */
    public static boolean checkInternetConnectivityWithToast(Context context) {
        boolean connected = checkInternetConnectivity(context);
        if (!connected)
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        return connected;
    }
}
