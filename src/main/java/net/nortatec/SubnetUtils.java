package net.nortatec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SubnetUtils {
	
	public static final Pattern ADDRESS_PATTERN;
	public static final Pattern CIDR_PATTERN;

	public final int address;
	public final int netmask;
	public final int network;
	public final int broadcast;
	
	static {
		ADDRESS_PATTERN = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");
		CIDR_PATTERN = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})/(\\d{1,2})");
	}

	public SubnetUtils(String s) {
		Matcher m = CIDR_PATTERN.matcher(s);
        
		if (m.matches()) {
	        address = matchAddress(m);
	        int r = Integer.parseInt(m.group(5));
	        rangeCheck(r, 32);
	        // The shift is done on a long, so a prefix of 0 works. Shifting 0xFFFFFFFF left by 32
	        // leaves no low bits and gives mask 0; /24 gives 0xFFFFFF00.
	        netmask = (int)(0x0FFFFFFFFl << 32 - r);
	        network = address & netmask;
	        broadcast = network | netmask ^ 0x0FFFFFFFF;
		} else {
			// Only the CIDR form is accepted; a bare address without a /prefix fails here.
			throw new IllegalArgumentException(String.format("Could not parse [%s]", s));
		}
	}
	
	public static int matchAddress(Matcher m) {
		int res = 0;
        
		for (int i = 1; i <= 4; i++) {
			int n = Integer.parseInt(m.group(i));
            rangeCheck(n, 255);
            
            // The first octet is shifted to bit 24 and the fourth to bit 0. The pattern allows any
            // three digits, so rangeCheck rejects values above 255.
            res |= (n & 255) << (4 - i) * 8;
		}
        return res;
	}
	
	public static void rangeCheck(int n, int end) {
		if (n < 0 || n > end) {
			throw new IllegalArgumentException("Value [" + n + "] not in range [0," + end + "]");
		}
	}
}
