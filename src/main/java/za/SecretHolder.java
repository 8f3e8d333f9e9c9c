/*
 * Static slot for a key byte array. setKey stores the reference it is given and replaces any
 * earlier one.
 */
package za;

/**
 * Keeps the random 64-byte key that ActivityAddHostFromIntent creates once and stores in the
 * settings, for the rest of the process.
 */
public final class SecretHolder {
    private static byte[] key;

    private SecretHolder() {
    }

    public static void setKey(byte[] secret) {
        key = secret;
    }
}
