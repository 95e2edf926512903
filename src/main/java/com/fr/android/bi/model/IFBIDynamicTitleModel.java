/*
 * Builds a widget title whose "${id}" placeholders are filled with text taken from parameters,
 * tree selections and linked widgets. The constructor runs init at once. init first collects the
 * known ids from every widget in the template, plus one entry for the parameter list. It then
 * scans the raw title and creates one BITitleItem per placeholder, each with its first text.
 * doRelate and doParameterChanged later rewrite the item texts, and getTitle splices the current
 * texts into the raw title, so call getTitle again after either update to see the change.
 */
package com.fr.android.bi.model;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.util.Pair;

import com.fr.android.bi.R;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.utils.BIDateFormatUtils;
import com.fr.android.bi.utils.BIWidgetTitleUtils;
import com.fr.android.bi.widget.table.utils.IFBITableCellUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IFBIDynamicTitleModel {
    /**
     * One pair per placeholder match, in the order found: first is the whole matched text such as
     * "${d1}", second is its item. An id that appears twice in the title gives two pairs.
     */
    private List<Pair<String, BITitleItem>> mItems = new ArrayList<Pair<String, BITitleItem>>();
    private CharSequence mRawTitle;
    private IFBIBaseWidgetModel mWidgetModel;
    /**
     * Placeholder ids in match order, duplicates kept.
     */
    private List<String> mIds;
    /**
     * One entry per template widget, then one more holding all parameter ids when the template's
     * parameter list is non-null; containId searches these.
     */
    private List<BIDynamicWidgetModel> mWidgetModelList;

    /**
     * init runs here and matches on the title, so the title must not be null and the model's
     * template must already be available.
     */
    public IFBIDynamicTitleModel(IFBIBaseWidgetModel model, String title) {
        mWidgetModel = model;
        this.mRawTitle = title;
        init();
    }

    public static IFBIDynamicTitleModel create(IFBIBaseWidgetModel model) {
        return new IFBIDynamicTitleModel(model, model.getWidgetTitle());
    }


    /**
     * The id lists are built before the title is scanned because containId, which the title
     * helpers are given, reads mWidgetModelList.
     */
    private void init() {
        mWidgetModelList = new ArrayList<BIDynamicWidgetModel>();
        TemplateModel templateModel = mWidgetModel.getTemplateModel();
        List<List<IFBIBaseWidgetModel>> widgetModelList = templateModel.getWidgetModels();
        for (List<IFBIBaseWidgetModel> list : widgetModelList) {
            for (IFBIBaseWidgetModel widgetModel : list) {
                mWidgetModelList.add(BIDynamicWidgetModel.create(widgetModel));
            }
        }
        List<IFParameter4BIBase> ifParameter4BIBaseList = templateModel.getParameterList();
        if (ifParameter4BIBaseList != null) {
            mWidgetModelList.add(BIDynamicWidgetModel.create(ifParameter4BIBaseList));
        }

        mIds = new ArrayList<String>();
        // Group 1 is the whole "${word}" and group 2 the inner word; \w takes only letters, digits
        // and underscore, so "${a-b}" is left as plain text.
        Pattern pattern = Pattern.compile("(\\$\\{(\\w+)\\})");
        Matcher matcher = pattern.matcher(mRawTitle);
        while (matcher.find()) {
            // The full placeholder text is kept as the search key that getTitle later replaces.
            String dimensionNames = matcher.group();
            // The id is the word characters between "${" and "}", e.g. "${abcdefghijklmnop}" gives
            // "abcdefghijklmnop".
            String id = matcher.group(2);
            mIds.add(id);
            // 回传动态标题信息
            BITitleItem item = new BITitleItem(id);
            // The type is stored on the item before the item is handed to the title helpers below.
            setTextWidgetDimensionType(widgetModelList, id, item);
            mItems.add(Pair.create(dimensionNames, item));

            //设置标题
            CharSequence title = BIWidgetTitleUtils.parameterAffectTitle(containId(id), mWidgetModel, item);
            if (!item.isRelateTitle) {
                item.setText(title);
            } else {
                title = BIWidgetTitleUtils.treeAffectTitle(containId(id), mWidgetModel, item);
                if (!item.isRelateTitle) {
                    item.setText(title);
                } else {
                    // 为选中时 设置标题为全部
                    item.setText(IFResourceUtil.getStringById(R.string.fr_bi_all));
                    item.setRelateTitle(true);
                }
            }
        }
    }

    /**
     * 根据id获取到维度类型并设置
     *
     * @param widgetModelList 控件模型列表
     * @param id              id
     * @param item            BITitleItem
     */
    private void setTextWidgetDimensionType(List<List<IFBIBaseWidgetModel>> widgetModelList, String id, BITitleItem item) {
        // Only widgets of type 55 look the id up in other widgets. The break leaves only the inner
        // loop, so a match found in a later row of the template overwrites the type. Items that
        // match nothing keep type 0.
        if (mWidgetModel.getType() == 55) {
            for (List<IFBIBaseWidgetModel> ifbiBaseWidgetModelList : widgetModelList) {
                for (IFBIBaseWidgetModel ifbiWidgetModel : ifbiBaseWidgetModelList) {
                    String ifbiWidgetId = ifbiWidgetModel.getWidgetID();
                    // The title's own widget is skipped, so only other widgets' dimensions can
                    // supply the type.
                    if (!IFStringUtils.equals(mWidgetModel.getWidgetID(), ifbiWidgetId)) {
                        Map<String, IFBIDimensionModel> dimensionMap = ifbiWidgetModel.getAllDimensionMap();
                        if (dimensionMap != null) {
                            IFBIDimensionModel dimension = dimensionMap.get(id);
                            if (dimension != null && dimension.getGroup() != null) {
                                int type = dimension.getGroup().getType();
                                item.setType(type);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    public List<BIDynamicWidgetModel> getWidgetModelList() {
        return mWidgetModelList;
    }

    /**
     * Linear scan: true when the id equals any widget id, any parameter id or any dimension key
     * collected in init.
     */
    public boolean containId(String id) {
        List<BIDynamicWidgetModel> biDynamicWidgetModelList = getWidgetModelList();
        for (BIDynamicWidgetModel biDynamicWidgetModel : biDynamicWidgetModelList) {
            if (biDynamicWidgetModel.contains(id)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public List<String> getIds() {
        return mIds;
    }

    public CharSequence getTitle() {
        // With no placeholders the raw title is returned as it stands.
        if (mItems.isEmpty()) {
            return mRawTitle;
        } else {
            SpannableStringBuilder result;
            result = new SpannableStringBuilder(mRawTitle);
            for (int i = 0; i < mItems.size(); i++) {
                // The string is read again on every pass because each earlier replacement shifts
                // the positions of the text after it.
                String titleStringTemp = result.toString();
                Pair<String, BITitleItem> titleElementItem = mItems.get(i);
                // Only the first remaining occurrence is replaced. Duplicate placeholders are
                // therefore filled in match order: for "${a} and ${a}" with texts "X" and "Y", the
                // result is "X and Y".
                if (titleStringTemp.contains(titleElementItem.first)) {
                    int start = titleStringTemp.indexOf(titleElementItem.first);
                    int end = start + titleElementItem.first.length();
                    result.delete(start, end);
                    result.insert(start, titleElementItem.second.getText());

                }
            }
            return result;
        }
    }

    /**
     * Refreshes item texts from widgets linked to this one. With no linked widgets the texts stay
     * as they are.
     */
    public void doRelate() {
        // bi 联动
        Set<IFBIBaseWidgetModel> widgetModels = mWidgetModel.getRelation().getLinkageWidgets();
        // 联动选中数目
        if (widgetModels == null || widgetModels.isEmpty()) {
            return;
        }
        // Dimension maps from all linked widgets are merged; when two widgets share a key, the one
        // iterated later wins.
        Map<String, IFBIDimensionModel> dimensionMap = new HashMap<String, IFBIDimensionModel>();
        for (IFBIBaseWidgetModel ifbiBaseWidgetModel : widgetModels) {
            dimensionMap.putAll(ifbiBaseWidgetModel.getAllDimensionMap());
        }
        Set<String> keys = dimensionMap.keySet();
        for (String id : keys) {
            for (int i = 0; i < mItems.size(); i++) {
                BITitleItem biTitleItem = mItems.get(i).second;
                if (IFStringUtils.equals(id, biTitleItem.getId())) {
                    // The helper is told whether the id belongs to the template, and its result
                    // becomes the new text unless it is reformatted as a date below.
                    CharSequence contentNew = BIWidgetTitleUtils.widgetsAffectTitle(containId(id), mWidgetModel, id);
                    IFBIDimensionModel dimension = dimensionMap.get(id);
                    if (dimension != null && dimension.getGroup() != null) {
                        int type = dimension.getGroup().getType();
                        // Group types 6 to 24 inclusive are sent through the date formatter.
                        if (type >= 6 && type <= 24) {
                            String valueTemp = contentNew.toString();
                            // Single-number formatting is used only when the text is not the "all"
                            // string and BIDateFormatUtils reports the type as single-number.
                            boolean isSingleNumber = !IFStringUtils.equals(valueTemp, IFResourceUtil.getStringById(R.string.fr_bi_all))
                                    && BIDateFormatUtils.isSingleNumberDate(type);
                            contentNew = IFBITableCellUtils.formatDate(valueTemp, type, isSingleNumber);
                        }
                    }
                    biTitleItem.setText(contentNew);
                }
            }
        }
    }

    /**
     * Re-evaluates items after a parameter change, reversing init's order: the tree helper is
     * tried first, then the parameter helper, whose result is then used whatever the flag says.
     */
    public void doParameterChanged() {
        for (int i = 0; i < mItems.size(); i++) {
            BITitleItem titleElementItem = mItems.get(i).second;
            //是否包含该id
            boolean containId = containId(titleElementItem.getId());
            // Items still flagged from init's "all" fallback, or from an earlier pass here, are
            // skipped.
            if (titleElementItem.isRelateTitle) {
                continue;
            }
            // The flag is raised before the call so that the check below can tell whether the tree
            // helper produced a text by clearing it.
            titleElementItem.setRelateTitle(true);
            CharSequence title = BIWidgetTitleUtils.treeAffectTitle(containId, mWidgetModel, titleElementItem);
            if (!titleElementItem.isRelateTitle) {
                titleElementItem.setText(title);
            } else {
                title = BIWidgetTitleUtils.parameterAffectTitle(containId, mWidgetModel, titleElementItem);
                titleElementItem.setText(title);
            }
        }
    }


    public boolean hasDynamicTitleItem() {
        // True when the raw title held at least one placeholder.
        return !mItems.isEmpty();
    }

    /**
     * Non-static inner class, so each item is bound to the title model that made it. isRelateTitle
     * is the signal the title helpers clear when they supply a text.
     */
    public class BITitleItem {
        private boolean isRelateTitle = true;
        private CharSequence mText;
        private String mId;
        private int type;

        public BITitleItem(String id) {
            this.mId = id;
        }

        public CharSequence getText() {
            return mText;
        }

        public void setText(CharSequence text) {
            mText = text;
        }

        public String getId() {
            return mId;
        }

        public boolean isRelateTitle() {
            return isRelateTitle;
        }

        public void setRelateTitle(boolean relateTitle) {
            isRelateTitle = relateTitle;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A flat list of ids that one widget, or the whole parameter list, answers to.
     */
    public static class BIDynamicWidgetModel {
        private List<String> elementName;

        public BIDynamicWidgetModel(List<String> elementName) {
            this.elementName = elementName;
        }

        /**
         * The widget id comes first, followed by its dimension keys; getAllDimensionMap must not
         * return null here.
         */
        public static BIDynamicWidgetModel create(IFBIBaseWidgetModel ifbiBaseWidgetModel) {
            List<String> ids = new ArrayList<String>();
            ids.add(ifbiBaseWidgetModel.getWidgetID());
            Set<String> dimensionNames = ifbiBaseWidgetModel.getAllDimensionMap().keySet();
            ids.addAll(dimensionNames);

            return new BIDynamicWidgetModel(ids);
        }

        /**
         * All parameters share one list: each parameter id followed by the keys of its dimensions
         * JSON.
         */
        public static BIDynamicWidgetModel create(List<IFParameter4BIBase> ifParameters) {
            List<String> ids = new ArrayList<String>();
            for (IFParameter4BIBase ifParameter4BIBase : ifParameters) {
                ids.add(ifParameter4BIBase.getParameterId());
                List<String> dimensionNames = getDimensionNames(ifParameter4BIBase);
                ids.addAll(dimensionNames);
            }
            return new BIDynamicWidgetModel(ids);
        }

        private static List<String> getDimensionNames(IFParameter4BIBase ifParameter4BIBase) {
            List<String> result = new ArrayList<String>();
            JSONObject dimensions = ifParameter4BIBase.getDimensions();
            // A parameter without a dimensions object adds no keys.
            if (dimensions != null) {
                for (Iterator<String> iterator = dimensions.keys(); iterator.hasNext(); ) {
                    result.add(iterator.next());
                }
            }

            return result;
        }

        public List<String> getElementName() {
            return elementName;
        }

        public void setElementName(List<String> elementName) {
            this.elementName = elementName;
        }

        public boolean contains(String str) {
            // A null list matches nothing.
            return elementName != null && elementName.contains(str);
        }
    }
}
