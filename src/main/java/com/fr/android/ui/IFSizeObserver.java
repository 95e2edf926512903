/*
 * An implementer receives a new width and height in one call.
 */
package com.fr.android.ui;

/**
 * @category 观察者模式
 *
 */
public interface IFSizeObserver {

	public void setDimension(int w, int h);
	
}
