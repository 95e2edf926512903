/*
 * Decides whether a report entry should show an update marker by matching entry ids against the
 * set from IFPushManager.getUpdates. A directory is marked if any non-null descendant, at any
 * depth, has an update; otherwise its own id decides.
 */
package com.fr.android.platform.utils.push;

import com.fr.android.app.push.IFPushManager;
import com.fr.android.platform.data.bean.IFEntryNode;

import java.util.List;

public class IFPushHelper {

    public static boolean needRedDot(IFEntryNode entryNode) {
        if (entryNode.isDir()) {
            List<IFEntryNode> list = entryNode.getChildNodes();
            for (int i = 0; list != null && i < list.size(); i++) {
                IFEntryNode node = list.get(i);
                if (node != null) {
                    if (needRedDot(node)) {
                        return true;
                    }
                }
            }
        }
        // Reached by every non-matching directory and by every leaf; the id is converted to a
        // string before the lookup.
        return IFPushManager.getUpdates().contains("" + entryNode.getId());
    }

    public static boolean hasUpdate(IFEntryNode entryNode){
        // A null node gives false. Here the id is looked up as getId returns it, without the
        // string conversion that needRedDot applies.
        return entryNode == null ? false : IFPushManager.getUpdates().contains(entryNode.getId());
    }

}
