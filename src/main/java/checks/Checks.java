/*
 * Static null guards that throw an unchecked NullPointerException with a fixed message shape, plus
 * aliases that forward to them. Also holds a null-safe equality test, a lateinit error and a
 * Future wait that tolerates interrupts. Every guard returns without effect on a non-null value.
 */
package checks;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.ssh.model.ConnectionInfo;

import kotlin.UninitializedPropertyAccessException;

/**
 * The null checks and small helpers that the Kotlin parts of the app call.
 */
public final class Checks {
    /** The details of the current connection, as also handed to ConnectionManager. */
    public static ConnectionInfo connectionInfo;

    private Checks() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Same as the one-argument checkNotNull: the exception has no message.
     */
    public static void notNull(Object value) {
        checkNotNull(value);
    }

    /** For the value of an expression, e.g. a Java call's result. */
    public static void checkNotNullExpression(Object value, String expression) {
        if (value == null) {
            // For example, the expression getIntent() gives the message "getIntent() must not be
            // null".
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /**
     * checkExpression and requireValue both forward unchanged, so all three give the same message.
     */
    public static void checkExpression(Object value, String expression) {
        checkNotNullExpression(value, expression);
    }

    public static void requireValue(Object value, String expression) {
        checkNotNullExpression(value, expression);
    }

    /** For a parameter declared as not null. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            // For example, the name host gives "Parameter specified as non-null is null: host".
            // The three aliases below forward here.
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkParameter(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkParameterNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void requireParam(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls count as equal, and a null against a value does not. Otherwise the first
        // value's equals decides.
        return Objects.equals(first, second);
    }

    public static void throwUninitialized(String name) {
        // For example, the name adapter gives "lateinit property adapter has not been
        // initialized". This method always throws.
        throw new UninitializedPropertyAccessException("lateinit property " + name + " has not been initialized");
    }

    /** Waits for a finished future's value; an interrupt does not end the wait but is kept. */
    public static Object await(Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            // get blocks until the future is done. Each interrupt is noted and get is called
            // again, so only a value, an ExecutionException or an unchecked exception such as
            // CancellationException ends the loop.
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            // The interrupt status is restored on every exit, return or throw, so callers further
            // up still see it.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
