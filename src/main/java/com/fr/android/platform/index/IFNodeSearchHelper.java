/*
 * Filters entry nodes against search text and leaves the ranked result in searchNodeList, which
 * callers read through getSearchNodeList. The nodes come from allNodeList, or from the nodes of
 * every model in modelList when allNodeList is empty. Results go in three groups: whole-name
 * matches, then substring matches, then matches on pinyin initials. searchNode sorts each group by
 * name; searchNode2Folder keeps source order. Matching also rewrites each node's text, adding a
 * blue span over the matched range; removeStyle later passes each result node's getText value back
 * to setText.
 */
package com.fr.android.platform.index;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.second.IFSecondMenuDataModel;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IFNodeSearchHelper {
    private List<IFEntryNode> allNodeList = new ArrayList<>();
    private List<IFEntryNode> searchNodeList = new ArrayList<>();
    private List<IFSecondMenuDataModel> modelList;


    public void searchNode(String searchText) {
        if (IFStringUtils.isEmpty(searchText)) {
            doWhenEmptySearchText();
        } else {
            List<IFEntryNode> filteredNodeList = new ArrayList<>();
            List<IFEntryNode> fullMatchList = new ArrayList<>();
            List<IFEntryNode> partialMatchList = new ArrayList<>();
            List<IFEntryNode> firstLetterMatchList = new ArrayList<>();

            doSearch(searchText, fullMatchList, partialMatchList, firstLetterMatchList);

            // Each group is sorted on its own before the groups are joined, so group rank always
            // comes before name order.
            IFSearchSortHelper.IFNodeEntrySortComparator comparator = new IFSearchSortHelper.IFNodeEntrySortComparator();
            Collections.sort(partialMatchList, comparator);
            Collections.sort(fullMatchList, comparator);
            Collections.sort(firstLetterMatchList, comparator);
            filteredNodeList.addAll(fullMatchList);
            filteredNodeList.addAll(partialMatchList);
            filteredNodeList.addAll(firstLetterMatchList);
            // The same list object is cleared and refilled, so a reference taken earlier from
            // getSearchNodeList sees the new results.
            searchNodeList.clear();
            searchNodeList.addAll(filteredNodeList);
        }
    }

    /**
     * Same grouping as searchNode, but each group keeps the order of the source list.
     */
    public void searchNode2Folder(String searchText) {

        List<IFEntryNode> fullMatchList = new ArrayList<>();
        List<IFEntryNode> partialMatchList = new ArrayList<>();
        List<IFEntryNode> firstLetterMatchList = new ArrayList<>();


        if (IFStringUtils.isEmpty(searchText)) {
            doWhenEmptySearchText();
        } else {
            doSearch(searchText, fullMatchList, partialMatchList, firstLetterMatchList);
            searchNodeList.clear();
            searchNodeList.addAll(fullMatchList);
            searchNodeList.addAll(partialMatchList);
            searchNodeList.addAll(firstLetterMatchList);
        }

    }

    /**
     * Copies allNodeList only, so when nodes were supplied through setModelList alone, an empty
     * search gives an empty result.
     */
    private void doWhenEmptySearchText() {
        searchNodeList.clear();
        searchNodeList.addAll(allNodeList);  //searchNodeList集合将allNodeList中的所有元素加到searchNodeList中
    }

    private void doSearch(String searchText, List<IFEntryNode> fullMatchList, List<IFEntryNode> partialMatchList, List<IFEntryNode> firstLetterMatchList) {
        int start;
        int end;

        List<IFEntryNode> nodeList = allNodeList;
        if (allNodeList.isEmpty()) {
            nodeList = getNodeListFromModelList();  //新建一个集合nodeList，然后根据modelList给nodeList加元素
        }
        if (nodeList != null) {
            int searchTextLength = searchText.length();
            String searchTextLowerCase = searchText.toLowerCase();
            for (IFEntryNode ifEntryNode : nodeList) {
                String nodeName = ifEntryNode.getText(); //当前展开的目录中存在的某一条规则，如"系统登录维护表"
                // Matching ignores case, and the index is taken from the lowercased name. For
                // example, "AB" in "xaby" gives start 1 and end 3.
                start = nodeName.toLowerCase().indexOf(searchTextLowerCase); //返回搜索文本在名称中的位置，若没有找到，则返回-1
                end = start + searchText.length();
                if (start >= 0) {
                    if (start == 0 && nodeName.length() == searchTextLength) { //搜索文本与目录中存在的某一条规则相同，如搜索文本"系统登录维护表"与目录中存在的"系统登录维护表"相同
                        fullMatchList.add(ifEntryNode);  //完全匹配列表fullMatchList集合添加该条规则
                    } else {
                        partialMatchList.add(ifEntryNode); //部分匹配列表partialMatchList集合添加该规则，如搜索文本"系统登录"与目录中存在的的"系统登录维护表"相同的部分为"系统登录"
                    }
                } else {
                    // Initials are computed once, lowercased and cached on the node, so later
                    // searches reuse them.
                    String name = ifEntryNode.getPinyinFirstLetters();
                    if (name == null) {
                        name = IFStringUtils.getFirstLetter(ifEntryNode.getText()).toLowerCase();
                        ifEntryNode.setPinyinFirstLetters(name);
                    }

                    // Here start and end index the initials string; the span step below applies
                    // them to nodeName.
                    start = name.indexOf(searchTextLowerCase);
                    end = start + searchText.length();
                    if (start >= 0) {
                        // Counts as a full match only when the initials match from position 0 and
                        // the search text is exactly as long as nodeName.
                        if (start == 0 && nodeName.length() == searchTextLength) {  //搜索文本与目录中某条规则的拼音首字母完全匹配，且其字符串长度相同
                            fullMatchList.add(ifEntryNode);
                        } else {
                            firstLetterMatchList.add(ifEntryNode);
                        }
                    }
                }

                // start holds the result of whichever branch ran last, and is -1 when neither the
                // name nor the initials matched.
                if (start >= 0) {
                    SpannableString wordToSpan = new SpannableString(nodeName);
                    wordToSpan.setSpan(new ForegroundColorSpan(IFUIConstants.TEXT_COLOR_BLUE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ifEntryNode.setText(wordToSpan);
                } else {
                    // Sets the plain name again so that a highlight from an earlier search does
                    // not stay on a node that no longer matches.
                    ifEntryNode.setText(nodeName);
                }
            }
        }
    }

    public void removeStyle() {
        // Only nodes in the current result are touched; nodes filtered out keep whatever text
        // doSearch last gave them.
        for (IFEntryNode node : searchNodeList) {
            node.setText(node.getText());
        }
    }

    /**
     * Joins each model's data list in model order into a new list; a null modelList yields an
     * empty list.
     */
    public List<IFEntryNode> getNodeListFromModelList() {
        List<IFEntryNode> nodeList = new ArrayList<>();
        if (modelList != null) {
            for (IFSecondMenuDataModel secondMenuDataModel : modelList) {
                nodeList.addAll(secondMenuDataModel.getDataList());
            }
        }
        return nodeList;
    }

    public void setAllNodeList(List<IFEntryNode> allNodeList) {
        // Stored by reference, and doSearch changes the text of these same node objects.
        this.allNodeList = allNodeList;
    }

    public void setModelList(List<IFSecondMenuDataModel> models) {
        modelList = models;
    }

    public List<IFEntryNode> getSearchNodeList() {
        return searchNodeList;
    }
}
