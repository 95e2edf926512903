/*
 * Hooks called before, during and after an item drag, by position.
 */
package com.fr.android.bi.contents.setting.helper;

public interface IFBISettingItemCallback {

	void beforeItemDrag(int position);

	void onItemDrag(int fromPosition, int toPosition);

	void afterItemDrag();
}
