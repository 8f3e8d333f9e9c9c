package app.util;

import java.util.ArrayList;

/**
 * The app's hidden constants. Their values are not part of this build: each stands empty, and
 * InputUtils.decode gives nothing for them. An empty TLS version makes the FTPS connection use its
 * default.
 */
public final class TlsConstants {
    public static final String[] TLS_PROTOCOLS = {"", "", ""};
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
    public static ArrayList cachedCerts = new ArrayList();

    private TlsConstants() {
    }
}
