/*
 * Callbacks for collecting, showing a titled form, and showing parameters.
 */
package com.fr.android.form;

public interface IFFormHandler {
    public void doCollect();
    public void doShowForm(String title);
    public void doShowParameter();
}
