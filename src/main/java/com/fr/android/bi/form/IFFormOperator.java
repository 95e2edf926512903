/*
 * Declares the filter and collection actions of a form.
 */
package com.fr.android.bi.form;

public interface IFFormOperator {
    void doFilter();
    void doCollection();
}
