package com.fr.android.parameter.convert;

/**
 * Converter of the text widget; values pass through unchanged.
 */
public class IFTextParameterConverter extends IFAbstractParameterConverter {
}
