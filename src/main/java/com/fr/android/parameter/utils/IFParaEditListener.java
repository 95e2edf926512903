/*
 * Declares editor callbacks: a fired action code string, and an edit outcome from
 * ActionCodeOfEditor.
 */
package com.fr.android.parameter.utils;

/**
 * 参数面板中控件编辑与触发事件的监听接口。
 */
public interface IFParaEditListener {

    void onFireEvent(String actionCode);

    void onValueEdited(ActionCodeOfEditor actionCode);

    enum ActionCodeOfEditor{
        ACTION_CODE_COMPLETE,
        ACTION_CODE_BACK,
        ACTION_CODE_NORMAL
    }
}
