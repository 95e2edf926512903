/*
 * Backs a list or grid of temporary-storage entries from a JSON array, with one item view per
 * entry, and tracks which positions are checked in edit mode. Each row shows the entry title, a
 * cover image loaded from a file named after the server, the id and the title, and an error mark
 * driven by the entry's errorinfo. Selection is a list of positions, toggled by the row checkbox
 * or set in bulk. setData leaves this selection as it is.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fr.android.app.contents.item.IFContentsTempStorageItem;
import com.fr.android.app.contents.item.IFContentsTempStorageItem4Pad;
import com.fr.android.IFBaseFSConfig;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.utils.IFFileDealer;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageGridAdapter extends BaseAdapter{
	
	/**
	 * Row height in dp for phone rows; pad rows keep the layout their own view sets.
	 */
	public static final int ITEM_SIZE = 50;
	private JSONArray data;
	private Context context;
	private String id;
	private boolean isInEdit = false;
	private ArrayList<Integer> seletedList = new ArrayList<Integer>();
	
	public IFTempStorageGridAdapter(Context context, JSONArray data) {
		super();
		this.data = data;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.optJSONObject(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IFContentsTempStorageItem itemView = null;
		// A view without its tag is treated as new, so only views built here are reused.
		if (convertView == null || convertView.getTag() == null) {
			if(IFDeviceUtils.isPad()){
				itemView = new IFContentsTempStorageItem4Pad(context);
			}else{
				itemView = new IFContentsTempStorageItem(context);
				itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,IFHelper.dip2px(context, ITEM_SIZE)));
			}
			convertView = itemView;
			convertView.setTag(itemView);
		} else {
			itemView = (IFContentsTempStorageItem) convertView.getTag();
		}
		// The listener is replaced on every bind because a recycled view may now show another
		// position.
		itemView.setOnCheckBoxClicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSelected(position);
				notifyDataSetChanged();
			}
		});
		itemView.setInEdit(isInEdit);
		// The first row is drawn without a dividing line.
		itemView.setNoLine(position == 0);
		if(seletedList.contains(position)){
			itemView.setSelected(true);
		}else{
			itemView.setSelected(false);
		}
		if(data != null){
			JSONObject object = data.optJSONObject(position);
			itemView.setText(object.optString("title"));
			if(IFDeviceUtils.isPad()) {
				((IFContentsTempStorageItem4Pad) itemView).setTimeHint(IFContextManager.getRefreshHint(context));
			}
			// The cover file name is the current server, then the id from setId, then the entry
			// title, joined with no separator.
			Drawable drawable = getCover(id + object.optString("title"));
			if(drawable == null) {
				itemView.setIcon(IFResourceUtil.getDrawableId(context, "a"));
			}else{
				itemView.setIcon(drawable);
			}
			itemView.setError(needShowError(object.optString("errorinfo")));
		}
		return convertView;
	}

	private boolean needShowError(String errorInfo){
		boolean showError = false;
		if(errorInfo!=null&&!IFStringUtils.isEmpty(errorInfo)){
			try{
				JSONArray array = new JSONArray(errorInfo);
				// The mark shows only when errorinfo parses to an array of two or more elements
				// whose first element is an object with local not true. Example:
				// [{"local":false},{}] shows it, and [{"local":false}] does not. Text that fails
				// to parse is logged and shows nothing.
				if(array != null && array.length() > 1){
					JSONObject object = array.optJSONObject(0);
					if(object != null){
						showError = !object.optBoolean("local");
					}
				}
			}catch (JSONException e){
				IFLogger.error(e.getMessage());
			}
		}
		return showError;
	}


	private Drawable getCover(String name) {
		String server = IFBaseFSConfig.getCurrentServer();
		String fileName = server + name;
		File cover = IFFileDealer.getCover(context, fileName);
		// A missing or unreadable file, or one that does not decode to a bitmap, yields null, and
		// the caller then uses the default icon.
		if(cover.canRead()) {
			Bitmap bmp = BitmapFactory.decodeFile(cover.getPath());
			if (bmp != null) {
				return new BitmapDrawable(bmp);
			}
		}
		return null;
	}

	public void setInEdit(boolean isEdit){
		isInEdit = isEdit;
	}
	
	public void changeSelected(int num) {
		if(seletedList.contains(num)){
			// num is an int, so remove(num) would remove by index; looking up indexOf first
			// removes the element equal to num.
			seletedList.remove(seletedList.indexOf(num));
		}else{
			seletedList.add(num);
		}
		notifyParentStatusChanged();
	}

	/**
	 * A new list is made, so a list returned earlier by getSelectedList keeps its old contents.
	 */
	public void removeSelected(){
		seletedList = new ArrayList<Integer>();
	}

	public void setId(String id){
		this.id = id;
	}

	public void setData(JSONArray jsonArray){
		this.data = jsonArray;
	}

	public ArrayList<Integer> getSelectedList(){
		return this.seletedList;
	}

	/**
	 * Selects every position from 0 to getCount()-1. With no items, a true argument leaves the
	 * current list untouched.
	 */
	public void setSelectedAll(boolean isAll) {
		if(isAll){
			if(getCount() > 0){
				seletedList.clear();
				for(int i=0;i<getCount();i++){
					seletedList.add(i);
				}
			}
		}else{
			seletedList.clear();
		}
	}

	/**
	 * Empty here. changeSelected calls it after every toggle, so a subclass can override it to
	 * react to selection changes.
	 */
	public void notifyParentStatusChanged() {

	}

	/**
	 * An empty adapter never counts as all selected, and the check compares sizes only.
	 */
	public boolean isAllItemsSelected() {
		return !seletedList.isEmpty() && getCount() == seletedList.size();
	}
}
