/*
 * Interface with two argument-free members: a boolean query, isLazy, and an action, trigger.
 */
package com.fr.android.bi.utils;

public interface IFLazyLoad {

    boolean isLazy();

    void trigger();
}
