/*
 * Drives a RecyclerView of setting rows that mixes section titles and field items, all read from
 * and written to an IFBISettingStrategy. Taps on items and titles change the strategy's selection
 * and then redraw every row. Drags arrive through the IFBIItemTouchHelperAdapter callbacks, where
 * titles are never movable and the strategy decides for items. Tapping an item's order icon opens
 * IFBISortActivity, and refreshSort later stores a returned sort and redraws.
 */
package com.fr.android.bi.contents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.contents.setting.IFBIDetailTableSettingStrategy;
import com.fr.android.bi.contents.setting.IFBISettingStrategy;
import com.fr.android.bi.contents.setting.helper.IFBIItemTouchHelperAdapter;
import com.fr.android.bi.contents.setting.helper.IFBISettingItem;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.bi.model.setting.IFBISettingTitleModel;
import com.fr.android.stable.IFUIConstants;

import org.json.JSONObject;

public class IFBIDragSortRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		IFBIItemTouchHelperAdapter {
	/**
	 * The view type follows the strategy item's isDimension flag: dimension rows use TYPE_ITEM and
	 * every other row uses TYPE_TITLE.
	 */
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_ITEM = 1;
	private Context mContext;
	private IFBISettingStrategy mData;

	public IFBIDragSortRecyclerViewAdapter(@NonNull Context context, IFBISettingStrategy data) {
		mContext = context;
		mData = data;
	}

