package com.fr.android.parameter.utils;

/**
 * Old location of the top banner helper; topInfo is that of
 * com.fr.android.message.IFUITopMessager.
 */
public class IFUITopMessager extends com.fr.android.message.IFUITopMessager {
}
