// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * Options for a new map view. The app sets none, so the stand-in has none.
 */
public class BaiduMapOptions {
}
