/*
 * Shows a titled list dialog of relate targets and reports the tapped entry to a listener. Row
 * labels come from each RelateListItem's text, kept in list order, so the dialog's click index
 * maps straight back to the same item. Each item carries its label, the original target name and
 * an optional calculate array that callers can attach after construction.
 */
package com.fr.android.bi.utils.relate;

import android.content.Context;
import android.content.DialogInterface;

import com.fr.android.bi.R;
import com.fr.android.bi.ui.IFBIListDialog;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IFBIRelateSelectorHelper{

    public static void showRelateDialog(Context context, final List<RelateListItem> relateList, final IFBIRelateListListener relateListListener) {
        IFBIListDialog list_dialog = new IFBIListDialog(context);
        list_dialog.setTitle(IFResourceUtil.getStringById(R.string.fr_relate));
        List<CharSequence> textList = new ArrayList<CharSequence>();
        // Labels are added in list order, which keeps the dialog row index equal to the relateList
        // index.
        for (RelateListItem item : relateList) {
            textList.add(item.getText());
        }
        list_dialog.setItems(textList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position, so relateList must not change while the
                // dialog is open or a tap would report the wrong item.
                RelateListItem item = relateList.get(which);
                relateListListener.getTargetNameOfClickedItem(item);
            }
        });

        list_dialog.show();

    }

    public static class RelateListItem {
        private String text;
        private String  originalTargetName;
        /**
         * Stays null until setCalculateArray is called.
         */
        private JSONArray mCalculateArray;

        public RelateListItem(String text, String originalTargetName){
            this.text = text;
            this.originalTargetName = originalTargetName;
        }

        public String getOriginalTargetName(){
            return this.originalTargetName;
        }

        /**
         * Private, but still reachable from showRelateDialog because the outer class can use the
         * nested class's private members.
         */
        private String getText() {
            return this.text;
        }

        public void setCalculateArray(JSONArray ca) {
            this.mCalculateArray = ca;
        }

        public JSONArray getCalculateArray() {
            return this.mCalculateArray;
        }
    }
}
