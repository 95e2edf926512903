/*
 * Edits one report-filling cell. The cell position, report index, reportlet and entry id come from
 * the fragment arguments, and the editor is built by the widget editor factory and tied to the
 * bound widget. Back and complete actions route to the inherited cancel and write-back paths. The
 * editor shares the widget's data provider and the dependency map parsed from the "writedep"
 * argument, and it receives the current URL, session and cell coordinates for submitting. Entries
 * the editor adds are appended to the widget's text/value data unless they are already present.
 */
package com.fr.android.parameter.ui.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.form.data.IFDataHolder;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFOnDataChangeListener;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.ItemClickListener;
import com.fr.android.stable.IFLogger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFEditorFragmentWriteFeedback extends IFEditorFragmentFeedback {

    /**
     * These are read from the arguments in onCreate and handed to the editor's submit setup in
     * initEditor.
     */
    protected int col;
    protected int row;
    protected String reportlet;
    protected int reportIndex;
    protected int entryInfoId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.col = getArguments().getInt("col");
        this.row = getArguments().getInt("row");
        this.reportIndex = getArguments().getInt("reportIndex");
        this.reportlet = getArguments().getString("reportlet");
        this.entryInfoId = getArguments().getInt("entryInfoId");
    }

    @Override
    protected void initDep(){
        // A missing "writedep" argument defaults to empty, which leaves depPara untouched.
        String widgetDep = getArguments().getString("writedep","");
        if(IFStringUtils.isNotEmpty(widgetDep)){
            try {
                JSONObject depObj = new JSONObject(widgetDep);
                Iterator<?> iterator = depObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    // Array values are stored as JSONArray and anything else as its string, e.g.
                    // {"a":[1,2],"b":3} stores a as an array and b as "3".
                    JSONArray depArray = depObj.optJSONArray(key);
                    if (depArray != null) {
                        depPara.put(key, depArray);
                    } else {
                        depPara.put(key,depObj.optString(key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initEditor(){
        // Null options skip building the editor and go straight to initialFailed.
        if(options != null){
            this.title.setTitle("");
            editor = IFParaWidgetEditorFactory.createParaWidgetEditor(getActivity(),null,null,options,sessionID, new IFParaEditListener() {
                @Override
                public void onValueEdited(ActionCodeOfEditor action) {
                    // Back cancels and complete writes back. Every other action fires "click" and
                    // then "afteredit" on the widget, in that order.
                    if(action == ActionCodeOfEditor.ACTION_CODE_BACK) {
                        //发出不改变值的消息
                        broadToContentUINoChange();
                    }else if(action == ActionCodeOfEditor.ACTION_CODE_COMPLETE){
                        // 发出改变值的消息
                        broadToContentUIValueChange();
                    }else{
                        widget.fireEvent("click");
                        widget.fireEvent("afteredit");
                    }
                }

                @Override
                public void onFireEvent(String eventType) {
                    if (widget != null) {
                        widget.fireEvent(eventType);
                    }
                }
            });
            if(editor != null) {
                //填报需要同步填报数据
                if (this.widget instanceof IFDataHolder) {
                    editor.setDataProvider(((IFDataHolder) this.widget).getDataProvider());
                }
                editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                editor.setTitleBar(title);
                editor.setDepMap(depPara);
                initTitleListener();
                this.editorContainer.addView(editor);
                //填报增加提交事件
                editor.setSubmitReportlet(this.reportlet,this.entryInfoId);
                // The submit call gets the current URL, the session and the cell's column, row and
                // report index.
                editor.setSubmitNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID,col,row,reportIndex);
                editor.setChooseListener(new ChooseListener() {
                    @Override
                    public void doAfterChoose() {
                        if (title != null) {
                        }
                    }
                });
                editor.setItemClickedListener(new ItemClickListener() {
                    @Override
                    public void doWhenClicked() {
                        doWhenClickItem();
                    }
                });
                this.editor.setOnDataChangeListener(new IFOnDataChangeListener() {
                    @Override
                    public void onAddData(String text,String value) {
                        // A widget with no data starts a new array.
                        JSONArray dataArray = widget.getData();
                        if(dataArray == null) {
                            dataArray = new JSONArray();
                        }
                        try {
                            // An entry is appended and the whole array written back with setData
                            // only when existInArray finds no matching text/value pair.
                            if(!existInArray(text,value,dataArray)) {
                                JSONObject newObj = new JSONObject();
                                newObj.put("text", text);
                                newObj.put("value", value);
                                dataArray.put(newObj);
                                widget.setData(dataArray);
                            }
                        }catch (Exception e){
                            // If building the entry fails, the stack trace is printed and the
                            // entry is not added.
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                //失败的话，默认回退
                initialFailed();
                // initialFailed runs first, then the failure is logged.
                IFLogger.error("控件实例化失败");
            }
        }else{
            initialFailed();
        }
    }
}
