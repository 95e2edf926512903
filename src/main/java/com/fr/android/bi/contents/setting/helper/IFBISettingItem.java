/*
 * Lets a settings entry report whether it is a target or dimension.
 */
package com.fr.android.bi.contents.setting.helper;

public interface IFBISettingItem{

	boolean isTarget();

	boolean isDimension();
}
