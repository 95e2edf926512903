/*
 * Declares the operations a parameter data source exposes: loading, searching, refreshing the
 * selection and saving, plus paging and leaving search.
 */
package com.fr.android.bi.parameter.data;

public interface IFParaDataHandler {

    void doLoadRoot();

    void doLoadData();

    void doLoadNode(IFParaTreeNode node);

    void doLoadMore();

    void doSearchNode(String text);

    void doSearchData(String text);

    void doLoadAllChild2Leaf(IFParaTreeNode node);

    void doRefreshSelectedNode();

    void doSaveValue(String value);

    boolean hasMore();

    void exitSearch();
}
