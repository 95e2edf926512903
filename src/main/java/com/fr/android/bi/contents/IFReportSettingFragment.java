/*
 * Shows a full-screen settings pane for one BI widget's targets and dimensions, built from a
 * widget model parsed from the JSONStr argument. The pane, title bar and listeners are rebuilt on
 * every configuration change. As a result, a phone in landscape gets the horizontal body, and
 * every other case gets the standard body. Completing broadcasts the model as a string and pops
 * the fragment. Cancelling pops it and then calls the listener set through setOnBackListener.
 */
package com.fr.android.bi.contents;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.parameter.ui.IFParaTitle;
import com.fr.android.bi.utils.IFWidgetFactory;
import com.fr.android.core.base.BaseFragment;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IFReportSettingFragment extends BaseFragment {

	private IFBIBaseWidgetModel mWidgetModel;
	private ViewGroup rootContainer;
	private IFParaTitle titleBar;
	private View.OnClickListener onBackListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // getArguments must be non-null. An empty or unparseable string leaves mWidgetModel null,
        // and the completion listener checks for that before broadcasting.
        String jsonStr = getArguments().getString("JSONStr", "");
        if (!IFStringUtils.isEmpty(jsonStr)) {
            try {
                JSONObject options = new JSONObject(jsonStr);
				// Any filter in the incoming options is replaced with an empty object before the
				// model is built.
				options.put("filter", new JSONObject());
                mWidgetModel = IFWidgetFactory.createWidgetModel(options);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }

        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootContainer = createRootContainer();
		rootContainer.addView(createSettingPane());

		return rootContainer;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// rootContainer is null until onCreateView has run, so a change that arrives earlier is
		// skipped.
		if(rootContainer != null){
			rootContainer.removeAllViews();
			rootContainer.addView(createSettingPane());
		}
	}

	private ViewGroup createRootContainer() {
		Context context = getActivity();
		LinearLayout container = new LinearLayout(context){
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// super still delivers the event to the pane's children; only the return value is
				// forced.
				super.dispatchTouchEvent(ev);

				//防止点击事件穿透
				return true;
			}
		};
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.setBackgroundColor(IFUIConstants.MAIN_PAGE_SHADOW);
		// On a pad, the 360 dp pane sits at the right edge and the shadow background shows on the
		// rest of the screen.
		if(IFDeviceUtils.isPad()) {
			container.setGravity(Gravity.RIGHT);
		}
		return container;
	}

	private LinearLayout createSettingPane() {
		Context context = getActivity();
		LinearLayout settingPane = new LinearLayout(context);
		settingPane.setOrientation(LinearLayout.VERTICAL);
		settingPane.setBackgroundColor(Color.TRANSPARENT);
		if(IFDeviceUtils.isPad()) {
			settingPane.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(
					getActivity(), 360),
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			settingPane.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// createTitleBar replaces the titleBar field, so initListener below attaches to the bar
		// just added.
		settingPane.addView(createTitleBar(context));

		IFReportSettingUI body ;
		if (!IFDeviceUtils.isPad() && IFDeviceUtils.isLandScape(getActivity())) {
			body = new IFReportSettingUIHorizontal(context, mWidgetModel);
		} else {
			body = new IFReportSettingUI(context, mWidgetModel);
		}

		body.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		settingPane.addView(body);

		initListener();
		return settingPane;
	}

	private View createTitleBar(Context context){
		titleBar = new IFParaTitle(context);

		if (IFDeviceUtils.isPad()) {
			titleBar.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getActivity(),
					360), ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		titleBar.setLeftButtonText(IFResourceUtil.getStringById(R.string.fr_cancel));
		titleBar.setTitle(IFResourceUtil.getStringById(R.string.fr_bi_target_and_dimension_setting));
		titleBar.setRightButtonText(IFResourceUtil.getStringById(R.string.fr_completed));

		return titleBar;
	}

	private void initListener(){
		// Broadcasts the model, if one was built, on an action that includes the host activity's toString, so only a
		// receiver registered with that exact string gets it. Then it leaves the screen.
		titleBar.addOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if (mWidgetModel != null) {
                    Intent intent = new Intent();
                    intent.putExtra("widget", mWidgetModel.toString());
				    IFBroadCastManager.sendBroadCast(getActivity(), intent, "bi_dimension_setting" + getActivity
						    ().toString());
                }

				backToContentUI();
			}
		});

		titleBar.addOnCleanListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backToContentUI();

				if(onBackListener != null){
					onBackListener.onClick(view);
				}
			}
		});
	}

	private void backToContentUI(){
		// popBackStackImmediate removes the fragment synchronously, so the cancel listener's
		// onBackListener call runs after the pop.
		getFragmentManager().popBackStackImmediate();
	}

	public void setOnBackListener(View.OnClickListener listener){
		this.onBackListener = listener;
	}
}
