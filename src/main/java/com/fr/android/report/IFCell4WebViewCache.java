/*
 * Holds what a cell drawn through a web view needs: its JSON data, its rectangle and, once
 * attached, its HTML view. IFCell.setData and restoreData write the new text into this JSON and
 * reload it into the stored view.
 */
package com.fr.android.report;

import android.graphics.Rect;

import com.fr.android.base.IFCellHtmlInterface;

import org.json.JSONObject;

/**
 * 用来描述webview显示的单元格的缓存
 *
 */
public class IFCell4WebViewCache {

    private JSONObject cellJson;
    private Rect cellRect;
    /**
     * Null until setCellHtmlView is called; IFCell checks for null before loading data into it.
     */
    private IFCellHtmlInterface cellHtmlView;

    public IFCell4WebViewCache(Rect rect, JSONObject json) {
        this.cellJson = json;
        cellRect = rect;
    }

    public Rect getCellRect() {
        return cellRect;
    }

    public void setCellRect(Rect rect) {
        this.cellRect = rect;
    }

    public JSONObject getCellJson() {
        return cellJson;
    }

    public void setCellJson(JSONObject json) {
        this.cellJson = json;
    }

    public IFCellHtmlInterface getCellHtmlView() {
        return cellHtmlView;
    }

    public void setCellHtmlView(IFCellHtmlInterface tempView) {
        this.cellHtmlView = tempView;
    }

}
