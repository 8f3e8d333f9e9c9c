/*
 * Holds app-wide static values: the TLS protocol list that the host screens offer, and two static
 * lists that transfer tasks fill. The class cannot be created.
 */
package app.util;

import java.util.ArrayList;

/**
 * The app's hidden constants. Their values are not part of this build: each stands empty, and
 * InputUtils.decode gives nothing for them. TLS_PROTOCOLS is no hidden constant: the TLS versions
 * the add and edit host screens offer, as SSLContext protocol names, the connection's default first.
 */
public final class TlsConstants {
    /**
     * The array is public and can be changed. Screens read position 0 as the protocol used when
     * none is picked.
     */
    public static final String[] TLS_PROTOCOLS = {"TLSv1.2", "TLSv1.3", "TLSv1.1"};
    public static final String primarySignature = "";
    public static final String secondarySignature = "";
    public static final String eventNameBlob = "";
    public static final String blobA = "";
    public static final String blobC = "";
    public static final String blobF = "";
    public static final String blobG = "";
    public static final String blobH = "";

    /** Paths collected by the transfer tasks. */
    public static ArrayList pendingCerts = new ArrayList();
    /**
     * These are raw lists shared by every task in the process, and they stay filled until
     * something empties them.
     */
    public static ArrayList cachedCerts = new ArrayList();

    private TlsConstants() {
    }
}
