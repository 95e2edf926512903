package com.fr.android.script.object;

/**
 * Script object "options" (also widget.options): options.form is the form object of the report or
 * form; location ("B3") and reportIndex name the write cell whose widget fires an event. Scripts
 * reach these public members through Rhino's Java access.
 */
public class IFJSOptions {

    public IFJSForm form;
    public String location;
    public int reportIndex;

    public void setForm(IFJSForm form) {
        this.form = form;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setReportIndex(int reportIndex) {
        this.reportIndex = reportIndex;
    }
}
