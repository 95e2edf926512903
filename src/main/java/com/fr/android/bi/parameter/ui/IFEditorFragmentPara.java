/*
 * Hosts one parameter editor as a fragment. onCreate reads the widget name, session ID, label,
 * index, realtime flag and JSON options from the arguments, and onCreateView builds a title bar
 * plus an editor that IFParaWidgetEditorFactory makes from those options. The editor's back and
 * complete actions and the title's back button each end in a broadcast to the host activity,
 * followed by popping this fragment off the back stack. A completed value is first validated
 * against the same options, then sent with its widget index, name, display value and real value.
 * The editor is seeded with the widget's text, and added data is stored, only when setWidget was
 * called before the view is built.
 */
package com.fr.android.bi.parameter.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.bi.R;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.bi.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.bi.parameter.utils.ChooseListener;
import com.fr.android.bi.parameter.utils.IFOnDataChangeListener;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.bi.parameter.utils.ItemClickListener;
import com.fr.android.core.base.BaseFragment;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.utils.IFParaValidator;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFEditorFragmentPara extends BaseFragment {

	/**
	 * Root view, built once and kept; onCreateView checks it for null, so a return from the back
	 * stack reuses the same editor instead of rebuilding it.
	 */
	private LinearLayout fragRoot;
	private LinearLayout editorContainer;
	private IFParaTitle title;
	private IFParaBaseEditor editor;
	private IFParameter4BIBase widget;
	private String widgetName;
	private String sessionID;
	private int widgetIndex;
	private String type;
	private String label;
	/**
	 * Orientation captured in onCreate, compared later by hasChangeOrientation.
	 */
	private int initOrientation;
	private boolean isRealtime;

	/**
	 * Parsed from the "widgetJson" argument; stays null when that argument is empty or not valid
	 * JSON, which makes initEditor show the failure text.
	 */
	private JSONObject options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initOrientation = IFDeviceUtils.getCurrentOrientation();
		Bundle b = getArguments();
		widgetName = b.getString("widgetName");
		sessionID = b.getString("sessionID");
		label = b.getString("label");
		// With no label, the widget name with every "submitType" removed is used, e.g.
		// "areasubmitType" gives "area"; if nothing is left, the generic edit string is used.
		if(IFStringUtils.isEmpty(label)){
			String l = widgetName.replace("submitType","");
			if(IFStringUtils.isEmpty(l)){
				l =  IFResourceUtil.getStringById( R.string.fr_parameter_edit);
			}
			label = l;

		}

		String jsonOptions = b.getString("widgetJson", "");
		if(IFStringUtils.isNotEmpty(jsonOptions)){
			try {
				options = new JSONObject(jsonOptions);
			} catch (Exception e) {
				IFLogger.error(e.getMessage());
			}
		}

		if (options != null) {
			type = options.optString("type");
		}
		widgetIndex = getArguments().getInt("index");
		isRealtime = getArguments().getBoolean("isRealtime", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (fragRoot == null) {
			initLayout();
			initEditor();
			fragRoot.setClickable(true);
		}else if(editor != null && (IFStringUtils.equals(type, "32") || IFStringUtils.equals(type, "34"))){
			editor.setNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID);
		}else if(editor != null && widget != null){
			editor.setValue(IFStringUtils.toString(widget.getText()));
		}

		return fragRoot;
	}

	private void initEditor() {
		if (options == null) {
			initialFailed();

		} else {
			title.setTitle("");
			// The listener maps the editor's back action to a close without a value and its
			// complete action to a validated value close.
			editor = IFParaWidgetEditorFactory.createParaWidgetEditor(getActivity(), options,
					sessionID, new IFParaEditListener() {
						@Override
						public void onValueEdited(ActionCodeOfEditor actionCode) {
							if (actionCode == ActionCodeOfEditor.ACTION_CODE_BACK) {
								broadToContentUINoChange();
							}
							if (actionCode == ActionCodeOfEditor.ACTION_CODE_COMPLETE) {
								broadToContentUIValueChange();
							}

						}
					});

			if (editor == null) {
				initialFailed();
				IFLogger.error("控件实例化失败");
			} else  {
				editor.setRealtime(isRealtime);
				editor.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				editor.setTitleBar(title);
				initTitleListener();
				editorContainer.addView(editor);
				if(widget != null){
					editor.setValue(IFStringUtils.toString(widget.getText()));
				}

				editor.setNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID);
				editor.setChooseListener(new ChooseListener() {
					@Override
					public void doAfterChoose() {
						if (title != null) {
 						}
					}
				});

				// Each added item becomes a {"text","value"} object appended to the widget's data.
				// An existing array is appended in place; otherwise a new array is created and
				// stored. Without a widget the item is dropped.
				editor.setOnDataChangeListener(new IFOnDataChangeListener() {
					@Override
					public void onAddData(String text, String value) {
						if (widget == null) {
							return;
						}
						JSONArray old = widget.getData();
						JSONArray newData = old;
						if (old ==  null){
							newData = new JSONArray();
						}
						try {
							JSONObject newObj = new JSONObject();
							newObj.put("text", text);
							newObj.put("value", value);
							newData.put(newObj);
							widget.setData(newData);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

                editor.setItemClickedListener(new ItemClickListener() {
                    @Override
                    public void doWhenClicked() {
                        doWhenClickItem();
                    }
                });


			}
		}
	}

	private void doWhenClickItem() {
		//do nothing
	}


	private void initTitleListener() {
		// Clean empties the editor. The title's back button counts as completion, so it validates
		// and sends the value just like the editor's complete action.
		title.addOnCleanListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				editor.clean();
			}
			
		});

		title.addOnBackListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				broadToContentUIValueChange();
			}
		});
	}

	/**
	 * True when the device orientation now differs from the one captured in onCreate.
	 */
	public boolean hasChangeOrientation() {
		int currentOrientation = IFDeviceUtils.getCurrentOrientation();
		return initOrientation != currentOrientation;
	}

    public void setWidget(IFParameter4BIBase parameter) {
        this.widget = parameter;
    }

    private void broadToContentUIValueChange() {
		broadToCheckCloseEditor();
	}


	/**
	 * Hides the keyboard, then validates the editor value against the options. An empty message
	 * means valid, and a "back_to_para" broadcast carries widgetIndex, widgetName, value and
	 * realValue; otherwise the message is shown. The fragment is closed in both cases, and also
	 * when no editor exists.
	 */
	private void broadToCheckCloseEditor() {

		if (editor != null) {
			editor.hideKeyboard();

			String errorMsg = IFParaValidator.checkValid(editor.getValue(), options);
			if (IFStringUtils.isEmpty(errorMsg)) {
				Intent intent = new Intent();
				intent.putExtra("back_type", "back_to_para");
				intent.putExtra("widgetIndex", widgetIndex);
				intent.putExtra("widgetName", widgetName);
				intent.putExtra("value", editor.getValue());
				intent.putExtra("realValue", editor.getRealValue());
				if (getActivity() != null) {
					// The action name ends with the host activity's toString, so only a receiver
					// registered with that same suffix gets it.
					IFBroadCastManager.sendBroadCast(getActivity(), intent, "back_to_content_ui" + getActivity().toString());
				}
			} else {
				IFUIMessager.error(getActivity(), errorMsg);
			}
		}

		backToContentUI();
	}



    /**
     * Sends "back_to_main" with the widget name as fragTag and no value, then closes.
     */
    private void broadToContentUINoChange() {
		if (editor != null) {
			editor.hideKeyboard();
			Intent intent = new Intent();
			intent.putExtra("back_type", "back_to_main");
			intent.putExtra("fragTag", widgetName);
			IFBroadCastManager.sendBroadCast(getActivity(), intent, "back_to_content_ui" + getActivity().toString());
		}
		backToContentUI();
	}



	/**
	 * Fallback used when options are missing or the factory returns null: a centered failure
	 * message, with the title's back button only triggering the activity's back handling.
	 */
	private void initialFailed() {
		TextView failText = new TextView(getActivity());
		failText.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		failText.setTextSize(18);
		failText.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		failText.setText(IFResourceUtil
				.getStringById(R.string.fr_widget_instantiation_failed));
		failText.setGravity(Gravity.CENTER);
		editorContainer.addView(failText);
		title.addOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	private void initLayout() {
		fragRoot = new LinearLayout(getActivity());
		fragRoot.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		editorContainer = new LinearLayout(getActivity());

		// On pads the editor is a 540dp-wide column centered on a clickable cover-colored
		// backdrop, which consumes touches around it. On phones it fills the screen on white.
		if (IFDeviceUtils.isPad()) {
			fragRoot.setBackgroundColor(IFUIConstants.COVER_VIEW_COLOR);
			fragRoot.setGravity(Gravity.CENTER);
			fragRoot.setClickable(true);
			editorContainer.setLayoutParams(new ViewGroup.LayoutParams(IFHelper
					.dip2px(getActivity(), 540),
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			fragRoot.setBackgroundColor(Color.WHITE);
			editorContainer.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

		}

		editorContainer.setOrientation(LinearLayout.VERTICAL);
		editorContainer.setBackgroundColor(Color.WHITE);

		title = new IFParaTitle(getActivity());
		title.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The title is added first, so it sits above the editor that initEditor adds later.
		editorContainer.addView(title);
		fragRoot.addView(editorContainer);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (editor != null) {
			// Focus is requested again each time the fragment resumes.
			editor.getFocus();
		}
	}

	public IFParaBaseEditor getEditor() {
		return editor;
	}

	/**
	 * Lets the editor finish editing before popping. The pop is skipped when there is no activity,
	 * and any exception it throws is logged.
	 */
	private void backToContentUI() {

		if (editor != null) {
			editor.onFinishEdit();
		}

		if (getActivity() != null) {
			try {
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			}catch (Exception e){
				IFLogger.error("error in back to contentui");
			}

		}
	}

}
