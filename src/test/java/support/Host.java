/*
 * Shared test helpers for the app's tests. runUntil advances the Robolectric main looper in 100 ms
 * steps of fake time with short real sleeps, so network threads can finish, and nextStarted builds
 * on it. backend and records reach the server's test hooks over a plain URL connection and turn
 * its JSON reply into one field object per request. runUntil and backend both call freshGlide
 * first, so Glide is torn down once per new Application.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the device does around the app in tests: runs the main looper with time moving while the
 * network threads work, and reads what reached the stand-in server of stubs/server.
 */
public class Host {
    /** The games that the app's splash screen asks the SDK for, in its order. */
    public static final String ALL_IDS = "12051,12050,12057,12056,12061,12058,12060,12059,12062";

    /** The app of the test that Glide was last made fresh for. */
    public static android.app.Application glideApp;

    /**
     * Gives each test a fresh Glide before its first image load. Glide stays from one test to the next,
     * but each test starts with an empty main looper: a load whose completion was still queued there when
     * the last test ended stays in Glide's engine as a job that never ends, and a load of the same image
     * would join it. runUntil and backend call it first: each test that waits for an image reaches one of
     * them before its first load.
     */
    public static void freshGlide() {
        // Robolectric makes a new Application for each test, so a changed instance marks a test's
        // first call.
        if (glideApp != org.robolectric.RuntimeEnvironment.getApplication()) {
            glideApp = org.robolectric.RuntimeEnvironment.getApplication();
            // Drops the Glide singleton, so the next image load builds a new one.
            org.robolectric.util.ReflectionHelpers.callStaticMethod(com.bumptech.glide.Glide.class, "tearDown");
        }
    }

    public static void runUntil(BooleanSupplier done, int seconds) {
        freshGlide();
        // The timeout is wall-clock: 30 seconds means 30000 ms from now, however far looper time
        // moves.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each pass moves the fake clock 100 ms and then sleeps 20 ms of real time, so a 5
            // second wait allows at most about 250 passes, or about 25 seconds of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what is due at the current fake time, so tasks posted by the step that met the
        // condition finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the given resource name in the app's package. */
    public static int id(android.content.Context context, String name) {
        // getIdentifier returns 0 when the context's package has no id of that name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** Finds the first view of the given type in a view tree. */
    public static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        // Depth first, with the view checked before its children and children taken in index
        // order; returns null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a laid-out view shows whole, clipped by none of its parents, in a window inside the screen. */
    public static boolean onScreen(android.view.View view) {
        android.view.View window = view.getRootView();
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect is false for a fully clipped view; the size check then rules out
        // partial clipping, and the window must fit within the display metrics.
        return view.isShown() && view.getGlobalVisibleRect(shown)
                // a moved view's rectangle is rounded outwards
                && shown.width() >= view.getWidth() && shown.height() >= view.getHeight()
                && window.getWidth() <= screen.widthPixels && window.getHeight() <= screen.heightPixels;
    }

    /** The next activity the app started, once it has started one within the time. */
    public static android.content.Intent nextStarted(int seconds) {
        android.content.Intent[] started = new android.content.Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array holds it
        // for the return after the lambda has taken it.
        runUntil(() -> (started[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, seconds);
        return started[0];
    }

    /** The decoded fields of each request that reached the given path of the stand-in server. */
    public static java.util.List<org.json.JSONObject> records(String path) {
        java.util.List<org.json.JSONObject> found = new java.util.ArrayList<>();
        try {
            // Keeps the fields object of each record whose path matches exactly, in reply order;
            // an empty list means no request reached that path.
            org.json.JSONArray all = new org.json.JSONArray(backend("/__records"));
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("path").equals(path)) {
                    found.add(all.getJSONObject(i).getJSONObject("fields"));
                }
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** GET of a test hook of the stand-in server: /__records, /__reset or /__fail?path=P. */
    public static String backend(String path) {
        freshGlide();
        // The hook path is appended to the api host, and the whole body is read and decoded as
        // UTF-8; any failure, such as an HTTP error status, becomes an AssertionError.
        try (InputStream in = new URL("https://api.example" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
