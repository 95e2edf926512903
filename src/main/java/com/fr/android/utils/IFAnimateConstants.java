/*
 * Holds two public static int constants, named for zoom-in and zoom-out.
 */
package com.fr.android.utils;

/**
 * @category 相关动画的常量
 *
 */
public class IFAnimateConstants {

	 public static final int zoom_in = 2130968591;
	 public static final int zoom_out = 2130968592;
	
}
