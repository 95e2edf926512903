/*
 * Boxed infinities that checkInfinity compares with equals, which matches any Double holding the
 * same infinity.
 */
package com.fr.android.stable;

public class IFOperationUtils {
    public static final Double POSITIVE_INFINITY = new Double(Double.POSITIVE_INFINITY);
    public static final Double NEGATIVE_INFINITY = new Double(Double.NEGATIVE_INFINITY);
}
