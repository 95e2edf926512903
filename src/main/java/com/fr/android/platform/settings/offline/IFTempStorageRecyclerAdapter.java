/*
 * Shows stored form entries as a RecyclerView list in which header rows alternate with child rows,
 * each child row standing for one Data record of an IFTempStorageEntity.
 * IFTempStorageDataItem.convert flattens the entity list into dataItemList, and every position,
 * view type and bind reads that flat list. Tapping a child row opens the record in a write-mode
 * form, and tapping its checkbox toggles it in selectedDataItem and reports the new count to the
 * listener. Selection matches rows by their Data reference, so it is checked against the current
 * rows whenever the list is rebuilt.
 */
package com.fr.android.platform.settings.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.ItemClickViewHolder;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFFileDealer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View types returned by getItemViewType: header rows use TYPE_TITLE and every other row uses
     * TYPE_ITEM.
     */
    public final static int TYPE_TITLE = 0;
    public final static int TYPE_ITEM = 1;

    private final Context context;
    /**
     * Source entities last passed in; updateList() with no argument rebuilds the rows from this
     * list.
     */
    private List<IFTempStorageEntity> entityList;
    /**
     * Flat row list built by IFTempStorageDataItem.convert; it is cleared and refilled in place,
     * so a caller holding the list from getDataItemList sees every rebuild.
     */
    private final List<IFTempStorageDataItem> dataItemList;
    /**
     * Checked rows, kept across rebuilds; entries whose Data is no longer in dataItemList stay
     * here but are not counted by getSelectedSize.
     */
    private final List<IFTempStorageDataItem> selectedDataItem;
    private OnSelectedDataChangedListener selectedDataChangedListener;

    /**
     * Builds the rows at once, so getItemCount is valid before the first updateList call.
     */
    public IFTempStorageRecyclerAdapter(@NonNull Context context, List<IFTempStorageEntity> entityList) {
        super();
        this.context = context;
        this.entityList = entityList;
        dataItemList = new ArrayList<IFTempStorageDataItem>();
        selectedDataItem = new ArrayList<IFTempStorageDataItem>();
        IFTempStorageDataItem.convert(this.entityList, dataItemList);
    }

    /**
     * Rebuilds the rows, then reports the selected count before the views refresh; the count only
     * includes selections still present in the new list.
     */
    public void updateList(List<IFTempStorageEntity> entityList){
        dataItemList.clear();
        IFTempStorageDataItem.convert(entityList, dataItemList);
        this.entityList = entityList;
        if(selectedDataChangedListener!=null){
            selectedDataChangedListener.changed(getSelectedSize());
        }
        IFTempStorageRecyclerAdapter.this.notifyDataSetChanged();
    }

    /**
     * Rebuilds from the stored entity list, for example after its contents have changed in place.
     */
    public void updateList(){
        updateList(entityList);
    }

    /**
     * The inflated title layout is cast straight to TextView, so its root view must be a TextView.
     */
    public static class TitleViewHolder extends ItemClickViewHolder{
        private TextView titleText;
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView;
        }
    }

    public static class PadItemViewHolder extends ItemClickViewHolder {
        private IFContentTempStoragePadItemLayout padItemLayout;
        public PadItemViewHolder(IFContentTempStoragePadItemLayout itemView) {
            super(itemView);
            padItemLayout = itemView;
        }
    }

    public static class ViewHolder extends ItemClickViewHolder {
        IFContentTempStorageChildItemLayout item;

        public ViewHolder(IFContentTempStorageChildItemLayout itemView) {
            super(itemView);
            item = itemView;
        }
    }

    /**
     * Phone and tablet child rows use different layout classes, chosen per holder when it is
     * created; both get the same row-click and checkbox handlers.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_TITLE){
            View view = LayoutInflater.from(context).
                    inflate(R.layout.fr_platform_temp_storage_item_layout, parent, false);
            holder = new TitleViewHolder(view);
        }else {
            // Phone layout has a divider line that onBindViewHolder shows or hides; the tablet
            // layout below has none.
            if(!IFDeviceUtils.isPad(context)){
                IFContentTempStorageChildItemLayout itemLayout = new IFContentTempStorageChildItemLayout(context);
                final ViewHolder viewHolder = new ViewHolder(itemLayout);
                holder = viewHolder;
                viewHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position is read at click time rather than captured, so a recycled
                        // holder opens the row it currently shows.
                        goToReportLet(viewHolder.getAdapterPosition());
                    }
                });
                FrameLayout checkboxLayout = viewHolder.item.getCheckboxLayout();
                final ImageView checkImage = viewHolder.item.getCheckboxImage();
                checkboxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition can be -1 while the list is changing; getItem then
                        // returns null and the click is ignored.
                        IFTempStorageDataItem dataItem = getItem(viewHolder.getAdapterPosition());
                        if(dataItem==null){
                            return ;
                        }
                        // The check image is updated here directly, and onBindViewHolder restores
                        // it from selectedDataItem when the holder is rebound.
                        boolean isSelected = isDataItemSelected(dataItem);
                        if(!isSelected){
                            checkImage.setSelected(true);
                            IFTempStorageRecyclerAdapter.this.selectedDataItem.add(dataItem);
                        }else {
                            checkImage.setSelected(false);
                            IFTempStorageRecyclerAdapter.this.removeDataItemFromSelected(dataItem);
                        }
                        if(IFTempStorageRecyclerAdapter.this.selectedDataChangedListener!=null){
                            IFTempStorageRecyclerAdapter.this.selectedDataChangedListener.changed(
                                    IFTempStorageRecyclerAdapter.this.getSelectedSize());
                        }
                    }
                });
            }else {
                // Same toggle logic as the phone branch, bound to the tablet layout's check views.
                final IFContentTempStoragePadItemLayout itemLayout = new IFContentTempStoragePadItemLayout(context);
                final PadItemViewHolder viewHolder = new PadItemViewHolder(itemLayout);
                holder = viewHolder;
                final FrameLayout checkLayout = viewHolder.padItemLayout.getCheckLayout();
                viewHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToReportLet(viewHolder.getAdapterPosition());
                    }
                });
                final ImageView checkImage = viewHolder.padItemLayout.getCheckImage();
                checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IFTempStorageDataItem dataItem = getItem(viewHolder.getAdapterPosition());
                        if(dataItem==null){
                            return ;
                        }
                        boolean isSelected = isDataItemSelected(dataItem);
                        if(!isSelected){
                            checkImage.setSelected(true);
                            IFTempStorageRecyclerAdapter.this.selectedDataItem.add(dataItem);
                        }else {
                            checkImage.setSelected(false);
                            IFTempStorageRecyclerAdapter.this.removeDataItemFromSelected(dataItem);
                        }

                        if(IFTempStorageRecyclerAdapter.this.selectedDataChangedListener!=null){
                            IFTempStorageRecyclerAdapter.this.selectedDataChangedListener.changed(
                                    IFTempStorageRecyclerAdapter.this.getSelectedSize());
                        }
                    }
                });
            }
        }
        return holder;
    }

    /**
     * 判断暂存项是否需要显示错误提示：
     * 错误信息为多于一项的数组，且首项的 local 不为 true 时需要提示
     */
    private boolean needShowError(String errorStr){
        boolean needShow = false;
        if(!IFStringUtils.isEmpty(errorStr)){
            try {
                JSONArray errorArray = new JSONArray(errorStr);
                // A single-element array never shows the icon. For example, [{"local":true},{}]
                // gives false, [{"local":false},{}] gives true, and malformed JSON is logged and
                // gives false.
                if( errorArray.length() > 1){
                    JSONObject errorObject = errorArray.optJSONObject(0);
                    if(errorObject != null){
                        needShow = !errorObject.optBoolean("local");
                    }
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return needShow;
    }

    /**
     * Opens the record at this position as a write-mode CPT form, passing the Data serialized as
     * JSON so the form can refill it.
     */
    private void goToReportLet(int position){
        IFTempStorageDataItem itemDataStorage = getItem(position);
        if(itemDataStorage==null){
            return ;
        }
        IFTempStorageEntity storageEntity = itemDataStorage.entity;
        String id = storageEntity.getEntryId();
        // indexInChildList selects which Data of the parent entity this row stands for.
        IFTempStorageEntity.Data data = storageEntity.getDataList().get(itemDataStorage.indexInChildList);
        String title = data.getTitle();
        String dataStr = data.toJSON().toString();
        IFEntryNode node = new IFEntryNode();
        node.setText(title);
        // A failure to set the id is only logged; the form is still opened with a node that has no
        // id.
        try {
            node.setId(id);
        } catch (Exception e) {
            IFLogger.error("error while setting id to node in gotoReportlet(): "+e.getMessage());
        }
        node.setType(IFNodeType.CPT.toInt());
        node.setShowType(IFReportShowType.WRITE);
        Intent intent = new Intent("com.fr.android.intent.form.cpt");
        intent.putExtra("node", node);
        intent.putExtra("pageTitle", title);
        intent.putExtra("writeData", dataStr);
        // The context must be an Activity, because it is cast for overridePendingTransition(0,0),
        // which turns off the open animation.
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(0,0);
    }

    /**
     * Every visual state is set on each bind, because holders are reused for other rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IFTempStorageDataItem storageDataItem = getItem(position);
        if (storageDataItem == null) {
            return ;
        }

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            IFContentTempStorageChildItemLayout viewHolderItem = viewHolder.item;
            viewHolderItem.getContentText().setText(storageDataItem.text);
            List<IFTempStorageEntity.Data> dataList = storageDataItem.entity.getDataList();
            // The divider is hidden under the last child of each entity: with three Data records,
            // index 2 hides it and indices 0 and 1 show it.
            if(storageDataItem.indexInChildList == (dataList.size() - 1)){
                viewHolderItem.getLine().setVisibility(View.GONE);
            }else {
                viewHolderItem.getLine().setVisibility(View.VISIBLE);
            }
            // The cover key is the entry id followed by the record title; getCover adds the server
            // address in front of it.
            Drawable coverDrawable = getCover(storageDataItem.entity.getEntryId() + dataList.get(storageDataItem.indexInChildList).getTitle());
            viewHolderItem.getCoverImage().setImageDrawable(coverDrawable);
            // Reapplies the checked state from the selection list, so a reused holder does not
            // keep another row's check.
            viewHolderItem.getCheckboxImage().setSelected(isDataItemSelected(storageDataItem));

            // The notice icon takes both the View visibility and its own setVisible/setInvisible
            // state.
            boolean shouldShowError = needShowError(storageDataItem.data.errorInfo);
            IFNoticeIcon noticeIcon = viewHolderItem.getNoticeIcon();
            if(shouldShowError){
                noticeIcon.setVisibility(View.VISIBLE);
                noticeIcon.setVisible();
            }else {
                noticeIcon.setVisibility(View.INVISIBLE);
                noticeIcon.setInvisible();
            }
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titleText.setText(storageDataItem.text);
        } else if(holder instanceof PadItemViewHolder){
            PadItemViewHolder padItemViewHolder = (PadItemViewHolder) holder;
            final IFContentTempStoragePadItemLayout item = padItemViewHolder.padItemLayout;
            item.getContentText().setText(storageDataItem.text);
            List<IFTempStorageEntity.Data> dataList = storageDataItem.entity.getDataList();
            Drawable coverDrawable = getCover(storageDataItem.entity.getEntryId() + dataList.get(storageDataItem.indexInChildList).getTitle());
            item.getCoverImage().setImageDrawable(coverDrawable);
            item.getCheckImage().setSelected(isDataItemSelected(storageDataItem));

            boolean shouldShowError = needShowError(storageDataItem.data.errorInfo);
            IFNoticeIcon noticeIcon = item.getNoticeIcon();
            if(shouldShowError){
                noticeIcon.setVisibility(View.VISIBLE);
                noticeIcon.setVisible();
            }else {
                noticeIcon.setVisibility(View.INVISIBLE);
                noticeIcon.setInvisible();
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataItemList.size();
    }

    /**
     * Ids are plain positions, so an id follows a position, not a record, when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for any position outside 0 to size-1, including -1, which callers treat as
     * "ignore".
     */
    @Nullable
    public IFTempStorageDataItem getItem(int position) {
        if(dataItemList==null||position<0||position>=getItemCount()){
            return null;
        }

        return dataItemList.get(position);
    }

    @NonNull
    public List<IFTempStorageDataItem> getDataItemList() {
        return dataItemList;
    }

    public List<IFTempStorageEntity> getEntityList() {
        return entityList;
    }

    public List<IFTempStorageDataItem> getSelectedDataItem(){
        return selectedDataItem;
    }

    /**
     * Subtracts the entity count from the row count; this equals the number of child rows only
     * when each entity contributes exactly one header row.
     */
    public int getItemSize(){
        return dataItemList==null||entityList==null?0:dataItemList.size()-entityList.size();
    }

    /**
     * Collects every non-header row in list order into a new list.
     */
    public List<IFTempStorageDataItem> getItemList(){
        List<IFTempStorageDataItem> list = new ArrayList<IFTempStorageDataItem>();
        if(dataItemList==null){
            return list;
        }
        for(IFTempStorageDataItem item:dataItemList){
            if(!item.isHeader){
                list.add(item);
            }
        }
        return list;
    }

    public void setSelectedDataChangedListener(OnSelectedDataChangedListener selectedDataChangedListener) {
        this.selectedDataChangedListener = selectedDataChangedListener;
    }

    /**
     * Out-of-range positions get -1, which onCreateViewHolder handles as a child row.
     */
    @Override
    public int getItemViewType(int position) {
        IFTempStorageDataItem item = getItem(position);
        if (item == null) {
            return -1;
        }
        return item.isHeader ? TYPE_TITLE : TYPE_ITEM;
    }

    @Nullable
    private Drawable getCover(String name){
        // 封面名称前加上当前服务器地址
        String serverURL = IFBaseFSConfig.getCurrentServer();
        name = serverURL + name;
        File coverFile = IFFileDealer.getCover(context, name);
        // An unreadable file, or a decode that fails or runs out of memory, gives a null drawable,
        // which clears the cover image.
        if (coverFile.canRead()) {
            Bitmap bm = null;
            try {
                bm = BitmapFactory.decodeFile(coverFile.getPath());
            } catch (OutOfMemoryError ignored) {}

            if (bm != null)
                return new BitmapDrawable(bm);
        }
        return null;
    }

    /**
     * Builds one new entity per selected row, each holding only that row's Data; two rows from the
     * same entry give two entities with the same entry id.
     */
    public List<IFTempStorageEntity> getSelectedEntityList(List<IFTempStorageDataItem> dataItemList){
        List<IFTempStorageEntity> entityList = new ArrayList<IFTempStorageEntity>();
        if(dataItemList==null||dataItemList.size()==0){
            return entityList;
        }
        for(IFTempStorageDataItem item : dataItemList){
            IFTempStorageEntity entity = new IFTempStorageEntity();
            entity.setEntryId(item.entity.getEntryId());
            entity.setReportLet(item.entity.getReportLet());
            List<IFTempStorageEntity.Data> dataList = new ArrayList<IFTempStorageEntity.Data>();
            dataList.add(item.data);
            entity.setDataList(dataList);
            entityList.add(entity);
        }
        return entityList;
    }

    /**
     * Compares Data by reference; a row with null data never counts as selected.
     */
    private boolean isDataItemSelected(IFTempStorageDataItem item){
        boolean result = false;
        for(IFTempStorageDataItem dataItem : selectedDataItem){
            if(dataItem.data == item.data && item.data != null){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Counts, for each row, the selected entries that share its Data, so selections no longer in
     * the list are left out.
     */
    public int getSelectedSize(){
        int size = 0;
        for(IFTempStorageDataItem dataItem : dataItemList){
            for(IFTempStorageDataItem selectedData : selectedDataItem){
                if(dataItem.data == selectedData.data && dataItem.data != null){
                    size ++ ;
                }
            }
        }
        return size;
    }

    /**
     * Removes only the first entry that matches the Data reference; the toggle never adds a second
     * one.
     */
    private void removeDataItemFromSelected(IFTempStorageDataItem item){
        Iterator<IFTempStorageDataItem> it = selectedDataItem.iterator();
        while(it.hasNext()){
            IFTempStorageDataItem storageDataItem = it.next();
            if(storageDataItem.data==item.data && item.data!=null){
                it.remove();
                break;
            }
        }
    }

    /**
     * Receives the selection count after each checkbox toggle and each updateList call.
     */
    public interface OnSelectedDataChangedListener{
        void changed(int selectedCount);
    }
}
