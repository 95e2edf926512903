/*
 * Bundles one ImageView and two TextView references as public fields, with no behavior.
 */
package com.fr.android.bi.parameter.data;

import android.widget.ImageView;
import android.widget.TextView;

public final class IFParaViewHolder {
    public ImageView imageView;
    public TextView titleMobileLabel;
    public TextView valueView;
}
