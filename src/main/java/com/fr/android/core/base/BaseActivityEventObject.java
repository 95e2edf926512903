/*
 * Base for events whose source is a BaseActivity. The constructor accepts only that type, and
 * getSource casts the value back so callers need no cast.
 */
package com.fr.android.core.base;

import java.util.EventObject;

public abstract class BaseActivityEventObject extends EventObject {

    public BaseActivityEventObject(BaseActivity source) {
        super(source);
    }

    @Override
    public BaseActivity getSource() {
        return (BaseActivity) super.getSource();
    }
}
