// Stand-in for Firebase Cloud Messaging's service: the push host calls onMessageReceived with a
// RemoteMessage; used because the real SDK can't be had beside this support-library app.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
