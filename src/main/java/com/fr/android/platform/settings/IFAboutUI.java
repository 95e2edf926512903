package com.fr.android.platform.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.utils.IFVersionHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFVersionInfo;

public abstract class IFAboutUI extends RelativeLayout {

    /**
     * These sizes go to setTextSize, which reads them as scaled pixels (sp).
     */
    private static final int NAME_SIZE = 20;
    private static final int TEXT_SIZE = 16;
    private static final int COPYRIGHT_SIZE = 14;
    private static int APP_COLOR = Color.rgb(0, 125, 253);
    private static int TEXT_COLOR = Color.rgb(108, 122, 133);
    private static int COPY_RIGHT_COLOR = Color.rgb(88, 93, 100);
    /**
     * Raw pixels, not dip, because setPadding takes pixels; version and date lines get twice this
     * above them.
     */
    private static final int PADDING = 10;


    public IFAboutUI(Context context) {
        super(context);
    }


    // 创建中间内容
    protected void createCenterView(RelativeLayout mainView, Context context) {
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        // Width fills the parent and height wraps the content; CENTER_VERTICAL centres the block
        // in mainView itself, not in the space below the top bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        center.setLayoutParams(params);
        mainView.addView(center);

        // This is a drawable resource id; getDrawableById below turns it into the image shown.
        int appIcon = IFOEMConstants.getOEMIcon();
        // Each text prefers the OEM value and uses the built-in default only when isEmpty reports
        // it empty; the OEM getter runs twice, once for the test and once for the value.
        String appName = IFStringUtils.isEmpty(IFOEMConstants.getOEMAppName()) ? IFResourceUtil.getStringById(R.string.fr_data_analysis) : IFOEMConstants.getOEMAppName();
        String versionInfo = IFStringUtils.isEmpty(IFOEMConstants.getOEMVersionInfo()) ? IFVersionInfo.getVersionInfo() : IFOEMConstants.getOEMVersionInfo();
        // The fallback date is a fixed literal string and is not read from the build.
        String s = IFStringUtils.isEmpty(IFOEMConstants.getOEMVersionDate()) ? "2018/05/28 14:27" : IFOEMConstants.getOEMVersionDate();

        ImageView image = new ImageView(context);
        image.setImageDrawable(IFResourceUtil.getDrawableById(appIcon));
        // Children stack top to bottom in the order they are added: icon, name, version, date.
        center.addView(image);

        TextView textView = new TextView(context);
        textView.setText(appName);
        textView.setTextColor(APP_COLOR);
        textView.setGravity(Gravity.CENTER);
        center.addView(textView);
        // Styling a view after addView still takes effect, because layout has not run yet.
        textView.setTextSize(NAME_SIZE);
        textView.setPadding(0, PADDING, 0, 0);

        TextView version = new TextView(context);
        version.setText(versionInfo);
        version.setTextColor(TEXT_COLOR);
        center.addView(version);
        version.setTextSize(TEXT_SIZE);
        // The version and date lines get 20 px of top padding, while the name gets only 10 px.
        version.setPadding(0, PADDING * 2, 0, 0);
        version.setGravity(Gravity.CENTER);

        TextView date = new TextView(context);
        date.setText(s);
        date.setTextColor(TEXT_COLOR);
        center.addView(date);
        date.setTextSize(TEXT_SIZE);
        date.setPadding(0, PADDING * 2, 0, 0);
        date.setGravity(Gravity.CENTER);
    }

    // 创建底部
    protected void createBottom(RelativeLayout mainView, Context context) {
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        bottom.setLayoutParams(params);
        mainView.addView(bottom);

        String s = IFStringUtils.isEmpty(IFOEMConstants.getOEMCopyrightInfo()) ? IFVersionHelper.frCopyrightInfo : IFOEMConstants.getOEMCopyrightInfo();
        TextView second = new TextView(context);
        second.setText(s);
        second.setTextColor(COPY_RIGHT_COLOR);
        second.setGravity(Gravity.CENTER);
        bottom.addView(second);
        second.setTextSize(COPYRIGHT_SIZE);
        second.setPadding(0, PADDING, 0, 0);

        TextView third = new TextView(context);
        // This second line is fixed English text that no OEM setting replaces.
        third.setText("All Rights Reserved");
        third.setTextColor(COPY_RIGHT_COLOR);
        third.setGravity(Gravity.CENTER);
        bottom.addView(third);
        third.setTextSize(COPYRIGHT_SIZE);
        // The 10 px bottom padding keeps the last line off the bottom edge of mainView.
        third.setPadding(0, PADDING, 0, PADDING);
    }
}
