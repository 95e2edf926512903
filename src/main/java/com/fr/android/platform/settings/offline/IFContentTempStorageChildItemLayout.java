/*
 * Builds one temp-storage list row by inflating a fixed item layout into this LinearLayout and
 * caching its child views in fields. Callers then set the text, images, divider, notice icon and
 * checkbox through the getters instead of looking views up again. Both constructors end in the
 * two-argument one, which must inflate before it looks up any view.
 */
package com.fr.android.platform.settings.offline;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;

public class IFContentTempStorageChildItemLayout extends LinearLayout {
    private TextView contentText;
    private TextView hintText;
    private ImageView coverImage;
    private ImageView redDotImage;
    private View line;
    private IFNoticeIcon icon;
    private ImageView checkboxImage;
    private FrameLayout checkboxLayout;
    public IFContentTempStorageChildItemLayout(Context context) {
        this(context, null);
    }

    public IFContentTempStorageChildItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the row's children directly to this layout. initViews
        // depends on them already existing, because findViewById searches only this view's own
        // subtree.
        inflate(context, R.layout.fr_platform_content_temp_storage_item, this);
        initViews();
    }

    /**
     * Each lookup is cast to the view type the layout uses for that id. An id missing from the
     * layout leaves its field null, and its getter then returns null.
     */
    private void initViews() {
        contentText = (TextView) findViewById(R.id.fr_platform_content_text_view);
        hintText = (TextView) findViewById(R.id.fr_platform_hint_text_view);
        coverImage = (ImageView) findViewById(R.id.fr_platform_image_view);
        redDotImage = (ImageView) findViewById(R.id.fr_platform_red_dot_view);
        line = findViewById(R.id.fr_platform_line);
        icon = (IFNoticeIcon) findViewById(R.id.fr_platform_noticeIcon);
        checkboxImage = (ImageView) findViewById(R.id.fr_platform_checkbox_image_view);
        checkboxLayout = (FrameLayout) findViewById(R.id.fr_platform_checkbox_layout);
    }

    public TextView getContentText() {
        return contentText;
    }

    public TextView getHintText() {
        return hintText;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public ImageView getRedDotImage() {
        return redDotImage;
    }

    public View getLine() {
        return line;
    }

    public IFNoticeIcon getNoticeIcon() {
        return icon;
    }

    public ImageView getCheckboxImage() {
        return checkboxImage;
    }

    public FrameLayout getCheckboxLayout() {
        return checkboxLayout;
    }
}
