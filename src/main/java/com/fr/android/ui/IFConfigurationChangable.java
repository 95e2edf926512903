/*
 * Lets a component report and change a stored orientation id.
 */
package com.fr.android.ui;

public interface IFConfigurationChangable {
    int getOrientationID();
    void setOrientationID(int state);
}
