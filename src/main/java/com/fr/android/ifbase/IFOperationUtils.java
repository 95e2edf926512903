/*
 * Holds boxed Double infinities that IFStableUtils.checkInfinity compares numbers against.
 */
package com.fr.android.ifbase;

public class IFOperationUtils {
	public static final Double POSITIVE_INFINITY = new Double(Double.POSITIVE_INFINITY);
	public static final Double NEGATIVE_INFINITY = new Double(Double.NEGATIVE_INFINITY);

	public IFOperationUtils() {
	}
}
