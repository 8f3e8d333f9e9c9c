/*
 * Declares the single callback that a countdown dialog invokes once its time runs out.
 */
package app.receiver;

/**
 * What a countdown dialog does when its time is up.
 */
public interface Notifier {
    void trigger();
}
