/*
 * The unit comes from the highest set bit of the count, so each unit covers ten doublings.
 */
package app.format;

import java.util.Locale;

/**
 * Byte counts as text for the file lists and dialogs, e.g. 1536 gives "1.50 KB".
 */
public class SizeFormatter {
    private static final String UNITS = "KMGTPE";

    protected SizeFormatter() {
    }

    public static String formatSize(long bytes) {
        // Negative counts are also below 1024, so -5 prints as "-5 B".
        if (bytes < 1024) {
            return bytes + " B";
        }
        // For 1536 the highest set bit is 10, giving unit 1 and 'K'; 2^20 gives unit 2 and 'M'.
        // The default locale can make the decimal mark a comma.
        int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
        return String.format(Locale.getDefault(), "%.2f %cB", bytes / (double) (1L << (unit * 10)), UNITS.charAt(unit - 1));
    }

    public static String format(long bytes) {
        return formatSize(bytes);
    }
}
