package com.fr.android.parameter.convert;

/**
 * Converter of the scan widget; the scanned text passes through unchanged.
 */
public class IFScanParameterConverter extends IFAbstractParameterConverter {
}
