/*
 * Holds a titled list of entry nodes for the second-level menu. Both fields are set through the
 * constructor or the setters and returned as stored, with no copying or checks.
 */
package com.fr.android.platform.index.second;

import com.fr.android.platform.data.bean.IFEntryNode;

import java.util.List;

public class IFSecondMenuDataModel {
    private String title;
    private List<IFEntryNode> dataList;


    public IFSecondMenuDataModel() {
    }

    public IFSecondMenuDataModel(String title, List<IFEntryNode> dataList) {
        this.title = title;
        this.dataList = dataList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<IFEntryNode> getDataList() {
        return dataList;
    }

    public void setDataList(List<IFEntryNode> dataList) {
        this.dataList = dataList;
    }
}
