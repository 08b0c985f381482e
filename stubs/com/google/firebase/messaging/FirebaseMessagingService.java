// Stand-in for Firebase Messaging's FirebaseMessagingService: a plain Service that turns its start intent's
// extras "from", "title" and "body" into a RemoteMessage and hands it to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        RemoteMessage.Notification notification = null;
        if (title != null || body != null) {
            notification = new RemoteMessage.Notification(title, body);
        }
        // Runs on the main thread here; the real service calls it on a background thread.
        onMessageReceived(new RemoteMessage(intent.getStringExtra("from"), notification));
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
