/*
 * Builds and shows framed message dialogs (plain messages, OK/Cancel prompts, a text-input prompt,
 * typed info/warning/error dialogs) and custom toasts, all laid out in code. Each dialog entry
 * point creates a new AlertDialog and stores it in the inherited static uiMessager. It builds a
 * view tree with initDialogView or init4InputView, registers an on-show animation and calls
 * show(). Only after that does it put the tree into the dialog window. Some entry points dismiss a
 * dialog that is already showing, while the others do nothing if one is showing. Button taps go to
 * click listeners, and a shared touch listener only swaps the button colours.
 */
package com.fr.android.message;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.core.R;
import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * 显示各种类型Dialog
 * 提示，确认，错误信息显示
 */
public class IFUIMessager extends IFUIMessageAbstract {

    /**
     * Height in dp of the button row, used for the single OK button and for each half-width
     * OK/Cancel button.
     */
    public final static int OK_HEIGHT = 37;
    /**
     * Minimum height in dp of the message area.
     */
    public final static int MSG_HEIGHT = 64;


    /**
     * Builds a full-screen root that centres a 290dp panel holding an optional title, the message,
     * a divider and an OK button that dismisses. The array order {root, panel, message, ok} is
     * fixed, because callers take the views out by index.
     */
    private static View[] initDialogView(Context context, String title, String msg) {
        //根节点
        LinearLayout llDialog = new LinearLayout(context);
        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        llDialog.setLayoutParams(dialogParams);
        llDialog.setGravity(Gravity.CENTER);
        // A tap anywhere on the root, including outside the panel, goes to the parent's dismiss().
        llDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessageAbstract.dismiss();
            }
        });
        //第二层节点(带白背景)
        LinearLayout llSub = new LinearLayout(context);
        llSub.setBackgroundColor(Color.WHITE);
        llSub.setOrientation(LinearLayout.VERTICAL);
        llSub.setPadding(IFHelper.dip2px(context, 5), 0, IFHelper.dip2px(context, 5), 0);
        llSub.setGravity(Gravity.CENTER_HORIZONTAL);
        // The drawable replaces the white colour set just above as the panel background.
        llSub.setBackgroundResource(R.drawable.fr_messge_dialog);


        //消息
        TextView tvMessage = new TextView(context);
        tvMessage.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // convertStr drops a single leading newline, so "\nSaved" is shown as "Saved".
        tvMessage.setText(IFUITopMessager.convertStr(msg));
        tvMessage.setTextSize(16);
        tvMessage.setPadding(IFHelper.dip2px(context, 30),0, IFHelper.dip2px(context, 30),0);
        tvMessage.setGravity(Gravity.CENTER);
        // Because the message view is clickable, taps on it are consumed and do not reach the
        // root's dismiss listener.
        tvMessage.setClickable(true);

        llSub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290), ViewGroup.LayoutParams.WRAP_CONTENT));
        llSub.setMinimumHeight(IFHelper.dip2px(context, 102));
        tvMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvMessage.setMinHeight(IFHelper.dip2px(context, MSG_HEIGHT));
        //加标题
        if (IFStringUtils.isNotEmpty(title)) {
            initText(context, title, "", llSub);
        }
        llSub.addView(tvMessage);

        //隔开线
        ImageView viewLine = new ImageView(context);
        viewLine.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 280), IFHelper.dip2px(context, 1)));
        viewLine.setBackgroundColor(Color.LTGRAY);
        llSub.addView(viewLine);
        //确定
        TextView tvOk = new TextView(context);
        tvOk.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, OK_HEIGHT)));
        initButton(context, tvOk);
        llSub.addView(tvOk);
        llDialog.addView(llSub);
        return new View[]{llDialog, llSub, tvMessage, tvOk};
    }

    /**
     * Input variant of initDialogView. The message slot is an EditText filled from text[0], and
     * text works as an out-parameter: every edit writes back into text[0], so an OK listener can
     * read the entry there. text must be non-null with at least one element, because text[0] is
     * read directly. The divider is also returned, at index 4.
     */
    private static View[] init4InputView(Context context, String title, String info, String defaultValue, final String[] text) {
        //根节点
        LinearLayout llDialog = new LinearLayout(context);
        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        llDialog.setLayoutParams(dialogParams);
        llDialog.setGravity(Gravity.CENTER);

        //第二层节点(带白背景)
        LinearLayout llSub = new LinearLayout(context);
        llSub.setBackgroundColor(Color.WHITE);
        llSub.setOrientation(LinearLayout.VERTICAL);
        llSub.setPadding(IFHelper.dip2px(context, 5), 0, IFHelper.dip2px(context, 5), 0);
        llSub.setGravity(Gravity.CENTER_HORIZONTAL);
        llSub.setBackgroundResource(R.drawable.fr_messge_dialog);

        TextView tvMessage = new EditText(context);
        tvMessage.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        tvMessage.setText(IFUITopMessager.convertStr(text[0]));
        tvMessage.setTextSize(17);
        tvMessage.setHint(defaultValue);
        // Together with requestFocus below, this selects the prefilled text so that typing
        // replaces it.
        tvMessage.setSelectAllOnFocus(true);
        tvMessage.setPadding(IFHelper.dip2px(context, 30),0, IFHelper.dip2px(context, 30),0);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setClickable(true);
        tvMessage.requestFocus();
        tvMessage.setBackgroundResource(R.drawable.fr_editor_bg);
        initTextChangeListener(tvMessage, text);
        // A blank title falls back to the localized prompt string, so this dialog always has a
        // title row, unlike initDialogView.
        if (IFStringUtils.isBlank(title)) {
            title = IFResourceUtil.getStringById(R.string.fr_please_enter);
        }
        llSub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290), ViewGroup.LayoutParams.WRAP_CONTENT));
        llSub.setMinimumHeight(IFHelper.dip2px(context, 102));
        tvMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvMessage.setMinHeight(IFHelper.dip2px(context, MSG_HEIGHT));
        // Adds the title and the optional info line before the input, so they sit above it.
        initText(context, title, info, llSub);
        llSub.addView(tvMessage);

        //隔开线
        ImageView viewLine = new ImageView(context);
        viewLine.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 280), 1));
        viewLine.setBackgroundColor(Color.LTGRAY);
        llSub.addView(viewLine);
        //确定
        TextView tvOk = new TextView(context);
        tvOk.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, OK_HEIGHT)));
        initButton(context, tvOk);
        llSub.addView(tvOk);
        llDialog.addView(llSub);
        return new View[]{llDialog, llSub, tvMessage, tvOk, viewLine};
    }


    /**
     * Appends a bold title with 10dp top padding, then an info line with 10dp bottom padding, but
     * only when info is non-empty. Both go at the end of llSub, so callers must call this before
     * adding the message.
     */
    private static void initText(Context context, String title, String info, LinearLayout llSub) {
        TextView tvTitle = new TextView(context);
        tvTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTitle.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        tvTitle.setTextSize(18);
        tvTitle.setPadding(0, IFHelper.dip2px(context, 10), 0, 0);
        tvTitle.setText(title);
        tvTitle.setClickable(true);
        Paint tPaint = tvTitle.getPaint();
        // Bolds the title by setting it on the paint rather than by changing the typeface.
        tPaint.setFakeBoldText(true);
        llSub.addView(tvTitle);
        if (!IFStringUtils.isEmpty(info)) {
            TextView tvInfo = new TextView(context);
            tvInfo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tvInfo.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            tvInfo.setTextSize(17);
            tvInfo.setPadding(0, 0, 0, IFHelper.dip2px(context, 10));
            tvInfo.setText(info);
            llSub.addView(tvInfo);
        }
    }

    /**
     * Sets up the single OK button with the localized confirm text and a dismiss click handler,
     * and adds the shared touch highlight.
     */
    private static void initButton(Context context, TextView tvOk) {
        String sOk = context.getString(R.string.fr_confirm_sure);
        tvOk.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        tvOk.setText(sOk);
        tvOk.setGravity(Gravity.CENTER);
        tvOk.setTextSize(17);
        tvOk.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessageAbstract.dismiss();
                    }
                }
        );
        setButtonBackGround(tvOk);
    }


    /**
     * Toast content: the message on a toast drawable with 5dp side padding. Unlike the dialogs,
     * msg is not passed through convertStr.
     */
    private static View initToastView(Context context, String msg) {
        LinearLayout llSub = new LinearLayout(context);

        TextView tvMessage = new TextView(context);
        tvMessage.setTextColor(IFUIConstants.TOAST_COLOR);
        tvMessage.setText(msg);
        tvMessage.setTextSize(18);
        tvMessage.setPadding(IFHelper.dip2px(context, 5),0, IFHelper.dip2px(context, 5),0);
        tvMessage.setGravity(Gravity.CENTER);
        llSub.setBackgroundResource(R.drawable.fr_ui_toast);
        tvMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llSub.addView(tvMessage);
        return llSub;
    }


    /**
     * Activity运行时显示操作提示框
     */
    public static void operation(Context context, String msg, final View.OnClickListener listener) {
        // Shows the dialog only while the context's activity is running.
        if (IFContextHelper.isActivityRunning(context)) {
            operationNoFilterRunning(context, msg, listener);
        }
    }

    /**
     * 不检查Activity是否运行，直接显示操作提示框
     */
    public static void operationNoFilterRunning(Context context, String msg, final View.OnClickListener listener) {
        // Replaces any dialog that is showing, so the newest message always wins.
        if (uiMessager != null && uiMessager.isShowing()) {
            uiMessager.dismiss();
        }
        uiMessager = new AlertDialog.Builder(context).create();
        // The empty title means no title row is added.
        View[] views = initDialogView(context, "", msg);
        final LinearLayout llDialog = (LinearLayout) views[0];
        final LinearLayout llSub = (LinearLayout) views[1];
        final TextView tvMessage = (TextView) views[2];
        TextView tvOk = (TextView) views[3];
        //动画
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
               setAnimator(Effectstype.Slidetop, llSub);
            }
        });
        uiMessager.show();
        // The OK handler set here replaces the one from initButton. It dismisses the shared dialog
        // first and then calls the caller's listener, so a null listener just closes the dialog.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiMessager != null && uiMessager.isShowing()) {
                    uiMessager.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        Window window = uiMessager.getWindow();
        // The content view is set after show(), replacing the window's default content.
        window.setContentView(llDialog);
    }

    /**
     * 一些操作确认
     */
    public static void operation(Context context, String title, String msg, String okMsg, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Unlike operationNoFilterRunning, this does nothing if a dialog is already showing, so a
        // second call is silently dropped.
        if (IFContextHelper.isActivityRunning(context) && (uiMessager == null || !uiMessager.isShowing())) {
            uiMessager = new AlertDialog.Builder(context).create();
            View[] views = initDialogView(context, title, msg);

            final LinearLayout llDialog = (LinearLayout) views[0];
            final LinearLayout llSub = (LinearLayout) views[1];
            final TextView tvMessage = (TextView) views[2];
            TextView tvOk = (TextView) views[3];
            //动画
            uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    setAnimator(Effectstype.Slidetop, llSub);
                }
            });

            uiMessager.show();
            // Replaces the single OK button with an OK/Cancel pair. Neither button closes the
            // dialog on its own, so the caller's listeners must dismiss it. Tapping outside the
            // panel still dismisses.
            initButtons(context, okMsg, okListener, cancelListener, llSub, tvOk);
            Window window = uiMessager.getWindow();
            window.setContentView(llDialog);
        }
    }

    /**
     * 输入弹出框
     */
    public static void inputOperation(Context context, String title, String msg, String defaultValue, final String[] text, String okMsg, View.OnClickListener okListener, View.OnClickListener cancelListener) {

        // Same guard as the confirm dialog. The caller's okListener can read the entered text from
        // text[0].
        if (IFContextHelper.isActivityRunning(context) && (uiMessager == null || !uiMessager.isShowing())) {
            uiMessager = new AlertDialog.Builder(context).create();
            View[] views = init4InputView(context, title, msg, defaultValue, text);

            final LinearLayout llDialog = (LinearLayout) views[0];
            final LinearLayout llSub = (LinearLayout) views[1];
            final TextView tvMessage = (TextView) views[2];
            TextView tvOk = (TextView) views[3];
            ImageView viewLine = (ImageView) views[4];
            //动画
            uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    setAnimator(Effectstype.Slidetop, llSub);
                }
            });

            final EditText editText = new EditText(context);
            uiMessager.setView(editText);
            uiMessager.show();
            initButtons(context, okMsg, okListener, cancelListener, llSub, tvOk);
            // Expands the window to fill both dimensions, then sets the root as content.
            initDialogWindow(llDialog);


        }
    }

    /**
     * An empty okMsg falls back to the localized confirm text. The single button is removed and a
     * horizontal row of OK and Cancel is appended in its place. Each button is half of 290dp, and
     * the integer division drops an odd pixel: if dip2px returns 435, each button is 217 px wide.
     */
    private static void initButtons(Context context, String okMsg, View.OnClickListener okListener, View.OnClickListener cancelListener, LinearLayout llSub, View tvOk) {
        //添加确认，取消按钮
        if (IFStringUtils.isEmpty(okMsg)) {
            okMsg = context.getString(R.string.fr_confirm_sure);
        }

        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        llSub.removeView(tvOk);
        llSub.addView(buttonsLayout);
        TextView okTextView = new TextView(context);
        okTextView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) / 2, IFHelper.dip2px(context, OK_HEIGHT)));
        okTextView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        okTextView.setText(okMsg);
        okTextView.setGravity(Gravity.CENTER);
        okTextView.setTextSize(17);
        okTextView.setOnClickListener(okListener);
        buttonsLayout.addView(okTextView);
        setButtonBackGround(okTextView);
        TextView cancelTextView = new TextView(context);
        cancelTextView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) / 2, IFHelper.dip2px(context, OK_HEIGHT)));
        cancelTextView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String cancelText = context.getString(R.string.fr_cancel);
        cancelTextView.setText(cancelText);
        cancelTextView.setGravity(Gravity.CENTER);
        cancelTextView.setTextSize(17);
        cancelTextView.setOnClickListener(cancelListener);
        buttonsLayout.addView(cancelTextView);
        setButtonBackGround(cancelTextView);
    }

    /**
     * After every change, the whole text is copied into input[0]. A null or zero-length array is
     * ignored, so no write happens.
     */
    private static void initTextChangeListener(TextView editText, final String[] input) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length check keeps the write from throwing on an empty array.
                if (input != null && input.length != 0) {
                    input[0] = s.toString();
                }
            }
        });
    }

    /**
     * 退出确认框
     */
    public static void exitDialog(Context context, String msg, final View.OnClickListener okClickListener) {
        // An exit confirmation that opens only when no dialog is showing. It uses a horizontal
        // flip instead of a slide. OK runs only the caller's listener, and Cancel dismisses.
        if (IFContextHelper.isActivityRunning(context) && (uiMessager == null || !uiMessager.isShowing())) {
            uiMessager = new AlertDialog.Builder(context).create();
            View[] views = initDialogView(context, "", msg);
            LinearLayout llDialog = (LinearLayout) views[0];
            final LinearLayout llSub = (LinearLayout) views[1];
            TextView tvMessage = (TextView) views[2];
            TextView tvOk = (TextView) views[3];
            //动画
            uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    setAnimator(Effectstype.Fliph, llSub);
                }
            });
            uiMessager.show();

            LinearLayout buttonsLayout = new LinearLayout(context);
            buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
            buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Swaps the single OK button for the OK/Cancel row, in the same way as initButtons.
            llSub.removeView(tvOk);
            llSub.addView(buttonsLayout);
            //添加确认，取消按钮
            TextView okTextView = new TextView(context);
            // Shifting right by one halves the width, the same as the division in initButtons for
            // these non-negative sizes.
            okTextView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) >> 1, IFHelper.dip2px(context, OK_HEIGHT)));
            okTextView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            String sOK = context.getString(R.string.fr_confirm_sure);
            okTextView.setText(sOK);
            okTextView.setGravity(Gravity.CENTER);
            okTextView.setTextSize(17);
            okTextView.setOnClickListener(okClickListener);
            buttonsLayout.addView(okTextView);
            setButtonBackGround(okTextView);
            TextView cancelTextView = new TextView(context);
            cancelTextView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 290) >> 1, IFHelper.dip2px(context, OK_HEIGHT)));
            cancelTextView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            String sCancel = context.getString(R.string.fr_cancel);
            cancelTextView.setText(sCancel);
            cancelTextView.setGravity(Gravity.CENTER);
            cancelTextView.setTextSize(17);
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessageAbstract.dismiss();
                }
            });
            buttonsLayout.addView(cancelTextView);
            setButtonBackGround(cancelTextView);

            initDialogWindow(llDialog);
        }
    }


    /**
     * msg is passed as the title with an empty body, so the text appears as the bold title above
     * an empty message area.
     */
    public static void info(Context context, String msg) {
        dialog(context, msg, "", Type.info);
    }


    public static void warning(Context context, String msg) {
        dialog(context, msg, "", Type.warn);
    }

    /**
     * With an empty detail, the error text becomes the title and the body stays empty.
     */
    public static void error(Context context, String msg) {
        error(context, msg, "");
    }

    /**
     * ==================================错误信息显示==================================
     */
    public static void error(Context context, String error, String msg) {
        // The first text becomes the bold title and msg becomes the message body.
        dialog(context, error, msg, Type.error);
    }


    /**
     * Dismisses any dialog that is showing and builds a new one. The default OK button keeps its
     * dismiss handler. The listener and colour are set before show() so the animation runs when
     * the dialog appears. Only the error and info types are logged, using msg, or title when msg
     * is empty.
     */
    private static void dialog(Context context, String title, String msg, final Type type) {
        if (IFContextHelper.isActivityRunning(context)) {
            if (uiMessager != null && uiMessager.isShowing()) {
                uiMessager.dismiss();
            }
            uiMessager = new AlertDialog.Builder(context).create();
            View[] views = initDialogView(context, title, msg);
            LinearLayout llDialog = (LinearLayout) views[0];
            final LinearLayout llSub = (LinearLayout) views[1];
            TextView tvMessage = (TextView) views[2];
            //动画
           setDialogShowListener(type, llSub);
            setMessageTextColor(tvMessage, type);
            //加log
            setLog(type, IFStringUtils.isEmpty(msg) ? title : msg);
            uiMessager.show();
            initDialogWindow(llDialog);
        }
    }

    /**
     * Picks the on-show animation by type: error shakes, warn rotates left and info fades in.
     */
    private static void setDialogShowListener(final Type type, final View view) {
        uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                switch (type) {
                    case error:
                        setAnimator(Effectstype.Shake, view);
                        break;
                    case warn:
                        setAnimator(Effectstype.RotateLeft, view);
                        break;
                    case info:
                        setAnimator(Effectstype.Fadein, view);
                        break;
                }
            }
        });
    }

    /**
     * There is no case for warn, so warnings are not logged.
     */
    private static void setLog(Type type, String log) {
        switch (type) {
            case error:
                IFLogger.error(log);
                break;
            case info:
                IFLogger.info(log);
        }
    }


    /**
     * Only errors turn the message red. Every other type keeps the dark colour set in
     * initDialogView.
     */
    private static void setMessageTextColor(TextView tvMessage, Type type) {
        switch (type) {
            case error:
                tvMessage.setTextColor(IFUIConstants.TEXT_COLOR_RED);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if uiMessager is null. Otherwise it makes the window fill the screen so the
     * root's tap-to-dismiss area covers everything.
     */
    private static void initDialogWindow(View llDialog) {
        if (uiMessager != null) {
            Window window = uiMessager.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
            window.setAttributes(layoutParams);
            window.setContentView(llDialog);
        }
    }

    public enum Type {
        error,
        warn,
        info
    }

    /**
     * ==================================提示信息显示(toast)==================================
     */

    public static void toast(Context context, String msg, int duration) {
        if (IFContextHelper.isActivityRunning(context)) {
            Toast uiToast = new Toast(context);
            LinearLayout llSub = (LinearLayout) initToastView(context, msg);
            uiToast.setView(llSub);
            // A duration of exactly 300 gives LENGTH_SHORT, and any other value, including 0,
            // gives LENGTH_LONG.
            if (duration == 300) {
                uiToast.setDuration(Toast.LENGTH_SHORT);
            } else {
                uiToast.setDuration(Toast.LENGTH_LONG);
            }
            uiToast.show();

        }
    }


    /**
     * While a button is pressed, it shows blue with white text, and release restores it.
     */
    private static void setButtonBackGround(final TextView textButton) {
        textButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionCode = event.getAction();
                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                        textButton.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
                        textButton.setTextColor(Color.WHITE);
                        break;
                    case MotionEvent.ACTION_UP:
                        textButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                        textButton.setBackgroundColor(Color.WHITE);
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's click listener
                // still fires.
                return false;
            }
        });
    }

    /**
     * Runs the chosen effect on the panel for 500 ms.
     */
    private static void setAnimator(Effectstype type, View view) {
        BaseEffects animator = type.getAnimator();
        animator.setDuration(500);
        animator.start(view);
    }
}
