package com.fr.android.script;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs hyperlinks: a single link runs at once, several are offered in a list to pick one from.
 */
public class IFHyperlinkPopUI {

    private IFHyperlinkPopUI() {
    }

    public static void popHyperlink(Context context, IFHyperlink[] hyperlinks) {
        if (hyperlinks == null || hyperlinks.length == 0) {
            return;
        }
        if (hyperlinks.length == 1) {
            hyperlinks[0].doHyperlink();
            return;
        }
        showChooser(context, hyperlinks);
    }

    /**
     * For links whose widget relations were already applied: the widget-relate links are left out,
     * the others run as in popHyperlink.
     */
    public static void popHyperlinkRelated(Context context, IFHyperlink[] hyperlinks) {
        popHyperlink(context, filter(hyperlinks, false));
    }

    /**
     * Runs only plain hyperlinks: widget-relate and chart-relate links are left out.
     */
    public static void popHyperlinkNoRelated(Context context, IFHyperlink[] hyperlinks) {
        popHyperlink(context, filter(hyperlinks, true));
    }

    private static IFHyperlink[] filter(IFHyperlink[] hyperlinks, boolean dropChartRelated) {
        if (hyperlinks == null) {
            return null;
        }
        List<IFHyperlink> result = new ArrayList<IFHyperlink>();
        for (IFHyperlink hyperlink : hyperlinks) {
            String type = hyperlink.getType();
            if (IFHyperlinkFactory.isRelatedModule(type) || (dropChartRelated && IFHyperlinkFactory.isChartRelated(type))) {
                continue;
            }
            result.add(hyperlink);
        }
        return result.toArray(new IFHyperlink[result.size()]);
    }

    private static void showChooser(Context context, final IFHyperlink[] hyperlinks) {
        String[] names = new String[hyperlinks.length];
        for (int i = 0; i < hyperlinks.length; i++) {
            String name = hyperlinks[i].getOptions() == null ? null : hyperlinks[i].getOptions().optString("name");
            names[i] = IFStringUtils.isEmpty(name) ? hyperlinks[i].getType() : name;
        }
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hyperlinks[which].doHyperlink();
                    }
                })
                .show();
    }
}
