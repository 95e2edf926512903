/*
 * Report operator adding page display and previous/next navigation to IFFormOperator.
 */
package com.fr.android.report.event;

import com.fr.android.bi.form.IFFormOperator;

public interface Operator extends IFFormOperator {

    public void showPages();

    //上一页
    public void doPreviousPage();

    //下一页
    public void doNextPage();
}
