/*
 * Puts a transparent touch overlay over a target view and shows a hidden action button when the
 * user swipes across it. The overlay records the raw X position on press and on release. On
 * release it toggles the button: a visible button is hidden by any release, and a hidden one is
 * shown only if the swipe went far enough in the configured direction. Tapping the shown button
 * applies the configured operation to the target view: hide it, clear its text, or do nothing.
 * addTargetView must be called once, after construction, to build the view tree.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;

public class IFParaSwipeButton extends LinearLayout {

    /**
     * The operation codes are private, so callers of setOperationType pass 0, 1 or 2 directly. Any
     * other value acts like REMOVE_ITEM.
     */
    private static final int REMOVE_ITEM = 0;
    private static final int REMOVE_TEXT = 1;
    private static final int DEFAULT_TEXT = 2;

    /**
     * MIN_SWIPE_LENGTH is in dp and is converted to pixels at each check.
     */
    private static final int SWIPE_LEFT = 0;
    private static final int SWIPE_RIGHT = 1;
    private static final int MIN_SWIPE_LENGTH = 50;

    private static final int BUTTON_WIDTH = 55;
    private static final int BUTTON_HEIGHT = 35;

    private FrameLayout root;
    private View targetView;
    private LinearLayout transLayout;
    private LinearLayout layout;
    private TextView button;
    private int downX = 0;
    private int upX = 0;
    private int swipeDirection = SWIPE_LEFT;

    /**
     * Left at 0 unless setOperationType is called, so by default a click hides the target view.
     */
    private int operation;

    public IFParaSwipeButton(Context context) {
        super(context);

        initLayout(context);
        initTouchListener();
        initOnClickEvent();
    }

    private void initLayout(Context context) {
        root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 红色删除按钮
        layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Right gravity keeps the button at the right edge of the row.
        layout.setGravity(Gravity.RIGHT);

        // 透明覆盖视图
        transLayout = new LinearLayout(context);
        transLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        // The 5 right padding is in raw pixels, not dp.
        transLayout.setPadding(0, 0, 5, 0);
        transLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 红色按钮，默认隐藏
        button = new TextView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, BUTTON_WIDTH), IFHelper.dip2px(context, BUTTON_HEIGHT)));
        button.setBackgroundColor(Color.RED);
        button.setTextColor(Color.WHITE);
        button.setTextSize(17);
        button.setGravity(Gravity.CENTER);
        // The button's enabled flag doubles as its shown state: showButton and removeButton always
        // change visibility and enabled together.
        button.setVisibility(View.INVISIBLE);
        button.setEnabled(false);

        layout.addView(button);
        transLayout.addView(layout);
    }

    // 记录按下和抬起的位置，抬起时判断是否显示按钮
    private void initTouchListener() {
        // Returning true for every event, ACTION_DOWN included, makes the overlay receive the
        // matching ACTION_UP. It also keeps these touches from reaching the target view
        // underneath. Raw screen X is used, so the distance does not depend on where the view
        // sits. Move events only pass through.
        transLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                switch (eventAction) {

                    case MotionEvent.ACTION_DOWN: {
                        downX = (int) event.getRawX();
                        transLayout.setBackgroundColor(Color.LTGRAY);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        upX = (int) event.getRawX();
                        transLayout.setBackgroundColor(Color.TRANSPARENT);
                        showButton();
                        break;
                    }
                }
                return true;
            }
        });
    }

    private void initOnClickEvent() {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // REMOVE_ITEM and unknown codes share the default branch. REMOVE_TEXT needs a
                // TextView target, or the cast throws. The button itself stays visible after any
                // of these actions.
                switch (operation) {
                    // 移除条目操作
                    case REMOVE_ITEM:
                    default: {
                        targetView.setVisibility(View.GONE);
                        break;
                    }
                    // 移除文本
                    case REMOVE_TEXT: {
                        ((TextView) targetView).setText("");
                        break;
                    }
                    // 默认为空
                    case DEFAULT_TEXT: {
                        break;
                    }

                }
            }
        });
    }

    // 通过判断滑动位移的正负，来决定显示项删除按钮
    private void showButton() {
        // A release while the button is shown hides it whatever the swipe distance, so a plain tap
        // dismisses it.
        if (button.isEnabled()) {
            removeButton();
        } else if (isButtonEnable()) {
            button.setEnabled(true);
            button.setVisibility(View.VISIBLE);
        }
    }

    private boolean isButtonEnable() {
        // Example at density 2: the threshold is 100 px. A left swipe pressed at x=400 and
        // released at x=300 gives 400-300=100, which meets it. Released at 320, it does not. A
        // right swipe needs upX-downX to reach the threshold instead.
        return (((downX - upX) >= IFHelper.dip2px(getContext(), MIN_SWIPE_LENGTH) && swipeDirection == SWIPE_LEFT) || ((upX - downX) >= IFHelper.dip2px(getContext(), MIN_SWIPE_LENGTH) && swipeDirection == SWIPE_RIGHT));
    }

    private void removeButton() {
        button.setVisibility(View.INVISIBLE);
        button.setEnabled(false);

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling removes the overlay with GONE, so swipes stop reaching it and the target view
        // below receives touches directly.
        if (enabled) {
            transLayout.setVisibility(View.VISIBLE);
        } else {
            transLayout.setVisibility(View.GONE);
        }
        super.setEnabled(enabled);
    }

    /**
     * The target is added first and the overlay second, so the overlay lies on top in the
     * FrameLayout. A second call would add the same transLayout again while it already has a
     * parent, which Android rejects with an exception.
     */
    public void addTargetView(View target) {
        this.targetView = target;
        root.addView(this.targetView);
        root.addView(transLayout);
        this.addView(root);
    }

    public void setOperationType(int type) {
        this.operation = type;
    }

    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    public int getSwipeDirection() {
        return swipeDirection;
    }

    /**
     * Sizes here are in dip. The 17 set in initLayout goes through TextView.setTextSize(float),
     * which uses sp.
     */
    public void setTextSize(int dipSize) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dipSize);
    }

    public void setTextColor(int color) {
        button.setTextColor(color);
    }

    public void setBackground(int color) {
        button.setBackgroundColor(color);
    }

    /**
     * Overrides View.setBackground but styles only the action button, so this layout's own
     * background cannot be set through it.
     */
    @Override
    public void setBackground(Drawable drawable) {
        button.setBackgroundDrawable(drawable);

    }

    /**
     * Replaces the button's layout params; the width and height are given in dp.
     */
    public void setButtonSize(int dipWidth, int dipHeight) {
        button.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), dipWidth), IFHelper.dip2px(getContext(), dipHeight)));
    }
}
