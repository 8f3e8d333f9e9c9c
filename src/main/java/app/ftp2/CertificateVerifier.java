/*
 * Acts as the TLS trust manager for an FTPS connection, writing what it learns about the server
 * certificate into the owning FtpsConnectionManager. During the server check it tests the leaf
 * certificate's dates, stores its subject name and its SHA-1 and SHA-256 fingerprints, and sets
 * the owner's unknownHost flag from the known-hosts list, so those fields reflect the most recent
 * server handshake.
 */
package app.ftp2;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Rejects no certificate; it records the server's fingerprints and marks the host as known
// when "host SHA-1-fingerprint" appears in the known-hosts list.
public final class CertificateVerifier implements X509TrustManager {
    public final FtpsConnectionManager owner;
    public final String host;

    public CertificateVerifier(FtpsConnectionManager owner, String host) {
        this.owner = owner;
        this.host = host;
    }

    @Override // javax.net.ssl.X509TrustManager
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override // javax.net.ssl.X509TrustManager
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        FtpsConnectionManager ftpsConnectionManager = this.owner;
        try {
            chain[0].getSignature();
            chain[0].getPublicKey();
            try {
                // A date error here is only printed, so an expired or not-yet-valid certificate
                // still goes on to have its fingerprints recorded.
                chain[0].checkValidity();
            } catch (CertificateExpiredException e) {
                e.printStackTrace();
            } catch (CertificateNotYetValidException e) {
                e.printStackTrace();
            }
            ftpsConnectionManager.subjectDn = chain[0].getSubjectDN().getName();
            String sha256 = FtpsConnectionManager.computeDigest(ftpsConnectionManager, "SHA256", chain[0]);
            String sha1 = FtpsConnectionManager.computeDigest(ftpsConnectionManager, "SHA1", chain[0]);
            // The flag is reset first and becomes true only when an entry contains the host, a
            // space and the SHA-1 digest as a substring; for host "srv" and SHA-1 "ab12", an entry
            // "srv ab12" matches.
            ftpsConnectionManager.unknownHost = false;
            for (int i = 0; i < ftpsConnectionManager.knownHosts.size(); i++) {
                if (((String) ftpsConnectionManager.knownHosts.get(i)).contains(this.host + " " + sha1)) {
                    ftpsConnectionManager.unknownHost = true;
                    break;
                }
            }
            ftpsConnectionManager.sha1Fingerprint = sha1;
            // When computeDigest returns null, the owner keeps whatever SHA-256 fingerprint it
            // held before.
            if (sha256 != null) {
                ftpsConnectionManager.sha256Fingerprint = FtpsConnectionManager.toColonHex(ftpsConnectionManager, sha256);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed; owner fields set before the failure keep their
            // new values.
            e.printStackTrace();
        }
    }

    @Override // javax.net.ssl.X509TrustManager
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
