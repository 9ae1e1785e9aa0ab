// Stand-in for Tapjoy's SDK (com.tapjoy), an ad service that is not served here: it keeps what it
// was handed so that a run can see it.
package com.tapjoy;

import android.content.Context;

import java.util.Map;

public class Tapjoy {
    public static Map<String, String> remoteNotification;
    public static String deviceToken;

    public static void setReceiveRemoteNotification(Context context, Map<String, String> data) {
        remoteNotification = data;
    }

    public static void setDeviceToken(String token) {
        deviceToken = token;
    }
}
