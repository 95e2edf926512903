/*
 * Keeps an ordered list of IFParaDataUnit entries and their selection state, and turns the
 * selection into display text, a submit value or a BI JSON string. The multiSelect flag sets the
 * rules. In single-select mode, selecting a unit first clears the others, and getText or getValue
 * return the first selected entry. In multi-select mode, selections add up and are joined with the
 * delimiter. Custom units can be counted, moved to the front by sort, and dropped by removeCustom
 * when unselected.
 */
package com.fr.android.parameter.data;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParaDataList {

    private List<IFParaDataUnit> list = new ArrayList<IFParaDataUnit>();
    private boolean customUnit;
    private boolean multiSelect;
    /**
     * Placed after each joined entry, with its length then cut from the end, so it must be set
     * before text or values are read in multi-select mode.
     */
    private String delimiter;

    public void setParams(boolean customUnit, boolean isMultiSelect) {
        this.customUnit = customUnit;
        this.multiSelect = isMultiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isCustomUnit() {
        return customUnit;
    }

    public void setDelimiter(String _delimiter) {
        this.delimiter = _delimiter;
    }

    public void addUnit(IFParaDataUnit dataUnit) {
        list.add(dataUnit);
    }

    public void addUnit(int index, IFParaDataUnit dataUnit) {
        list.add(index, dataUnit);
    }

    public void removeUnit(IFParaDataUnit dataUnit) {
        list.remove(dataUnit);
    }

    /**
     * Indexes at or past the size are ignored; a negative index still reaches List.remove and
     * throws.
     */
    public void removeUnit(int index) {
        if (list.size() > index) {
            list.remove(index);
        }
    }

    public void clearList() {
        list.clear();
    }

    public int getSize() {
        return list.size();
    }

    /**
     * Multi-select mode joins the selected texts in list order, each followed by the delimiter,
     * and then cuts the last delimiter: selected "A" and "B" with "," build "A,B," and return
     * "A,B". Single-select mode returns the first selected text directly. Nothing selected gives
     * "".
     */
    public String getText() {
        String text = "";
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (multiSelect) {
                if (unit.isSelected()) {
                    text = text + unit.getText() + delimiter;
                }
            } else {
                if (unit.isSelected()) {
                    return unit.getText();
                }
            }
        }
        int length = text.length();
        return length <= 0 ? "" : text.substring(0, length - delimiter.length());
    }

    public String getValue() {
        return getValue(false);
    }

    /**
     * Joins values the way getText joins texts; with returnArray each value is wrapped in double
     * quotes, so 1 and 2 with "," give "1","2". Single-select mode returns the first selected
     * value unquoted.
     */
    public String getValue(boolean returnArray) {
        String gap = "";
        if (returnArray) {
            gap = "\"";
        }
        String value = "";
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (multiSelect) {
                if (unit.isSelected()) {
                    value = value + gap + unit.getValue() + gap + delimiter;
                }
            } else {
                if (unit.isSelected()) {
                    return unit.getValue();
                }
            }
        }
        int length = value.length();
        return length <= 0 ? "" : value.substring(0, length - delimiter.length());
    }

    //BI
    public String getValue4BI(Boolean isTree) {
        // Every unit goes into "value" if selected or into "assist" if not, under a fixed type of
        // 1, whatever multiSelect is; isTree is not read. With A selected and B not, this gives
        // type 1, value ["A"], assist ["B"].
        JSONArray valueArray = new JSONArray();
        JSONArray assistArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (unit.isSelected()) {
                valueArray.put(unit.getValue());
            } else {
                assistArray.put(unit.getValue());
            }
        }
        JSONObject valueJSON = new JSONObject();
        try {
            valueJSON.put("type", 1);
            valueJSON.put("value", valueArray);
            valueJSON.put("assist", assistArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueJSON.toString();
    }

    public IFParaDataUnit get(int index) {
        if (index < list.size()) {
            return list.get(index);
        } else {
            return null;
        }
    }

    public boolean containsText(String text) {
        for (int i = 0; i < list.size(); i++) {
            if (IFComparatorUtils.equals(list.get(i).getText(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a unit whose value and text both equal para, whereas containsText checks the text
     * alone.
     */
    public boolean contains(String para) {
        for (IFParaDataUnit unit : list) {
            if (IFComparatorUtils.equals(unit.getValue(), para)
                    && IFComparatorUtils.equals(unit.getText(), para)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasUnit(String text, String value) {
        for (IFParaDataUnit unit : list) {
            if (IFComparatorUtils.equals(unit.getText(), text)
                    && IFComparatorUtils.equals(unit.getValue(), value)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(IFParaDataUnit para) {
        for (int i = 0; i < list.size(); i++) {
            if (IFComparatorUtils.equals(list.get(i), para)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing at i and reinserting at 0 shifts the earlier entries right by one, so index i+1
     * still holds the next unchecked unit. Custom units end up in reverse of their original order:
     * [a, C1, b, C2] becomes [C1, a, b, C2] and then [C2, C1, a, b].
     */
    public void sort() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCustomed()) {
                IFParaDataUnit unit = list.get(i);
                list.remove(i);
                list.add(0, unit);
            }
        }
    }

    public boolean deSelectUnit(String paraText) {
        boolean refresh = false;
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (IFComparatorUtils.equals(unit.getText(), paraText)) {
                unit.setSelected(false);
                refresh = true;
                break;
            }
        }
        return refresh;
    }

    /**
     * Both arguments must be non-blank or nothing changes. Single-select mode clears every unit
     * first, so afterwards at most one is selected. Only an unselected unit matching both fields
     * is picked, so in multi-select mode repeated calls select successive duplicates and return
     * false once all of them are selected.
     */
    public boolean setSelectedUnit(String paraText, String paraValue) {
        if (!(!IFStringUtils.isBlank(paraText) && !IFStringUtils.isBlank(paraValue))) {
            return false;
        }
        if (!multiSelect) {
            for (IFParaDataUnit unit : list) {
                unit.setSelected(false);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            IFParaDataUnit unit = list.get(i);
            if (!unit.isSelected()
                    && IFComparatorUtils.equals(unit.getText(), paraText)
                    && IFComparatorUtils.equals(unit.getValue(), paraValue)) {
                unit.setSelected(true);
                return true;
            }
        }
        return false;
    }

    /**
     * A blank para goes to cleanSelected and returns true. Otherwise the whole list is searched by
     * text before any value match, so a later unit whose text equals para wins over an earlier one
     * whose value does.
     */
    public boolean setSelectedUnit(String para) {
        if (!IFStringUtils.isBlank(para)) {
            if (!multiSelect) {
                for (IFParaDataUnit unit : list) {
                    unit.setSelected(false);
                }
            }
            for (int i = 0; i < list.size(); i++) {
                IFParaDataUnit unit = list.get(i);
                if (!unit.isSelected() && IFComparatorUtils.equals(unit.getText(), para)) {
                    unit.setSelected(true);
                    return true;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                IFParaDataUnit unit = list.get(i);
                if (!unit.isSelected() && IFComparatorUtils.equals(unit.getValue(), para)) {
                    unit.setSelected(true);
                    return true;
                }
            }
            return false;
        } else {
            cleanSelected();
            return true;
        }
    }

    /**
     * Mirrors setSelectedUnit(String): clears the first selected unit that matches by text, else
     * by value; a blank para goes to cleanSelected.
     */
    public boolean setUnselectedUnit(String para) {
        if (!IFStringUtils.isBlank(para)) {
            for (int i = 0; i < list.size(); i++) {
                IFParaDataUnit unit = list.get(i);
                if (unit.isSelected() && IFComparatorUtils.equals(unit.getText(), para)) {
                    unit.setSelected(false);
                    return true;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                IFParaDataUnit unit = list.get(i);
                if (unit.isSelected() && IFComparatorUtils.equals(unit.getValue(), para)) {
                    unit.setSelected(false);
                    return true;
                }
            }
            return false;
        } else {
            cleanSelected();
            return true;
        }
    }

    public void setAllSelected() {
        for (IFParaDataUnit unit : list) {
            unit.setSelected(true);
        }
    }

    public void selectAllUnits() {
        for (IFParaDataUnit unit : list) {
            unit.setSelected(true);
        }
    }

    /**
     * Single-select mode stops right after clearing the first selected unit, on the rule that at
     * most one is selected; units before it are cleared on the way and later ones are left as they
     * are. Multi-select mode clears every unit.
     */
    public void cleanSelected() {
        for (IFParaDataUnit unit : list) {
            if (!multiSelect && unit.isSelected()) {
                unit.setSelected(false);
                break;
            }
            unit.setSelected(false);
        }
    }


    /**
     * An empty list counts as all selected.
     */
    public boolean allSelected() {
        boolean isAll = true;
        for (IFParaDataUnit unit : list) {
            if (!unit.isSelected()) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    public int getCustomNum() {
        int num = 0;
        for (IFParaDataUnit unit : list) {
            if (unit.isCustomed()) {
                num++;
            }
        }
        return num;
    }

    /**
     * The iterator's remove lets the list shrink during the walk without a
     * ConcurrentModificationException; custom units that are selected stay.
     */
    public boolean removeCustom() {
        boolean refresh = false;
        Iterator<IFParaDataUnit> iterator = list.iterator();
        while (iterator.hasNext()) {
            IFParaDataUnit unit = iterator.next();
            if (unit.isCustomed() && !unit.isSelected()) {
                iterator.remove();
                refresh = true;
            }
        }

        return refresh;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void addList(int location, List<? extends IFParaDataUnit> appendList) {
        list.addAll(location, appendList);
    }

    public void addList(List<? extends IFParaDataUnit> appendList) {
        list.addAll(appendList);
    }

}
