/*
 * An immutable holder that stores and returns the string unchanged, with no check that it is valid
 * octal.
 */
package dialogs;

/**
 * The permissions chosen for a remote entry, in the octal form that "SITE chmod" takes, such as
 * "755".
 */
public final class PermissionMode {
    private final String permissions;

    public PermissionMode(String permissions) {
        this.permissions = permissions;
    }

    public String getPermissions() {
        return permissions;
    }
}
