/*
 * Maps the integer node type codes 0 to 4 and 7 to enum constants, with NULL (-1) for every other
 * code. makeNodeTypeInt also checks the icon string to choose a code, and isUnknown(int, String)
 * applies the same icon rule for type 1. toInt, isSameType and toString all read the mutable index
 * field rather than the constant's name.
 */
package com.fr.android.platform.utils;

import com.fr.android.ifbase.IFComparatorUtils;

public enum IFNodeType {
	DIR(0),
	CPR(1),
	CPT(2),
	URL(3),
	FRM(4),
	BI(7),
	NULL(-1);

	private static final int N_DIR = 0;
	private static final int N_CPR = 1;
	private static final int N_CPT = 2;
	private static final int N_URL = 3;
	private static final int N_FRM = 4;
	private static final int N_BI = 7;

	private int index;

	IFNodeType(int index) {
		this.index = index;
	}

	/**
	 * Reassigns this constant's code. Enum constants are shared, so toInt, isSameType and toString
	 * change for every user of this constant.
	 */
	public void praseType(int type) {
		index = type;
	}

	public int toInt() {
		return index;
	}

	public static IFNodeType makeNodeType(int type) {
		switch (type) {
			case N_DIR:
				return DIR;
			case N_CPR:
				return CPR;
			case N_CPT:
				return CPT;
			case N_URL:
				return URL;
			case N_FRM:
				return FRM;
			case N_BI:
				return BI;
			default:
				return NULL;
		}
	}


	/**
	 * Example: type 2 with icon "cpt" gives 2, but with any other icon gives 4 (FRM). Type 1 gives
	 * 1 only with icon "cpr", otherwise -1.
	 */
	public static int makeNodeTypeInt(int type, String icon) {
		switch (type) {
			case N_DIR:
				return DIR.toInt();
			case N_CPR:
				return IFComparatorUtils.equals(icon, "cpr") ? CPR.toInt() : NULL.toInt();
			case N_CPT:
				return IFComparatorUtils.equals(icon, "cpt") ? CPT.toInt() : FRM.toInt();
			case N_URL:
				return URL.toInt();
			case N_FRM:
				return FRM.toInt();
			case N_BI:
				return BI.toInt();
			default:
				return NULL.toInt();
		}
	}


	public boolean isSameType(IFNodeType type) {
		return index == type.toInt();
	}

	public static boolean isUnknown(int type) {
		return type < 0;
	}

	public static boolean isUnknown(int type, String icon) {
		return (type == N_CPR && !IFComparatorUtils.equals(icon, "cpr")) || type < 0;
	}

	@Override
	public String toString() {
		String result = "NULL";
		switch (index) {
			case N_DIR:
				result = "DIR";
				break;
			case N_CPR:
				result = "CPR";
				break;
			case N_CPT:
				result = "CPT";
				break;
			case N_URL:
				result = "URL";
				break;
			case N_FRM:
				result = "FRM";
				break;
			case N_BI:
				result = "BI";
				break;
			default:
				result = "NULL";
		}

		return result;
	}
}
