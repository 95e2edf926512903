/*
 * Value object that pairs a main feature string with an optional minor one. It is built only
 * through the createFeature factories, and two features are equal when both fields match.
 */
package com.fr.android.tools;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;

public class IFFeature {

    public static IFFeature createFeature(String mainFeature){
        return new IFFeature(mainFeature);
    }

    public static IFFeature createFeature(String mainFeature, String minorFeature){
        return new IFFeature(mainFeature, minorFeature);
    }

    private String mainFeature;
    private String minorFeature;

    private IFFeature(String mainFeature){
        this.mainFeature = mainFeature;
    }

    private IFFeature(String mainFeature, String minorFeature){
        this.mainFeature = mainFeature;
        this.minorFeature = minorFeature;
    }

    @Override
    public boolean equals(Object obj) {

        return obj instanceof IFFeature
                && IFComparatorUtils.equals(((IFFeature) obj).mainFeature, mainFeature)
                && IFComparatorUtils.equals(((IFFeature) obj).minorFeature, minorFeature);
    }

    /**
     * Starts at 11. When main is not blank, the hash becomes main.hashCode()*17+11, and when minor
     * is not blank it adds minor.hashCode()*17. Example: main "a" (hash 97) with no minor gives
     * 97*17+11 = 1660.
     */
    @Override
    public int hashCode() {
        int hashCode = 11;
        if (IFStringUtils.isNotBlank(mainFeature)) {
            hashCode = mainFeature.hashCode() * 17 + 11;
        }
        if (IFStringUtils.isNotBlank(minorFeature)) {
            hashCode += minorFeature.hashCode() * 17;
        }

        return hashCode;
    }

    public String getMainFeature() {
        return mainFeature;
    }

    public String getMinorFeature(){
        return minorFeature;
    }
}
