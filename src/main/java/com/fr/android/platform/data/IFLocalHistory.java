package com.fr.android.platform.data;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.data.bean.IFEntryNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry tree of the logged-in server, kept in memory: set after login (or from saved
 * instance state), read by the main page, the folders and the report screens.
 */
public class IFLocalHistory {

    private static List<IFEntryNode> rootData = new ArrayList<>();

    private IFLocalHistory() {
    }

    /**
     * @return the root entries; never null, empty before login or after clear()
     */
    public static List<IFEntryNode> getRootData() {
        return rootData;
    }

    public static void setRootData(List<IFEntryNode> list) {
        rootData = list == null ? new ArrayList<IFEntryNode>() : list;
    }

    public static void clear() {
        rootData = new ArrayList<>();
    }

    /**
     * Fills in the lower-case pinyin initials of every entry in the tree, which the entry search
     * matches against.
     */
    public static void setAllNodePinYinFirstLetters() {
        setPinYinFirstLetters(rootData);
    }

    /**
     * Searches the whole tree under the root entries.
     *
     * @return the entry with this id, or null
     */
    public static IFEntryNode findNodeWithID(String id) {
        return findNodeById(rootData, id);
    }

    /**
     * Searches the given entries and all their descendants, depth first.
     *
     * @return the first entry with this id, or null
     */
    public static IFEntryNode findNodeById(List<IFEntryNode> list, String id) {
        if (list == null) {
            return null;
        }
        for (IFEntryNode node : list) {
            if (node == null) {
                continue;
            }
            if (IFComparatorUtils.equals(node.getId(), id)) {
                return node;
            }
            IFEntryNode found = findNodeById(node.getChildNodes(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void setPinYinFirstLetters(List<IFEntryNode> list) {
        if (list == null) {
            return;
        }
        for (IFEntryNode node : list) {
            if (node == null) {
                continue;
            }
            String letters = IFStringUtils.getFirstLetter(node.getText());
            if (letters != null) {
                node.setPinyinFirstLetters(letters.toLowerCase());
            }
            setPinYinFirstLetters(node.getChildNodes());
        }
    }
}
