/*
 * Builds a title bar as a FrameLayout that stacks a one-dip bottom divider, a centered single-line
 * title, a left-aligned back group (icon, return text and, in some cases, a close link) and a
 * right-aligned horizontal container of action views. Every constructor ends in the five-argument
 * one, which creates all child views, so the setters can rely on those fields being set. Actions
 * are kept in actionRegistry sorted by ascending priority, and each action's wrapper view is
 * inserted at the same index in the action container, so registry order and on-screen order move
 * together. Actions are looked up by their exact class, and the class-based add methods reuse an
 * existing instance instead of adding a second one.
 */
package com.fr.android.parameter.ui.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFFont;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IFTopBar extends FrameLayout implements IFTitleBar {
	
	/**
	 * Title width in dip, converted to pixels in initTitle.
	 */
	public final static int TITLE_WIDTH = 180;
    private LinearLayout backContainer;

    private TextView titleView;
    private TextView backTextView;
    private ImageView backIconView;

    private LinearLayout actionWrapperContainer;
    private TextView closeTextView;
    
    /**
     * Sorted by ascending getPriority(); addAction inserts into this list and into
     * actionWrapperContainer at the same index, so entry i here matches child i there.
     */
    private List<IFAction> actionRegistry = new LinkedList<IFAction>();
    
    /**
     * Kept from the constructor because addAction uses it to build wrappers and convert padding.
     */
    private Context context;
    
    /**
     * Empty title; useClose then defaults to true through the next constructor.
     */
    public IFTopBar(Context context) {
    	this(context, "");
	}
    
	public IFTopBar(Context context, String titleString) {
        this(context, titleString, true);
    }

    /**
     * Defaults to a white background and the grey dividing-line colour.
     */
    public IFTopBar(Context context, String titleString, boolean useClose) {
        this(context, titleString, useClose, Color.WHITE, IFUIConstants.DIVIDING_LINE_GREY);
    }
    
    /**
     * Passes useClose as false, so a bar built this way never shows the close link.
     */
    public IFTopBar(Context context, String titleString, int bgColor, int linecolor) {
        this(context, titleString, false, bgColor, linecolor);
    }
    
    /**
     * The bar's height is the device action bar height. Children are added in the order divider,
     * title, back group, action container; a FrameLayout draws later children on top, so the back
     * group and actions sit above the title where they overlap.
     */
    public IFTopBar(Context context, String titleString, boolean useClose, int bgColor, int linecolor) {
        super(context);
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFDeviceUtils.getActionBarHeight(context)));
        setBackgroundColor(bgColor);
        initShadow(linecolor);
        initTitle(titleString);
        initBack(useClose);
        initContainer();
    }

    /**
     * Adds a full-width strip one dip tall, pinned to the bottom edge and filled with linecolor.
     */
    private void initShadow(int linecolor) {
        ImageView shadow = new ImageView(getContext());
        LayoutParams ll = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        ll.gravity = Gravity.BOTTOM;
        shadow.setLayoutParams(ll);
        shadow.setBackgroundColor(linecolor);
        addView(shadow);
    }

    /**
     * The title is 180 dip wide and 50 dip tall, centered in the bar; long text stays on one line
     * and is cut with an ellipsis at the end.
     */
    private void initTitle(String title) {
        titleView = new TextView(getContext());
        LayoutParams titleLayoutParam = new FrameLayout.LayoutParams(IFHelper.dip2px(getContext(), TITLE_WIDTH),
                IFHelper.dip2px(getContext(), 50));
        titleLayoutParam.gravity = Gravity.CENTER;
        // 180dip 的宽度在横屏情况下显示效果非常不好  所以此处如果是横屏  那么长度自适应屏宽
        if (IFDeviceUtils.isLandScape(getContext())) {
            titleLayoutParam.width = LayoutParams.WRAP_CONTENT;
        }
        titleView.setLayoutParams(titleLayoutParam);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        titleView.setTextSize(18);
        titleView.setText(title);
        addView(titleView);
    }

    private void initBack(boolean useClose) {
        backContainer = new LinearLayout(getContext());
        backContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams backLayoutLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backContainer.setLayoutParams(backLayoutLp);
        backContainer.setGravity(Gravity.CENTER_VERTICAL);
        backContainer.setTag("page_back_linearLayout");
        addView(backContainer);

        // back icon
        backIconView = new ImageView(getContext());
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
                IFHelper.dip2px(getContext(), 25), IFHelper.dip2px(getContext(), 40));
        // With 5 dip of padding on each side and 9 dip above and below inside the 25 by 40 dip
        // box, the image gets about 15 by 22 dip to draw in.
        backIconView.setPadding(IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 9), IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 9));
        backIconView.setLayoutParams(backParams);
        backContainer.setGravity(Gravity.CENTER_VERTICAL);
        backIconView.setImageResource(R.drawable.fr_icon_leftblue_normal);
        backContainer.addView(backIconView);

        // back text
        backTextView = new TextView(getContext());
        backTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        backTextView.setTextSize(17);
        backTextView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        backTextView.setGravity(Gravity.CENTER_VERTICAL);
        String returnStr = IFResourceUtil.getStringById(R.string.fr_return);
        backTextView.setText(returnStr);
        backContainer.addView(backTextView);

        // 有上钻的情况显示关闭按钮
        if (useClose && IFContextManager.getDrilledNum() > 1) {
            closeTextView = new TextView(getContext());
            closeTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
            closeTextView.setTextSize(17);
            closeTextView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            closeTextView.setGravity(Gravity.CENTER_VERTICAL);
            closeTextView.setPadding(IFHelper.dip2px(getContext(), 5), 0, 0, 0);
            String closeStr = IFResourceUtil.getStringById(R.string.fr_close);
            closeTextView.setText(closeStr);
            closeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the drilled activities, then records a monitoring feature for the
                    // close action.
                    IFContextManager.cleanDrilledActivity();
                    IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Drillclose", "drillclose"));
                }
            });
            backContainer.addView(closeTextView);
        }

        // The default back action casts getContext() to Activity and calls onBackPressed, so the
        // bar needs an Activity context for this tap to work. Callers can replace it through
        // setOnBackListener.
        setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    private void initContainer() {
        actionWrapperContainer = new LinearLayout(getContext());
        // Right gravity with WRAP_CONTENT keeps the container against the right edge, vertically
        // centered, and it widens leftward as wrappers are added.
        actionWrapperContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        actionWrapperContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(actionWrapperContainer);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A null font leaves the title's colour, size and typeface as they are.
     */
    public void setTitleFont(@Nullable IFFont font) {
        if (font != null) {
            titleView.setTextColor(font.getColor());
            titleView.setTextSize(font.getSize());
            titleView.setTypeface(font.getFont());
        }
    }

    public void setBackText(String backText) {
        backTextView.setText(backText);
    }

    public void setCloseText(String closeText) {
        closeTextView.setText(closeText);
    }

    public void setShowBackEnabled(boolean showBack) {
    }

    /**
     * GONE rather than INVISIBLE, so the return text moves left into the icon's space.
     */
    public void setShowBackIconEnabled(boolean showBackIcon) {
        if (showBackIcon) {
            backIconView.setVisibility(VISIBLE);
        } else {
            backIconView.setVisibility(GONE);
        }
    }

    public void setShowBackTextEnabled(boolean showBackText) {
    }

    public void setShowCloseTextEnabled(boolean showCloseText) {
    }

    // 用于初始化监听器
    public void setOnBackListener(OnClickListener onBackListener) {
        // The listener is set on the whole back group, so a tap on the icon or the return text
        // triggers it; the close link has its own click listener and handles its own taps.
        backContainer.setOnClickListener(onBackListener);
    }

	/**
	 * Wraps the action in a FrameLayout with 15 dip side padding, lets the action build its view
	 * into it, then inserts it after every action with a strictly lower priority. Example:
	 * registry priorities 1, 3, 3, 5 and a new action of priority 3 give index 1, so it goes
	 * before the existing 3s. The new wrapper starts GONE. A null action is ignored, and this is
	 * returned for chaining.
	 */
	@Override
	public IFToolBar addAction(@Nullable IFAction action) {
		if (action != null) {
            FrameLayout wrapper = new FrameLayout(context);
            wrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            wrapper.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 15), 0);
            action.create(wrapper);
            
            int index = 0;
            for (IFAction tempaction : actionRegistry) {
            	if (tempaction.getPriority() < action.getPriority()) {
            		index++;
            	} else {
            		break;
            	}
            }
            
            actionRegistry.add(index, action);
            actionWrapperContainer.addView(wrapper, index);
            
            wrapper.setVisibility(View.GONE);
        }
        return this;
	}

    /**
     * Returns the registered instance of clazz if there is one; otherwise it builds one with the
     * no-argument constructor and registers it. If that throws InstantiationException or
     * IllegalAccessException, the stack trace is printed and null is returned.
     */
    public <T extends IFAction> T addAction(Class<T> clazz) {
        T action = getAction(clazz);
        if (action == null) {
            try {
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

    /**
     * Reuses or creates the action as above, then sets the callback on it; when creation returned
     * null, no callback is set and null is returned.
     */
    public <T extends IFAction> T addAction(Class<T> clazz, IFActionCallback callback) {
        T action = getAction(clazz);
        if (action == null) {
            action = addAction(clazz);
        }
        if (action != null) {
            action.setCallback(callback);
        }
        return action;
    }

    /**
     * Removes the action's wrapper from the container if it has one, then drops the action from
     * the registry; a class with no registered action changes nothing.
     */
    public IFToolBar removeAction(Class<? extends IFAction> clazz) {
        IFAction action = getAction(clazz);
        if (action != null) {
            View wrapper = action.getWrapper();
            if (wrapper != null) {
                actionWrapperContainer.removeView(wrapper);
            }
            actionRegistry.remove(action);
        }
        return this;
    }

	/**
	 * Toggles one action. Showing it also makes the whole container visible again, because
	 * hideAllActions sets the container GONE. Hiding it leaves the container as it is.
	 */
	@Override
	public IFToolBar setActionVisible(Class<? extends IFAction> clazz, boolean visible) {
		IFAction action = getAction(clazz);
		if (action != null) {
			action.setVisible(visible);
		}
		if (visible) {
			actionWrapperContainer.setVisibility(View.VISIBLE);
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

	/**
	 * Detaches every wrapper first and empties the registry after the loop, so the list is not
	 * changed while it is being iterated.
	 */
	public IFToolBar removeAllActions() {
		for (IFAction action : actionRegistry) {
			View wrapper = action.getWrapper();
			if (wrapper != null) {
				actionWrapperContainer.removeView(wrapper);
			}
		}
		actionRegistry.clear();
		return this;
	}

    /**
     * Shows each action and also the container itself, undoing hideAllActions for the whole group.
     */
    public IFToolBar showAllActions() {
        for (IFAction action : actionRegistry) {
            if (action != null) {
                action.setVisible(true);
            }
        }
        actionWrapperContainer.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Hides each action and also sets the container GONE, so the right side stays empty until an
     * action is shown again.
     */
    public IFToolBar hideAllActions() {
        for (IFAction action : actionRegistry) {
            if (action != null) {
                action.setVisible(false);
            }
        }
        actionWrapperContainer.setVisibility(View.GONE);
        return this;
    }
    
    /**
     * Matches on the exact runtime class with ==, so an instance of a subclass does not match its
     * parent class; returns the first match or null. The unchecked cast holds because the class
     * matched exactly.
     */
    public <T extends IFAction> T getAction(Class<T> clazz) {
        IFAction action = null;
        for (IFAction temp : actionRegistry) {
            if (temp.getClass() == clazz) {
                action = temp;
                break;
            }
        }
        return (T) action;
    }

}
