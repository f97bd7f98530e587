/*
 * Requests runtime permissions for an activity and reports which were granted and which denied.
 * request checks every name against the permissions the app's manifest asks for. It then attaches
 * a headless RequestFragment, which makes the platform request and hands the answer to onResult.
 * onResult sorts the answer and calls the PermissionCallback from setCallback; if no callback is
 * set by then, the result is dropped.
 */
package app.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 申请运行时权限，结果交给 PermissionCallback
 */
public class PermissionHelper {
    public static final String TAG = "permission_helper";
    public Activity activity;
    public PermissionCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * 未在清单中声明的权限抛出 PermissionException；结果由系统回调后送达
     */
    public void request(String[] permissions) {
        // Nothing is requested unless every name is declared; the first undeclared name throws
        // before any fragment is added.
        List<String> declared = new ArrayList<>();
        try {
            String[] requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                declared.addAll(Arrays.asList(requested));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new PermissionException(null);
        }
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                throw new PermissionException(permission);
            }
        }
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        fragment.permissions = permissions;
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public void onResult(String[] permissions, int[] results) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        // Example: names [A, B] with results [GRANTED, DENIED] give onGranted([A], false) and then
        // onDenied([B], never). If the results array is shorter than the names, as when it is
        // empty, the missing entries count as denied.
        for (int i = 0; i < permissions.length; i++) {
            if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // never turns true if any denied name no longer calls for a rationale. That is the
                // platform's usual sign that it will not show its dialog again.
                never |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    /**
     * 无界面的 Fragment，代替 Activity 接收权限结果
     */
    public static class RequestFragment extends Fragment {
        public PermissionHelper helper;
        public String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment that the framework re-creates from saved state has no helper, so it
            // removes itself instead of asking.
            if (helper == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Each fragment sends exactly one request, with code 1, so it removes itself and does
            // not check requestCode.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            helper.onResult(permissions, grantResults);
        }
    }
}
