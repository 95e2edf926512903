/*
 * Contract for adapters whose items can be dragged: check, perform, finish moves, then refresh.
 */
package com.fr.android.bi.contents.setting.helper;

public interface IFBIItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void afterItemMove(int toPosition);

    boolean canMove(int fromPosition, int toPosition);

    void notifyDataChange();

}
