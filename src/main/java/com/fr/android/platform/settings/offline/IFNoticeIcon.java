/*
 * Draws a notice badge from two full-size layers stacked in a FrameLayout: an image layer and,
 * above it, a text layer. The text layer holds a white 10sp label with the localized
 * submission-failure string. Callers switch the badge with setVisible, setInvisible or
 * setVisibleInPad. These change only the picture, the label's visibility and, for the pad variant,
 * the label's degrees and padding.
 */
package com.fr.android.platform.settings.offline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFNoticeIcon extends FrameLayout{

    private LinearLayout imageLayout;
    private LinearLayout textLayout;
    private ImageView imageView;
    private IFNoticeTextView noticeTextView;

    public IFNoticeIcon(Context context) {
        this(context, null);
    }

    public IFNoticeIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The image layer is added first so that the text layer, added after it, is drawn on top.
        // A FrameLayout draws its children in the order they were added.
        initImageView(context);
        initTextView(context);
    }

    private void initTextView(Context context) {
        textLayout = new LinearLayout(context);
        textLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textLayout.setOrientation(LinearLayout.VERTICAL);

        noticeTextView = new IFNoticeTextView(context);
        noticeTextView.setText(IFResourceUtil.getStringById(R.string.fr_submission_fail));
        noticeTextView.setTextColor(Color.WHITE);
        noticeTextView.setTextSize(10f);
        noticeTextView.setGravity(Gravity.CENTER_VERTICAL);
        noticeTextView.setPadding(IFHelper.dip2px(context, 8), 0, 0, 0);
        noticeTextView.setDegrees(45);
        textLayout.addView(noticeTextView);
        addView(textLayout);
    }

    private void initImageView(Context context) {
        imageLayout = new LinearLayout(context);
        imageLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.fr_icon_notice);
        imageLayout.addView(imageView);
        addView(imageLayout);
    }
    public void setVisible(){
        imageView.setImageResource(R.drawable.fr_icon_notice);
        noticeTextView.setVisibility(VISIBLE);
    }
    public void setInvisible(){
        // The picture is replaced with a transparent drawable rather than removed. The label uses
        // INVISIBLE rather than GONE, so it keeps its space in the layout.
        imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        noticeTextView.setVisibility(INVISIBLE);
    }

    public void setVisibleInPad() {
        // The -45 degrees, the 14 dp left padding and the -212 dp top padding stay on the label
        // afterwards. setVisible resets only the picture and the visibility, so it does not bring
        // back the 45 degrees or the 8 dp padding.
        imageView.setImageResource(R.drawable.fr_icon_notice_pad);
        noticeTextView.setVisibility(VISIBLE);
        noticeTextView.setDegrees(-45);
        noticeTextView.setPadding(IFHelper.dip2px(getContext(), 14),IFHelper.dip2px(getContext(), -212) , 0, 0);
    }
}
