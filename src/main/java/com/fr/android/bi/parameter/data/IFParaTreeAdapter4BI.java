/*
 * Adapts a tree of IFParaTreeNode to a ListView by flattening it. allsCache holds every descendant
 * of the root in depth-first pre-order, and alls, which backs getCount, getItem and getView, is
 * the subset currently visible, rebuilt from allsCache by filterIFParaTreeNode after expansion
 * changes or by setExpandLevel. Each row shows a fold icon, the node text and a custom checkbox;
 * tapping the checkbox area toggles the node, pushes the state to all descendants, recomputes
 * checked and partial states up the ancestors, and redraws. setParas should precede row creation,
 * because the selection mode is copied into each checkbox when its row is built.
 */
package com.fr.android.bi.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 树控件自定义Adapter
 *
 */
public class IFParaTreeAdapter4BI extends BaseAdapter {

    /**
     * Read when a row is built (checkbox icon family) and on every bind in setNode; set only
     * through setParas.
     */
    private boolean multiSelection;//是否为多选
    /**
     * Only has effect together with multiSelection: single-select plus leaf-only hides the
     * checkbox on parent rows.
     */
    private boolean selectLeafOnly;//是否只可选叶子节点，默认可选全部节点
    /**
     * Drawable ids for the collapsed and expanded fold icon, assigned in initResource.
     */
    private int icFold;
    private int icUnfold;
    protected Context context;

    /**
     * Order follows allsCache, so a parent row always precedes its visible children.
     */
    protected List<IFParaTreeNode> alls = new ArrayList<IFParaTreeNode>();//当前显示的节点：父节点均已展开

    /**
     * The root itself is never listed; only its descendants enter allsCache.
     */
    private IFParaTreeNode ivRootNode;
    /**
     * Reflects the tree as of the constructor or the last refreshNode call, which clears and
     * refills it.
     */
    private List<IFParaTreeNode> allsCache = new ArrayList<IFParaTreeNode>();//递归加入的所有节点

    public IFParaTreeAdapter4BI(Context context, IFParaTreeNode ivRootNode) {
        this.ivRootNode = ivRootNode;
        this.context = context;
        initResource();
        // Only allsCache is filled here; alls stays empty, so the list shows no rows until
        // refreshNode or setExpandLevel rebuilds it.
        addIFParaTreeNode(this.ivRootNode.getChildren());

    }

    private void initResource() {
        icFold = R.drawable.fr_icon_fold_normal;
        icUnfold = R.drawable.fr_icon_unfold_normal;
    }

    /**
     * 全部递归加入成员集合集合中
     *
     * @param list 节点集合
     */
    private void addIFParaTreeNode(List<IFParaTreeNode> list) {
        // Pre-order walk: a node is added before its children and leaves are not descended.
        // Example: root children A (with A1, A2) and B give A, A1, A2, B. A null list adds
        // nothing.
        if (list != null) {
            for (IFParaTreeNode node : list) {
                allsCache.add(node);
                if (!node.isLeaf()) {
                    addIFParaTreeNode(node.getChildren());
                }
            }
        }
    }



    public void setIvRootNode(IFParaTreeNode ivRootNode) {
        this.ivRootNode = ivRootNode;
        // Rebuilds both lists from the new root but does not call notifyDataSetChanged.
        refreshNode();
    }

    @Override
    public int getCount() {
        return alls.size();
    }

