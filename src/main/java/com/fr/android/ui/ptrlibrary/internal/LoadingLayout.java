/*
 * Builds the inner content of a pull-to-refresh header or footer and places it against the
 * refreshable view. The container drives the states in the order pullToRefresh, releaseToRefresh,
 * refreshing and reset. Each state method first sets the matching label, then calls an abstract
 * *Impl hook in which subclasses change the icon or animate. The constructor itself calls
 * getDefaultDrawableResId, onLoadingDrawableSet and resetImpl. These hooks run before any subclass
 * field is initialised. getContentSize supplies the distance a pull must exceed to arm the
 * refresh.
 */
package com.fr.android.ui.ptrlibrary.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.ptrlibrary.ILoadingLayout;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase.Mode;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase.Orientation;

/**
 * The header (start) or footer (end) view of a pull-to-refresh container. It holds an inner
 * content view placed against the refreshable view: an icon and a text built here, or, for a
 * horizontal pull, the layout from getHorizontalLayout whose first TextView shows the label.
 * Subclasses animate the states in the *Impl hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * In sp, the unit that TextView.setTextSize(float) applies.
     */
    private static final int TEXT_SIZE = 12;

    protected final Mode mode;
    protected final Orientation scrollDirection;
    private View innerLayout;
    /**
     * Set only by createDefaultContent, so it stays null when the content is inflated from
     * getHorizontalLayout.
     */
    protected ImageView headerImage;
    protected TextView headerText;
    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;

    public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;

        int horizontalLayout = getHorizontalLayout();
        // Only a horizontal pull uses the custom layout. A vertical pull always builds the default
        // icon and text, even when the layout id is nonzero.
        if (scrollDirection == Orientation.HORIZONTAL && horizontalLayout != 0) {
            // Inflating with this as parent, but not attached, gives the view
            // FrameLayout.LayoutParams. The cast below needs them, and addView attaches the view
            // once the gravity is set.
            innerLayout = LayoutInflater.from(context).inflate(horizontalLayout, this, false);
            // If the layout has no TextView, this is null and setLabel does nothing.
            headerText = findTextView(innerLayout);
        } else {
            innerLayout = createDefaultContent(context);
        }

        // The content sits on the side that touches the refreshable view, so it shows first.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
        // The default content is built without LayoutParams, so it gets wrap_content on both axes.
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        boolean start = mode == Mode.PULL_FROM_START;
        if (scrollDirection == Orientation.VERTICAL) {
            // For example, PULL_FROM_START in a vertical list puts the header above the list, and
            // BOTTOM keeps the content next to the list's first row.
            params.gravity = (start ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
        } else {
            params.gravity = (start ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
        }
        addView(innerLayout, params);

        // The labels must be loaded before reset below, or the text would be set to null.
        pullLabel = context.getString(R.string.fr_pull_refresh);
        refreshingLabel = context.getString(R.string.fr_refreshing);
        releaseLabel = context.getString(R.string.fr_release_refresh);

        int drawableId = getDefaultDrawableResId();
        // When a horizontal layout was inflated, headerImage is null, so no drawable is loaded.
        if (drawableId != 0 && headerImage != null) {
            Drawable drawable = context.getResources().getDrawable(drawableId);
            headerImage.setImageDrawable(drawable);
            onLoadingDrawableSet(drawable);
        }
        // Calls resetImpl, so the subclass hook runs inside this constructor.
        reset();
    }

    private View createDefaultContent(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        int padding = IFHelper.dip2px(context, 10);
        content.setPadding(padding, padding, padding, padding);

        int iconSize = IFHelper.dip2px(context, 25);
        headerImage = new ImageView(context);
        headerImage.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        content.addView(headerImage);

        headerText = new TextView(context);
        headerText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerText.setTextColor(Color.GRAY);
        headerText.setTextSize(TEXT_SIZE);
        content.addView(headerText);
        return content;
    }

    /**
     * Searches depth-first in child order and returns the first TextView, which may be the view
     * itself.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Size of the visible content along the pull direction: pulling farther than this arms the
     * refresh.
     */
    public final int getContentSize() {
        // Returns 0 until innerLayout has been laid out.
        return scrollDirection == Orientation.VERTICAL ? innerLayout.getHeight() : innerLayout.getWidth();
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        // The label is set before the hook, so a hook may still overwrite the text.
        setLabel(pullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        setLabel(releaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        setLabel(refreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        setLabel(pullLabel);
        resetImpl();
    }

    private void setLabel(CharSequence label) {
        if (headerText != null) {
            headerText.setText(label);
        }
    }

    @Override
    public void setPullLabel(int resId) {
        // Stores the text only. headerText changes at the next state call.
        pullLabel = getContext().getString(resId);
    }

    @Override
    public void setRefreshingLabel(int resId) {
        refreshingLabel = getContext().getString(resId);
    }

    @Override
    public void setReleaseLabel(int resId) {
        releaseLabel = getContext().getString(resId);
    }

    /**
     * Layout inflated as the content of a horizontal pull; 0 builds the default icon and text.
     */
    protected int getHorizontalLayout() {
        // Read once, in the constructor.
        return 0;
    }

    /**
     * Icon shown next to the text; 0 for none.
     */
    protected abstract int getDefaultDrawableResId();

    /**
     * Called once from the constructor, only when getDefaultDrawableResId is nonzero and
     * headerImage exists.
     */
    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    /**
     * @param scaleOfLayout pulled distance divided by the content size; 1 or more means armed.
     */
    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
