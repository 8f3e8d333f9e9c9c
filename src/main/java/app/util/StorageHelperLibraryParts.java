// Library internals moved out of StorageHelper: the inlined body of commons-net's SubnetUtils.SubnetInfo.isInRange, written with its private ADDRESS_PATTERN and matchAddress; StorageHelper calls isInRange instead, so this stays out of the build.
package app.util;

/**
 * Checks whether a dotted IPv4 string falls inside a subnet's usable range by parsing it to an int
 * and comparing it as unsigned against the low and high addresses.
 */
final class StorageHelperLibraryParts {
    static boolean isOnGoogleNetwork(String ip, SubnetUtils.SubnetInfo info) {
        // The loop body runs once, since every path returns or throws.
        for (;;) {
                Matcher matcher = SubnetUtils.ADDRESS_PATTERN.matcher(ip);
                if (!matcher.matches()) {
                    // Input that is not a dotted address fails here instead of returning false.
                    throw new IllegalArgumentException(String.format("Could not parse [%s]", ip));
                }
                int address = SubnetUtils.matchAddress(matcher);
                // An address of 0 means there is no Wi-Fi address, so that range is skipped.
                if (address == 0) {
                    return false;
                }
                long addressValue = address & 0xffffffffL;
                long lowValue = info.asInteger(info.getLowAddress()) & 0xffffffffL;
                long highValue = 0xffffffffL & info.asInteger(info.getHighAddress());
                // Both bounds are inclusive.
                if (addressValue >= lowValue && addressValue <= highValue) {
                    return true;
                }
                return false;
        }
    }
}
