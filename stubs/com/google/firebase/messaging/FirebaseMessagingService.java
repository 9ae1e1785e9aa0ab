// Stand-in for Firebase Messaging's service (com.google.firebase.messaging), which is not served here:
// Firebase itself calls onMessageReceived and onNewToken; here the example and the tests do.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
