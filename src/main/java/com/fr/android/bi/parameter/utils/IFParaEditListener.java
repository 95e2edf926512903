/*
 * Callback told how an edit ended, by one of three action codes: complete, back or normal.
 */
package com.fr.android.bi.parameter.utils;

public interface IFParaEditListener {

    void onValueEdited(ActionCodeOfEditor actionCode);

    public enum ActionCodeOfEditor {
        ACTION_CODE_COMPLETE, ACTION_CODE_BACK, ACTION_CODE_NORMAL
    }

}
