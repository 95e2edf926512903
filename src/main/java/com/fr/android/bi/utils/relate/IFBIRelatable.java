/*
 * Contract for widgets that take part in relating: they accept a relate callback, apply an
 * incoming condition, and build relate options for a clicked value.
 */
package com.fr.android.bi.utils.relate;

import com.fr.android.bi.utils.IFBIRelateInterface;

import org.json.JSONObject;

public interface IFBIRelatable {

    public void setRelateInterface(IFBIRelateInterface relateInterface);

    public void doRelate(JSONObject jo);

    public boolean isTransferFilter();

    public JSONObject getRelateOptions(String seriesName, String cateName, String originalTargetName, String targetID);
}
