/*
 * Base for the Robolectric tests. Before each test it starts an ApiServer on a free port and
 * points AppController's URL rewrite at it through the kms.server property; after the test it
 * stops the server, closes any Relay and clears the property. A Relay can sit in between to hold
 * back chosen replies. The helpers run the main looper in small steps while sleeping in real time,
 * because replies arrive on Volley's network threads and are only delivered once the looper runs.
 * click, nextStarted and lastStarted share the application's queue of started intents, which
 * lastStarted drains.
 */
package id.pelleren.kms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.pelleren.kms.tools.SessionManager;
import kmsapi.ApiServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared set-up for the tests: a fresh back-end stand-in on 127.0.0.1 for each test, with the app
 * pointed at it through kms.server, and helpers to drive the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * The KMS code the tests log in with and expect the back end to know.
     */
    static final String CODE = "KMS001";
    ApiServer server;
    Relay relay;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests do not depend on a fixed one.
        server = ApiServer.start(0);
        System.setProperty("kms.server", server.url());
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
        // Closing the relay's socket makes its accept throw, which ends its loop.
        if (relay != null) relay.socket.close();
        // Cleared so that the next test has no redirect until its own startServer sets one.
        System.clearProperty("kms.server");
    }

    /**
     * Sits between the app and the back-end stand-in (GET requests only): each request is passed on
     * at once, but the replies to those whose path holds the given part wait for release, so that
     * they come back after the replies to later requests.
     */
    class Relay implements Runnable {
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        /**
         * Counted down when the first held request comes in; later held requests find it already
         * at zero.
         */
        final CountDownLatch arrived = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final String held;

        Relay(String held) throws IOException {
            this.held = held;
            // Replaces the address startServer set, so from here on the app talks to the relay,
            // which forwards to the server.
            System.setProperty("kms.server", "http://127.0.0.1:" + socket.getLocalPort());
            new Thread(this).start();
        }

        public void run() {
            try {
                while (true) {
                    // Each connection gets its own thread, so a held reply does not stop later
                    // requests from being served.
                    final Socket client = socket.accept();
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                                // The request line looks like "GET /path?query HTTP/1.1"; its
                                // second word is the path with its query.
                                String path = in.readLine().split(" ")[1];
                                // Headers are read up to the blank line and dropped; a request
                                // body is never read, which is why only GET requests pass through
                                // intact.
                                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                                if (path.contains(held)) {
                                    arrived.countDown();
                                    // Blocks until the test counts release down; the request has
                                    // already been read, so the app just sees a slow reply.
                                    release.await();
                                }
                                // Fetched from the server only after any hold, so the reply
                                // reflects the server's state at release.
                                InputStream reply = new URL(server.url() + path).openStream();
                                ByteArrayOutputStream body = new ByteArrayOutputStream();
                                byte[] buffer = new byte[4096];
                                for (int n = reply.read(buffer); n > 0; n = reply.read(buffer)) body.write(buffer, 0, n);
                                OutputStream out = client.getOutputStream();
                                // The reply always goes out as 200 with a JSON type and the body's
                                // exact length; Connection: close tells the client not to reuse
                                // the socket.
                                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
                                        + body.size() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                                body.writeTo(out);
                                client.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } catch (IOException closed) {
                // the test is over
            }
        }
    }

    Relay relay(String held) throws IOException {
        return relay = new Relay(held);
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    void login(String code) {
        new SessionManager(app()).createLoginSession(code);
    }

    <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // A given intent is retargeted at the screen and keeps its extras; setup takes the
        // activity up to resumed and visible.
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app(), screen) : intent.setClass(app(), screen)).setup().get();
    }

    /** The next activity the app started, skipping none. */
    Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The last activity the app started (null for none); earlier ones are dropped. */
    Intent lastStarted() {
        Intent last = null;
        // Pulls intents until none are left and keeps the last one.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) last = next;
        return last;
    }

    static String screen(Intent intent) {
        // For a class in the app's package the short name is ".MenuActivity", which becomes
        // "MenuActivity".
        return intent.getComponent().getShortClassName().replace(".", "");
    }

    static TextView view(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Clicks the view and returns the screen it opened. */
    Intent click(Activity activity, int id) {
        // Drains anything already started, so the result comes only from this click.
        lastStarted();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lastStarted();
    }

    /** The text of every row the list's adapter holds. */
    static String rows(android.widget.ListView list) {
        StringBuilder out = new StringBuilder();
        // Builds every row without a recycled view, so rows off screen are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(textOf(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }

    void waitForCount(final android.widget.ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    /** Runs the main looper a frame at a time until the condition holds, for at most ten seconds. */
    void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time, since replies come from real network threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each step moves the main looper's clock 16 ms, so delayed posts such as periodic
            // reloads also come due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            // The real sleep gives Volley's threads time to deliver their replies.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for about a second, so that the replies to requests already sent are in. */
    void settle() throws Exception {
        // Forty rounds of 25 ms sleep make about a second of real time, while the looper clock
        // moves 40 times 16 ms, that is 640 ms.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            Thread.sleep(25);
        }
    }

    void waitForText(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }

    /**
     * Waits for the Snackbar on the activity's screen and returns its text, once it has timed out:
     * the support library holds a Snackbar queued behind another one only weakly, so it may never
     * show if one is still up.
     */
    String snackbar(final Activity activity) throws Exception {
        final TextView[] found = new TextView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Searched from the decor view, which contains whatever parent the Snackbar
                // attached to.
                found[0] = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
                return found[0] != null;
            }
        });
        String text = found[0].getText().toString();
        // Four seconds outlasts LENGTH_LONG, so this Snackbar is gone before the next one is made.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        return text;
    }

    /** All the text that the view shows, one line per TextView. */
    static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden or gone view contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // EditText and button subclasses are TextViews too, so their text is included.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(textOf(group.getChildAt(i)));
        }
        return out.toString();
    }

    /** A tap on the list's first row, held long enough for the list to take it as a tap. */
    void tap(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A downward drag across the pull-to-refresh view, then the refresh delay and a few frames. */
    void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 600, 0));
        // 2100 ms of looper time runs whatever the release posted within that span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
    }
}
