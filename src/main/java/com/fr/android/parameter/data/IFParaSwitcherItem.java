/*
 * Reuses the list-row shell to show a title with an on/off switch image on the right, in place of
 * the icon, value line and arrow. The base constructor calls the overridden initView and
 * initLayout, so both run before this class's constructor body. initView creates the shared
 * protected views, and initLayout places them. setValue maps the text "true" or "false" to the
 * matching switch drawable.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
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

public class IFParaSwitcherItem extends IFParaListItem {

    // 行容器
    private LinearLayout container;
    // 文字布局
    private RelativeLayout textLayout;
    // 值
    private String value;


    /**
     * super runs the base initRes and then this class's initView and initLayout.
     */
    public IFParaSwitcherItem(Context context) {
        super(context);
    }

    @Override
    protected void initLayout(Context context) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context,55)
        );
        setLayoutParams(layoutParams);

        // The container is 54dp high with 15dp side padding and holds the title and switch.
        container = new LinearLayout(context);
        container.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        IFHelper.dip2px(context, 54)
                )
        );
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context,15), 0);

        textLayout = new RelativeLayout(context);
        textLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                )
        );
        textLayout.setGravity(
                Gravity.CENTER_VERTICAL
        );
        // In the same relative layout, the title is anchored left and the 52x28dp switch image is
        // anchored right.
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 52), IFHelper.dip2px(context, 28));
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        textLayout.addView(textView, lableParams);
        textLayout.addView(imageView, switchParams);
        container.addView(textLayout);

        addView(container);

        // The divider is added straight to the root and pinned to the bottom, rather than stacked
        // under the text as in the base row.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(line, lineParams);
    }

    @Override
    protected void initView(Context context) {
        //标题
        textView = new TextView(context);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setTextSize(17);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        //子值
        valueView = new TextView(context);
        // The value view is hidden and not added to any layout in this class.
        valueView.setVisibility(GONE);
        //分隔线
        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.LTGRAY);
        //开关图标
        imageView = new ImageView(context);
    }


    @Override
    public void checkValueStatus() {
        // The base blank check only toggles the visibility of that unattached value view.
        super.checkValueStatus();
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public TextView getTextView() {
        return textView;
    }

    @Override
    public TextView getValueView() {
        return valueView;
    }

    @Override
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setValue(String value) {
        // The comparison ignores case, so "TRUE" after "true" changes nothing. A new value is
        // stored first. "true" shows the on image and "false" the off image, while any other text
        // is stored but leaves the image as it was.
        if (!IFStringUtils.equalsNoCap(this.value, value)) {
            this.value = value;
            if (IFStringUtils.equalsNoCap(value, "true")) {
                imageView.setImageResource(R.drawable.fr_switch_on);
            } else if (IFStringUtils.equalsNoCap(value, "false")) {
                imageView.setImageResource(R.drawable.fr_switch_off);
            }


        }
    }

}
