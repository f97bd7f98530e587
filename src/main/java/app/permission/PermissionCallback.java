/*
 * Callback reporting which permissions were granted and which were denied.
 */
package app.permission;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> permissions, boolean all);
    void onDenied(List<String> permissions, boolean never);
}
