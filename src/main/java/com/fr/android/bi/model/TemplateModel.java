/*
 * Holds one loaded template: its session ID, its widget models grouped into lists, the plate
 * config, the global style and the parameter list, kept through plain getters and setters.
 */
package com.fr.android.bi.model;

import android.support.annotation.NonNull;

import com.fr.android.bi.model.style.GlobalStyle;
import com.fr.android.bi.model.style.PlateConfig;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;

import java.util.ArrayList;
import java.util.List;

public class TemplateModel {
    private String sessionID;
    /**
     * The outer index is the group and the inner list holds that group's widgets. It starts empty
     * rather than null.
     */
    private List<List<IFBIBaseWidgetModel>> widgetModels = new ArrayList<>();
    private PlateConfig plateConfig;
    private GlobalStyle globalStyle;
    /**
     * Starts empty; setParameterList replaces the reference with whatever list it is given.
     */
    private List<IFParameter4BIBase> parameterList = new ArrayList<>();

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    @NonNull
    public List<List<IFBIBaseWidgetModel>> getWidgetModels() {
        return widgetModels;
    }

    public void setWidgetModels(@NonNull List<List<IFBIBaseWidgetModel>> widgetModels) {
        this.widgetModels = widgetModels;
    }

    @NonNull
    public List<IFBIBaseWidgetModel> getWidgetModels(int group) {
        // An out-of-range group, for example -1 or size(), yields a fresh empty list that is not
        // stored, so adding to it does not change the model.
        return group >= 0 && group < widgetModels.size() ? widgetModels.get(group) : new ArrayList<IFBIBaseWidgetModel>();
    }

    public PlateConfig getPlateConfig() {
        return plateConfig;
    }

    public void setPlateConfig(PlateConfig plateConfig) {
        this.plateConfig = plateConfig;
    }

    public GlobalStyle getGlobalStyle() {
        return globalStyle;
    }

    public void setGlobalStyle(GlobalStyle globalStyle) {
        this.globalStyle = globalStyle;
    }

    public List<IFParameter4BIBase> getParameterList() {
        return parameterList;
    }

    public void setParameterList(List<IFParameter4BIBase> parameterList) {
        this.parameterList = parameterList;
    }
}