    @Override
    public IFParaTreeNode getItem(int position) {
        return this.alls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so a node's id shifts whenever rows above it expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets its view tree and ViewHolder built once; recycled rows reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = new LinearLayout(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout)convertView).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout)convertView).setGravity(Gravity.CENTER_VERTICAL);
            holder = new ViewHolder();
            initHolder(holder, convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IFParaTreeNode n = alls.get(position);
        int level = n.getLevel();

        // The click listener is created once per holder and reads its node from this tag, so
        // re-tagging on each bind makes a recycled row toggle its current node.
        holder.chbSelect.setTag(n);
        setHolderCheckedStatus(n, holder);

        holder.tvText.setText(n.getTextCharSequence());

        setNode(n, holder, convertView, level);

        convertView.setBackgroundColor(Color.WHITE);

        return convertView;
    }

    private void setHolderCheckedStatus(IFParaTreeNode n, ViewHolder holder){
        // setChecked comes first because MyCheckBox.setChecked(false) clears the partial flag;
        // e.g. a node unchecked but partial ends with the box checked and partial after
        // setPartialChecked(true).
        if (n.isChecked() || n.isPartialChecked()) {
            holder.chbSelect.setChecked(n.isChecked());
            holder.chbSelect.setPartialChecked(n.isPartialChecked());
        } else {
            holder.chbSelect.setChecked(false);
        }
        // The change listener only sets on/off icons, so this final call picks the icon that also
        // reflects the partial state.
        holder.chbSelect.setNormalIcon();
    }

    private void initClickListener(ViewHolder holder) {
        final ViewHolder finalHolder = holder;
        holder.clickArea.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = false;
                IFParaTreeNode n = (IFParaTreeNode) finalHolder.chbSelect.getTag();
                isChecked = n.isChecked();
                boolean isPartialChecked = n.isPartialChecked();
                // A partially checked node becomes unchecked on tap instead of fully checked.
                if(isPartialChecked){
                    n.setChecked(false);
                } else {
                    n.setChecked(!isChecked);
                }
                // addSelectedItem and removeSelectedItem have no body here; an override receives
                // only the tapped node, not the descendants changed below.
                if (n.isChecked()) {
                    addSelectedItem(n);
                } else {
                    removeSelectedItem(n);
                }
                // Downward first, so the children hold their new state before the upward pass
                // recomputes the parent from them.
                traverseNodeCheckedStatusDownward(n);
                traverseNodeCheckedStatusUpward(n);
                notifyDataSetChanged();

            }
        });
    }

    // 根据所选的节点对状态进行刷新
    public void refreshNode() {
        // Does not call notifyDataSetChanged itself.
        alls.clear();
        allsCache.clear();
        addIFParaTreeNode(this.ivRootNode.getChildren());
        filterIFParaTreeNode();
    }

    public void addSelectedItem(IFParaTreeNode n) {

    }

    public void removeSelectedItem(IFParaTreeNode n) {

    }

    public void notification() {

    }

    /**
     * Row tree: LinearLayout row, then FrameLayout base holding container (fold icon, text,
     * checkbox) and clickContainer; clickContainer is added second, so it lies on top and its
     * clickArea receives taps over the checkbox.
     */
    private void initHolder(ViewHolder holder, View convertView) {
        holder.base = new FrameLayout(context);
        holder.base.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout)convertView).addView(holder.base);
        initHolderContainer(holder);
        initHolderClickContainer(holder);

        holder.base.addView(holder.container);
        holder.base.addView(holder.clickContainer);

        // The listener is attached once here, not per bind; it finds its node through the checkbox
        // tag.
        initClickListener(holder);
        convertView.setTag(holder);
    }

    private void initHolderClickContainer(ViewHolder holder) {
        holder.clickArea = new LinearLayout(context);
        holder.clickArea.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(context, 60), ViewGroup.LayoutParams.MATCH_PARENT));
        //clickContainer用于占满屏幕，中心事件由clickArea设定，让用户好点
        holder.clickContainer = new LinearLayout(context);
        holder.clickContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Right gravity pushes the 60dp clickArea to the row's right edge, covering the 20dp
        // checkbox and its 15dp margin; taps elsewhere in the row are not handled by this
        // listener.
        holder.clickContainer.setGravity(Gravity.RIGHT);
        holder.clickContainer.addView(holder.clickArea);


    }

    private void initHolderContainer(ViewHolder holder) {
        holder.container = new RelativeLayout(context);
        holder.container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        holder.container.setGravity(Gravity.CENTER_VERTICAL);

        holder.chbSelect = new MyCheckBox(context);
        RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 20),
                IFHelper.dip2px(context, 20));
        // The 20dp box sits 15dp from the right edge, inside the 60dp clickArea laid over it.
        rp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rp2.addRule(RelativeLayout.CENTER_VERTICAL);
        rp2.setMargins(0, 0, IFHelper.dip2px(context, 15), 0);

        holder.chbSelect.setLayoutParams(rp2);
        // The mode is fixed when the row is built; a later setParas does not reach checkboxes
        // already created.
        holder.chbSelect.setMultiChoice(multiSelection);
        // Non-focusable children keep the ListView's item click working on the row.
        holder.chbSelect.setFocusable(false);
        holder.chbSelect.setFocusableInTouchMode(false);

        holder.iconFold = new ImageView(context);
        holder.iconFold.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 39),
                IFHelper.dip2px(context, 40)));
        holder.iconFold.setPadding(IFHelper.dip2px(context, 15),
                IFHelper.dip2px(context, 13), IFHelper.dip2px(context, 10), IFHelper.dip2px(context, 13));
        holder.iconFold.setImageResource(icFold);
        holder.iconFold.setFocusable(false);


        holder.tvText = new TextView(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
        // The 35dp right margin keeps the text clear of the checkbox and its margin.
        ll.setMargins(0, 0, IFHelper.dip2px(context, 35), 0);
        holder.tvText.setLayoutParams(ll);
        holder.tvText.setSingleLine(true);
        holder.tvText.setEllipsize(TextUtils.TruncateAt.END);
        holder.tvText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        holder.tvText.setTextSize(17.0f);
        holder.tvText.setGravity(Gravity.CENTER_VERTICAL);
        holder.tvText.setFocusable(false);

        LinearLayout leftContainer = new LinearLayout(context);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftContainer.setLayoutParams(rp);
        leftContainer.addView(holder.iconFold);
        leftContainer.addView(holder.tvText);

        holder.container.addView(leftContainer);
        holder.container.addView(holder.chbSelect);
    }

    private void setNode(IFParaTreeNode n, ViewHolder holder, View convertView, int level) {
        // Leaves have no fold icon, so the indent alone places the text: 17dp per level plus one,
        // plus 5dp. A level 2 leaf gets 17*3+5 = 56dp, each term rounded by dip2px.
        if (n.isLeaf()) {
            holder.chbSelect.setVisibility(View.VISIBLE);
            holder.clickArea.setVisibility(View.VISIBLE);
            convertView.setPadding(IFHelper.dip2px(context, 17) * (level + 1) + IFHelper.dip2px(context, 5), 0, 0, 0);
            holder.iconFold.setVisibility(View.GONE);
        } else {
            // In single-select leaf-only mode a parent row cannot be selected: both the checkbox
            // and its tap area are hidden.
            if (selectLeafOnly && !multiSelection) {
                holder.chbSelect.setVisibility(View.GONE);
                holder.clickArea.setVisibility(View.GONE);
            } else {
                holder.chbSelect.setVisibility(View.VISIBLE);
                holder.clickArea.setVisibility(View.VISIBLE);
            }

            holder.iconFold.setVisibility(View.VISIBLE);
            // The 39dp fold icon follows this padding, hence the smaller indent: level 1 gives
            // 0dp, level 2 gives 17dp.
            convertView.setPadding(IFHelper.dip2px(context, 17) * (level - 1), 0, 0, 0);
            if (n.isExpanded()) {
                holder.iconFold.setImageResource(icUnfold);
            } else {
                holder.iconFold.setImageResource(icFold);
            }
        }
    }

    public void setExpandOrCollapse(int position) {
        // INVALID_POSITION is skipped; any other index must be within alls, or get throws
        // IndexOutOfBoundsException.
        if (position != AdapterView.INVALID_POSITION) {
            IFParaTreeNode n = alls.get(position);
            if (n != null) {
                if (!n.isLeaf()) {
                    n.setExpanded(!n.isExpanded());
                    // Rebuild the visible list so the toggled node's descendants appear or vanish.
                    filterIFParaTreeNode();
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 展开所有子节点
     *
     * @param n 父
     */
    public void expandAllChild(IFParaTreeNode n) {
        // Only sets flags on n and every descendant; alls is not refiltered and the list is not
        // notified here.
        n.setExpanded(true);
        if (n.hasChildren()) {
            for (IFParaTreeNode tiv : n.getChildren()) {
                expandAllChild(tiv);//递归
            }
        }
    }

    public void setExpandLevel(int level) {
        alls.clear();
        // Walks allsCache in pre-order, listing nodes up to the given level; those above it are
        // expanded and those at it collapsed. With level 2: level 1 nodes expanded, level 2 nodes
        // shown collapsed, level 3 nodes hidden. Deeper nodes keep their own flags.
        for (int i = 0; i < allsCache.size(); i++) {
            IFParaTreeNode n = allsCache.get(i);
            if (n.getLevel() <= level) {
                if (n.getLevel() < level) {
                    n.setExpanded(true);
                } else {
                    n.setExpanded(false);
                }
                // Same effect as alls.add(n).
                alls.addAll(Arrays.asList(n));
            }
        }
        notifyDataSetChanged();
    }


    private void filterIFParaTreeNode() {
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            IFParaTreeNode n = allsCache.get(i);
            // Keeps nodes for which isParentCollapsed is false, in pre-order, so children stay
            // under their parent.
            if (!n.isParentCollapsed()) {
                alls.addAll(Arrays.asList(n));
            }
        }
    }

    public void unCheckParent(IFParaTreeNode n) {
        // Clears the checked flag on every ancestor, the root included, without touching partial
        // state.
        if (n != null) {
            IFParaTreeNode parent = n.getParent();
            if (parent != null) {
                parent.setChecked(false);
                unCheckParent(parent);
            }
        }
    }


    private void traverseNodeCheckedStatusUpward(IFParaTreeNode n) {
        /*auto check parent*/
        IFParaTreeNode parent = n.getParent();
        // The root never receives a status; recursion stops below it.
        if (parent != null && !parent.isRootNode()) {
            boolean wasChecked = parent.isChecked();
            boolean wasPartialChecked = parent.isPartialChecked();

            // Example: P with C1 checked and C2 unchecked becomes unchecked and partial; with both
            // checked it becomes checked and not partial.
            if (!parent.allChildrenChecked()) {
                parent.setChecked(false);
                for (IFParaTreeNode child : parent.getChildren()) {
                    if (child.isChecked() || child.isPartialChecked()) {
                        parent.setPartialChecked(true);
                        break;
                    }
                }
            } else {
                parent.setChecked(true);
                parent.setPartialChecked(false);
            }

            // Climb further only when this parent changed, since an unchanged parent cannot change
            // its own parent's result.
            boolean status_changed = (wasChecked != parent.isChecked())
                    || (wasPartialChecked != parent.isPartialChecked());
            if (status_changed) {
                traverseNodeCheckedStatusUpward(parent);
            }
        }
    }

    /**
     * Every descendant takes n's checked value, so checking a parent checks its whole subtree.
     */
    private void traverseNodeCheckedStatusDownward(IFParaTreeNode n) {
        if (n != null) {
            List<IFParaTreeNode> iFParaTreeNodes = n.getChildren();
            for (IFParaTreeNode child : iFParaTreeNodes) {
                child.setChecked(n.isChecked());
                traverseNodeCheckedStatusDownward(child);
            }
        }
    }


    /**
     * Call before rows are built: initHolderContainer copies isMulti into each checkbox once,
     * while setNode reads both flags on every bind.
     */
    public void setParas(boolean isMulti, boolean onlyLeaf) {
        multiSelection = isMulti;
        selectLeafOnly = onlyLeaf;
    }

    /**
     * Row parts kept in the row's tag so getView binds a recycled row without rebuilding it.
     */
    public class ViewHolder {
        FrameLayout base;
        LinearLayout clickArea;
        MyCheckBox chbSelect;
        ImageView iconFold;
        LinearLayout clickContainer;
        RelativeLayout container;
        TextView tvText;
    }



    /**
     * Only in leaf-only mode: each ancestor, the root included, is marked checked exactly when
     * every non-null child is checked; partial state is not touched.
     */
    public void refreshParentStatus(IFParaTreeNode n) {
        if (n != null && selectLeafOnly) {
            IFParaTreeNode parentNode = n.getParent();
            if (parentNode != null) {
                List<IFParaTreeNode> childList = parentNode.getChildren();
                boolean isChecked = true;
                for (IFParaTreeNode child : childList) {
                    if (child != null && !child.isChecked()) {
                        isChecked = false;
                        break;
                    }
                }
                parentNode.setChecked(isChecked);
                refreshParentStatus(parentNode);
            }


        }
    }

    /**
     * Checkbox whose look comes from background drawables, with the button drawable made
     * transparent. The many icons serve multi mode and the only icons single mode; only the many
     * family has a partial icon. setChecked and setPartialChecked keep the rule that
     * partialChecked true implies checked.
     */
    private class MyCheckBox extends CheckBox {
        private int iconManyOn;
        private int iconOnlyOn;
        private int iconManyOff;
        private int iconOnlyOff;
        private int iconManyPartial;
        private int iconAdd;
        private boolean multiChoice;
        private boolean partialChecked;

        public MyCheckBox(Context context) {
            super(context);
            initResource();
            this.multiChoice = true;
            this.partialChecked = false;
            this.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            initChangeIcon();
        }

        private void initResource(){
            iconOnlyOn = R.drawable.fr_icon_only_press;
            iconOnlyOff = R.drawable.fr_icon_only_normal;
            iconManyOn = R.drawable.fr_icon_many_press;
            iconManyPartial = R.drawable.fr_icon_many_partial;
            iconManyOff = R.drawable.fr_icon_many_normal;
            iconAdd = R.drawable.fr_icon_add_normal;
        }

        /**
         * Resets to the unchecked icon of the chosen family whatever the current state;
         * setNormalIcon in getView picks the right one on bind.
         */
        public void setMultiChoice(boolean multiChoice) {
            this.multiChoice = multiChoice;
            if (multiChoice) {
                this.setBackgroundResource(iconManyOff);
            } else {
                this.setBackgroundResource(iconOnlyOff);
            }
        }

        /**
         * true shows the add icon; false falls back to the state icon from setNormalIcon.
         */
        public void setAddMode(boolean isAdd) {
            if (isAdd) {
                this.setBackgroundResource(iconAdd);
            } else {
                this.setNormalIcon();
            }
        }

        @Override
        public void setChecked(boolean checked) {
            super.setChecked(checked);
            // Unchecking clears partial, so the partial icon cannot outlive a cleared box.
            if (!checked) {
                partialChecked = false;
            }
        }

        public void setPartialChecked(boolean partialChecked) {
            if (partialChecked) {
                // Partial counts as checked for the widget, keeping isChecked true while the
                // partial icon shows.
                super.setChecked(true);
            }
            this.partialChecked = partialChecked;
        }

        public void setNoIcon() {
            this.setBackgroundColor(Color.WHITE);
        }

        public void setNormalIcon() {
            // Multi mode: partial wins over checked, giving off, partial or on icons; single mode
            // ignores partial.
            if (multiChoice) {
                if (!this.isChecked() && !partialChecked) {
                    this.setBackgroundResource(iconManyOff);
                } else if (partialChecked) {
                    this.setBackgroundResource(iconManyPartial);
                } else {
                    this.setBackgroundResource(iconManyOn);
                }

            } else {
                if (this.isChecked()) {
                    this.setBackgroundResource(iconOnlyOn);
                } else {
                    this.setBackgroundResource(iconOnlyOff);
                }
            }
        }

        private void initChangeIcon() {
            // Fires only when the checked state actually changes and sets on/off icons only, so
            // callers needing the partial icon call setNormalIcon afterwards.
            this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (multiChoice) {
                        if (b) {
                            MyCheckBox.this.setBackgroundResource(iconManyOn);
                        } else {
                            MyCheckBox.this.setBackgroundResource(iconManyOff);
                        }
                    } else {
                        if (b) {
                            MyCheckBox.this.setBackgroundResource(iconOnlyOn);
                        } else {
                            MyCheckBox.this.setBackgroundResource(iconOnlyOff);
                        }
                    }
                }
            });
        }
    }


}
