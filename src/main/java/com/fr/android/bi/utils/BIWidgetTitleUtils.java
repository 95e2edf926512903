/*
 * Builds the text shown in dynamic widget titles from the current state of filter parameters, tree
 * controls and clicks in linked widgets. Each public entry point takes a flag saying whether the
 * referenced element still exists. When it does not, the title item is marked as not relating and
 * a colored "deleted" text is returned. Otherwise the parameters of the widget's session are
 * searched for the one tied to the item, and its JSON value is turned into text by a formatter
 * chosen by its type. Many paths end in assemblyValues, which joins the values and falls back to
 * the "all" string when there are none.
 */
package com.fr.android.bi.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.IFBIDynamicTitleModel;
import com.fr.android.bi.model.relate.IFBIRelation;
import com.fr.android.bi.model.relate.IFBIRelationPoolModel;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.convert.IFParameterTreeComboBox4BI;
import com.fr.android.bi.parameter.convert.IFParameterTreeLabel;
import com.fr.android.bi.parameter.data.IFParaTreeNode;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIWidgetTitleUtils {

    /**
     * Two values are joined with "&", three or more with ",", and the hyphen separates date and
     * quarter parts.
     */
    private static final String TW0_SEPARATOR = "&";
    private static final String THREE_SEPARATOR = ",";
    private static final String HYPHEN_SEPARATOR = "-";

    /**
     * The color span covers the whole localized string, from 0 to its length, so the entire text
     * is drawn in the deleted color.
     */
    @NonNull
    public static CharSequence getElementDeletedString() {
        CharSequence deleted = IFResourceUtil.getStringById(R.string.fr_bi_element_deleted);
        SpannableString highlightText = new SpannableString(deleted);
        highlightText.setSpan(new ForegroundColorSpan(IFResourceUtil.getColor(R.color.fr_bi_element_deleted_color)), 0, deleted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlightText;
    }


    /**
     * Scans the session's parameters for one whose options "dimensions" object has the item id as
     * a key, then works out the tree level from that id. The item is marked non-relating before
     * the type check, so a match of another type leaves the loop running. If nothing matches, or
     * contain is true but no tree parameter is found, the empty string is returned.
     */
    public static CharSequence treeAffectTitle(boolean contain, IFBIBaseWidgetModel widget, IFBIDynamicTitleModel.BITitleItem item) {
        CharSequence title = "";
        if (contain) {
            String id = item.getId();
            List<IFParameter4BIBase> parameters = IFBIParameterHelper.getParameterList(widget.getSessionId());
            for (IFParameter4BIBase paraModel : parameters) {

                JSONObject options = paraModel.getOptions();
                JSONObject dimensions = options.optJSONObject("dimensions");
                if (dimensions.has(id)) {
                    item.setRelateTitle(false);
                    int index = getTreeLevel(options, id);
                    if (paraModel instanceof IFParameterTreeComboBox4BI) {
                        return getTreeComboBoxValue((IFParameterTreeComboBox4BI) paraModel, index);
                    } else if (paraModel instanceof IFParameterTreeLabel) {
                        return getTreeLabelValue(paraModel, index);
                    }
                }
            }
        } else {
            item.setRelateTitle(false);
            title = getElementDeletedString();
        }
        return title;
    }

    /**
     * The value is read as a JSON array with one inner array per tree level, and the inner array
     * at index is taken. For example, value [["A","B"],["x"]] with index 0 gives "A&B". A first
     * element of "_*_", an empty value, bad JSON or a missing level all give the "all" string.
     */
    @Nullable
    private static String getTreeLabelValue(IFParameter4BIBase paraModel, int index) {
        String value = paraModel.getValue();
        if (TextUtils.isEmpty(value)) {
            return IFResourceUtil.getStringById(R.string.fr_bi_all);
        }
        try {
            JSONArray arr = new JSONArray(value);
            JSONArray levelArr = arr.getJSONArray(index);
            return IFStringUtils.equals(levelArr.optString(0), "_*_") ? IFResourceUtil.getStringById(R.string.fr_bi_all) : assemblyValues(levelArr);
        } catch (JSONException e) {
            return IFResourceUtil.getStringById(R.string.fr_bi_all);
        }
    }

    /**
     * With no selected leaves the title is "all". Otherwise it climbs from the first selected leaf
     * to the root and collects values at the requested level, starting below the root at level 0.
     */
    private static String getTreeComboBoxValue(IFParameterTreeComboBox4BI paraModel, int index) {
        List<IFParaTreeNode> ends = paraModel.getSelectedTreeNodeLeaves();
        if (ends.size() == 0) {
            return IFResourceUtil.getStringById(R.string.fr_bi_all);
        }
        IFParaTreeNode top = getTreeTopNode(ends.get(0));

        JSONArray arr = new JSONArray();
        seekTreeValue(top.getChildren(), 0, index, arr);
        return assemblyValues(arr);
    }

    /**
     * Recurses through getParent until a node reports itself as root; the end node is returned
     * unchanged when it is already the root.
     */
    @NonNull
    private static IFParaTreeNode getTreeTopNode(IFParaTreeNode end) {
        IFParaTreeNode top;
        if (end.isRootNode()) {
            top = end;
        } else {
            top = getTreeTopNode(end.getParent());
        }
        return top;
    }

    /**
     * Depth-first walk. At the target level every node's text is added. Above it, a leaf adds its
     * value instead and a branch recurses one level deeper. For example, with index 1 and children
     * [A(a1, a2), B(no children)], arr becomes [a1 text, a2 text, B value], which assemblyValues
     * shows as "a1,a2,B".
     */
    private static void seekTreeValue(List<IFParaTreeNode> nodes, int currLevel, int index, JSONArray arr) {
        if (currLevel == index) {
            for (IFParaTreeNode node : nodes) {
                arr.put(node.getText());
            }
            return;
        }
        for (IFParaTreeNode node : nodes) {
            if (node.getChildren().size() == 0) {
                arr.put(node.getValue());
            } else {
                seekTreeValue(node.getChildren(), currLevel + 1, index, arr);
            }
        }
    }

    /**
     * The level is the position of id in the options view "10000" array. A missing array or an id
     * not found gives 0, the top level.
     */
    private static int getTreeLevel(JSONObject options, String id) {
        JSONObject view = options.optJSONObject("view");
        JSONArray arr = view.optJSONArray("10000");
        int count = arr == null ? 0 : arr.length();
        for (int i = 0; i < count; i++) {
            if (IFStringUtils.equals(arr.optString(i), id)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Matches the parameter by id and formats its value, parsed as a JSON object, according to the
     * widget type. The loop does not stop at a match, so a later parameter with the same id
     * overwrites the title. An empty value returns "all", unparsable JSON returns "", and unknown
     * types leave the title unchanged.
     */
    public static CharSequence parameterAffectTitle(boolean contain, IFBIBaseWidgetModel widget, IFBIDynamicTitleModel.BITitleItem item) {
        CharSequence title = "";
        if (contain) {
            String id = item.getId();
            List<IFParameter4BIBase> parameters = IFBIParameterHelper.getParameterList(widget.getSessionId());
            for (IFParameter4BIBase paraModel : parameters) {
                if (IFStringUtils.equals(paraModel.getParameterId(), id)) {
                    item.setRelateTitle(false);
                    String type = paraModel.getType();
                    String value = paraModel.getValue();
                    if (TextUtils.isEmpty(value)) {
                        return IFResourceUtil.getStringById(R.string.fr_bi_all);
                    }
                    try {
                        JSONObject options = new JSONObject(value);
                        switch (type) {
                            case IFBIWidgetConstant.BI_WIDGET_TEXT:
                            case IFBIWidgetConstant.BI_WIDGET_TEXT_LABEL:
                            case IFBIWidgetConstant.BI_WIDGET_TEXT_LIST:
                                title = createTextTitle(options);
                                break;
                            case IFBIWidgetConstant.BI_WIDGET_TREE:
                            case IFBIWidgetConstant.BI_WIDGET_TREE_LABEL:
                            case IFBIWidgetConstant.BI_WIDGET_TREE_LIST:
                                // Tree types are formatted through treeAffectTitle instead. Here
                                // the title so far is returned, which is "" unless an earlier
                                // match set it.
                                return title;
                            case IFBIWidgetConstant.BI_WIDGET_DATE:
                            case IFBIWidgetConstant.BI_WIDGET_DATE_BOARD:
                            case IFBIWidgetConstant.BI_WIDGET_YEAR:
                            case IFBIWidgetConstant.BI_WIDGET_YEAR_MONTH:
                                title = createDateTitle(options);
                                break;
                            case IFBIWidgetConstant.BI_WIDGET_YEAR_QUARTER:
                                title = createQuarterTitle(options);
                                break;
                            case IFBIWidgetConstant.BI_WIDGET_DATE_RANGE:
                                title = createDateRangeTitle(options);
                                break;
                            case IFBIWidgetConstant.BI_WIDGET_NUMBER_RANGE:
                            case IFBIWidgetConstant.BI_RANGE_SEEK_BAR:
                                title = createNumberRangeTitle(options);
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        return "";
                    }
                }
            }
        } else {
            item.setRelateTitle(false);
            title = getElementDeletedString();
        }
        return title;
    }

    /**
     * Used when another widget filters this one: when that widget still exists, the values clicked
     * in it are formatted.
     */
    public static CharSequence widgetsAffectTitle(boolean contain, IFBIBaseWidgetModel widget, String wId) {
        return contain ? parseRelation(widget, wId) : getElementDeletedString();
    }


    private static String parseRelation(IFBIBaseWidgetModel model, String id) {
        IFBIRelation relation = model.getRelation();
        IFBIRelationPoolModel relationPoolModel = relation.getPoolModel();
        // Without a pool model the values are null, which assemblyValues turns into the "all"
        // string.
        JSONArray values = relationPoolModel == null ? null : relationPoolModel.getClickedValue(id);
        return assemblyValues(values);
    }

    private static String createTextTitle(JSONObject options) {
        // Type 2 with an empty "value" array means nothing is chosen, so it gives null and the
        // title becomes "all". Type 1 shows "value", and every other type shows "assist".
        JSONArray valueArr = options.optInt("type") == 2 && options.optJSONArray("value").length() == 0 ? null : options.optInt("type") == 1 ? options.optJSONArray("value") : options.optJSONArray("assist");
        return assemblyValues(valueArr);
    }

    /**
     * For example, ["a","b"] gives "a&b", ["a","b","c"] gives "a,b,c", and five entries give
     * "a,b,c" plus the "and other items" suffix. Null or empty gives "all".
     */
    @NonNull
    private static String assemblyValues(JSONArray valueArr) {
        String title = "";
        int length = valueArr == null ? 0 : valueArr.length();
        if (length == 0) {
            title = IFResourceUtil.getStringById(R.string.fr_bi_all);
        } else if (length == 1) {
            title = valueArr.optString(0);
        } else if (length == 2) {
            title = valueArr.optString(0) + TW0_SEPARATOR + valueArr.optString(1);
        } else if (length == 3) {
            title = valueArr.optString(0) + THREE_SEPARATOR + valueArr.optString(1) + THREE_SEPARATOR + valueArr.optString(2);
        } else {
            title = valueArr.optString(0) + THREE_SEPARATOR + valueArr.optString(1) + THREE_SEPARATOR + valueArr.optString(2) + IFResourceUtil.getStringById(R.string.fr_bi_and_other_items);
        }
        return title;
    }

    /**
     * A cleared range, or one with both bounds empty, shows "all". A single empty bound becomes
     * infinity: min "" and max "10" gives "-∞~10", and min "5" and max "" gives "5~+∞". Equal
     * bounds show just one number.
     */
    @NonNull
    private static String createNumberRangeTitle(JSONObject options) {
        String min = options.optString("min");
        String max = options.optString("max");
        String title;
        boolean hasClean = options.optBoolean("hasClean");
        if (hasClean) {
            title = IFResourceUtil.getStringById(R.string.fr_bi_all);
        } else if (IFStringUtils.equals(min, "") && IFStringUtils.equals(max, "")) {
            title = IFResourceUtil.getStringById(R.string.fr_bi_all);
        } else if (IFStringUtils.equals(min, "")) {
            title = "-\u221e~" + max;
        } else if (IFStringUtils.equals(max, "")) {
            title = min + "~+\u221e";
        } else if (IFStringUtils.equals(min, max)) {
            title = min;
        } else {
            title = min + "~" + max;
        }
        return title;
    }

    @NonNull
    private static String createDateRangeTitle(JSONObject options) {
        String title = "";
        JSONObject start = options.optJSONObject("start");
        JSONObject end = options.optJSONObject("end");
        String startDateStr = createDateTitle(start);
        String endDateStr = createDateTitle(end);
        String all = IFResourceUtil.getStringById(R.string.fr_bi_all);
        // A missing start or end object makes createDateTitle return "", so an empty bound is
        // treated like an unset one. When only one side is set, the localized "before" or "after"
        // text is appended to it.
        if ((IFStringUtils.equals(startDateStr, all) && IFStringUtils.equals(endDateStr, all)) || (TextUtils.isEmpty(startDateStr) && TextUtils.isEmpty(endDateStr))) {
            title = all;
        } else if (IFStringUtils.isEmpty(startDateStr) || IFStringUtils.equals(all, startDateStr)) {
            title = endDateStr + IFResourceUtil.getStringById(R.string.fr_bi_time_before);
        } else if (IFStringUtils.isEmpty(endDateStr) || IFStringUtils.equals(all, endDateStr)) {
            title = startDateStr + IFResourceUtil.getStringById(R.string.fr_bi_time_after);
        } else {
            if (IFStringUtils.equals(startDateStr, endDateStr)) {
                title = startDateStr;
            } else {
                title = startDateStr + IFResourceUtil.getStringById(R.string.fr_bi_time_to) + endDateStr;
            }
        }
        return title;
    }

    /**
     * Year 0, month -1 and day 0 mean unset, and all three unset gives "all". The month is stored
     * zero-based and printed plus one, so month 0 shows as 1. A day without year and month still
     * gets a leading hyphen, for example "-5".
     */
    @NonNull
    private static String createDateTitle(JSONObject options) {
        String title = "";
        if (options == null) {
            return title;
        }
        int year = options.optInt("year");
        int month = options.optInt("month", -1);
        int day = options.optInt("day");
        if (year == 0 && month == -1 && day == 0) {
            title = IFResourceUtil.getStringById(R.string.fr_bi_all);
        } else {
            StringBuilder range = new StringBuilder();
            if (year != 0) {
                range.append(year);
            }
            if (year != 0 && month != -1) {
                range.append(HYPHEN_SEPARATOR);
            }
            if (month != -1) {
                range.append(month + 1);
            }
            if (day != 0) {
                range.append(HYPHEN_SEPARATOR);
                range.append(day);
            }
            title = range.toString();
        }
        return title;
    }

    /**
     * Same scheme as createDateTitle, with 0 meaning unset for both year and quarter. A quarter
     * without a year prints the bare number.
     */
    private static String createQuarterTitle(JSONObject options) {
        String title;
        int year = options.optInt("year");
        int quarter = options.optInt("quarter");

        if (year == 0 && quarter == 0) {
            title = IFResourceUtil.getStringById(R.string.fr_bi_all);
        } else {
            StringBuilder range = new StringBuilder();
            if (year != 0) {
                range.append(year);
            }
            if (year != 0 && quarter != 0) {
                range.append(HYPHEN_SEPARATOR);
            }
            if (quarter != 0) {
                range.append(quarter);
            }
            title = range.toString();
        }
        return title;
    }
}
