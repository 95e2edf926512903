/*
 * A single call hands over a success flag and a GPS position string.
 */
package com.fr.android.utils;

public interface IFGpsCallback {

    public void getGPS(boolean success,String GpsStr);
}
