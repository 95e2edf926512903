/*
 * Holds the option list of a list-style form widget and tracks which options are selected,
 * converting selections to and from strings and JSON. dataList and oldSelects are created in
 * initParas, so every other method expects it to have run first. setValue, setText and the two
 * restore methods parse an incoming string, mark the matching units (appending custom units for
 * entries that match nothing) and then call confirmChange, which snapshots the selected units into
 * oldSelects. cancelChange goes back to that snapshot, and setData replaces the options while
 * reselecting from it. The submit methods return either a JSON array or one string, depending on
 * returnArray.
 */
package com.fr.android.form.data;

import android.support.annotation.NonNull;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 边栈系列控件获取的数据源
 */
public class IFMapDataProvider extends IFDataProvider{

    /**
     * Decides whether an incoming string is split on the delimiter or taken as one entry.
     */
    private boolean multiSelect;//是否多选
    private IFParaDataList dataList;//数据源的列表
    /**
     * Filled only by confirmChange; cancelChange and transJsonArray read it, and resetValue leaves
     * it untouched.
     */
    private IFParaDataList oldSelects;//selected后的selecs，记录最后一个已选中的值总和
    /**
     * When true the submit methods build a JSONArray of the selected items instead of a delimited
     * string.
     */
    private boolean returnArray;//提交时是否以数组形式返回

    public IFMapDataProvider(JSONObject widgetOption, IFDataHolder holder) {
        super(widgetOption, holder);
    }

    @Override
    public void initParas() {
        // Both lists are recreated here, so calling initParas again drops all options and the last
        // snapshot.
        oldSelects = new IFParaDataList();
        dataList = new IFParaDataList();
        // The delimiter is set before any unit is added, so dataList uses the same delimiter that
        // the string methods use.
        dataList.setDelimiter(getDelimiter());//设置分隔符
        if(widgetOption != null){
            returnArray = widgetOption.optBoolean("returnArray", false);
            //初始化valueMap
            JSONObject controlObject = widgetOption.optJSONObject("controlAttr");
            if(controlObject != null){
                JSONArray data = controlObject.optJSONArray("data");
                initValueMap(data);
            }
            //初始化是否是多选
            multiSelect = !IFStringUtils.equals(widgetOption.optString("type"), "combo") && !IFStringUtils.equals(widgetOption.optString("type"), "radiogroup");
            dataList.setMultiSelect(multiSelect);

        } else {
            // With no option JSON, multiSelect keeps its default of false, so input strings are
            // not split.
            returnArray = false;
        }
    }

    /**
     * Adds one unit per JSON object, in array order. Entries that are not objects are skipped, and
     * a missing text or value becomes "" through optString.
     */
    private void initValueMap(JSONArray data){
        //初始化dataList
        if(data != null && data.length() > 0){
            int size = data.length();
            for(int i = 0; i < size; i++){
                JSONObject jsonObject = data.optJSONObject(i);
                if(jsonObject != null && dataList != null){
                    IFParaDataUnit unit = new IFParaDataUnit(jsonObject.optString("text"), jsonObject.optString("value"));
                    dataList.addUnit(unit);
                }
            }
        }

    }

