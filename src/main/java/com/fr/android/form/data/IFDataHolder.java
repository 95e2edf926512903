/*
 * Gets change notices from a provider and hands back that provider.
 */
package com.fr.android.form.data;

public interface IFDataHolder {
    void onDataChanged(boolean changeValueAndText);

    IFDataAvailable getDataProvider();
}
