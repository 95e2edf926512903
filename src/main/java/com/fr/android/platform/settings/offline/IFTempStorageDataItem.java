/*
 * Flattens a list of IFTempStorageEntity into list rows, each entity giving one header row
 * followed by one row per data entry.
 */
package com.fr.android.platform.settings.offline;

import java.util.List;

/**
 * TempStorage数据
 * 
 */
public class IFTempStorageDataItem {
	IFTempStorageEntity.Data data; // 具体数据
	IFTempStorageEntity entity;
	int index;
	String text;
	int indexInChildList;
	boolean isHeader;

	/**
	 * Appends to target without clearing it, and a null or empty source leaves target untouched.
	 * Entities E0 with two entries and E1 with none give H0, E0[0], E0[1], H1; index holds the
	 * entity position and indexInChildList holds the entry position.
	 */
	public static void convert(List<IFTempStorageEntity> source, List<IFTempStorageDataItem> target) {
		if (source == null || source.size() == 0) {
			return;
		}
		for (int i = 0; i < source.size(); i++) {
			IFTempStorageDataItem item = new IFTempStorageDataItem();
			IFTempStorageEntity entity = source.get(i);
			item.index = i;
			item.isHeader = true;
			item.text = entity.getReportLet();
			item.entity = entity;
			target.add(item);
			for (int j = 0; j < entity.getDataList().size(); j++) {
				IFTempStorageDataItem itemJ = new IFTempStorageDataItem();
				itemJ.text = entity.getDataList().get(j).getTitle();
				itemJ.isHeader = false;
				itemJ.index = i;
				itemJ.entity = entity;
				itemJ.indexInChildList = j;
				itemJ.data = entity.getDataList().get(j);
				target.add(itemJ);
			}
		}
	}
}
