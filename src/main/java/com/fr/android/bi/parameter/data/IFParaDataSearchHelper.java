/*
 * Filters a parameter list by a keyword and ranks the hits. Exact text matches come first, then
 * texts containing the keyword, then texts whose form from IFStringUtils.getFirstLetter contains
 * it. Matching ignores case, and units that match none of these are left out. Each hit gets a blue
 * ForegroundColorSpan over the matched range, stored as its text.
 */
package com.fr.android.bi.parameter.data;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.index.IFSearchSortHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class IFParaDataSearchHelper {

    private IFParaDataSearchHelper(){}

    /**
     * The units are the same objects as in the input list, so the highlighted text also shows
     * there. Example: keyword "ab" is a full match for "Ab"; for "xabc" it is a partial match,
     * with the span covering indices 1 to 3.
     */
    public static IFParaDataList searchParaDataList(@NonNull IFParaDataList list,@NonNull String searchKeyword){
        IFParaDataList searchedList = new IFParaDataList();
        List<IFParaDataUnit> fullMatchedList = new ArrayList<IFParaDataUnit>();
        List<IFParaDataUnit> hasMatchList = new ArrayList<IFParaDataUnit>();
        List<IFParaDataUnit> noMatchList = new ArrayList<IFParaDataUnit>();

        for (int i = 0; i < list.getSize(); i++) {
            IFParaDataUnit dataUnit = list.get(i);
            String text = dataUnit.getText().toLowerCase();
            searchKeyword = searchKeyword.toLowerCase();
            int firstIndex = text.indexOf(searchKeyword);
            int lastIndex = firstIndex + searchKeyword.length();

            // No direct match, so try the first-letter form; its match index is then used for the
            // span.
            if (firstIndex < 0) {
                text = IFStringUtils.getFirstLetter(text);
                firstIndex = text.indexOf(searchKeyword);
                lastIndex = firstIndex + searchKeyword.length();
                if(firstIndex >= 0){
                    noMatchList.add(dataUnit);
                }
            } else if (IFStringUtils.equals(text, searchKeyword)) {
                fullMatchedList.add(dataUnit);
            } else {
                hasMatchList.add(dataUnit);
            }

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either
            // edge.
            if (firstIndex >= 0) {
                SpannableString spannableString = new SpannableString(dataUnit.getText());
                spannableString.setSpan(
                        new ForegroundColorSpan(IFUIConstants.TEXT_COLOR_BLUE),
                        firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dataUnit.setText(spannableString);
            }
        }

        // The order of these three calls sets the ranking of the result.
        searchedList.addList(0, fullMatchedList);
        searchedList.addList(hasMatchList);
        searchedList.addList(noMatchList);

        return searchedList;
    }

    private static class SortedOrderComparator implements Comparator<IFParaDataUnit> {

        @Override
        public int compare(IFParaDataUnit lhs, IFParaDataUnit rhs) {
            return IFSearchSortHelper.sortString(lhs.getText(), rhs.getText());
        }
    }
}
