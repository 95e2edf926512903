/*
 * Plugs the report and form features into the host app as an IFModule: startModule runs
 * doRegister, which fills several registries keyed by type strings. The strings map to widget
 * classes, to parameter classes and to parameter converters. The three tables share most keys, so
 * an input type such as "combo" gets a widget, a parameter and a converter. doRegister also
 * registers the web view activity, offline cache delegates for two node types and a delegate for
 * the second index's right view. The two doRelease methods free runtime state and do not undo
 * registrations: one clears every JS timer and chart web view, the other only those tied to one
 * session.
 */
package com.fr.android;

import android.content.Context;
import android.support.annotation.Keep;

import com.fr.android.chart.IFChartWebViewManager;
import com.fr.android.form.widget.IFButton;
import com.fr.android.form.widget.IFCheckBoxCollector;
import com.fr.android.form.widget.IFCheckbox;
import com.fr.android.form.widget.IFComboBox;
import com.fr.android.form.widget.IFComboCheckBox;
import com.fr.android.form.widget.IFDateTimePicker;
import com.fr.android.form.widget.IFLabel;
import com.fr.android.form.widget.IFNumberEditor;
import com.fr.android.form.widget.IFPassword;
import com.fr.android.form.widget.IFRadioCollector;
import com.fr.android.form.widget.IFReportWidget;
import com.fr.android.form.widget.IFTextArea;
import com.fr.android.form.widget.IFTextEditor;
import com.fr.android.form.widget.IFTreeComboBox;
import com.fr.android.parameter.convert.IFButtonParameterConverter;
import com.fr.android.parameter.convert.IFCheckboxGroupParameterConverter;
import com.fr.android.parameter.convert.IFCheckboxParameterConverter;
import com.fr.android.parameter.convert.IFComboParameterConverter;
import com.fr.android.parameter.convert.IFDateTimeParameterConverter;
import com.fr.android.parameter.convert.IFNumberParameterConverter;
import com.fr.android.parameter.convert.IFParameterButton;
import com.fr.android.parameter.convert.IFParameterCheckBox;
import com.fr.android.parameter.convert.IFParameterCheckBoxGroup;
import com.fr.android.parameter.convert.IFParameterCombo;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.convert.IFParameterDateTime;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.convert.IFParameterNumber;
import com.fr.android.parameter.convert.IFParameterPassWord;
import com.fr.android.parameter.convert.IFParameterQueryButton;
import com.fr.android.parameter.convert.IFParameterRadioGroup;
import com.fr.android.parameter.convert.IFParameterScan;
import com.fr.android.parameter.convert.IFParameterTagComboCheckBox;
import com.fr.android.parameter.convert.IFParameterText;
import com.fr.android.parameter.convert.IFParameterTextArea;
import com.fr.android.parameter.convert.IFParameterTreeComboBox;
import com.fr.android.parameter.convert.IFPasswordParameterConverter;
import com.fr.android.parameter.convert.IFRadioGroupParameterConverter;
import com.fr.android.parameter.convert.IFScanParameterConverter;
import com.fr.android.parameter.convert.IFTagComboBoxParameterConverter;
import com.fr.android.parameter.convert.IFTextAreaParameterConverter;
import com.fr.android.parameter.convert.IFTextParameterConverter;
import com.fr.android.parameter.convert.IFTreeComboBoxParameterConverter;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.settings.offline.IFOfflineUtils;
import com.fr.android.platform.utils.IFChartManager;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.report.IFReportSecondIndexRightViewDelegate;
import com.fr.android.report.IFWebViewActivity;
import com.fr.android.script.IFJSTimer;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFScan;
import com.fr.android.utils.IFWidgetFactory;

@Keep
public class IFReportModule implements IFModule {
    /**
     * getBaseVersion returns its own literal 1 and never reads this field, so changing one does
     * not change the other.
     */
    public static int REPORT_MODULE_VERSION = 1;

