package com.fr.android.bi.utils.drill;

/**
 * A widget that can be drilled down and up exposes the driller that keeps its drill state.
 */
public interface IFBIDrillable {

    IFBIDriller getDriller();
}
