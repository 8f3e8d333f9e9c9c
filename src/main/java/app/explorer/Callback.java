/*
 * Single callback interface with one no-argument, no-result method, onComplete.
 */
package app.explorer;

public interface Callback {
    void onComplete();
}