    @Override
    public int getBaseVersion() {
        return 1;
    }

    /**
     * The context is not used; starting the module only performs the registrations in doRegister,
     * so each call runs them again.
     */
    @Override
    public void startModule(Context context) {
        doRegister();
    }

    /**
     * Releases every JS timer and every chart web view, whatever their session; use the overload
     * below to free one session's resources while others stay alive.
     */
    @Override
    public void doRelease() {
        IFJSTimer.releaseAllTimers();
        IFChartWebViewManager.releaseAll();
    }

    /**
     * Frees only what belongs to the given session: its JS timers, and its charts through
     * IFChartManager rather than the chart web view manager used by the full release.
     */
    @Override
    public void doRelease(String SessionID) {
        IFJSTimer.releaseSessionTimers(SessionID);
        IFChartManager.releaseAllChartsWithSessionID(SessionID);
    }

    /**
     * Nothing is done after login; all setup happens in startModule.
     */
    @Override
    public void doAfterLogin(Context context) {
    }

    /**
     * Widgets are registered first, then parameters, then converters, then the web view activity,
     * cache delegates and index delegate. Some widget keys share a class: "button" and
     * "freebutton" both map to IFButton, "combocheckbox" and "tagcombocheckbox" to
     * IFComboCheckBox, and "tree" and "treecombobox" to IFTreeComboBox.
     */
    @Override
    public void doRegister() {
        IFWidgetFactory.registerCoreWidgetWithType("text", IFTextEditor.class);
        IFWidgetFactory.registerCoreWidgetWithType("textarea", IFTextArea.class);
        IFWidgetFactory.registerCoreWidgetWithType("password", IFPassword.class);
        IFWidgetFactory.registerCoreWidgetWithType("number", IFNumberEditor.class);
        IFWidgetFactory.registerCoreWidgetWithType("label", IFLabel.class);
        IFWidgetFactory.registerCoreWidgetWithType("button", IFButton.class);
        IFWidgetFactory.registerCoreWidgetWithType("freebutton", IFButton.class);
        IFWidgetFactory.registerCoreWidgetWithType("combo", IFComboBox.class);
        IFWidgetFactory.registerCoreWidgetWithType("tagcombocheckbox", IFComboCheckBox.class);
        IFWidgetFactory.registerCoreWidgetWithType("combocheckbox", IFComboCheckBox.class);
        IFWidgetFactory.registerCoreWidgetWithType("datetime", IFDateTimePicker.class);
        IFWidgetFactory.registerCoreWidgetWithType("checkbox", IFCheckbox.class);
        IFWidgetFactory.registerCoreWidgetWithType("checkboxgroup", IFCheckBoxCollector.class);
        IFWidgetFactory.registerCoreWidgetWithType("radiogroup", IFRadioCollector.class);
        IFWidgetFactory.registerCoreWidgetWithType("treecombobox", IFTreeComboBox.class);
        IFWidgetFactory.registerCoreWidgetWithType("tree", IFTreeComboBox.class);
        IFWidgetFactory.registerCoreWidgetWithType("elementcase", IFReportWidget.class);
        IFWidgetFactory.registerCoreWidgetWithType("chartwidget", IFChart.class);
        IFWidgetFactory.registerCoreWidgetWithType("checkboxgroup", IFCheckBoxCollector.class);
        IFWidgetFactory.registerCoreWidgetWithType("scan", IFScan.class);
        // Only "elementcase" and "chartwidget" are also registered as full-screen widgets, with
        // the same classes as their normal entries above.
        IFWidgetFactory.registerCoreWidgetFullScreen("elementcase", IFReportWidget.class);
        IFWidgetFactory.registerCoreWidgetFullScreen("chartwidget", IFChart.class);
        // The parameter and converter tables cover input types only; "label", "elementcase" and
        // "chartwidget" get a widget class but no parameter or converter.
        registerParameter();
        registerParameterConvert();
        // Binds the "web_view" key to IFWebViewActivity in the base class registry.
        IFBaseClassUtils.doRegister("web_view", IFWebViewActivity.class);
        // Offline caching is chosen by node type as an int: CPT nodes use ReportCacheDelegate and
        // FRM nodes use FormCacheDelegate, each a new instance per doRegister call.
        IFOfflineUtils.registerCacheDelegate(IFNodeType.CPT.toInt(), new ReportCacheDelegate());
        IFOfflineUtils.registerCacheDelegate(IFNodeType.FRM.toInt(), new FormCacheDelegate());
        // Supplies the report implementation of the right-hand view on the form router's second
        // index.
        IFFormRouter.registerSecondIndexRightViewDelegate(new IFReportSecondIndexRightViewDelegate());
    }

