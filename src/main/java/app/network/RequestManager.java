/*
 * Holds the single Volley request queue for the app. init must run first with an Application
 * context; getInstance throws until then. add tags every request the same way and puts it on the
 * queue, which is built from the stored context on first use.
 */
package app.network;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    public static Context context;

    public RequestQueue requestQueue;

    public static RequestManager instance;

    public static synchronized void init(Context ctx) {
        // Any other Context type is rejected; a second init call replaces the instance and its
        // queue.
        if (ctx instanceof Application) {
            instance = new RequestManager(ctx);
        } else {
            throw new RuntimeException("must be call on Application");
        }
    }

    /**
     * There is no lazy creation here; this throws until init has been called.
     */
    public static synchronized RequestManager getInstance() {
        if (null == instance) {
            throw new RuntimeException("must be call init() on subApplication onCreate function before call getInstance()");
        }
        return instance;
    }

    public RequestManager(Context ctx) {
        // The context is static, so the latest instance's context is the one every instance
        // shares.
        context = ctx;
        requestQueue = getRequestQueue();
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void add(Request<T> req) {
        // One shared tag on every request lets Volley cancel them all as a group.
        req.setTag("DEFAULT");
        getRequestQueue().add(req);
    }
}
