package com.fr.android.parameter.data;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one parameter row. hasNoEditor tells a switcher row (no editor) from an editor row, so
 * a recycled row is reused only for the same kind.
 */
public final class IFParaViewHolder {
    public ImageView imageView;
    public TextView titleMobileLabel;
    public TextView textView;
    public TextView valueView;
    public boolean hasNoEditor;
}