    /**
     * Maps each parameter type string to a parameter class. "treeComboBox" and "treecombobox" are
     * both registered, with the same class, as is "tree".
     */
    private void registerParameter() {
        IFParameterFactory.registerCoreParameter("text", IFParameterText.class);
        IFParameterFactory.registerCoreParameter("textarea", IFParameterTextArea.class);
        IFParameterFactory.registerCoreParameter("button", IFParameterButton.class);
        IFParameterFactory.registerCoreParameter("freebutton", IFParameterButton.class);
        IFParameterFactory.registerCoreParameter("password", IFParameterPassWord.class);
        IFParameterFactory.registerCoreParameter("number", IFParameterNumber.class);
        IFParameterFactory.registerCoreParameter("combo", IFParameterCombo.class);
        IFParameterFactory.registerCoreParameter("combocheckbox", IFParameterTagComboCheckBox.class);
        IFParameterFactory.registerCoreParameter("tagcombocheckbox", IFParameterTagComboCheckBox.class);
        IFParameterFactory.registerCoreParameter("treeComboBox", IFParameterTreeComboBox.class);
        IFParameterFactory.registerCoreParameter("treecombobox", IFParameterTreeComboBox.class);
        IFParameterFactory.registerCoreParameter("tree", IFParameterTreeComboBox.class);
        IFParameterFactory.registerCoreParameter("radiogroup", IFParameterRadioGroup.class);
        IFParameterFactory.registerCoreParameter("checkboxgroup", IFParameterCheckBoxGroup.class);
        IFParameterFactory.registerCoreParameter("checkbox", IFParameterCheckBox.class);
        IFParameterFactory.registerCoreParameter("datetime", IFParameterDateTime.class);
        IFParameterFactory.registerCoreParameter("scan", IFParameterScan.class);
        // "formsubmit" appears only in this table, mapped to IFParameterQueryButton; the converter
        // table has no entry for it.
        IFParameterFactory.registerCoreParameter("formsubmit", IFParameterQueryButton.class);

    }

    /**
     * Maps type strings to converter classes. Every key here also has a parameter class in
     * registerParameter. "button" and "freebutton" share IFButtonParameterConverter, and the three
     * tree keys share IFTreeComboBoxParameterConverter.
     */
    private void registerParameterConvert() {
        IFParameterConverterFactory.registerParameterConvert("text", IFTextParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("textarea", IFTextAreaParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("password", IFPasswordParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("number", IFNumberParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("combo", IFComboParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("combocheckbox", IFTagComboBoxParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("tagcombocheckbox", IFTagComboBoxParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("treeComboBox", IFTreeComboBoxParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("treecombobox", IFTreeComboBoxParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("tree", IFTreeComboBoxParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("radiogroup", IFRadioGroupParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("checkboxgroup", IFCheckboxGroupParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("checkbox", IFCheckboxParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("datetime", IFDateTimeParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("button", IFButtonParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("freebutton", IFButtonParameterConverter.class);
        IFParameterConverterFactory.registerParameterConvert("scan", IFScanParameterConverter.class);

    }
}
