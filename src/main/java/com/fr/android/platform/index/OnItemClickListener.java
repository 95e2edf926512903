/*
 * Callback receiving a clicked position together with its entry node.
 */
package com.fr.android.platform.index;

import com.fr.android.platform.data.bean.IFEntryNode;

public interface OnItemClickListener {
    void onClick(int position, IFEntryNode entry);
}
