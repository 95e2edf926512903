/*
 * Closes an editor fragment by either writing the edited value back to its bound widget or
 * discarding it, and in both cases returns to the content UI. On completion the value is
 * validated, then data-holding widgets confirm the pending change on their data provider, while
 * other widgets receive the editor's real value and display text directly. Parameter widgets whose
 * value did not change still get their text-change listener fired. On cancel, the pending change
 * on the data provider is cancelled.
 */
package com.fr.android.parameter.ui.fragment;

import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.data.IFDataHolder;
import com.fr.android.form.data.IFMapDataProvider;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.platform.utils.IFParaValidator;

public class IFEditorFragmentFeedback extends IFEditorFragment{

    @Override
    protected void broadToContentUIValueChange() {
        // With a null editor nothing is written back; the fragment only returns to the content UI.
        if(editor != null) {
            editor.updateOptions4EditorValue(this.options);
            //刷新widget
            String value;
            // For data-holding widgets the value to validate comes from the provider's submit
            // value, and a missing provider validates as an empty string; otherwise the editor's
            // display value is used.
            if (this.widget instanceof IFDataHolder) {
                IFDataAvailable dataProvider = ((IFDataHolder) this.widget).getDataProvider();
                value = dataProvider == null ? "" : IFWidgetUtils.formatAsPlainString(dataProvider.getValueForSubmit());
            } else {
                value = editor.getValue();
            }
            String message = IFParaValidator.checkValid(value, this.options);
            // A non-empty validation message is only shown as an error; the write-back below still
            // runs.
            if(!IFStringUtils.isEmpty(message)) {
                IFUIMessager.error(getActivity(),message);
            }
            // These snapshots are taken before the write-back so that an edit leaving everything
            // unchanged can still notify listeners.
            String beforeValue = widget.getValue().toString();
            String beforeText = widget.getText().toString();
            String afterValue = editor.getRealValue();
            String afterText = editor.getValue();

            if (this.widget instanceof IFDataHolder) {
                if (this.widget instanceof IFParameter) {
                    IFDataAvailable dataProvider = ((IFDataHolder) this.widget).getDataProvider();
                    if (dataProvider instanceof IFMapDataProvider) {
                        beforeValue = ((IFMapDataProvider) dataProvider).getValueString();
                    } else {
                        beforeValue = dataProvider.getValueForSubmit().toString();
                    }
                    ((IFDataHolder) this.widget).getDataProvider().confirmChange(true);
                    // Fires the text-change listener only when the provider's value already equals
                    // the editor's real value, for example when an existing selection is confirmed
                    // again.
                    if(IFStringUtils.equals(beforeValue, afterValue)){
                        ((IFParameter) this.widget).fireTextChangeListener();
                    }
                } else {
                    ((IFDataHolder) this.widget).getDataProvider().confirmChange(true);
                }
            } else {
                // Value and text are set separately because the editor keeps a real value and a
                // display text.
                this.widget.setValue(afterValue);
                this.widget.setText(afterText);
                // Both the value and the text must match their snapshots before the listener is
                // fired here.
                if(this.widget instanceof IFParameter && IFStringUtils.equals(beforeValue, afterValue) && IFStringUtils.equals(beforeText, afterText)){
                    ((IFParameter) this.widget).fireTextChangeListener();
                }
            }
            doAfterEdit();
            this.editor.hideKeyboard();
        }
        //回退
        backToContentUI();
    }

    @Override
    protected void broadToContentUINoChange() {
        // The pending provider change is cancelled, so the widget keeps its last confirmed data.
        if (this.widget instanceof IFDataHolder) {
            ((IFDataHolder) this.widget).getDataProvider().cancelChange();
        }
        backToContentUI();
    }
}
