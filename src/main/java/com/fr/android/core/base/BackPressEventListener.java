/*
 * Callback that receives BackPressEvent objects, whose source is a BaseActivity.
 */
package com.fr.android.core.base;

import java.util.EventListener;

public interface BackPressEventListener extends EventListener {

    /**
     * @return 是否消费事件。true：事件已消费
     */
    boolean onBackPressed(BackPressEvent evt);
}
