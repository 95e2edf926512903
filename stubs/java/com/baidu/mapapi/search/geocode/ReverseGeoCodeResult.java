// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Answer of a reverse geocode. The stand-in never runs one; the type exists for the listener.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
