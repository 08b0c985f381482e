/*
 * Drives MyMessagingService by starting it with an intent that carries from, title and body
 * extras, then reads what the shadow NotificationManager holds. The first test checks the posted
 * text, that the notification's channel exists, that its content intent starts ParentActivity, and
 * that a second message still leaves only one notification, now with the new text. The second test
 * checks that a message with no title or body posts nothing.
 */
package com.draterel.BIOLOGY.classIX;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draterel.BIOLOGY.classIX.New_Activities.ParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A pushed message becomes one notification that opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @Test
    public void messageShowsOneNotificationThatOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        deliver("news", "New chapter", "Chapter 2 is out");
        // getAllNotifications lists only what is posted at this moment, so the count shows how
        // many notifications are visible.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("New chapter", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Chapter 2 is out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Android 8 and later drop a notification whose channel does not exist.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // Sending the PendingIntent records the started activity on the application shadow, which
        // the next line reads.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ParentActivity.class.getName(), opened.getComponent().getClassName());

        deliver("news", "Quiz", "Try the chapter quiz");
        shown = shadowOf(manager).getAllNotifications();
        // Still one: the second message takes the place of the first instead of adding another.
        assertEquals(1, shown.size());
        assertEquals("Quiz", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try the chapter quiz", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A null title and body model a message that carries only data.
        deliver("news", null, null);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** Hands a message to the app as the messaging stand-in does: a start intent with from/title/body. */
    private static void deliver(String from, String title, String body) {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MyMessagingService.class)
                .putExtra("from", from).putExtra("title", title).putExtra("body", body);
        // create must come before startCommand, as on a device; the flags are 0 and the start id
        // is 1.
        Robolectric.buildService(MyMessagingService.class, message).create().startCommand(0, 1);
    }
}
