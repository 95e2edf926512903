/*
 * Hosts a parameter editor inside a fragment. onCreate reads the widget name, session, label and
 * JSON options from the arguments; onCreateView builds a title and container and asks a factory
 * for the editor. The finishing paths either write the edited value back to the bound widget or
 * cancel, and then pop the fragment off the back stack. The widget must be supplied through
 * setWidget before the view is created. Dependency values collected into depPara are passed to the
 * editor. The content screen is told the edit ended through a broadcast whose action string ends
 * with the activity's toString().
 */
package com.fr.android.parameter.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.core.base.BaseFragment;
import com.fr.android.form.data.IFDataHolder;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFOnDataChangeListener;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.ItemClickListener;
import com.fr.android.platform.utils.IFParaValidator;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IFEditorFragment extends BaseFragment {

    protected IFParaBaseEditor editor;
    protected IFParaTitle title;

    protected LinearLayout fragRoot;
    protected LinearLayout editorContainer;

    protected JSONObject options;
    protected String widgetName;
    protected String sessionID;
    protected String type;
    /**
     * initMap stores upper-cased keys with string values, while the optionsDep branch of onCreate
     * keeps keys as given, with a JSONArray or string value.
     */
    protected Map<String, Object> depPara = new HashMap<String, Object>();
    protected boolean isBI;
    protected String label;
    protected IFBaseWidget widget;

    private int initOrientation;

    /**
     * Everything is read from getArguments(), so the fragment must be created with an arguments
     * bundle; when label is empty, widgetName must be present because it is used to build the
     * fallback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 记录初始化时的屏幕方向，用于判断之后是否切换过
        initOrientation = IFDeviceUtils.getCurrentOrientation();
        Bundle bundle = getArguments();

        widgetName = bundle.getString("widgetName");
        sessionID = bundle.getString("sessionID");
        // 获取到label  为了做上面显示的名字
        label = bundle.getString("label");
        // The fallback removes every occurrence of submitType from the widget name: a name of
        // submitTypeCity gives City, and a name that is only submitType falls back to the generic
        // edit string.
        if (IFStringUtils.isEmpty(label)) {
            String labelText = widgetName.replace("submitType", "");
            if (IFStringUtils.isEmpty(labelText)) {
                labelText = IFResourceUtil.getStringById(R.string.fr_parameter_edit);
            }
            label = labelText;
        }
        isBI = bundle.getBoolean("isBI", false);

        //report逻辑
        if (!isBI) {
            // The flat depPara string is parsed first; if optionsDep is present further down,
            // depPara is cleared and refilled from it.
            initDep();
        }

        String jsonStr = bundle.getString("widgetJson", "");
        if (IFStringUtils.isNotEmpty(jsonStr)) {
            try {
                // A parse failure is only logged; options stays null, and initEditor then shows
                // the failure view.
                options = new JSONObject(jsonStr);
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }

            //report逻辑
            if (!isBI) {
                String optionDependenceString = bundle.getString("optionDependence");
                if (options != null && IFStringUtils.isNotEmpty(optionDependenceString)) {
                    try {
                        // Merges the dependence list into the options the factory will read;
                        // skipped when options failed to parse.
                        options.put("optionDependence", new JSONArray(optionDependenceString));
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
                //取选项值的依赖参数
                String optionsDep = bundle.getString("optionsDep");
                if (IFStringUtils.isNotEmpty(optionsDep)) {
                    try {
                        depPara.clear();
                        JSONObject optionsJSON = new JSONObject(optionsDep);

                        Iterator<String> keys = optionsJSON.keys();

                        while (keys.hasNext()) {
                            String onekey = keys.next();
                            // Array values are kept as JSONArray and all others as their string
                            // form, e.g. {A:[1,2], B:x} gives A mapped to [1,2] and B mapped to x.
                            JSONArray array = optionsJSON.optJSONArray(onekey);
                            if (array != null){
                                depPara.put(onekey, array);
                            } else {
                                depPara.put(onekey, optionsJSON.optString(onekey));
                            }
                        }
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * A missing depPara argument defaults to the empty string, which initMap turns into no
     * entries.
     */
    protected void initDep() {
        Bundle bundle = getArguments();
        String para = bundle.getString("depPara", "");
        initMap(para);
    }

    /**
     * Must be called before onCreateView, which fires beforeedit on the widget every time.
     */
    public void setWidget(IFBaseWidget widget) {
        this.widget = widget;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built once and kept in fragRoot. When the view is created again, for example
        // on return from the back stack, only the editor value is refreshed from the widget, with
        // the edit listener shielded so the reset does not count as an edit.
        if (fragRoot == null) {
            initLayout();
            initEditor();
            fragRoot.setClickable(true); //for PAD,if this value is false,the click event will pass to content view;
        } else {
            editor.shieldEditLister();
            editor.setValue(IFStringUtils.toString(widget.getText()));
            editor.restoreEditorLister();
        }

        widget.fireEvent("beforeedit");
        return fragRoot;
    }

    /**
     * True once the current orientation differs from the one recorded in onCreate.
     */
    public boolean hasChangeOrientation() {
        return initOrientation != IFDeviceUtils.getCurrentOrientation();
    }

    /**
     * Runs after initLayout, since it uses title and editorContainer.
     */
    protected void initEditor() {
        if (options != null) {
            //在初始化的时候不要显示任何标题内容
            title.setTitle("");
            editor = IFParaWidgetEditorFactory.createParaWidgetEditor(getActivity(), null, null,
                    options, sessionID,
                    new IFParaEditListener() {
                        @Override
                        public void onValueEdited(IFParaEditListener.ActionCodeOfEditor action) {
                            // BACK leaves without saving, COMPLETE validates and saves, and any
                            // other code fires click and then afteredit on the widget.
                            if (action == IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_BACK) {
                                broadToContentUINoChange();
                            } else if (action == IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_COMPLETE) {
                                broadToContentUIValueChange();
                            } else {
                                widget.fireEvent("click");
                                widget.fireEvent("afteredit");
                            }
                        }

                        @Override
                        public void onFireEvent(String eventname) {
                            if (widget != null) {
                                widget.fireEvent(eventname);
                            }
                        }
                    });

            if (editor != null) {
                if (widget instanceof IFDataHolder) {      // 有些控件有一个数据来源的依赖问题
                    editor.setDataProvider(((IFDataHolder) widget).getDataProvider());
                }
                editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                editor.setTitleBar(title);
                editor.setDepMap(depPara);

                initTitleListener();

                editorContainer.addView(editor);


                if (widget != null) {
                    //恢复初始值需要抑制EditListener
                    editor.shieldEditLister();
                    editor.setValue(IFStringUtils.toString(widget.getText()));
                    editor.restoreEditorLister();
                }

                editor.setNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID);

                editor.setChooseListener(new ChooseListener() {
                    @Override
                    public void doAfterChoose() {
                        if (title != null) {
                        }
                    }
                });

                //给新增按钮添加点击事件，用来将添加的新选项存入按钮数据中
                editor.setOnDataChangeListener(new IFOnDataChangeListener() {
                    @Override
                    public void onAddData(String text, String value) {
                        // Appends a text and value entry to the widget's data unless an entry with
                        // both fields equal already exists; a null data array is replaced by a new
                        // one, which is then stored with setData.
                        JSONArray jsonArray = widget.getData();
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        try {
                            if (!existInArray(text, value, jsonArray)) {
                                JSONObject object = new JSONObject();
                                object.put("text", text);
                                object.put("value", value);
                                jsonArray.put(object);
                                widget.setData(jsonArray);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                });

                editor.setItemClickedListener(new ItemClickListener() {
                    @Override
                    public void doWhenClicked() {
                        doWhenClickItem();
                    }
                });
            } else {
                // The factory returned null: the failure view takes the editor's place and the
                // error is logged.
                initialFailed();
                IFLogger.error("控件实例化失败");
            }
        } else {
            initialFailed();
        }
    }

    /**
     * Clean empties the editor. The title's back button saves rather than discards, so it goes
     * through the same validation as COMPLETE.
     */
    protected void initTitleListener() {
        title.addOnCleanListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.clean();
            }
        });
        title.addOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                broadToContentUIValueChange();
            }
        });
    }

    /**
     * Writes the editor's state into options, checks the plain submit value against them, and
     * commits only when the check result is empty. Data-holder widgets commit through their
     * provider. Other widgets get the editor's data only when their own data is empty, then their
     * value and text. On a failed check an error message is shown and no broadcast is sent, but
     * stopedit still fires and the fragment is still popped.
     */
    protected void broadToContentUIValueChange() {
        if (editor != null) {
            editor.updateOptions4EditorValue(options);
            String checkResult = IFParaValidator.checkValid(IFWidgetUtils.formatAsPlainString(editor.getValueForSubmit()),
                    options);
            if (IFStringUtils.isEmpty(checkResult)) {

                if (widget instanceof IFDataHolder) {
                    ((IFDataHolder) widget).getDataProvider().confirmChange(true);
                } else {
                    if (widget.getData().length() == 0) {
                        widget.setData(editor.getData());   // 确保按理来说绝对有数据
                    }
                    widget.setValue(editor.getRealValue());
                    widget.setText(editor.getValue());
                }

                // fragTag carries widgetName. Because the action string ends with the activity's
                // toString(), only a receiver registered with that same string gets it.
                Intent intent = new Intent();
                intent.putExtra("back_type", "back_to_main");
                intent.putExtra("fragTag", widgetName);
                IFBroadCastManager.sendBroadCast(getActivity(), intent,
                        "back_to_content_ui" + getActivity().toString());
            } else {
                IFUIMessager.error(getActivity(), checkResult);
            }
            // The keyboard is hidden whether or not the check passed.
            editor.hideKeyboard();
        }

        doAfterEdit();
        backToContentUI();
    }

    /**
     * 完全返回
     */
    protected void broadToContentUINoChange() {
        // Cancels any pending data-provider change and sends the same back_to_main broadcast as
        // the save path, without touching the widget's value or firing stopedit.
        if (editor != null) {
            editor.hideKeyboard();
            if (widget instanceof IFDataHolder) {
                ((IFDataHolder) widget).getDataProvider().cancelChange();
            }
            Intent intent = new Intent();
            intent.putExtra("back_type", "back_to_main");
            intent.putExtra("fragTag", widgetName);
            IFBroadCastManager.sendBroadCast(getActivity(), intent, "back_to_content_ui" + getActivity().toString());
        }
        backToContentUI();
    }

    /**
     * Lets the editor finish, then pops this fragment at once; a failed pop is only logged, and
     * with no attached activity nothing is popped.
     */
    protected void backToContentUI() {
        if (editor != null) {
            editor.onFinishEdit();
        }
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            try {
                fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                IFLogger.error("error in back to contentui");
            }
        }
    }

    /**
     * 控件实例化失败界面
     */
    protected void initialFailed() {
        // Shows a centered failure message under the title, and the title's back button then
        // passes straight to the activity's back handling.
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setTextSize(18);
        tv.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        tv.setText(IFResourceUtil.getStringById(R.string.fr_widget_instantiation_failed));
        tv.setGravity(Gravity.CENTER);

        editorContainer.addView(tv);

        title.addOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * On a tablet the editor is a white panel 540 dip wide, centered on a cover-coloured root that
     * takes clicks itself; on a phone it fills a white root. The title is added first, so the
     * editor added later sits below it.
     */
    protected void initLayout() {
        fragRoot = new LinearLayout(getActivity());
        fragRoot.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        editorContainer = new LinearLayout(getActivity());

        if (IFDeviceUtils.isPad()) {
            fragRoot.setBackgroundColor(IFUIConstants.COVER_VIEW_COLOR);
            fragRoot.setGravity(Gravity.CENTER);
            fragRoot.setClickable(true);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(IFHelper.dip2px(getActivity(), 540), ViewGroup.LayoutParams.MATCH_PARENT);
            editorContainer.setLayoutParams(layoutParams);
        } else {
            fragRoot.setBackgroundColor(Color.WHITE);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            editorContainer.setLayoutParams(layoutParams);
        }
        editorContainer.setOrientation(LinearLayout.VERTICAL);
        editorContainer.setBackgroundColor(Color.WHITE);

        title = new IFParaTitle(getActivity());
        title.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        editorContainer.addView(title);

        fragRoot.addView(editorContainer);
    }

    public IFParaBaseEditor getEditor() {
        return editor;
    }

    /**
     * 一个关联字段+具体值 的字符串 变成map存起来
     */
    protected void initMap(String para) {
        // Every brace is removed, even inside values; entries are split on comma plus space and
        // then on =, and keys are upper-cased. Example: {city=Rome, size=10} gives CITY mapped to
        // Rome and SIZE mapped to 10; an entry that yields fewer than two pieces is skipped.
        para = para.replace("{", "");
        para = para.replace("}", "");
        if (IFStringUtils.isNotEmpty(para)) {
            String[] ss = para.split(", ");
            for (String s1 : ss) {
                String[] nV = IFStringUtils.split(s1, "=");
                if (nV.length > 1) {
                    depPara.put(nV[0].toUpperCase(), nV[1]);
                }
            }
        }
    }

    /**
     * Focus goes back to the editor each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (editor != null) {
            editor.getFocus();
        }
    }

    /**
     * Only the save path calls this, so stopedit does not fire when the edit is cancelled.
     */
    protected void doAfterEdit() {
        if (widget != null) {
            widget.fireEvent("stopedit");
        }
    }

    /**
     * Item clicks in the editor reach the widget as itemclick.
     */
    protected void doWhenClickItem() {
        if (widget != null) {
            widget.fireEvent("itemclick");
        }
    }

    /**
     * 判断数据数组中是否已存在某字段值同时等于传入值的jsonobject
     */
    protected boolean existInArray(String text, String value, JSONArray array) {
        try {
            // A null array counts as empty, entries that are not objects are skipped, and a match
            // needs both text and value to be equal.
            int length = array == null ? 0 : array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    if (IFStringUtils.equals(object.optString("text"), text)
                            && IFStringUtils.equals(object.optString("value"), value)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

}
