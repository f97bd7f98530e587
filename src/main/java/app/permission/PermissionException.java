/*
 * Unchecked exception for permissions missing from the manifest; a null message gives a generic
 * text.
 */
package app.permission;

public final class PermissionException extends RuntimeException {
    public PermissionException(String message) {
        super(message == null ? "No permissions are registered in the manifest file" : message + ": Permissions are not registered in the manifest file");
    }
}
