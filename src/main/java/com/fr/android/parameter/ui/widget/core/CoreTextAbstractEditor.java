/*
 * Builds a vertical text-entry widget: a white, top-aligned EditText capped at 800 characters, a
 * light-gray divider, and a bottom strip holding a QR-scan icon that starts out invisible. Tapping
 * the icon registers a receiver for the "SCAN_TEXT" broadcast and opens a scan activity chosen by
 * the current orientation. The receiver then writes the "scanResult" extra into the editor and
 * unregisters itself. onSizeChanged shows the strip whenever the widget gets shorter and, on
 * non-pad landscape screens, shrinks the editor to one row. Subclasses set input type and key
 * handling after this constructor has run, and every text change calls doWhenEdited.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

public abstract class CoreTextAbstractEditor extends CoreBaseEditor{

    private static final int TOOLBAR_BACKGROUND = Color.argb(230, 255, 255, 255);
    private static final int SINGLE_LINE_HEIGHT = 40;
    private static final int PADDING = 10;

    protected EditText editor;
    protected LinearLayout newLine;
    protected String oldValue = "";

    public CoreTextAbstractEditor(Context context, String value, String waterMark) {
        super(context);
        // init must run before setValue, because setValue dereferences editor without a null
        // check.
        init(context);
        setValue(value);
        setWaterMark(waterMark);
    }

    private void init(Context context){
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addEditor(context);
        addLineGap(context, this);
        addSoftToolbarLine(context);
    }

    private void addEditor(Context context){
        editor = new EditText(context);
        // Starts at 177dp less one pixel; onSizeChanged later resets the height to a full 177dp.
        editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 177) - 1));
        editor.setBackgroundColor(Color.WHITE);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setGravity(Gravity.TOP);
        editor.setCursorVisible(true);
        editor.setFocusable(true);
        editor.setFocusableInTouchMode(true);
        // Stops the keyboard from taking the whole screen in landscape, so the editor stays
        // visible while typing.
        editor.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editor.requestFocus();
        // setText also passes through this filter, so a longer value given to setValue is cut to
        // 800 characters.
        editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(800)});
        editor.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 7));
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for programmatic changes too, including setValue and a scan result, not
                // only for typing.
                doWhenEdited();
            }
        });

        addView(editor);
    }

    private void addLineGap(Context context, ViewGroup view){
        ImageView line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 2)));
        line.setBackgroundColor(Color.LTGRAY);
        view.addView(line);
    }

    private void addSoftToolbarLine(Context context){
        newLine = new LinearLayout(context);
        newLine.setOrientation(LinearLayout.VERTICAL);
        newLine.setGravity(Gravity.BOTTOM);
        // Fills the height left below the editor, and its BOTTOM gravity pins the divider and scan
        // row to the lower edge.
        newLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addLineGap(context, newLine);

        LinearLayout scanLinear = new LinearLayout(context);
        scanLinear.setOrientation(LinearLayout.HORIZONTAL);
        scanLinear.setBackgroundColor(TOOLBAR_BACKGROUND);
        scanLinear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), SINGLE_LINE_HEIGHT)));
        newLine.addView(scanLinear);

        ImageView qrscan = new ImageView(context);
        qrscan.setImageResource(R.drawable.fr_icon_qrcode_blue);
        qrscan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startScanActivity(context);
            }
        });
        int padding = IFHelper.dip2px(getContext(), PADDING);
        qrscan.setPadding(padding, padding, padding, padding);
        scanLinear.addView(qrscan);

        addLineGap(context, newLine);
        // INVISIBLE rather than GONE keeps the strip's space reserved, so showing it later does
        // not shift the editor.
        newLine.setVisibility(View.INVISIBLE);
        addView(newLine);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        // Height and visibility are reset on every size change, so the single-row and
        // visible-toolbar states only last while the view stays shorter; e.g. h 1080 to 600 on a
        // landscape phone gives 40dp and a visible toolbar, and 600 back to 1080 restores 177dp
        // and hides it.
        ViewGroup.LayoutParams params = editor.getLayoutParams();
        params.height = IFHelper.dip2px(getContext(), 177);
        newLine.setVisibility(View.INVISIBLE);
        // A shorter view in landscape on a phone drops the editor to one 40dp row.
        if (h < oldh && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !IFDeviceUtils.isPad()) {
            params.height = IFHelper.dip2px(getContext(), SINGLE_LINE_HEIGHT);
        }
        // a shrinking height means the soft keyboard is up, so show the scan toolbar
        if(h < oldh){
            newLine.setVisibility(View.VISIBLE);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void startScanActivity(Context context){
        if(context != null){
            // Registered before the activity starts so the result broadcast cannot arrive before
            // anyone is listening.
            IFBroadCastManager.register(context, "SCAN_TEXT", scanEndReceiver);
            if(IFDeviceUtils.isLandScape(context)){
                Intent intent = new Intent(context, IFTextScanHorizontalActivity.class);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, IFTextScanActivity.class);
                context.startActivity(intent);
            }
        }
    }


    @Override
    public void setWaterMark(String waterMark){
        if(editor != null ) {
            editor.setHint(waterMark);
        }
    }

    @Override
    public void setValue(String value){
        editor.setText(value);
        // With a null value the text becomes empty, while the cursor and oldValue keep their
        // previous state.
        if(value != null) {
            editor.setSelection(editor.getText().length());
            // Read back from the editor rather than copied from value, so oldValue matches the
            // text after the length filter.
            oldValue = String.valueOf(editor.getText());
        }
    }

    @Override
    public String getValue(){
        return editor == null ? "" : String.valueOf(editor.getText());
    }

    public void hideKeyboard(){
        super.hideInputMethod(editor);
    }

    @Override
    public void getFocus(){
        if(editor != null){
            editor.requestFocus();
            showInputMethod();
        }

    }

    /**
     * Field initializers run before the constructor body, so the receiver already exists when the
     * scan icon's listener is wired.
     */
    private IFBroadcastReceiver scanEndReceiver =  new IFBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent leaves the text unchanged, but the receiver still unregisters; a
            // missing extra sets empty text.
            if(intent != null){
                editor.setText(intent.getStringExtra("scanResult"));
            }
            if(context != null){
                IFBroadCastManager.unregister(context, scanEndReceiver);
            }
        }
    };
}
