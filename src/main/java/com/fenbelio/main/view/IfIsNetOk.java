/*
 * Reports whether the device has a usable network. It asks ConnectivityManager for the active
 * NetworkInfo and returns false when there is none.
 */
package com.fenbelio.main.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IfIsNetOk {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }
}
