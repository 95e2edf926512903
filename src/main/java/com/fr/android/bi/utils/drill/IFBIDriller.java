/*
 * Declares the drill operations a widget exposes: finding the level above and the levels below a
 * dimension, drilling down to a target with the selected values, drilling up, and resetting.
 */
package com.fr.android.bi.utils.drill;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.bi.model.dimension.IFBIDimensionModel;

import java.util.List;

public interface IFBIDriller {
    int TYPE_CATE = 1;
    int TYPE_SERIES = 2;

    void doDrillDown(IFBIDimensionModel current, @NonNull IFBIDimensionModel target, @NonNull String ... values);

    void doDrillUp(IFBIDimensionModel current);

    @Nullable
    IFBIDimensionModel getDrillUpDimension(IFBIDimensionModel current);

    @NonNull
    List<IFBIDimensionModel> getDrillDownDimensions(IFBIDimensionModel current);

    void reset();
}
