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
    public static void runUntil(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The decoded fields of each request that reached the given path of the stand-in server. */
    public static java.util.List<org.json.JSONObject> records(String path) {
        java.util.List<org.json.JSONObject> found = new java.util.ArrayList<>();
        try {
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
        try (InputStream in = new URL("https://api.example" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
