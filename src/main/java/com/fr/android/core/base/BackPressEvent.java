/*
 * Event whose source is the BaseActivity that received a back press.
 */
package com.fr.android.core.base;

/**
 * BackPress事件
 */
public class BackPressEvent extends BaseActivityEventObject {

    public BackPressEvent(BaseActivity source) {
        super(source);
    }
}
