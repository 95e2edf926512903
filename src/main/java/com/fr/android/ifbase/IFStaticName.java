/*
 * Fills shared IFAppConstants fields with localized strings from the app's string resources: demo
 * server details, filter condition labels and UI text. convertNames runs the three steps in a
 * fixed order, and the constants hold the values for the rest of the app.
 */
package com.fr.android.ifbase;

import android.content.Context;

import com.fr.android.core.R;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFBaseUIHelper;

public class IFStaticName {
    public static void convertNames(Context context) {
        initServers(context);
        initBiDefinesConstants(context);
        initUIConstants(context);
    }

    private static void initUIConstants(Context context) {
        IFAppConstants.CANCEL = IFResourceUtil.getStringById(R.string.fr_cancel);
        IFBaseUIHelper.convertNames(context);
    }

    private static void initBiDefinesConstants(Context context) {
        // The two localized lists fix the order of the filter labels, so each position matches the
        // filter type at that index.
        String[] TEXT = new String[]{IFResourceUtil.getStringById(R.string.fr_belong_to), IFResourceUtil.getStringById(R.string.fr_not_belong_to), IFResourceUtil.getStringById(R.string.fr_empty), IFResourceUtil.getStringById(R.string.fr_not_empty), IFResourceUtil.getStringById(R.string.fr_contain), IFResourceUtil.getStringById(R.string.fr_not_contain), IFResourceUtil.getStringById(R.string.fr_start_with), IFResourceUtil.getStringById(R.string.fr_end_with)};
        String[] DATE = new String[]{IFResourceUtil.getStringById(R.string.fr_belong_to), IFResourceUtil.getStringById(R.string.fr_not_belong_to), IFResourceUtil.getStringById(R.string.fr_empty), IFResourceUtil.getStringById(R.string.fr_not_empty)};

        int i;
        // Fills the existing constant arrays in place, so code already holding them sees the new
        // labels. These loops are bounded by the constant arrays, so TEXT and DATE must hold at
        // least that many entries (8 and 4 here), or an ArrayIndexOutOfBoundsException is thrown.
        for(i = 0; i < IFAppConstants.FILTER_TYPE_TEXT.length; ++i) {
            IFAppConstants.FILTER_TYPE_TEXT[i] = TEXT[i];
        }

        for(i = 0; i < IFAppConstants.FILTER_TYPE_NUMBER_AND_DATE.length; ++i) {
            IFAppConstants.FILTER_TYPE_NUMBER_AND_DATE[i] = DATE[i];
        }

    }

    private static void initServers(Context context) {
        IFAppConstants.DEMO_SERVER_NAME = IFResourceUtil.getStringById(R.string.fr_demo_server);
        IFAppConstants.VERSION_NAME = IFResourceUtil.getStringById(R.string.fr_data_analysis);
        // Embeds DEMO_SERVER_NAME as it is at this moment, so it must be assigned first. A later
        // change to the name does not update this statement.
        IFAppConstants.DB_DEMO_SERVER_CREATE = "insert into server(servername, serverurl, servertype, username, password, isAutologin) values('" + IFAppConstants.DEMO_SERVER_NAME + "', " + "'http://demo.example:8889/app/ReportServer', '0', 'demo', 'demo', 1)";
    }
}
