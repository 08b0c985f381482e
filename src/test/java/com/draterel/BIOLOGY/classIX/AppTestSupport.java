/*
 * Helpers the app tests share under Robolectric: building the home activity and letting its timed
 * splash run out, switching the simulated network on or off, writing small generated JPEG pages
 * into a folder tree that BookServer serves, and polling for background work. The main looper is
 * the shared state: idle moves its clock forward, and waitFor keeps draining it so callbacks
 * posted by worker threads run on the test thread. Tests call writeChapter before serve, then
 * setOnline(true), before they open screens that download.
 */
package com.draterel.BIOLOGY.classIX;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draterel.BIOLOGY.classIX.New_Activities.ParentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import bookserver.BookServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the start, the network state, a small served book, waiting. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the launcher as a user does and lets the splash pass. */
    public static ParentActivity startHome() {
        ParentActivity home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // Six seconds is past the splash: HomeTest sees the start layout appear only once 6000 ms
        // have passed.
        idle(Duration.ofSeconds(6));
        return home;
    }

    public static void idle(Duration duration) {
        shadowOf(getMainLooper()).idleFor(duration);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null means no active network, which is how code that asks the ConnectivityManager sees
        // offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Writes {@code pages} JPEG page images into {@code root/api/Class_9/Biology/<book>/<chapter>}
     * (book: Textbook_EM, Textbook_UM, Keybook_EM or Keybook_UM), each in its own shade.
     */
    public static void writeChapter(File root, String book, String chapter, int pages) throws IOException {
        File dir = new File(root, "api/Class_9/Biology/" + book + "/" + chapter);
        // mkdirs returns false when the folder already exists, so isDirectory lets a second call
        // write into the same tree.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        for (int i = 0; i < pages; i++) {
            BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            // The red part changes per page so the pages differ: pages 0, 1 and 2 get 0, 40 and
            // 80, and page 7 wraps to 280 % 256 = 24.
            g.setColor(new Color(40 * i % 256, 120, 200));
            g.fillRect(0, 0, 60, 80);
            g.dispose();
            // Names start at page_01 and are zero-padded so they sort in page order.
            ImageIO.write(image, "jpg", new File(dir, String.format("page_%02d.jpg", i + 1)));
        }
    }

    /** Starts the book-server stand-in on a free loopback port and points the app at it. */
    public static BookServer serve(File root) throws IOException {
        BookServer server = BookServer.start(root);
        server.pointAppAt();
        return server;
    }

    /** Runs the main looper while background work (Volley, page downloads) goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // One 20-second deadline covers the whole wait; the assert below fails the test once it
        // has passed.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs what background threads have posted to the main thread, then sleeps 20 ms so
            // they can keep going.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
