package com.fr.android.parameter.utils;

/**
 * Old location of the dialog and toast helpers; the static methods (toast, info, warning, error,
 * operation, exitDialog, dismiss) are those of com.fr.android.message.IFUIMessager.
 */
public class IFUIMessager extends com.fr.android.message.IFUIMessager {
}