	/**
	 * Create a new {@link RecyclerView.ViewHolder} and initializes some private fields to be used by RecyclerView.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == TYPE_ITEM) {
			View item = LayoutInflater.from(mContext).inflate(R.layout.fr_bi_setting_item, parent, false);
			final ItemViewHolder itemViewHolder = new ItemViewHolder(item);
			holder = itemViewHolder;
			itemViewHolder.orderIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time rather than captured at creation, so it
					// stays correct after drags. NO_POSITION, which is reported while the holder
					// has no current adapter position, is ignored.
					int position = itemViewHolder.getAdapterPosition();
					if (isValidPosition(position)) {
						IFBISettingItemModel item = ((IFBISettingItemModel)mData.getItem(position));
						showOrder(item);
					}
				}
			});

			itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = itemViewHolder.getAdapterPosition();
					if (isValidPosition(position)) {
						mData.onSelectItem(position);
						notifyDataSetChanged();
					}
				}
			});

		} else {
			View sectionHead = LayoutInflater.from(mContext).inflate(R.layout.fr_bi_setting_section_head, parent, false);
			final TitleViewHolder titleViewHolder = new TitleViewHolder(sectionHead);
			sectionHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = titleViewHolder.getAdapterPosition();
					if (isValidPosition(position)) {
						mData.onSelectTitle(position);
						notifyDataSetChanged();
					}
				}
			});

			holder = titleViewHolder;
		}

		return holder;
	}

	private boolean isValidPosition(int position) {

		return position != RecyclerView.NO_POSITION;
	}

	/**
	 * Bind data to {@link RecyclerView.ViewHolder}.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof ItemViewHolder) {
			// The casts rely on dimension items being IFBISettingItemModel and all other items
			// being IFBISettingTitleModel, matching getItemViewType.
			IFBISettingItemModel item = (IFBISettingItemModel)mData.getItem(position);
			ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
			itemViewHolder.title.setText(item.getName());
			itemViewHolder.selectIcon.setVisibility(item.isUsed() ? View.VISIBLE : View.INVISIBLE);
			setOrderIcon(item, itemViewHolder);
		} else {
			IFBISettingTitleModel item = (IFBISettingTitleModel)mData.getItem(position);
			TitleViewHolder titleViewHolder = (TitleViewHolder)holder;
			titleViewHolder.sectionHead.setText(item.getTitleText());
			// The title background marks the section kind: the target color when isTarget is true,
			// otherwise the dimension color.
			titleViewHolder.itemView.setBackgroundColor(item.isTarget() ? IFUIConstants.BACKGROUND_COLOR_FIELD_TARGET
					: IFUIConstants.BACKGROUND_COLOR_FIELD_DIMENSION);
		}

	}

	/**
	 * Shows the order icon only for non-target items that carry a sort object, and otherwise hides
	 * it without keeping its space. The type field picks the icon: 0 is A to Z and 1 is Z to A.
	 * Any other value, including a missing type read as -1, shows the unsorted icon.
	 */
	private void setOrderIcon(IFBISettingItemModel item, ItemViewHolder itemViewHolder) {
		JSONObject sort = item.getSort();
		if (!item.isTarget() && sort != null) {
			itemViewHolder.orderIcon.setVisibility(View.VISIBLE);
			int order = sort.optInt("type", -1);
			switch (order) {

				case 0:
					itemViewHolder.orderIcon.setImageResource(R.drawable.fr_icon_order_a2z);
					break;

				case 1:
					itemViewHolder.orderIcon.setImageResource(R.drawable.fr_icon_order_z2a);
					break;

				default:
					itemViewHolder.orderIcon.setImageResource(R.drawable.fr_icon_no_order);

			}
		} else {
			itemViewHolder.orderIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.getSize();
	}

	@Override
	public int getItemViewType(int position) {
		IFBISettingItem item = mData.getItem(position);

		return item.isDimension() ? TYPE_ITEM : TYPE_TITLE;
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// 交换数据，并更新adapter
		mData.onItemMove(fromPosition, toPosition);
		// notifyItemMoved animates only the moved row, and returning true tells the caller the
		// move was applied.
		notifyItemMoved(fromPosition, toPosition);

		return true;
	}

	@Override
	public boolean canMove(int source, int target) {

		// Titles are never draggable. For items, the strategy decides whether the source may land
		// at the target position.
		return getItemViewType(source) == TYPE_TITLE ? false : mData.canMove(source, target);
	}

	@Override
	public void afterItemMove(final int position) {
		mData.afterItemMove(position);
	}

	@Override
	public void notifyDataChange() {
		notifyDataSetChanged();
	}

	/**
	 * Sends the sort object and the target list as JSON strings. needNoSort is true only for a
	 * detail-table strategy, which lets the sort screen offer its no-sort entry. mContext must be
	 * an Activity here, and overridePendingTransition(0, 0) opens the screen without animation.
	 */
	private void showOrder(IFBISettingItemModel model) {

		Intent intent = new Intent();
		intent.setClass(mContext, IFBISortActivity.class);
		intent.putExtra("key", model.getID());
		intent.putExtra("sort", model.getSort().toString());
		intent.putExtra("targets", mData.getTargets(model).toString());
		intent.putExtra("needNoSort", mData instanceof IFBIDetailTableSettingStrategy);
		mContext.startActivity(intent);
		((Activity)mContext).overridePendingTransition(0, 0);
	}

	/**
	 * Stores the sort for the item with this key through the strategy, such as the key and result
	 * that IFBISortActivity broadcasts, then redraws all rows.
	 */
	public void refreshSort(String key, JSONObject sort) {

		mData.setSort(key, sort);

		notifyDataSetChanged();
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		ImageView selectIcon;
		ImageView orderIcon;

		public ItemViewHolder(View itemView) {
			super(itemView);
			title = (TextView)itemView.findViewById(R.id.fr_bi_setting_item_title);
			selectIcon = (ImageView)itemView.findViewById(R.id.fr_bi_setting_selected_icon);
			orderIcon = (ImageView)itemView.findViewById(R.id.fr_bi_setting_order_iv);
		}
	}

	public static class TitleViewHolder extends RecyclerView.ViewHolder {
		TextView sectionHead;

		public TitleViewHolder(View itemView) {
			super(itemView);
			sectionHead = (TextView)itemView.findViewById(R.id.fr_bi_setting_section_head);
		}
	}
}
