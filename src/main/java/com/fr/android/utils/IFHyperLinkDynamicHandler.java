package com.fr.android.utils;

/**
 * Receives dynamic hyperlinks, which reload a widget or report with new parameters.
 */
public interface IFHyperLinkDynamicHandler {

    void doHyperLinkDynamic(String para);
}
