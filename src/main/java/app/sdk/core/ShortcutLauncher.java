/*
 * Keeps a context and, on install, passes it to a new ShortcutCreator and calls create on it.
 */
package app.sdk.core;

import android.content.Context;

public class ShortcutLauncher {
    public final Context context;

    public ShortcutLauncher(Context ctx) {
        context = ctx;
    }

    public void install() {
        new ShortcutCreator(context).create();
    }
}
