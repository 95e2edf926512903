package com.fr.android.platform.settings.offline;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Temp-storage rows of one entry, as read by IFTempStorageDataHelper.getData:
 * {"reportlet":..., "entryid":..., "data":[{"title":..., "errorinfo":...}, ...]}; an entity to submit
 * also holds its item's saved data.
 */
public class IFTempStorageEntity implements Cloneable {

    private String entryId;
    private String reportLet;
    private List<Data> dataList = new ArrayList<Data>();
    private String tempData;

    /**
     * One entity per JSON object of the array; elements that are not objects are skipped.
     */
    public static List<IFTempStorageEntity> parse(JSONArray array) {
        List<IFTempStorageEntity> result = new ArrayList<IFTempStorageEntity>();
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            IFTempStorageEntity entity = new IFTempStorageEntity();
            entity.entryId = object.optString("entryid");
            entity.reportLet = object.optString("reportlet");
            JSONArray dataArray = object.optJSONArray("data");
            int size = dataArray == null ? 0 : dataArray.length();
            for (int j = 0; j < size; j++) {
                JSONObject dataObject = dataArray.optJSONObject(j);
                if (dataObject != null) {
                    entity.dataList.add(new Data(dataObject.optString("title"), dataObject.optString("errorinfo")));
                }
            }
            result.add(entity);
        }
        return result;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getReportLet() {
        return reportLet;
    }

    public void setReportLet(String reportLet) {
        this.reportLet = reportLet;
    }

    public List<Data> getDataList() {
        return dataList;
    }

    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
    }

    /**
     * The item's saved data as stored ({"config":..., "parameters":..., "reportXML":...}).
     */
    public void setTempData(String tempData) {
        this.tempData = tempData;
    }

    /**
     * The saved data's keys come along, so the import and the check get its cells and what is
     * stored back as the item's data still restores.
     */
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        JSONArray dataArray = new JSONArray();
        try {
            if (IFStringUtils.isNotEmpty(tempData)) {
                object = new JSONObject(tempData);
            }
            object.put("reportlet", reportLet);
            object.put("entryid", entryId);
            for (Data data : dataList) {
                dataArray.put(data.toJSON());
            }
            object.put("data", dataArray);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return object;
    }

    /**
     * The copy has its own data list holding the same Data objects, so pruning the copy's list
     * leaves this entity intact while selections (kept by Data reference) still match.
     */
    @Override
    public Object clone() {
        IFTempStorageEntity entity = new IFTempStorageEntity();
        entity.entryId = entryId;
        entity.reportLet = reportLet;
        entity.dataList = new ArrayList<Data>(dataList);
        return entity;
    }

    /**
     * One saved record of the entry: its title and the error info of the last failed submission.
     */
    public static class Data {
        String title;
        String errorInfo;

        public Data(String title, String errorInfo) {
            this.title = title;
            this.errorInfo = errorInfo;
        }

        public String getTitle() {
            return title;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public JSONObject toJSON() {
            JSONObject object = new JSONObject();
            try {
                object.put("title", title);
                object.put("errorinfo", errorInfo);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            return object;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Data)) {
                return false;
            }
            Data other = (Data) o;
            return IFComparatorUtils.equals(title, other.title) && IFComparatorUtils.equals(errorInfo, other.errorInfo);
        }

        @Override
        public int hashCode() {
            return (title == null ? 0 : title.hashCode()) * 31 + (errorInfo == null ? 0 : errorInfo.hashCode());
        }
    }
}
