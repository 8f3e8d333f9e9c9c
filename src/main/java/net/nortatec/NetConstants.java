/*
 * Shared constants: empty string and certificate arrays, plus one TrustAllManager instance.
 * Zero-length arrays have no elements to change, so a single copy can be shared.
 */
package net.nortatec;

import java.security.cert.X509Certificate;

public abstract class NetConstants {

	public static final String[] EMPTY_STRINGS = new String[0];
	public static final X509Certificate[] EMPTY_CERTIFICATES = new X509Certificate[0];
	public static final TrustAllManager TRUST_MANAGER = new TrustAllManager();
}
