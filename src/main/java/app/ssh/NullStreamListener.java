/*
 * Stream listener with no members of its own; SharedSession registers one on each new session.
 */
package app.ssh;

public final class NullStreamListener implements app.ssh.StreamListener {
}
