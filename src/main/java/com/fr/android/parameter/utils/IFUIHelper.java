package com.fr.android.parameter.utils;

import android.content.Context;

import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.utils.IFOnlineManager;

import java.util.ArrayList;

/**
 * Old location of a few UI helpers; each one hands over to the helper now in use.
 */
public class IFUIHelper {

    private IFUIHelper() {
    }

    /**
     * Opens the page of an entry node.
     */
    public static void startPageActivity(Context context, IFEntryNode node) {
        IFFormRouter.toFormPageByNode(context, node);
    }

    public static ArrayList<String> makeListFromString(String data) {
        return com.fr.android.platform.utils.IFUIHelper.makeListFromString(data);
    }

    /**
     * Tells the user that the function is not available offline.
     */
    public static void showNoOffLine(Context context) {
        IFOnlineManager.showNoOffLine(context);
    }

    /**
     * The time in milliseconds, or 0 when the text cannot be parsed. An empty format tries the
     * common date formats.
     */
    public static long getTimeInMs(String format, String time) {
        return IFDateUtils.getTimeInMs(format, time);
    }
}