    /**
     * 获取当前列表的所有数据
     * @return
     */
    public JSONArray getData(){
        // Includes the custom units that the reset methods appended. If an exception occurs, the
        // loop stops and the pairs built so far are returned.
        JSONArray jsonArray = new JSONArray();
        try {
            int listSize = dataList.getSize();
            for(int i = 0; i < listSize; i++){
                IFParaDataUnit unit = dataList.get(i);
                JSONObject temp = new JSONObject();
                temp.put("text", unit.getText());
                temp.put("value", unit.getValue());
                jsonArray.put(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    @NonNull
    public ArrayList<String> getItemsAsEllipsis() {
        ArrayList<String> items = new ArrayList<>();
        // At most the first 16 texts are returned; an item that throws is logged and skipped
        // rather than ending the loop.
        for (int i = 0; i < 16 && i < dataList.getSize(); i++) {
            try {
                items.add(dataList.get(i).getText());
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
        return items;

    }

    @Override
    public void setValue(String valueStr) {
        // setValue and restoreValue parse the same way; they differ only in the fireChange flag
        // that is passed on.
        resetDataListByValue(valueStr);
        confirmChange(true);
    }

    @Override
    public void confirmChange(boolean fireChange) {
        //确认改变
        oldSelects.clearList();
        for(int it = 0; it < dataList.getSize(); it++) {
            IFParaDataUnit item = dataList.get(it);
            if(item != null && item.isSelected()){
                oldSelects.addUnit(item);
            }
        }
        // The set methods pass true and the restore methods pass false.
        super.confirmChange(fireChange);
    }

    @Override
    public void setText(String textStr) {
        resetDataListByText(textStr);
        confirmChange(true);
    }

    /**
     * 从列表中得到选择的 值，根据分隔符来
     * @return 得到基于分隔符的选择的值总和
     */
    public String getValueString(){
        // Joins the selected values in list order, with the delimiter between them. For example,
        // selected values "a" and "b" with delimiter "," give start symbol + "a,b" + end symbol.
        // With nothing selected, only the two symbols are returned.
        String selecteds = "";
        int size = dataList == null ? 0 : dataList.getSize();
        boolean hasEntry = false;
        for(int i = 0; i < size; i++) {
            IFParaDataUnit unit = dataList.get(i);
            if(unit != null && unit.isSelected()){
                if(!hasEntry){
                    selecteds = selecteds + unit.getValue();
                    hasEntry = true;
                }else {
                    selecteds = selecteds + getDelimiter() + unit.getValue();
                }
            }
        }
        return getStartSymbol() + selecteds + getEndSymbol();
    }

    @Override
    public Object getValueForSubmit() {
        Object result;
        // An array carries the raw values without a delimiter or symbols. For example, selected
        // "a" and "b" give ["a","b"], and nothing selected gives [].
        if(returnArray) {
            JSONArray array = new JSONArray();
            result = array;
            int size = dataList == null ? 0 : dataList.getSize();
            for(int i = 0; i < size; i++) {
                IFParaDataUnit unit = dataList.get(i);
                if(unit != null && unit.isSelected()) {
                    array.put(unit.getValue());
                }
            }
        } else {
            result = getValueString();
        }
        return result;
    }

    /**
     * Same joining as getValueString, but over the unit texts.
     */
    private String getTextString() {
        String selecteds = "";
        int size = dataList == null ? 0 : dataList.getSize();
        boolean hasEntry = false;
        for(int i = 0; i < size; i++) {
            IFParaDataUnit unit = dataList.get(i);
            if(unit != null && unit.isSelected()){
                if(!hasEntry){
                    selecteds = selecteds + unit.getText();
                    hasEntry = true;
                }else {
                    selecteds = selecteds + getDelimiter() + unit.getText();
                }
            }
        }
        return getStartSymbol() + selecteds + getEndSymbol();
    }

    @Override
    public Object getTextForSubmit() {
        Object result;
        if(returnArray) {
            JSONArray array = new JSONArray();
            result = array;
            int size = dataList == null ? 0 : dataList.getSize();
            for(int i = 0; i < size; i++) {
                IFParaDataUnit unit = dataList.get(i);
                if(unit != null && unit.isSelected()) {
                    array.put(unit.getText());
                }
            }
        } else {
            result = getTextString();
        }
        return result;
    }

    public IFParaDataList getDataList() {
        return dataList;
    }

    @Override
    public void restoreText(String textStr) {
        resetDataListByText(textStr);
        confirmChange(false);
    }

    @Override
    public void restoreValue(String valueStr) {
        resetDataListByValue(valueStr);
        confirmChange(false);
    }

    //通过设置值，重新设置dataList, 基于text的值进行比对，如果不存在，则新增
    private void resetDataListByText(final String text) {
        int nsize = 0;
        String finalText = text;
        finalText = handleArrayStr(finalText);
        String actualText = IFWidgetUtils.createStringWithoutSymbol(finalText, getStartSymbol(), getEndSymbol());
        String[] textArr;
        // In single select the whole stripped string is one entry, even if it contains the
        // delimiter.
        if(multiSelect) {
            textArr = IFStringUtils.split(actualText, getDelimiter());
        }else{
            textArr = new String[]{actualText};
        }
        if(textArr != null) {
            nsize = textArr.length;
        }

        //清结点
        dataList.cleanSelected();

        boolean bAdded;
        for(int nit = 0; nit< nsize; nit++ ) {
            bAdded = false;
            int iit;
            for (iit = 0; iit < dataList.getSize(); iit++) {
                if (IFStringUtils.equals(dataList.get(iit).getText(), textArr[nit])) {//如果其中寻找到text的值
                    dataList.get(iit).setSelected(true);
                    bAdded = true;
                    break;
                }
            }
            if(!bAdded){//按text未找到时，再按value比对
                for(iit = 0; iit < dataList.getSize(); iit++){
                    if(IFStringUtils.equals(dataList.get(iit).getValue(), textArr[nit])){
                        dataList.get(iit).setSelected(true);
                        bAdded = true;
                        break;
                    }
                }
            }

            // A repeated unmatched entry matches the custom unit added for its first occurrence,
            // so only one custom unit is appended for it.
            if(!bAdded) {
                IFParaDataUnit iiParaUnit = new IFParaDataUnit(textArr[nit], textArr[nit]);
                iiParaUnit.setCustomed(true);
                iiParaUnit.setSelected(true);
                dataList.addUnit(iiParaUnit);
            }
        }
    }

    //和上面的方法类似，基于value的值进行比对
    private void resetDataListByValue(String value) {
        int nsize = 0;
        String finalValue = handleArrayStr(value);
        String actualValue = IFWidgetUtils.createStringWithoutSymbol(finalValue, getStartSymbol(), getEndSymbol());
        String[] valueArr;
        if(multiSelect) {
            valueArr = IFStringUtils.split(actualValue, getDelimiter());
        }else {
            valueArr = new String[]{actualValue};
        }

        if(valueArr != null) {
            nsize = valueArr.length;
        }

        //清结点
        dataList.cleanSelected();

        for(int nit = 0; nit< nsize; nit++ ) {
            boolean bAdded = false;
            int iit;
            for (iit = 0; iit < dataList.getSize(); iit++) {
                if (IFStringUtils.equals(dataList.get(iit).getValue(), valueArr[nit])) {//如果找到与value匹配的值
                    dataList.get(iit).setSelected(true);
                    bAdded = true;
                    break;
                }
            }
            if(!bAdded) {
                for(iit = 0; iit < dataList.getSize(); iit++) {
                    if(IFStringUtils.equals(dataList.get(iit).getText(), valueArr[nit])){//按value未找到时，再按text比对
                        dataList.get(iit).setSelected(true);
                        bAdded = true;
                        break;
                    }
                }
            }

            if(!bAdded) {
                IFParaDataUnit iiParaUnit = new IFParaDataUnit(valueArr[nit], valueArr[nit]);
                iiParaUnit.setSelected(true);
                iiParaUnit.setCustomed(true);
                dataList.addUnit(iiParaUnit);
            }
        }
    }

    @Override
    public void resetValue() {
        // Only clears the marks; oldSelects is kept, so cancelChange can still restore the last
        // confirmed state.
        for(int it = 0; it < dataList.getSize(); it++){
            IFParaDataUnit item = dataList.get(it);
            if(item != null && item.isSelected()){
                item.setSelected(false);
            }
        }
    }

    @Override
    public void cancelChange() {
        // Everything is cleared first, then each unit held in oldSelects is marked selected again.
        resetValue();
        for(int it = 0; it < oldSelects.getSize(); it++){
            IFParaDataUnit item = oldSelects.get(it);
            if(item != null && !item.isSelected()){
                item.setSelected(true);
            }
        }
    }

    @Override
    public void setData(JSONArray jsonArray) {
        transJsonArray(jsonArray);
    }


    //基于传过来的json数组覆盖原有的数组并重新设置选择项
    private void transJsonArray(JSONArray jsonArray){
        // The options are replaced, then selections are reapplied from oldSelects by text and
        // value. handleArrayStr is applied to the text only, and oldSelects itself is not updated
        // until the next confirmChange.
        dataList.clearList();
        int len = jsonArray == null ? 0 : jsonArray.length();
        for(int i = 0; i < len; i++){
            JSONObject obj = jsonArray.optJSONObject(i);
            if(obj != null){
                IFParaDataUnit unit = new IFParaDataUnit(handleArrayStr(obj.optString("text")), obj.optString("value"));
                dataList.addUnit(unit);
            }
        }
        for(int i = 0; i < oldSelects.getSize();i++){
            IFParaDataUnit unit = oldSelects.get(i);
            if(unit != null){
                dataList.setSelectedUnit(unit.getText(), unit.getValue());
            }
        }
    }
}
