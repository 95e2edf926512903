/*
 * Flattens a tree of parameter nodes into rows for a ListView and handles folding and
 * check-selection. allsCache holds every node from a depth-first walk of the root's children, and
 * alls holds the visible subset, rebuilt from each node's expanded state or a chosen level. Rows
 * are built in code and reuse a ViewHolder. A tap on a row's right-hand click area toggles its
 * node and then, depending on the flags from setParas, cascades the check down, recomputes parents
 * and rebuilds the lists. Empty hooks such as addSelectedItem, notification and loadAndCheck are
 * called at fixed points for subclasses to fill.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

public class IFParaTreeAdapter extends BaseAdapter {
	
	protected Context context;
	
	/**
	 * Every node except the root, in depth-first pre-order; refreshNode and setIvRootNode rebuild
	 * it.
	 */
	private List<IFParaTreeNode> allsCache = new ArrayList<IFParaTreeNode>();
	/**
	 * Rows currently shown; positions given to getView, getItem and setExpandOrCollapse index into
	 * this list.
	 */
	protected List<IFParaTreeNode> alls = new ArrayList<IFParaTreeNode>();
	
	private IFParaTreeNode ivRootNode;
	
	/**
	 * These three flags stay false until setParas; initHolderContainer reads multiSelection only
	 * when a row is first built, so rows built before a later setParas call keep their old
	 * check-box style.
	 */
	private boolean multiSelection;
	private boolean async;
	private boolean selectLeafOnly;
	
	private int icFold;  
	private int icUnfold;
	
	/**
	 * Fills only allsCache, so alls stays empty and getCount returns 0 until refreshNode,
	 * setIvRootNode or setExpandLevel runs.
	 */
	public IFParaTreeAdapter(Context c, IFParaTreeNode rootIFParaTreeNode) {
		ivRootNode = rootIFParaTreeNode;
		context = c;
		
		initResource();
		addIFParaTreeNode(ivRootNode.getChildren());
	}
	
	/**
	 * Rebuilds both lists but does not notify the ListView; the caller must call
	 * notifyDataSetChanged.
	 */
	public void setIvRootNode(IFParaTreeNode rootNode){
		ivRootNode = rootNode;
		refreshNode();
	}
	
	public void refreshNode(){
		alls.clear();
		allsCache.clear();
		
		addIFParaTreeNode(ivRootNode.getChildren());
		
		filterIFParaTreeNode();
	}
	
	/**
	 * Clears every ancestor up to the top whatever its other children hold, since no parent can
	 * stay fully checked once one child is unchecked.
	 */
	public void unCheckParent(IFParaTreeNode node) {
		if (node == null) {
			return;
		}
		IFParaTreeNode parentNode = node.getParent();
		if (null != parentNode) {
			parentNode.setChecked(false);
			unCheckParent(parentNode);
		}
	}
	
	/**
	 * Only acts in leaf-only mode: a parent is checked just when each non-null child is, then its
	 * own parent is rechecked. Example: children A checked and B unchecked leave the parent false,
	 * and the grandparent is then evaluated with that false parent.
	 */
	public void refreshParentStatus(IFParaTreeNode node) {
		if (node == null || !selectLeafOnly) {
			return;
		}
		IFParaTreeNode parentNode = node.getParent();
		if (null != parentNode) {
			List<IFParaTreeNode> childList = parentNode.getChildren();
			boolean check = true;
			for(IFParaTreeNode child : childList) {
				if (child != null && !child.isChecked()) {
					check = false;
					break;
				}
			}
			parentNode.setChecked(check);
			refreshParentStatus(parentNode);
		}
	}
	
	public void setParas(boolean multiSelection, boolean leaf, boolean async) {
		this.multiSelection = multiSelection;
		this.async = async;
		this.selectLeafOnly = leaf;
	}
	
	private void initResource(){
    	icFold = R.drawable.fr_icon_fold_normal;
    	icUnfold = R.drawable.fr_icon_unfold_normal;
	}

	public void notification() {};
	public void addSelectedItem(IFParaTreeNode node) {};
	public void removeSelectedItem(IFParaTreeNode node) {};
	public void loadAndCheck(IFParaTreeNode treeNode) {};
	
	/**
	 * Pre-order walk that does not descend into nodes reporting isLeaf; root children [A(a1, a2),
	 * B] give [A, a1, a2, B].
	 */
	private void addIFParaTreeNode(List<IFParaTreeNode> nodes){
		if (nodes == null) {
			return;
		}
		for (IFParaTreeNode node : nodes) {
			allsCache.add(node);
			if (!node.isLeaf()) {
				addIFParaTreeNode(node.getChildren());
			}
		}
	}
	

	/**
	 * Reports selection only for nodes that count, which is every node, or just leaves in
	 * leaf-only mode; unchecking always reports removal. The downward cascade runs only in
	 * leaf-only multi mode and expands each node on the way so the affected children show after
	 * refreshNode.
	 */
	private void checkIFParaTreeNode(IFParaTreeNode node, boolean isChecked){
		node.setChecked(isChecked);
		if (isChecked) {
			if (!selectLeafOnly || node.isLeaf()) {
				addSelectedItem(node);
			}
		} else {
			removeSelectedItem(node);
		}
		
		if (selectLeafOnly && multiSelection && node.hasChildren()) {
			node.setExpanded(true);
			for (int i = 0; i < node.getChildren().size(); i ++) {
				IFParaTreeNode childNode = node.getChildren().get(i);
				childNode.setExpanded(true);
				checkIFParaTreeNode(childNode, isChecked);
			}
		}
	}
	
	/**
	 * 过滤
	 * 上一级是否折叠状态
	 */
	private void filterIFParaTreeNode(){
		// Relies on allsCache's tree order so the kept rows appear in display order.
		alls.clear();
		for (int i = 0; i < allsCache.size(); i ++) {
			IFParaTreeNode node = allsCache.get(i);
			if (!node.isParentCollapsed()) {
				alls.add(node);
			}
		}
	}
	
	/**
	 * 清空选择
	 */
	public void clean(){
		// Starts at the root so the cascade reaches the whole tree. It only does so in leaf-only
		// multi mode, so any node still checked afterwards is cleared one by one.
		checkIFParaTreeNode(ivRootNode , false);
		for (IFParaTreeNode node : allsCache) {
			if (node != null && node.isChecked()) {
				checkIFParaTreeNode(node, false);
			}
		}
	}
	
	/**
	 * 设置展开层级
	 */
	public void setExpandLevel(int level){
		// Shows nodes at or above the level, expands those above it and collapses those at it.
		// With level 2, level-1 nodes are expanded, level-2 nodes are shown folded and deeper
		// nodes are hidden, which matches what a later filterIFParaTreeNode would produce.
		alls.clear();
		for (int i = 0; i < allsCache.size(); i ++) {
			IFParaTreeNode node = allsCache.get(i);
			if (node.getLevel() <= level) {
				if (node.getLevel() < level) {
					node.setExpanded(true);
				} else {
					node.setExpanded(false);
				}
				alls.add(node);
			}
		}
		notifyDataSetChanged();
	}
	
	public void setExpandOrCollapse(int position) {
		// -1 is the ListView's invalid position; any other index outside alls makes alls.get
		// throw.
		if (position == -1 ) {
			return;
		}
		IFParaTreeNode node = alls.get(position);
		if (node != null) {
			// 有子的进行展开收缩操作
			if (!node.isLeaf()) {
				node.setExpanded(!node.isExpanded());
				// Only a non-leaf toggle refilters; a tap on a leaf still notifies, though nothing
				// changed.
				filterIFParaTreeNode();
			}
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Marks the node and all its descendants expanded; a null node throws.
	 */
	public void expandAllChild(IFParaTreeNode node) {
		node.setExpanded(true);
		if (node.hasChildren()) {
			for (IFParaTreeNode child : node.getChildren()) {
				expandAllChild(child);
			}
		}
	}

	public void makeCustomNode(String nodeText){};


	/**
	 * Stored as the row's tag by initHolder and read back in getView when a row is recycled.
	 */
	public class ViewHolder {
		FrameLayout base;
		RelativeLayout container;
		
		/**
		 * Its tag holds the row's current node, which the click listener reads.
		 */
		myCheckBox chbSelect;
		ImageView iconFold;
		TextView tvText;
		
		/**
		 * clickContainer covers the row above container, and clickArea, 60dp at its right edge, is
		 * the only view with a click listener.
		 */
		LinearLayout clickContainer;
		LinearLayout clickArea;
	}

	/**
	 * Draws its state through background drawables, choosing the many or only set by multiChoice;
	 * partialChecked affects only setNormalIcon, while the change listener ignores it.
	 */
	public class myCheckBox extends CheckBox {
		private int iconOnlyOn;
		private int iconOnlyOff;
		private int iconManyOn;
		private int iconManyPartial;
		private int iconManyOff;
		private int iconAdd;

		private boolean multiChoice;
		private boolean partialChecked;

		public myCheckBox(Context context) {

			super(context);
			initResource();
			multiChoice = true;
			partialChecked = false;
			// A transparent button drawable hides the stock box so only the background icon shows.
			this.setButtonDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			initChangeIcon();
		}

		private void initResource() {
			iconOnlyOn = R.drawable.fr_icon_only_press;
			iconOnlyOff = R.drawable.fr_icon_only_normal;
			iconManyOn = R.drawable.fr_icon_many_press;
			iconManyPartial = R.drawable.fr_icon_many_partial;
			iconManyOff = R.drawable.fr_icon_many_normal;
			iconAdd = R.drawable.fr_icon_add_normal;
		}

		/**
		 * Sets the unchecked icon whatever the current checked state is.
		 */
		public void setMultiChoice(boolean multi) {
			multiChoice = multi;
			if (multi) {
				this.setBackgroundResource(iconManyOff);

			} else {
				this.setBackgroundResource(iconOnlyOff);
			}
		}

		public void setAddMode(boolean addMode) {
			if (addMode) {
				this.setBackgroundResource(iconAdd);
			} else {
				setNormalIcon();
			}
		}

		/**
		 * Unchecking drops the partial state so the next setNormalIcon draws an empty box.
		 */
		public void setChecked(boolean checked) {
			super.setChecked(checked);
			if (!checked) {// 如果是取消选中，partial标志，需要重置
				partialChecked = false;
			}
		}

		/**
		 * Passing false only clears the partial flag and leaves the checked state as it is.
		 */
		public void setPartialChecked(boolean checked) {
			if (checked) {// 如果置为partial状态,认为是选中
				super.setChecked(true);
			}
			partialChecked = checked;
		}

		public void setNoIcon() {
			this.setBackgroundColor(Color.WHITE);
		}

		public void setNormalIcon() {
			if (multiChoice) {
				if (isChecked()) {
					if (partialChecked) {
						this.setBackgroundResource(iconManyPartial);
					} else {
						this.setBackgroundResource(iconManyOn);
					}
				} else {
					this.setBackgroundResource(iconManyOff);
				}
			} else {
				if (isChecked()) {
					this.setBackgroundResource(iconOnlyOn);
				} else {
					this.setBackgroundResource(iconOnlyOff);
				}
			}
		}
		
		/**
		 * CompoundButton fires this listener only when the checked state really changes, so
		 * setting an unchanged value leaves the previous icon in place.
		 */
		private void initChangeIcon() {
			setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (multiChoice) {
						if (isChecked) {
							myCheckBox.this.setBackgroundResource(iconManyOn);
						} else {
							myCheckBox.this.setBackgroundResource(iconManyOff);
						}
					} else {
						if (isChecked) {
							myCheckBox.this.setBackgroundResource(iconOnlyOn);
						} else {
							myCheckBox.this.setBackgroundResource(iconOnlyOff);
						}
					}
				}

			});
		}
	}

	@Override
	public int getCount() {
		return alls.size();
	}

	@Override
	public IFParaTreeNode getItem(int position) {
		return alls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// initHolder stores the holder as the new row's tag, which the else branch reads back.
		if (convertView == null) {
			convertView = new LinearLayout(context);
            convertView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, ListView.LayoutParams.WRAP_CONTENT));
            ((LinearLayout)convertView).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout)convertView).setGravity(Gravity.CENTER_VERTICAL);
            
			holder = new ViewHolder();
			initHolder(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//set value
		final IFParaTreeNode node = alls.get(position);
		int level = node.getLevel();
		
		// Rebinds the node on every call so a recycled row's click acts on the node now shown.
		holder.chbSelect.setTag(node);
		setHolderCheckedStatus(node, holder);
		holder.tvText.setText(node.getTextCharSequence());
		
		// The explicit setAddMode(false) repaints the normal icon; otherwise a recycled row could
		// keep the add icon, because the change listener skips unchanged states.
		if (IFComparatorUtils.equals(node.getID(), "new")) {
			holder.chbSelect.setAddMode(true);
		} else {
			holder.chbSelect.setAddMode(false);
		}
		setNode(node, holder, convertView, level);
		convertView.setBackgroundColor(Color.WHITE);
		
		return convertView;
	}
	
	/**
	 * In leaf-only multi mode a parent row shows checked only when allChildrenChecked is true,
	 * overriding its own flag.
	 */
	protected void setHolderCheckedStatus(IFParaTreeNode node, ViewHolder holder) {
		holder.chbSelect.setChecked(node.isChecked());
		if (selectLeafOnly && multiSelection && !node.isLeaf()) {
			holder.chbSelect.setChecked(node.allChildrenChecked());
		}
	}
	
	/**
	 * The indents keep text aligned because non-leaf rows carry the 39dp fold icon. At level 1 a
	 * leaf pads 5+17*2=39dp and a parent 0dp plus 39dp; at level 2 they give 5+51=56dp and
	 * 17+39=56dp.
	 */
	protected void setNode(IFParaTreeNode node, ViewHolder holder, View convertView, int level) {
		if (node.isLeaf()) {// is leaf
			holder.chbSelect.setVisibility(View.VISIBLE);
			holder.clickArea.setVisibility(View.VISIBLE);
			convertView.setPadding(IFHelper.dip2px(context,5) + IFHelper.dip2px(context,17) * (level+1), 0, 0, 0);
			holder.iconFold.setVisibility(View.GONE);
		} else {// has child
			// In leaf-only single mode parents cannot be picked, so hiding clickArea also removes
			// their tap target.
			if (selectLeafOnly && !multiSelection) {
				holder.chbSelect.setVisibility(View.GONE);
				holder.clickArea.setVisibility(View.GONE);
			} else {
				holder.chbSelect.setVisibility(View.VISIBLE);
				holder.clickArea.setVisibility(View.VISIBLE);
			}
			holder.iconFold.setVisibility(View.VISIBLE);
			convertView.setPadding(IFHelper.dip2px(context,17) * (level-1), 0, 0, 0);
			if (node.isExpanded()) {
				holder.iconFold.setImageResource(icUnfold);
			} else {
				holder.iconFold.setImageResource(icFold);
			}
		}
	}
	
	/**
	 * The FrameLayout stacks clickContainer over container because it is added second.
	 */
	protected void initHolder(ViewHolder holder, View convertView) {
		holder.base = new FrameLayout(context);
		holder.base.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, ListView.LayoutParams.FILL_PARENT));
		((LinearLayout)convertView).addView(holder.base);
		
		initHolderContainer(holder);
		initHolderClickContainer(holder);

		holder.base.addView(holder.container);
		holder.base.addView(holder.clickContainer);
		
		initClickListener(holder);
		
		convertView.setTag(holder);
	}
	
	private void initHolderContainer(ViewHolder holder) {
		holder.container = new RelativeLayout(context);
		holder.container.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, ListView.LayoutParams.FILL_PARENT));
		holder.container.setGravity(Gravity.CENTER_VERTICAL);
		
		//init chb select
		holder.chbSelect = new myCheckBox(context);
		// The 20dp box with a 15dp right margin takes the 35dp that the text's right margin leaves
		// clear.
		RelativeLayout.LayoutParams chbSelectLp = new RelativeLayout.LayoutParams(IFHelper.dip2px(context,20), IFHelper.dip2px(context,20));
		chbSelectLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		chbSelectLp.addRule(RelativeLayout.CENTER_VERTICAL);
		chbSelectLp.setMargins(0, 0, IFHelper.dip2px(context,15), 0);
		holder.chbSelect.setLayoutParams(chbSelectLp);
		holder.chbSelect.setMultiChoice(multiSelection);
		holder.chbSelect.setFocusable(false);
		holder.chbSelect.setFocusableInTouchMode(false);
		
		//init tv fold
		holder.iconFold = new ImageView(context);
		holder.iconFold.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context,39), IFHelper.dip2px(context,40)));
		holder.iconFold.setPadding(IFHelper.dip2px(context,15), IFHelper.dip2px(context,13), IFHelper.dip2px(context,10), IFHelper.dip2px(context,13));
		holder.iconFold.setImageResource(icFold);//initial icon
		holder.iconFold.setFocusable(false);
		
		//init tv text
		holder.tvText = new TextView(context);
		LinearLayout.LayoutParams tvTextLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context,40));
		tvTextLp.setMargins(0, 0, IFHelper.dip2px(context,35), 0);
		holder.tvText.setLayoutParams(tvTextLp);
		holder.tvText.setSingleLine(true);
		holder.tvText.setEllipsize(TextUtils.TruncateAt.END);
		holder.tvText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		holder.tvText.setTextSize(17.0F);
		holder.tvText.setGravity(Gravity.CENTER_VERTICAL);
		holder.tvText.setFocusable(false);
		
		LinearLayout leftContainer = new LinearLayout(context);
		leftContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		RelativeLayout.LayoutParams leftContainerLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		leftContainerLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftContainer.setLayoutParams(leftContainerLp);
		
		leftContainer.addView(holder.iconFold);
		leftContainer.addView(holder.tvText);
		
		holder.container.addView(leftContainer);
		holder.container.addView(holder.chbSelect);
	}
	
	private void initHolderClickContainer(ViewHolder holder) {
		//init click container
		holder.clickArea = new LinearLayout(context);
		holder.clickArea.setLayoutParams(new ListView.LayoutParams(IFHelper.dip2px(context,60), LayoutParams.FILL_PARENT));
		
		holder.clickContainer = new LinearLayout(context);
		holder.clickContainer.setLayoutParams(new ListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		holder.clickContainer.setGravity(Gravity.RIGHT);
		holder.clickContainer.addView(holder.clickArea);
	}

	/**
	 * The view's checked state and the node's flag are flipped separately; the cascade then uses
	 * the box's new state.
	 */
	protected void initClickListener(final ViewHolder holder){
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final IFParaTreeNode node = (IFParaTreeNode)holder.chbSelect.getTag();
				
				//change check status
				holder.chbSelect.setChecked(!holder.chbSelect.isChecked());
				node.setChecked(!node.isChecked());
				// The node with ID "new" is handed to makeCustomNode instead of being selected.
				if (IFComparatorUtils.equals(node.getID(), "new")) {
					makeCustomNode(node.getText());
					notification();
					notifyDataSetChanged();
				} else if (multiSelection) {
					// When children are not yet loaded, the work goes to loadAndCheck, and only
					// the node's own flag has changed so far.
					if (selectLeafOnly && async && !node.isChildsLoaded() && !node.isLeaf()) {// 仅选叶子节点，且node不是叶子节点，但是其子还未load，则进行异步加载。
						loadAndCheck(node);
					} else {
						checkIFParaTreeNode(node, holder.chbSelect.isChecked());
						// Unchecking in leaf-only mode clears all ancestors; every other case
						// recomputes parents from their children.
						if (selectLeafOnly && !holder.chbSelect.isChecked()) {
							unCheckParent(node);
						} else {
							refreshParentStatus(node);
						}
						
						notification();
						
						if (selectLeafOnly) {// 仅叶节点选择，进行展开子节点
							// Expands the tapped branch so its checked children show once
							// refreshNode rebuilds the lists from the expanded flags.
							expandAllChild(node);
						}
						refreshNode();
						notifyDataSetChanged();
					}
				} else {
					// In single mode a tap on a parent in leaf-only mode goes no further than
					// flipping its flag; no other node is unchecked here.
					if (!selectLeafOnly 
							|| node.isLeaf()) {
						if (node.isChecked()) {
							addSelectedItem(node);
						} else {
							removeSelectedItem(node);
						}
						notification();
						notifyDataSetChanged();
					} 
				}
			}
		});
	}
}
