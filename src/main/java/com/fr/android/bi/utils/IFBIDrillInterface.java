package com.fr.android.bi.utils;

/**
 * Implementations receive each drill request as four plain strings.
 */
public interface IFBIDrillInterface {

    /**
     * 进行下钻
     *
     * @param targetId     下钻源
     * @param drillValue   下钻值
     * @param targetWidget 下钻筛选组件id
     * @param drillFilter  下钻值所在的筛选
     */
    void doDrill(String targetId, String drillValue, String targetWidget, String drillFilter);
}
