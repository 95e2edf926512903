/*
 * Inflates a top bar that holds a back area, a close label, a centred title and a right-hand row
 * where buttons are added at run time. The constructors inflate the layout, then look up the child
 * views, then attach listeners, then build the animations; the later steps use the views found in
 * the first. Buttons registered with an id are kept in btnArray, so they can later be enabled,
 * disabled or removed by that id. Any change to the right row clears titleViewPaddingFlag, and the
 * next onLayout then recomputes the title's side padding from the current widths of the back area
 * and the right row.
 */
package com.fr.android.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.platform.oem.IFOEMUtils;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFMonitor;

public class IFTopActionViewBar extends FrameLayout {


    /**
     * 动画时间
     */
    public static final int DURATION_MILLIS = 600;
    public static final int TITLE_WIDTH = 180;

    //是否已对title设置左右padding
    private boolean titleViewPaddingFlag = false;

    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView back;
    private TextView close;
    private TextView titleView;
    private LinearLayout customRightLayout;

    private String title;

    private ScaleAnimation shrinkAnimation;

    private ScaleAnimation expandAnimation;

    /**
     * Keyed by the id passed to registerBtnWithTag; text buttons and the search toolbar go into
     * the row without an entry here, so the id-based methods cannot reach them.
     */
    private SparseArray<ImageView> btnArray = new SparseArray<>();

    public IFTopActionViewBar(Context context) {
        this(context, null);
    }

