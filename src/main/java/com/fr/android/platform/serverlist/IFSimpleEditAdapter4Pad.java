/*
 * Tablet server-list adapter that renders each name/url map as an IFListItem4Pad row with a name,
 * a hidden delete button and a detail icon. Each bind reattaches the touch and click listeners for
 * that position. A left swipe reveals the row's delete button, a tap calls the onClickView hook,
 * and the detail icon starts IFAddServer4Pad for editing under request code 999. Empty maps and
 * the demo server get no detail icon. The static selectIndex marks the highlighted row. The field
 * delete remembers the one revealed delete button across rows.
 */
package com.fr.android.platform.serverlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFSimpleEditAdapter4Pad extends BaseAdapter {
	protected List<Map<String, Object>> data;
	private Animation rotationAnimation;
	private Animation animation;
	private Context context;

	// 选中可配置
	public static int selectIndex = -1;

	public IFSimpleEditAdapter4Pad(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		rotationAnimation = new RotateAnimation(0f, 90f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		rotationAnimation.setDuration(180);
		rotationAnimation.setFillAfter(false);
		animation = AnimationUtils.loadAnimation(context, R.anim.fr_fade_out);
	}

	/**
	 * Removes the row from the list only. The list view updates once notifyDataSetChanged is
	 * called, for example by changeEditingState.
	 */
	protected void onDelete(int position) {
		data.remove(position);
	}

	public void deleteItem(int position) {
		data.remove(position);
	}

	/**
	 * position is ignored, and the empty map is always appended at the end. Empty rows render
	 * without a detail icon and consume touches without acting.
	 */
	public void addEmptyItem(int position){
		data.add(new HashMap<String, Object>());
	}

	/**
	 * 是否禁用点击事件。
	 */
	protected boolean isTouchEventForbidden(int position) {
		// By default only the first row cannot reveal its delete button by swiping.
		return position == 0;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int i) {
		return data.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * New rows hide the detail icon for empty or demo entries. Recycled rows first hide their
	 * delete button and then set the detail visibility again, because a recycled view keeps the
	 * state of the row it last showed.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			IFListItem4Pad listItem = new IFListItem4Pad(context);
			convertView = listItem;
			holder.textView = listItem.getServerName();
			holder.delete = listItem.getDelete();
			holder.detail = listItem.getDetail();
			detail = holder.detail;
			convertView.setTag(holder);
			if (data.get(position).isEmpty()
					|| IFComparatorUtils.equals(data.get(position).get("name"), IFAppConstants.DEMO_SERVER_NAME)) {
				holder.detail.setVisibility(View.GONE);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.delete.setVisibility(View.GONE);
			if (data.get(position).isEmpty()
					|| IFComparatorUtils.equals(data.get(position).get("name"), IFAppConstants.DEMO_SERVER_NAME)) {
				holder.detail.setVisibility(View.GONE);
			} else {
				holder.detail.setVisibility(View.VISIBLE);
			}
		}

		if (holder.textView != null) {
			holder.textView.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
		}

		// Highlights the row only when it is the selected index and its map is not empty.
		if(selectIndex == position && !data.get(position).isEmpty()) {
			convertView.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_sever_select_background));
			holder.textView.setTextColor(Color.WHITE);
		} else {
			holder.textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
			convertView.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_name_password));
		}
		// Listeners are rebound on every call because they capture the row's current position.
		setWidgetsOnTouchListener(convertView, position, holder);

		return convertView;
	}

	static class ViewHolder {
		TextView textView;
		TextView delete;
		ImageView detail;
	}

	private TextView delete;
	private ImageView detail;

	/**
	 * Empty rows swallow the touch. On up, x - ux < 20 pixels counts as a tap, which includes any
	 * rightward move. A tap first hides a revealed delete button, and only otherwise calls
	 * onClickView. A leftward move of 20 or more reveals this row's delete button unless the row
	 * is forbidden. For example, down at 200 and up at 170 gives 30, which counts as a swipe.
	 */
	private void setWidgetsOnTouchListener(final View convertView,
			final int position, final ViewHolder holder) {
		convertView.setOnTouchListener(new View.OnTouchListener() {
			double x;
			double ux;

			public boolean onTouch(View v, MotionEvent event) {
				if (data.get(position).size() == 0){
					return true;
				}
				ViewHolder holder = (ViewHolder) v.getTag();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ux = event.getX();
					if (x - ux < 20) {
						if (delete != null
								&& delete.getVisibility() == View.VISIBLE) {
							delete.setVisibility(View.GONE);
						} else {
							onClickView(position);
						}
					} else {
						if (!isTouchEventForbidden(position)) {
							holder.delete.setVisibility(View.VISIBLE);
							delete = holder.delete;
						}
					}
				}
				return true;
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onDelete(position);
			}
		});
		// Sends the row's id, name and url with addFlag false, and the host activity receives the
		// result under 999. The context must be an Activity for the cast to succeed.
		holder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, IFAddServer4Pad.class);
				Map<String, Object> serverdata = data.get(position);
				intent.putExtra("id",(String) serverdata.get("id"));
				intent.putExtra("name",(String) serverdata.get("name"));
				intent.putExtra("url",(String) serverdata.get("url"));
				intent.putExtra("addFlag", false);
				((Activity)context).startActivityForResult(intent, 999);
			}
		});

		holder.textView.setText((String)data.get(position).get("name"));
	}

	/**
	 * Empty hook for subclasses to handle a row tap.
	 */
	protected void onClickView(int position) {

	}

	/**
	 * Hides any revealed delete button, then redraws every row.
	 */
	public void changeEditingState() {
		if (delete != null && delete.getVisibility() == View.VISIBLE) {
			delete.setVisibility(View.GONE);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference without notifying the view. refreshData instead copies items
	 * into the current list.
	 */
	public void setData(List<Map<String, Object>> newData) {
		data = newData;
	}

	/**
	 * A null list leaves data untouched. Otherwise the contents are replaced inside the same list
	 * object, so other holders of that list see the change. Redrawing is left to the caller.
	 */
	public void refreshData(List<Map<String, Object>> adapterList) {
		if (adapterList != null) {
			data.clear();
			for (Map<String, Object> unit : adapterList) {
				data.add(unit);
			}
		}
	}

}
