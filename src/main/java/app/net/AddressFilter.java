/*
 * Abstract check that subclasses implement to accept or reject an InetAddress.
 */
package app.net;

import java.net.InetAddress;

public abstract class AddressFilter {
    public abstract boolean accepts(InetAddress address);
}
