package com.fr.android.parameter.convert;

/**
 * Converter of the number widget; values pass through unchanged.
 */
public class IFNumberParameterConverter extends IFAbstractParameterConverter {
}
