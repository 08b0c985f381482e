/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification that opens
 * ParentActivity. onMessageReceived logs the sender and stops on messages that have no
 * notification part. Otherwise it hands the title and body to showNotification, which makes sure
 * the channel exists, wraps the launch in a one-shot PendingIntent and posts the notification.
 */
package com.draterel.BIOLOGY.classIX;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.draterel.BIOLOGY.classIX.New_Activities.ParentActivity;

public class MyMessagingService extends FirebaseMessagingService {

    private void showNotification(String title, String body) {

        Intent resultIntent = new Intent(this, ParentActivity.class);
        // If ParentActivity is already in the task, the activities above it are closed rather than
        // another copy being stacked on top.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // With FLAG_ONE_SHOT the PendingIntent can be sent only once, so a tap opens
        // ParentActivity a single time.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        // Android 8 and later show a notification only in a channel that exists.
        androidx.core.app.NotificationManagerCompat.from(this).createNotificationChannel(new androidx.core.app.NotificationChannelCompat.Builder("messages", androidx.core.app.NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("Messages").build());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "messages");
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(body);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification id is always 0, so each new message replaces the one still showing
        // instead of adding another.
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Every received message logs its sender; one with a notification part also logs its body and
     * posts exactly one notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("FCM Service", "From: " + remoteMessage.getFrom());
        // Data-only messages have no notification part and end here after the sender log.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.d("FCM Service", "Notification Message Body: " + remoteMessage.getNotification().getBody());

        showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());

    }

}
