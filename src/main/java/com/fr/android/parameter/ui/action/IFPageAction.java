/*
 * Builds a centred row of three views, previous icon, page text and next icon, inside one wrapper.
 * The wrapper starts out GONE. Each view's tap goes to its own method on the callback, but only
 * when the callback is an ActionCallback, so a plain IFActionCallback receives nothing. show
 * writes the page text, enables or greys each arrow, and decides visibility again on every call.
 * show does nothing until the views have been built.
 */
package com.fr.android.parameter.ui.action;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Paging control: previous page, the current position ("3/10", tap to pick a page) and next
 * page. Its callback should be an ActionCallback, which gets one method per button. The action
 * stays hidden until show reports more than one page.
 */
public class IFPageAction extends IFAction<IFPageAction> {

    private ImageView previousView;
    private TextView pageView;
    private ImageView nextView;

    @Override
    public int getPriority() {
        // Same priority as the clear action. In a bottom bar, whichever of the two is added later
        // sorts in front.
        return 0;
    }

    @Override
    protected void wrap(@NonNull FrameLayout wrapper) {
        LinearLayout container = new LinearLayout(wrapper.getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        containerLp.gravity = Gravity.CENTER;
        container.setLayoutParams(containerLp);

        // The same 8dp horizontal padding is applied to all three views, which spaces the arrows
        // apart from the page text.
        int padding = IFHelper.dip2px(wrapper.getContext(), 8);

        previousView = new ImageView(wrapper.getContext());
        previousView.setId(R.id.fr_report_previous_page);
        previousView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        previousView.setPadding(padding, 0, padding, 0);
        // CENTER draws each arrow icon at its own size without scaling.
        previousView.setScaleType(ImageView.ScaleType.CENTER);
        previousView.setImageResource(R.drawable.fr_icon_page_last);
        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof test also fails for a null callback, so a tap with no callback is
                // simply dropped.
                if (getCallback() instanceof ActionCallback) {
                    ((ActionCallback) getCallback()).performPageUp(IFPageAction.this);
                }
            }
        });
        container.addView(previousView);

        // The page text stays empty until show is first called.
        pageView = new TextView(wrapper.getContext());
        pageView.setId(R.id.fr_report_show_page);
        pageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        pageView.setPadding(padding, 0, padding, 0);
        pageView.setGravity(Gravity.CENTER);
        pageView.setTextSize(15);
        pageView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallback() instanceof ActionCallback) {
                    ((ActionCallback) getCallback()).performPageTurn(IFPageAction.this);
                }
            }
        });
        container.addView(pageView);

        nextView = new ImageView(wrapper.getContext());
        nextView.setId(R.id.fr_report_next_page);
        nextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        nextView.setPadding(padding, 0, padding, 0);
        nextView.setScaleType(ImageView.ScaleType.CENTER);
        nextView.setImageResource(R.drawable.fr_icon_page_next);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallback() instanceof ActionCallback) {
                    ((ActionCallback) getCallback()).performPageDown(IFPageAction.this);
                }
            }
        });
        container.addView(nextView);

        // The container is centred in the wrapper at its own width and does not stretch to fill
        // it.
        wrapper.addView(container);
        // Nothing to show before the page count is known.
        wrapper.setVisibility(View.GONE);
    }

    /**
     * Shows the position, counted from 1. Previous is greyed and disabled on the first page, next
     * on the last. The action is visible only when there is more than one page.
     */
    public IFPageAction show(int currentPage, int totalPages) {
        // pageView is set only when the wrapper is built, so calling show before that leaves
        // everything unchanged.
        if (pageView == null) {
            return this;
        }
        // For example, show(1, 10) gives "1/10", a grey, disabled previous arrow and an active
        // next arrow. show(10, 10) does the reverse. show(1, 1) greys both arrows.
        pageView.setText(currentPage + "/" + totalPages);
        boolean hasPrevious = currentPage > 1;
        boolean hasNext = currentPage < totalPages;
        // A disabled ImageView does not run its click listener, so the greyed arrow cannot send a
        // page request.
        previousView.setEnabled(hasPrevious);
        previousView.setImageResource(hasPrevious ? R.drawable.fr_icon_page_last : R.drawable.fr_icon_page_last_gray);
        nextView.setEnabled(hasNext);
        nextView.setImageResource(hasNext ? R.drawable.fr_icon_page_next : R.drawable.fr_icon_page_next_gray);
        // Visibility is set on every call, so the control hides again if the page count drops to 1
        // or below.
        return setVisible(totalPages > 1);
    }

    /**
     * Callback with one method per button; performAction is not used by this action.
     */
    public static abstract class ActionCallback implements IFActionCallback<IFPageAction> {

        /**
         * This is left empty so subclasses need only handle the three buttons.
         */
        @Override
        public void performAction(IFPageAction action) {
        }

        /**
         * Called by the previous arrow.
         */
        public abstract void performPageUp(IFPageAction action);

        /**
         * Called by a tap on the page text.
         */
        public abstract void performPageTurn(IFPageAction action);

        /**
         * Called by the next arrow.
         */
        public abstract void performPageDown(IFPageAction action);
    }
}