    public IFTopActionViewBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFTopActionViewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated children directly to this FrameLayout, which
        // must happen before initView so findViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.fr_platform_top_action_bar, this);
        this.initView();
        this.initListener();
        this.initAnimation();
    }


    private void initView() {
        this.backLayout = (LinearLayout)this.findViewById(R.id.fr_top_action_bar_back_container);
        this.backLayout.setTag("page_back_linearLayout");
        this.backIcon = (ImageView)this.findViewById(R.id.fr_top_action_bar_back_btn);
        this.back = (TextView)this.findViewById(R.id.fr_top_action_bar_back_text);
        this.close = (TextView)this.findViewById(R.id.fr_top_action_bar_back_close);
        this.titleView = (TextView)this.findViewById(R.id.fr_top_action_bar_title);
        this.customRightLayout = (LinearLayout)this.findViewById(R.id.fr_top_action_bar_right);
        // When an OEM title font is set, its colour, size and typeface replace the ones from the
        // layout.
        if(IFOEMUtils.oemTitleFont != null) {
            this.titleView.setTextColor(IFOEMUtils.oemTitleFont.getColor());
            this.titleView.setTextSize(IFOEMUtils.oemTitleFont.getSize());
            this.titleView.setTypeface(IFOEMUtils.oemTitleFont.getFont());
        }

        // Passing true still hides the close label unless more than one drilled page is open (see
        // showClose).
        this.showClose(true);
    }

    private void initListener() {
        //关闭所有钻取页面
        this.close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                IFContextManager.cleanDrilledActivity();
                IFMonitor.getInstance().addMonitor("Drillclose", "drillclose");
            }
        });
        // The default back action casts the context to Activity, so the bar must be built with an
        // Activity context unless callers replace this with setOnBackListener.
        this.setOnBackListener(new OnClickListener() {
            public void onClick(View view) {
                ((Activity)IFTopActionViewBar.this.getContext()).onBackPressed();
            }
        });
    }


    /**
     * The id is both the view id and the btnArray key; SparseArray.append replaces an entry with
     * an equal key, so registering an id twice keeps only the newer view in the array while both
     * stay in the row. Does nothing when the right row is absent.
     */
    public void registerBtnWithTag(int id, @DrawableRes int imageResource, OnClickListener listener) {
        if (customRightLayout != null) {
            ImageView btn = new ImageView(getContext());
            btn.setId(id);
            btnArray.append(id, btn);
            registerRightImageButton(btn, imageResource, listener);
        }
    }


    /**
     * Looks the button up by the id it was registered with; ids that are not in btnArray are
     * ignored.
     */
    public void makeSubmitUnClick(int submitTag) {
        if (customRightLayout != null) {
            ImageView btn = btnArray.get(submitTag);
            if (btn != null) {
                btn.setEnabled(false);
            }
        }
    }

    public void makeSubmitClick(int submitTag) {
        if (customRightLayout != null) {
            ImageView btn = btnArray.get(submitTag);
            if (btn != null) {
                btn.setEnabled(true);
            }
        }
    }
    /**
     * Removes the view from both the row and btnArray, and clears the flag so the title padding is
     * recomputed for the narrower row.
     */
    public void removeBtnWithTag(int tag) {
        if (customRightLayout != null) {
            ImageView btn = btnArray.get(tag);
            if (btn != null) {
                customRightLayout.removeView(btn);
                btnArray.remove(tag);
                titleViewPaddingFlag = false;
            }
        }
    }

    /**
     * Clears every view in the row, including text buttons and the search toolbar that btnArray
     * never tracked.
     */
    public void removeAllRegister() {
        if (customRightLayout != null) {
            customRightLayout.removeAllViews();
            btnArray.clear();
            titleViewPaddingFlag = false;
        }
    }


    /**
     * 注册右侧按钮
     */
    public void registerRightTextButton(String buttonText, OnClickListener buttonClickListener) {
        TextView customView = new TextView(getContext());
        int newWidth = 70;
        // 70dp by 50dp, converted to pixels for the current screen density.
        customView.setLayoutParams(new FrameLayout.LayoutParams(IFHelper.dip2px(getContext(), newWidth), IFHelper.dip2px(getContext(), 50)));
        customView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        customView.setTextSize(17);
        customView.setGravity(Gravity.CENTER);
        customView.setText(buttonText);
        customView.setClickable(true);
        customView.setOnClickListener(buttonClickListener);
        registerRightButton(customView);
    }

    public void registerSearchToolBar(IFSearchToolBar4Pad ifSearchToolBar4Pad) {
        // The padding is applied even when there is no right row to add the toolbar to.
        ifSearchToolBar4Pad.setPadding(0, IFHelper.dip2px(getContext(), 10), IFHelper.dip2px(getContext(), 10), 0);
        if (customRightLayout != null) {
            customRightLayout.addView(ifSearchToolBar4Pad);
            titleViewPaddingFlag = false;
        }
    }

    /**
     * 注册右侧按钮
     */
    public void registerRightImageButton(ImageView customView, @DrawableRes int imageResource, OnClickListener buttonClickListener) {
        // A 35dp square with 10dp top and right padding, which leaves about 25dp for the image
        // itself.
        customView.setLayoutParams(new FrameLayout.LayoutParams(IFHelper.dip2px(getContext(), 35), IFHelper.dip2px(getContext(), 35)));
        customView.setPadding(0, IFHelper.dip2px(getContext(), 10), IFHelper.dip2px(getContext(), 10), 0);
        customView.setImageResource(imageResource);
        customView.setClickable(true);
        customView.setOnClickListener(buttonClickListener);
        registerRightButton(customView);
    }

    /**
     * Shared by both register methods; clearing the flag makes the next layout re-measure the
     * right row.
     */
    private void registerRightButton(View button){
        if (customRightLayout != null) {
            customRightLayout.addView(button);
            titleViewPaddingFlag = false;
        }
    }

    /**
     * 不显示返回字样
     */
    public void noShowBackText() {
        if(back != null) {
            back.setVisibility(GONE);
        }
    }

    private void initAnimation() {
        // Arguments are fromX, toX, fromY, toY, then pivot types of 1 (RELATIVE_TO_SELF): the
        // pivot sits at the horizontal centre and the top edge, so the bar grows downward from
        // half to full height. Before it starts, the bar is set to full width and 50dp high so the
        // grown content fits. Setting LinearLayout.LayoutParams requires the parent to be a
        // LinearLayout.
        this.expandAnimation = new ScaleAnimation(1.0F, 1.0F, 0.5F, 1.0F, 1, 0.5F, 1, 0.0F);
        this.expandAnimation.setDuration(600L);
        this.expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                IFTopActionViewBar.this.setLayoutParams(new LinearLayout.LayoutParams(-1, IFHelper.dip2px(IFTopActionViewBar.this.getContext(), 50)));
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Shrinks the height from full to half around the same top-centre pivot, then on end fixes
        // the height at half of 50dp. Integer division truncates: at a density where 50dp is
        // 101px, the result is 50px.
        this.shrinkAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.5F, 1, 0.5F, 1, 0.0F);
        this.shrinkAnimation.setDuration(600L);
        this.shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                IFTopActionViewBar.this.setLayoutParams(new LinearLayout.LayoutParams(-1, IFHelper.dip2px(IFTopActionViewBar.this.getContext(), 50) / 2));
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    public void setOnBackListener(OnClickListener onBackListener) {
        this.backLayout.setOnClickListener(onBackListener);
    }

    /**
     * The title padding flag is not cleared here, so padding chosen for an earlier title is kept
     * until the right row changes.
     */
    public void setTitle(String title) {
        this.title = title;
        this.titleView.setText(title);
    }

    /**
     * Needs both conditions; for example, with only one drilled page the label stays hidden even
     * when show is true.
     */
    public void showClose(boolean show) {
        if(show && IFContextManager.getDrilledNum() > 1) {
            this.close.setVisibility(VISIBLE);
        } else {
            this.close.setVisibility(GONE);
        }
    }

    /**
     * Visibility and enabled state are switched together, so a hidden icon cannot take clicks.
     */
    public void showBackIcon() {
        this.backIcon.setVisibility(VISIBLE);
        this.backIcon.setEnabled(true);
    }

    public void hideBackIcon() {
        this.backIcon.setVisibility(GONE);
        this.backIcon.setEnabled(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!titleViewPaddingFlag) {
            int backLayoutWidth = backLayout.getWidth();
            int customRightLayoutWidth = customRightLayout.getWidth();
            float textWidth = titleView.getPaint().measureText(title == null ? "" : title);
            int totalWidth = getWidth();

            if (totalWidth - textWidth < backLayoutWidth + customRightLayoutWidth) {
                //空间不够，按左右两侧实际宽度留出padding
                titleView.setPadding(backLayoutWidth, 0, customRightLayoutWidth, 0);
            } else {
                int max = Math.max(customRightLayoutWidth, backLayoutWidth);
                titleView.setPadding(max, 0, max, 0);
            }
            titleViewPaddingFlag = true;
        }
    }
}
