package com.fr.android.parameter.ui.action;

/**
 * Receives the click of a toolbar action.
 */
public interface IFActionCallback<T extends IFAction> {

    void performAction(T action);
}
