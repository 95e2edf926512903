/*
 * Callback that receives the item a user picked from the relate list.
 */
package com.fr.android.bi.utils.relate;

public interface IFBIRelateListListener {

    public void getTargetNameOfClickedItem(IFBIRelateSelectorHelper.RelateListItem item);
}
