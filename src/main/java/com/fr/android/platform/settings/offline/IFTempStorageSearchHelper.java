/*
 * Filters stored entities by record title for a search box. setEntityList keeps a copy of the
 * list, and search clones each entity, drops the Data records whose title does not contain the
 * input, and discards entities that have no records left.
 */
package com.fr.android.platform.settings.offline;

import android.support.annotation.NonNull;

import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IFTempStorageSearchHelper {


    private final List<IFTempStorageEntity> entityList = new ArrayList<IFTempStorageEntity>();

    public void setEntityList(@NonNull List<IFTempStorageEntity> entityList){
        this.entityList.clear();
        this.entityList.addAll(entityList);
    }

    @NonNull
    public List<IFTempStorageEntity> search(String input){
        List<IFTempStorageEntity> resultList = new ArrayList<IFTempStorageEntity>();
        // Empty input, or nothing stored, gives an empty result rather than every entity.
        if(IFStringUtils.isEmpty(input)||entityList.size()==0){
            return resultList;
        }

        addToList(resultList);

        Iterator<IFTempStorageEntity> entityIterator = resultList.iterator();
        while (entityIterator.hasNext()){
            IFTempStorageEntity storageEntity = entityIterator.next();
            List<IFTempStorageEntity.Data> dataList = storageEntity.getDataList();
            Iterator<IFTempStorageEntity.Data> iterator = dataList.iterator();
            while (iterator.hasNext()){
                IFTempStorageEntity.Data next = iterator.next();
                String title = next.getTitle();
                // Case-sensitive substring test: for input "ab", the title "xabc" stays and "AB"
                // is removed.
                if(!title.contains(input)){
                    iterator.remove();
                }
            }
            if(dataList.size()==0){
                entityIterator.remove();
            }
        }

        return resultList;
    }

    private void addToList(List<IFTempStorageEntity> resultList){
        Iterator<IFTempStorageEntity> iterator = entityList.iterator();
        while (iterator.hasNext()){
            IFTempStorageEntity next = iterator.next();
            // The Data records are removed from these clones, not from the entities held in
            // entityList.
            resultList.add((IFTempStorageEntity) next.clone());
        }
    }
}
