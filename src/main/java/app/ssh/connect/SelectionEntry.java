/*
 * Holds a user name and password pair in public, mutable fields.
 */
package app.ssh.connect;

public final class SelectionEntry {

    public String user, password;

}
