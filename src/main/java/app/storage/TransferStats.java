/*
 * A mutable pair of a timestamp and a numeric value.
 */
package app.storage;

public final class TransferStats {
    public long timestamp;
    public double value;
}
