/*
 * Contract for a toolbar that holds actions keyed by their class: they can be added by instance or
 * by class with an optional callback, looked up, shown, hidden, enabled or removed, and most
 * methods return the toolbar for chaining.
 */
package com.fr.android.parameter.ui.action;

import android.support.annotation.Nullable;

public interface IFToolBar {

    IFToolBar addAction(@Nullable IFAction action);

    <T extends IFAction> T addAction(Class<T> type);

    <T extends IFAction> T addAction(Class<T> type, IFActionCallback callback);

    <T extends IFAction> T getAction(Class<T> type);

    IFToolBar hideAllActions();

    IFToolBar setActionVisible(Class<? extends IFAction> type, boolean visible);

    IFToolBar setActionEnabled(Class<? extends IFAction> type, boolean enable);

    IFToolBar removeAllActions();

    IFToolBar showAllActions();

    IFToolBar removeAction(Class<? extends IFAction> type);
}
