/*
 * Shows a one-time style tip: a fixed-size tip image and a button that dismisses the screen.
 * onCreate builds the main background from the base class, then adds the tip pane followed by the
 * button pane. The button closes the screen the same way as the back key.
 */
package com.fr.android.form;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;

public class IFZoomTipActivity extends IFZoom {

    /**
     * These sizes are passed straight to layout params and padding, so they are in raw pixels, not
     * dip.
     */
    private static final int TIP_HEIGHT = 470;
    private static final float TEXT_SIZE = 15f;
    private static final int BUTTOO_BOTTOM_GAP = 100;
    private static final int BUTTON_VER_PADDING = 10;
    private static final int BUTTON_HOR_PADDING = 30;
    private static final int TIP_TOP_GAP = 130;
    private static final int TIP_WIDTH = 400;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout mainPane = createMainBackground();
        addTip(mainPane);
        addButton(mainPane);
    }

    private void addTip(LinearLayout mainPane) {
        LinearLayout tipPane = new LinearLayout(this);
        // Full width, so the centre gravity places the image horizontally in the middle.
        mainPane.addView(tipPane, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipPane.setGravity(Gravity.CENTER);

        ImageView tipView = new ImageView(this);
        tipView.setImageResource(R.drawable.fr_zoom_tip);
        // 400 by 470 pixels, with a 130 pixel gap above.
        LinearLayout.LayoutParams tipLP = new LinearLayout.LayoutParams(TIP_WIDTH, TIP_HEIGHT);
        tipLP.setMargins(0, TIP_TOP_GAP, 0, 0);
        tipView.setLayoutParams(tipLP);
        tipPane.addView(tipView);
    }

    private void addButton(LinearLayout mainPane) {
        LinearLayout buttonPane = new LinearLayout(this);
        // Added after the tip pane and set to match the parent, so it takes the space left,
        // letting bottom gravity push the button down.
        mainPane.addView(buttonPane, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonPane.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        Button button = new Button(this);
        button.setText(IFResourceUtil.getStringById(R.string.fr_tip_button));
        button.setTextSize(TEXT_SIZE);
        button.setTextColor(Color.WHITE);
        // The text size uses setTextSize(float), so the 15 is in scaled pixels.
        button.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_round_border_noback));
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left and right padding get BUTTON_HOR_PADDING (30), top and bottom get
        // BUTTON_VER_PADDING (10).
        button.setPadding(BUTTON_HOR_PADDING, BUTTON_VER_PADDING, BUTTON_HOR_PADDING, BUTTON_VER_PADDING);
        // Keeps the button 100 pixels above the bottom of its pane.
        buttonLP.setMargins(0, 0, 0, BUTTOO_BOTTOM_GAP);
        button.setLayoutParams(buttonLP);
        buttonPane.addView(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
