package com.fr.android.parameter.ui.action;

import android.os.Bundle;

/**
 * One event on the action bus. target names the control (5 previous page, 6 page list, 7 next
 * page, 8 collect, 9 filter, 11 save, 12 submit), type the kind of event (2 visibility, 6 show
 * state, 7 click). data, when present, carries a boolean under "DATA".
 */
public class IFActionEvent {

    public static final String DATA = "DATA";

    public int target;

    public int type;

    public Bundle data;

    public IFActionEvent(int target, int type, Bundle data) {
        this.target = target;
        this.type = type;
        this.data = data;
    }
}
