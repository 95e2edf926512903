// Stand-in for the Sangfor SSL VPN SDK, which no package registry serves: only the members this app calls.
package com.sangfor.ssl.common;

public class VpnCommon {

    /**
     * "a.b.c.d" as the number a*2^24 + b*2^16 + c*2^8 + d; 0 for anything that is not a dotted
     * IPv4 address.
     */
    public static long ipToLong(String ip) {
        if (ip == null) {
            return 0;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        long value = 0;
        for (String part : parts) {
            int octet;
            try {
                octet = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                return 0;
            }
            if (octet < 0 || octet > 255) {
                return 0;
            }
            value = (value << 8) | octet;
        }
        return value;
    }
}
