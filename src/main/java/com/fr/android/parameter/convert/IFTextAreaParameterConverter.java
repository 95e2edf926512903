package com.fr.android.parameter.convert;

/**
 * Converter of the text area widget; values pass through unchanged.
 */
public class IFTextAreaParameterConverter extends IFAbstractParameterConverter {
}
