package com.fr.android.bi.api;

import android.support.annotation.NonNull;

import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.parameter.data.IFParaTreeNode;
import com.fr.android.bi.parameter.ui.widget.IFParaTreeComboBox4BIEditor;
import com.fr.android.bi.parameter.utils.IFParaTreeNodeHelper;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.data.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// TreeComboBox4BI 控件 Api
public class TreeEditorApi extends BaseApi {
    private static final String OP_REALTIME = "realtime";
    private static final String OP_DEZI = "fr_bi_dezi";

    /**
     * Source of the widget options, session ID and selected values for each request; set once in
     * the constructor.
     */
    private IFParaTreeComboBox4BIEditor editor;
    private boolean isRealtime;
    /**
     * Number of entries in the view's "10000" array; it stays 0 when that array is missing or
     * empty.
     */
    private int floors;
    private final KeyCompat keyCompat;

    public TreeEditorApi(IFParaTreeComboBox4BIEditor treeComboBox4BIEditor) {
        editor = treeComboBox4BIEditor;
        isRealtime = editor.isRealtime();
        // The widget options must contain a view object; optJSONObject returns null otherwise and
        // the next line would throw.
        JSONObject view = editor.getWidgetOptions().optJSONObject("view");
        JSONArray array10000 = view.optJSONArray("10000");
        if (array10000 != null && array10000.length() > 0) {
            floors = array10000.length();
        }
        keyCompat = KeyCompat.get();
    }

    /**
     * Asks the server to drop node from the selection while a keyword search is active, then
     * returns the remaining selection as a fresh tree. The treeOptions block holds the node's
     * ancestor path, its text as the not-selected value, the editor's current selection and the
     * keyword. It is sent inside the editor's widget options.
     */
    public void removeItemInSearchMode(String keyword, IFParaTreeNode node, final RemoveSelectCallback callback) {
        // 直接根据type为3  floors name_path keyword请求数据 内部先删除对应节点，然后解析之前选中的节点返回
        JSONArray parentArray = new JSONArray();
        // Fills parentArray with the ancestor texts, topmost first.
        getParentArray(node, parentArray);
        JSONObject treeOptions = new JSONObject();
        JSONObject widgetOptions = editor.getWidgetOptions();
        try {
            // treeOptions is attached before it is filled; put stores the reference, so the later
            // puts still reach the sent object, and the object getWidgetOptions returned now
            // carries this block.
            widgetOptions.put(keyCompat.treeOptions, treeOptions);
            treeOptions.put("floors", floors);
            treeOptions.put("type", 3);
            treeOptions.put(keyCompat.parentValues, parentArray);
            treeOptions.put(keyCompat.notSelectedValue, node.getText());
            treeOptions.put(keyCompat.selectedValues, editor.getSelectedValue());
            treeOptions.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> otherParams = new HashMap<>();
        // Serialized only after treeOptions is complete, so the request sees every field set
        // above.
        otherParams.put("widget", widgetOptions.toString());
        otherParams.put("sessionID", editor.getSessionID());
        request(isRealtime ? OP_REALTIME : OP_DEZI,
                "widget_setting",
                otherParams,
                new BaseCallback() {
                    @Override
                    public void onSuccess(@NonNull String data) {
                        if (callback != null) {
                            // A new root for each reply, so nodes from earlier calls never mix in.
                            IFParaTreeNode root = new IFParaTreeNode("0", "", "");
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                IFParaTreeNodeHelper.parseSelectedTreeNodes(jsonObject, root);
                                // Only when this version check passes is the node also removed
                                // from the parsed tree locally; otherwise the reply's selection is
                                // used as is.
                                if (IFBIVersionHelper.isLowerThan(402)) {
                                    IFParaTreeNodeHelper.removeSelectedItem(root, node);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached even after a JSONException, so the root may hold only some
                            // of the nodes, or none.
                            callback.onSuccess(root);
                        }
                    }

                    @Override
                    public void onError(IFRequestError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * Recurses before put, so the array runs from the topmost ancestor down: for A > B > node
     * under a parent with empty text, it yields [A, B]. It stops at a null parent or one whose
     * text is empty, so that ancestor and every one above it are left out.
     */
    private void getParentArray(IFParaTreeNode node, JSONArray array) {
        IFParaTreeNode parent = node.getParent();
        if (parent != null && IFStringUtils.isNotEmpty(parent.getText())) {
            getParentArray(parent, array);
            array.put(parent.getText());
        }
    }

    /**
     * onSuccess receives the rebuilt selection tree; errors go through the inherited onError.
     */
    public static class RemoveSelectCallback extends BaseCallback {
        public void onSuccess(@NonNull IFParaTreeNode root) {
        }
    }
}
