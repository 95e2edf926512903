/*
 * Single-method callback that receives a filter result as one string.
 */
package com.fr.android.parameter.data;

public interface IFBIParaDataHandler {

    void setFilterResult(final String result);
}
