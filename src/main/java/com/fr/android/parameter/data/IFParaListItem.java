/*
 * Builds one tappable row of a parameter list: an icon on the left, a title stacked over a small
 * value line with a divider beneath, and an arrow on the right. The constructor runs initRes,
 * initView, then initLayout. initView must come first because initLayout only arranges the views
 * it created. Subclasses override these two hooks to build a different row from the same protected
 * fields. Callers fill the row through the getters, then call checkValueStatus so an empty value
 * line collapses.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFParaListItem extends RelativeLayout {

    /**
     * Height of the title band in dp, passed through dip2px before use.
     */
    private static final int TITLE_HEIGHT = 30;
    private LinearLayout layout;
    private LinearLayout sub;
    private ImageView arrow;
    protected ImageView imageView;
    protected TextView textView;
    protected ImageView line;
    protected TextView valueView;
    private LinearLayout textLinerLayout;

    public IFParaListItem(Context context){
        super(context);
        initRes(context);
        initView(context);
        initLayout(context);
    }
    protected void initRes(Context context) {
        // Only the pressed state gets a drawable, so the row has no background normally and shows
        // light gray while pressed.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] { android.R.attr.state_pressed },
                new ColorDrawable(Color.LTGRAY));
        setBackgroundDrawable(sld);
    }

    protected void initLayout(Context context) {
        // The row is sized as a list child: full width and 55dp high, using the params type an
        // AbsListView expects of its rows.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context,55)
        );
        setLayoutParams(layoutParams);


        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                )
        );
        layout.setGravity(
                Gravity.CENTER_VERTICAL
        );

        // The text column is 54dp high and centers its children, so the title and value pair sits
        // mid-row, or the title alone when the value is gone.
        textLinerLayout = new LinearLayout(context);
        textLinerLayout.setOrientation(LinearLayout.VERTICAL);
        textLinerLayout.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        IFHelper.dip2px(context ,54)
                )
        );
        textLinerLayout.setGravity(
                Gravity.CENTER_VERTICAL
        );

        sub = new LinearLayout(context);
        sub.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                )
        );
        sub.setOrientation(LinearLayout.VERTICAL);
        textLinerLayout.setPadding(0, 0, 0, 0);
        //布局层次
        layout.addView(imageView);
        textLinerLayout.addView(textView);
        textLinerLayout.addView(valueView);

        sub.addView(textLinerLayout);
        sub.addView(line);
        layout.addView(sub);
        addView(layout);
        addView(arrow);
    }

    protected void initView(Context context) {
        // One 15dp unit is used for the icon's sides and the arrow's padding, and doubled to 30dp
        // as the text views' right padding.
        int padding = IFHelper.dip2px(context, 15);
        //图片
        imageView = new ImageView(context);
        // The icon is 55dp wide, and 15dp padding on each side leaves 25dp for the image.
        imageView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        IFHelper.dip2px(context, 55),
                        LayoutParams.MATCH_PARENT
                )
        );
        imageView.setPadding(padding, 0, padding, 0);
        imageView.setClickable(false);
        //标题
        textView = new TextView(context);
        textView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        IFHelper.dip2px(context, TITLE_HEIGHT)
                )
        );
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // This replaces the CENTER_VERTICAL set above, so the title rests on the bottom of its
        // 30dp band. The value view below rests on the top of its band, which keeps the two lines
        // close.
        textView.setGravity(Gravity.BOTTOM);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The 30dp right padding keeps ellipsized text clear of the 25dp arrow drawn over the
        // row's right edge.
        textView.setPadding(0, 0, padding * 2, 0);
        //控件显示的值
        valueView = new TextView(context);
        // The value band is 25dp less one pixel.
        valueView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        IFHelper.dip2px(context,25) -1
                )
        );
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        valueView.setTextSize(11);
        valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        valueView.setGravity(Gravity.TOP);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setPadding(0, 0, padding*2, 0);
        //分隔线
        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.LTGRAY);

        //右侧箭头
        arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.fr_icon_right_normal);
        // The arrow slot is 25dp wide with 15dp right padding and no left padding, so 10dp of
        // width remains for the drawable. ALIGN_PARENT_RIGHT pins it to the row's right edge.
        arrow.setPadding(0, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(IFHelper.dip2px(getContext(), 25), LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrow.setLayoutParams(params);
    }

    /**
     * 值为空时隐藏值视图，否则显示
     */
    public void checkValueStatus(){
        // The text is blank-checked as a String. GONE, unlike INVISIBLE, frees the space so the
        // centered column holds only the title.
        if(IFStringUtils.isBlank(String.valueOf(valueView.getText()))) {
            valueView.setVisibility(GONE);
        }else {
            valueView.setVisibility(VISIBLE);
        }
    }

    public ImageView getImageView(){
        return imageView;
    }

    public TextView getTextView(){
        return textView;
    }

    public TextView getValueView(){
        return valueView;
    }

    /**
     * Does nothing here; IFParaSwitcherItem overrides it, and base rows are filled through
     * getTextView and getValueView instead.
     */
    public void setText(String text){
    }

    public void setValue(String value){
    }

    /**
     * 默认有箭头，隐藏时保留占位
     * @param hasArrow 是否显示右侧箭头
     */
    public void setHasArrow(boolean hasArrow){
        // arrow is created only by this class's initView. A subclass whose initView skips it, such
        // as IFParaSwitcherItem, leaves it null, so this call has no effect there. INVISIBLE keeps
        // the 25dp slot reserved.
        if(null != arrow){
            arrow.setVisibility(
                    (hasArrow) ? VISIBLE : INVISIBLE
            );
        }
    }

}
