/*
 * Gives the pull-to-refresh header or footer the arrow icons: pull, release and sync. The base
 * layout calls the *Impl hooks and sets the text label before each one. This class only swaps the
 * ImageView's resource for each state and does nothing while the finger moves. Reset shows the
 * same icon as the pull state.
 */
package com.fr.android.ui.ptrlibrary.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.fr.android.report.R;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase.Mode;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase.Orientation;

/**
 * Default loading layout, with the icons of the pull-to-refresh hint: the pull arrow, the release
 * arrow once releasing would refresh, and the sync icon while refreshing.
 */
public class ArrowLoadingLayout extends LoadingLayout {

    public ArrowLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }

    @Override
    protected int getDefaultDrawableResId() {
        // The constructor shows this icon first; the pull and reset states set the same resource.
        return R.drawable.fr_refresh;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
    }

    @Override
    protected void pullToRefreshImpl() {
        // headerImage is null only when the content comes from getHorizontalLayout. This class
        // leaves that at 0, so the check matters only for subclasses that return a layout.
        if (headerImage != null) {
            headerImage.setImageResource(R.drawable.fr_refresh);
        }
    }

    @Override
    protected void releaseToRefreshImpl() {
        if (headerImage != null) {
            headerImage.setImageResource(R.drawable.fr_release_refresh);
        }
    }

    @Override
    protected void refreshingImpl() {
        if (headerImage != null) {
            // The sync icon comes from the platform's resources, not the app's.
            headerImage.setImageResource(android.R.drawable.ic_popup_sync);
        }
    }

    @Override
    protected void resetImpl() {
        // After a refresh ends, the next pull starts from the arrow, not from the sync icon left
        // by refreshingImpl.
        pullToRefreshImpl();
    }
}
