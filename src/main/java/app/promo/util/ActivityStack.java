/*
 * Keeps a static registry of activities keyed by class, with at most one instance per class, in
 * insertion order. Activities are added with register and removed with unregister, and isRunning
 * checks that the stored instance is neither finishing nor destroyed.
 */
package app.promo.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 用来存放Activity的一个栈
 */
public class ActivityStack {

    public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();

    public static void register(Activity activity, Class<?> clazz) {
        // A second activity registered under the same class replaces the first entry.
        activities.put(clazz, activity);
    }

    public static <T extends Activity> boolean isRunning(Class<T> clazz) {
        Activity activity = getActivity(clazz);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static <T extends Activity> T getActivity(Class<T> clazz) {
        return (T) activities.get(clazz);
    }

    public static void unregister(Activity activity) {
        // Only an instance that is still stored is removed, keyed by its runtime class, so a newer
        // instance that has since replaced it under that class is kept.
        if (activities.containsValue(activity)) {
            activities.remove(activity.getClass());
        }
    }

    public static HashMap getActivities() {
        return activities;
    }

}
