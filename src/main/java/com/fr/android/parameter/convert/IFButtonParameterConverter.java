package com.fr.android.parameter.convert;

/**
 * Converter of the button and free button widgets; the button text passes through unchanged.
 */
public class IFButtonParameterConverter extends IFAbstractParameterConverter {
}
