/*
 * The lock is the instance itself, so two different instances never exclude each other.
 */
package t5;

/**
 * An object that code shares to synchronize on; kind tells the instances apart.
 */
public final class SharedLock {
    public final int kind;

    public SharedLock(int kind) {
        this.kind = kind;
    }
}
