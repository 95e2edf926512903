/*
 * Declares the calls a parameter editor makes to load, page, search and save its data, both as a
 * flat list and as a tree of IFParaTreeNode entries.
 */
package com.fr.android.parameter.data;

public interface IFParaDataHandler {

    void doLoadRoot();

    void doSaveValue(String value);

    void doLoadData();

    void doLoadMore();

    void doLoadNode(IFParaTreeNode node);

    boolean hasMore();

    void doSearchNode(String keyword);

    void doSearchData(String keyword, int pageNumber, int pageSize);

    void doLoadAllChild2Leaf(IFParaTreeNode node);

    void doRefreshSelectedNode();

    void exitSearch();
}
