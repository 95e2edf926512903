package com.fr.android.form;

import android.util.SparseArray;

import com.fr.android.ui.IFConfigurationChangable;
import com.fr.android.ui.IFWidget;

/**
 * Widgets of one form (session and entry), by their position in the form's items, plus the
 * orientation they were built for. IFFitLayout asks the activity (requestReportReuse) whether they
 * may be reused after a rotation.
 */
public class IFCachedFormWidgets implements IFConfigurationChangable {

    private String sessionID;
    private int entryInfoID;
    private SparseArray<IFWidget> widgets = new SparseArray<IFWidget>();
    private boolean willReuse = false;
    /**
     * Stays -2 until setOrientationID is called.
     */
    private int orientationID = -2;

    public IFCachedFormWidgets(String sessionID, int entryInfoID) {
        this.sessionID = sessionID;
        this.entryInfoID = entryInfoID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public int getEntryInfoID() {
        return entryInfoID;
    }

    /**
     * The widget at this item position, or null.
     */
    public IFWidget getWidget(int index) {
        return widgets.get(index);
    }

    public boolean isWillReuse() {
        return willReuse;
    }

    public void setWillReuse(boolean willReuse) {
        this.willReuse = willReuse;
    }

    @Override
    public int getOrientationID() {
        return orientationID;
    }

    @Override
    public void setOrientationID(int state) {
        this.orientationID = state;
    }
}
