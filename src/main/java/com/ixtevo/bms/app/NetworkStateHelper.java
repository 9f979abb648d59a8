/*
 * Reports whether the device has a network connection, using the older NetworkInfo API below
 * Android M and network capabilities from M on, and logs the result.
 */
package com.ixtevo.bms.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkStateHelper {
    public NetworkStateHelper() {
    }

    public boolean checkConnection(Context context) {
        boolean connect = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the answer stays false.
        if (cm != null) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    if(ni.isConnectedOrConnecting()){
                        connect = true;
                    }
                }
            } else {
                NetworkCapabilities activeNetwork = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (activeNetwork != null) {
                    // Only cellular or Wi-Fi transports count, so a network carried only over
                    // another transport, such as Ethernet, reports false.
                    if(activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                        connect = true;
                    }
                }
            }

        }

        Log.i("myinter",connect +"");
        return connect;


    }
}
