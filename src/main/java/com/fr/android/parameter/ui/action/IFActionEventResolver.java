package com.fr.android.parameter.ui.action;

/**
 * Subscriber of the action bus.
 */
public interface IFActionEventResolver {

    void resolve(IFActionEvent event);
}
