/*
 * isLicensed reads nothing and keeps no state, so every call gives the same answer.
 */
package license;

/**
 * Whether a stored licence row may be taken as Pro without the licence server. This build ships
 * no such licence, so the answer is always no and Pro comes only from the licence check.
 */
public final class LicenseState {
    private LicenseState() {
    }

    public static boolean isLicensed() {
        return false;
    }
}
