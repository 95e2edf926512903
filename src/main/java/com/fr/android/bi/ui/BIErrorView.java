/*
 * Shows an error screen inflated from a layout: an icon, a message and an optional detail section
 * that the user can fold open and shut. The detail header (mInfoTextView) starts hidden and is
 * shown only once setErrorDetailText receives text that IFStringUtils.isEmpty does not report as
 * empty. Tapping the header then toggles the scroll view that holds the detail, swapping the down
 * and up arrow drawables to match. Icon, message and detail can be set in any order after
 * construction.
 */
package com.fr.android.bi.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.ifbase.IFStringUtils;

public class BIErrorView extends RelativeLayout {

    private TextView mErrorTextView;
    private ImageView mErrorImageView;

    private NestedScrollView mInfoScrollView;
    private TextView mInfoTextView;
    private TextView mErrorDetailTextView;

    public BIErrorView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs from the constructor, so every field is bound before any setter can be called.
     */
    private void init(Context context) {
        inflate(context, R.layout.fr_bi_error_view, this);
        mErrorImageView = (ImageView) findViewById(R.id.errorImage);
        mErrorTextView = (TextView) findViewById(R.id.errorText);
        mInfoTextView = (TextView) findViewById(R.id.detailInfoText);
        mInfoScrollView = (NestedScrollView) findViewById(R.id.detailInfoScrollView);
        mErrorDetailTextView = (TextView) findViewById(R.id.errorDetailText);

        // Both drawables are fetched once and captured by the click listener, so each toggle
        // reuses the same two instances.
        final Drawable originDrawable = ContextCompat.getDrawable(getContext(), R.drawable.fr_indicate_down_icon);
        final Drawable targetDrawable = ContextCompat.getDrawable(getContext(), R.drawable.fr_indicate_up_icon);

        mInfoTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, originDrawable, null);
        mInfoTextView.setCompoundDrawablePadding(5);
        // INVISIBLE keeps the detail area's space in the layout. The listener treats anything
        // other than VISIBLE as collapsed.
        mInfoScrollView.setVisibility(View.INVISIBLE);
        mInfoTextView.setVisibility(View.GONE);
        mInfoTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow matches the state being entered: collapsing from VISIBLE shows the
                // down arrow, and expanding shows the up arrow.
                int visibility = mInfoScrollView.getVisibility();
                mInfoTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, visibility == View.VISIBLE ? originDrawable : targetDrawable, null);
                mInfoScrollView.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    public void setErrorIcon(int res) {
        mErrorImageView.setImageResource(res);
    }

    public void setErrorText(String errorText) {
        mErrorTextView.setText(errorText);
    }

    public void setErrorText(int textRes) {
        setErrorText(getContext().getString(textRes));
    }

    /**
     * Empty detail changes nothing. It neither hides a header that is already shown nor clears the
     * detail text set earlier.
     */
    public void setErrorDetailText(String detailText) {
        if (!IFStringUtils.isEmpty(detailText)) {
            mInfoTextView.setVisibility(View.VISIBLE);
            mErrorDetailTextView.setVisibility(View.VISIBLE);
            mErrorDetailTextView.setText(detailText);
        }
    }
}
