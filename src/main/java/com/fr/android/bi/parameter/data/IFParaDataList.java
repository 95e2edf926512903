/*
 * Holds an ordered list of parameter choices and turns the current selection into output strings.
 * Each choice is an IFParaDataUnit with text, a value, a selected flag and a custom flag. The
 * multiSelect flag, set by setParams, decides two things: whether getText and getValue join every
 * selected unit with the delimiter or return only the first one, and whether setSelectedUnit
 * clears earlier selections. Selection changes match by text first and then by value. getValue4BI
 * packs the selected and unselected values into a JSON object. All state lives in the one list,
 * which callers fill and reorder through the add, remove and sort methods.
 */
package com.fr.android.bi.parameter.data;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParaDataList {
    private List<IFParaDataUnit> list;

    /**
     * Separator placed between entries when several selections are joined; it must be set before
     * getText or getValue join more than one unit.
     */
    private String delimiter;

    private boolean customUnit;

    /**
     * When true, getText and getValue list every selected unit and setSelectedUnit keeps earlier
     * selections; when false only one selection is expected.
     */
    private boolean multiSelect;

    public IFParaDataList() {
        list = new ArrayList<IFParaDataUnit>();
    }

    public void setParams(boolean customUnit, boolean multiSelect) {
        this.customUnit = customUnit;
        this.multiSelect = multiSelect;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void addUnit(IFParaDataUnit unit) {
        list.add(unit);
    }

    public void addUnit(int postion, IFParaDataUnit unit) {
        list.add(postion, unit);
    }

    public void removeUnit(IFParaDataUnit unit) {
        list.remove(unit);
    }

    public void removeUnit(int postion) {
        // Positions at or past the end are ignored instead of throwing.
        if (list.size() > postion) {
            list.remove(postion);
        }
    }

    public void clearList() {
        list.clear();
    }

    public int getSize() {
        return list.size();
    }

    /**
     * Example with multiSelect on, delimiter "," and units A and B selected: the loop builds
     * "A,B," and the trailing delimiter is cut, giving "A,B". In single-select mode the first
     * selected unit's text is returned at once. With nothing selected the result is empty.
     */
    public String getText() {
        String ret = "";
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (this.multiSelect) {
                if (unit.isSelected()) {
                    ret = ret + unit.getText() + delimiter;
                }
            } else {
                if (unit.isSelected()) {
                    return unit.getText();
                }
            }
        }
        int len = ret.length();
        if(len <= 0){
            return "";
        }
        return ret.substring(0, len - delimiter.length());
    }

    public String getValue() {
        return this.getValue(false);
    }

    /**
     * The argument only decides whether each value is wrapped in double quotes; the choice between
     * joining and taking the first still follows the multiSelect field. For example, selected
     * values 1 and 2 with delimiter "," and true give "1","2".
     */
    public String getValue(boolean multiSelect) {
        String ret = "";
        String gap = "";
        if (multiSelect) {
            gap = "\"";
        }
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (this.multiSelect) {
                if (unit.isSelected()) {
                    ret = ret + gap + unit.getValue() + gap + delimiter;
                }
            } else {
                if (unit.isSelected()) {
                    return unit.getValue();
                }
            }
        }
        int len = ret.length();
        if(len <= 0){
            return "";
        }
        return ret.substring(0, len - delimiter.length());
    }

    /**
     * Selected values go into value and the rest into assist. Type 2 swaps them, reporting the
     * unselected values as value with type 2. Type 0, or any type when nothing is selected,
     * reports the selected values with type 1. In any other case no keys are put and the result is
     * "{}".
     */
    public String getValue4BI(int multiSelectType) {
        JSONArray value = new JSONArray();
        JSONArray assist = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (unit.isSelected()) {
                value.put(unit.getValue());
            } else {
                assist.put(unit.getValue());
            }
        }

        JSONObject ret = new JSONObject();
        try {
            if (multiSelectType == 2) {
                ret.put("value", assist);
                ret.put("type", 2);
                ret.put("assist", value);
            } else if (multiSelectType == 0 || value.length() == 0) {
                ret.put("value", value);
                ret.put("type", 1);
                ret.put("assist", assist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public IFParaDataUnit get(int i) {
        // Returns null rather than throwing for an index past the end.
        return i < list.size() ? list.get(i) : null;
    }

    public boolean containsText(String text) {
        boolean exist = false;
        for (int i = 0; i < list.size(); i++) {
            if (IFComparatorUtils.equals(list.get(i).getText(), text)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Unlike containsText, a unit counts only when both its value and its text equal the argument.
     */
    public boolean contains(String text) {
        boolean exist = false;
        for (IFParaDataUnit unit : list) {
            if (IFComparatorUtils.equals(unit.getValue(), text) &&
                    IFComparatorUtils.equals(unit.getText(), text)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    public boolean hasUnit(String text, String value) {
        boolean exist = false;
        for (IFParaDataUnit unit : list) {
            if (IFComparatorUtils.equals(unit.getText(), text) &&
                    IFComparatorUtils.equals(unit.getValue(), value)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    public boolean contains(IFParaDataUnit unit) {
        boolean exist = false;
        for (int i = 0; i < list.size(); i++) {
            if (IFComparatorUtils.equals(list.get(i), unit)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Collections.sort is stable and the comparator only separates selected from unselected units.
     * So selected units move to the front, and each group keeps its existing order.
     */
    public void sort() {
        Collections.sort(list, (new Comparator<IFParaDataUnit>() {

            @Override
            public int compare(IFParaDataUnit lhs, IFParaDataUnit rhs) {
                boolean left, right;
                left = lhs.isSelected();
                right = rhs.isSelected();
                if (left == right)
                    return 0;
                return left == true ? -1 : 1;
            }

        }));
    }

    public boolean deSelectUnit(String text) {
        boolean ret = false;

        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (IFComparatorUtils.equals(unit.getText(), text)) {
                unit.setSelected(false);
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * A blank argument clears the selection and still returns true. Otherwise, in single-select
     * mode every unit is cleared first. Then the first not-yet-selected unit whose text matches is
     * selected, falling back to a match on value. Because selected units are skipped, repeated
     * calls with the same text select successive duplicates. Returns false when nothing matched.
     */
    public boolean setSelectedUnit(String selectText) {
        boolean ret = true;
        if (!IFStringUtils.isBlank(selectText)) {
            if (!multiSelect) {
                for (IFParaDataUnit aList : list) {
                    aList.setSelected(false);
                }
            }
            boolean hasSetSelected = false;
            for (int i = 0; i < list.size(); i++) {
                IFParaDataUnit unit = list.get(i);
                if (!unit.isSelected() && IFComparatorUtils.equals(unit.getText(), selectText)) {
                    unit.setSelected(true);
                    hasSetSelected = true;
                    break;
                }
            }
            if (!hasSetSelected) {
                for (int i = 0; i < list.size(); i++) {
                    IFParaDataUnit unit = list.get(i);
                    if (!unit.isSelected() && IFComparatorUtils.equals(unit.getValue(), selectText)) {
                        unit.setSelected(true);
                        hasSetSelected = true;
                        break;
                    }
                }
            }

            if (!hasSetSelected) {
                ret = false;
            }
        } else {
            cleanSelected();
        }

        return ret;
    }

    /**
     * Mirror of setSelectedUnit: clears the first selected unit that matches by text, then by
     * value, and returns false if none matched. A blank argument clears the selection.
     */
    public boolean setUnselectedUnit(String deselectText) {
        boolean ret = true;
        if (!IFStringUtils.isBlank(deselectText)) {
            boolean hasSetUnselected = false;
            for (int i = 0; i < list.size(); i++) {
                IFParaDataUnit unit = list.get(i);
                if (unit.isSelected() && IFComparatorUtils.equals(unit.getText(), deselectText)) {
                    unit.setSelected(false);
                    hasSetUnselected = true;
                    break;
                }
            }
            if (!hasSetUnselected) {
                for (int i = 0; i < list.size(); i++) {
                    IFParaDataUnit unit = list.get(i);
                    if (unit.isSelected() && IFComparatorUtils.equals(unit.getValue(), deselectText)) {
                        unit.setSelected(false);
                        hasSetUnselected = true;
                        break;
                    }
                }
            }
            if (!hasSetUnselected) {
                ret = false;
            }
        } else {
            cleanSelected();
        }

        return ret;
    }

    public void selectAllUnits() {
        for (IFParaDataUnit unit : list) {
            unit.setSelected(true);
        }
    }

    public void deSelectAllUnits() {
        for (IFParaDataUnit unit : list) {
            unit.setSelected(false);
        }
    }

    /**
     * In single-select mode the loop stops after clearing the first selected unit; in multi-select
     * mode every unit is cleared.
     */
    public void cleanSelected() {
        for (IFParaDataUnit unit : list) {
            if (!multiSelect && unit.isSelected()) {
                unit.setSelected(false);
                break;
            } else {
                unit.setSelected(false);
            }
        }
    }

    public boolean allSelected() {
        boolean allSelected = true;
        for (IFParaDataUnit unit : list) {
            if (!unit.isSelected()) {
                allSelected = false;
                break;
            }
        }

        return allSelected;
    }

    public int getCustomNum() {
        int n = 0;
        for (IFParaDataUnit unit : list) {
            if (unit.isCustomed()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Drops custom units that are not selected. Removal goes through the iterator so the list can
     * change during the walk.
     */
    public boolean removeCustom() {
        boolean changed = false;
        Iterator<IFParaDataUnit> it = list.iterator();
        while (it.hasNext()) {
            IFParaDataUnit unit = it.next();
            if (unit.isCustomed() && !unit.isSelected()) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }


    /**
     * Inserts at index i and shifts later units back; IFParaDataSearchHelper uses index 0 to put
     * full matches first.
     */
    public void addList(int i, List<? extends IFParaDataUnit> hasMatchList) {
        list.addAll(i, hasMatchList);
    }

    public void addList(List<? extends IFParaDataUnit> noMatchList) {
        list.addAll(noMatchList);
    }
}
