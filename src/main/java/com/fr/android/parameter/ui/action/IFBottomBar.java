/*
 * Builds a fixed-height white bar that holds a horizontal row of action wrappers, with a 1dp grey
 * divider laid over its top edge. Each added action gets its own equal-weight wrapper and is
 * inserted by priority, so the registry list and the row's children always share the same index
 * order. Lookups go by exact class and return the first match. Visibility and enabled state are
 * passed on to the actions themselves. Removal takes an action's wrapper out of the row and its
 * entry out of the registry together.
 */
package com.fr.android.parameter.ui.action;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.LinkedList;
import java.util.List;

/**
 * Phone toolbar at the bottom of a component: a divider on top and one row in which the visible
 * actions share the width equally, ordered by ascending priority. Unlike the top bar, an action
 * added here is visible until it is hidden.
 */
public class IFBottomBar extends FrameLayout implements IFToolBar {

    /**
     * Height in dp; dip2px converts it to pixels for the current screen density.
     */
    private static final int BAR_HEIGHT = 50;

    private LinearLayout actionWrapperContainer;

    /**
     * Kept sorted by ascending priority; entry i belongs to child i of actionWrapperContainer.
     */
    private List<IFAction> actionRegistry = new LinkedList<IFAction>();

    public IFBottomBar(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, BAR_HEIGHT)));
        setBackgroundColor(Color.WHITE);

        actionWrapperContainer = new LinearLayout(context);
        actionWrapperContainer.setOrientation(LinearLayout.HORIZONTAL);
        actionWrapperContainer.setGravity(Gravity.CENTER_VERTICAL);
        actionWrapperContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The row is added first and the divider second, so the FrameLayout draws the divider on
        // top of the row instead of pushing it down.
        addView(actionWrapperContainer);

        ImageView divider = new ImageView(context);
        FrameLayout.LayoutParams dividerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1));
        dividerLp.gravity = Gravity.TOP;
        divider.setLayoutParams(dividerLp);
        divider.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
        addView(divider);
    }

    @Override
    public IFToolBar addAction(@Nullable IFAction action) {
        if (action != null) {
            FrameLayout wrapper = new FrameLayout(getContext());
            // Width 0 with weight 1 makes the visible wrappers split the row evenly; LinearLayout
            // gives no space to GONE children, so hidden actions free their share.
            wrapper.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // The action builds its views into the wrapper before the wrapper is placed in the
            // row.
            action.create(wrapper);

            // The index is the number of leading entries with a strictly lower priority, so an
            // action goes in front of any existing actions of equal priority. For example, with
            // priorities [0, 4, 16], adding a 4 gives index 1, and adding a 20 gives index 3, the
            // end.
            int index = 0;
            for (IFAction temp : actionRegistry) {
                if (temp.getPriority() < action.getPriority()) {
                    index++;
                } else {
                    break;
                }
            }
            // The registry and the container are both inserted at the same index, which keeps
            // entry i paired with child i.
            actionRegistry.add(index, action);
            actionWrapperContainer.addView(wrapper, index);
        }
        return this;
    }

    /**
     * Returns the registered instance of exactly this class, or builds and registers one with the
     * no-arg constructor. Null if the class cannot be instantiated.
     */
    @Override
    public <T extends IFAction> T addAction(Class<T> clazz) {
        T action = getAction(clazz);
        if (action == null) {
            try {
                // This needs an accessible no-arg constructor. If it fails, the trace is printed,
                // nothing is registered and null is returned.
                action = clazz.newInstance();
                addAction(action);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return action;
    }

    @Override
    public <T extends IFAction> T addAction(Class<T> clazz, IFActionCallback callback) {
        // The callback is set only when an action was found or created, and it replaces any
        // callback that action already had.
        T action = addAction(clazz);
        if (action != null) {
            action.setCallback(callback);
        }
        return action;
    }

    @Override
    public <T extends IFAction> T getAction(Class<T> clazz) {
        for (IFAction temp : actionRegistry) {
            // Classes are compared with ==, so a subclass does not match its parent class. Because
            // the registry is sorted, the match with the lowest priority wins.
            if (temp.getClass() == clazz) {
                return (T) temp;
            }
        }
        return null;
    }

    @Override
    public IFToolBar hideAllActions() {
        for (IFAction action : actionRegistry) {
            action.setVisible(false);
        }
        return this;
    }

    @Override
    public IFToolBar showAllActions() {
        for (IFAction action : actionRegistry) {
            action.setVisible(true);
        }
        return this;
    }

    @Override
    public IFToolBar setActionVisible(Class<? extends IFAction> clazz, boolean visible) {
        IFAction action = getAction(clazz);
        if (action != null) {
            action.setVisible(visible);
        }
        return this;
    }

    @Override
    public IFToolBar setActionEnabled(Class<? extends IFAction> clazz, boolean enabled) {
        IFAction action = getAction(clazz);
        if (action != null) {
            action.setEnabled(enabled);
        }
        return this;
    }

    @Override
    public IFToolBar removeAllActions() {
        // The row and the registry are emptied together so the index pairing still holds
        // afterwards.
        actionWrapperContainer.removeAllViews();
        actionRegistry.clear();
        return this;
    }

    @Override
    public IFToolBar removeAction(Class<? extends IFAction> clazz) {
        IFAction action = getAction(clazz);
        if (action != null) {
            // The wrapper is taken out of the row only when the action reports one. The registry
            // entry is dropped in either case.
            View wrapper = action.getWrapper();
            if (wrapper != null) {
                actionWrapperContainer.removeView(wrapper);
            }
            actionRegistry.remove(action);
        }
        return this;
    }
}
