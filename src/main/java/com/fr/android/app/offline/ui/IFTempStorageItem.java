/*
 * Builds one tile for the temporary-storage grid in code: a padded picture area, an error mark at
 * the top-right, a selection dot at the top-left and a single-line title along the bottom. These
 * are stacked in a FrameLayout, so later children draw over earlier ones. Tile size comes from the
 * screen width, with four columns on a pad and two on a phone. The setters only toggle visibility
 * or swap drawables on the views built here.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

public class IFTempStorageItem extends FrameLayout  {

    /**
     * Height in dp of the title row; SIZE below is the font size.
     */
    public static final int TEXT_SIZE = 20;
    /**
     * Alpha 80 of 255, giving a translucent dark grey behind the picture.
     */
    public static final int BACKGROUND_COLOR = Color.argb(80,30,30,30);
    public static final int DOT_SIZE = 20;
    public static final int ERROR_SIZE = 45;
    public static final int PADDING = 10;
    public static final int SIZE = 15;

    /**
     * Column count on a pad. INTTHREE is the gap count on a phone: one on each side and one
     * between the two columns.
     */
    public static final int FOUR = 4;
    public static final int INTTHREE = 3;


    private int itemWidth;
    private int itemHeight;
    private int dotSize;

    private TextView text;
    private ImageView itemImg;
    private ImageView dot;
    private ImageView errorMark;

    public IFTempStorageItem(Context context){
        super(context);
        initParas(context);
        initLayout(context);
    }

    private void initParas(Context context){
        if(IFContextManager.isPad()){
            // Pad example: with a 2048 px wide screen and dip2px(10) returning 20, width is (2048
            // - 20*3) / 4 = 497 px. Only the three gaps between four columns are subtracted.
            itemWidth = (IFContextManager.getScreenWidth(context) - IFHelper.dip2px(context,PADDING)*(FOUR-1))/FOUR;
        }else{
            // Phone example: a 1080 px screen and 30 px padding give (1080 - 90) / 2 = 495 px.
            itemWidth = (IFContextManager.getScreenWidth(context) - IFHelper.dip2px(context,PADDING)*INTTHREE)/2;
        }
        // Integer 4:3 ratio, so 495 px wide gives 371 px high.
        itemHeight = itemWidth * 3 / 4;
        dotSize = IFHelper.dip2px(context,DOT_SIZE);
    }

    private void initLayout(Context context){
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        // Half a dot of padding on top and sides insets the picture, so the dot, placed at the
        // frame's top-left, overlaps the picture's corner.
        wrapper.setPadding(dotSize >> 1, dotSize >> 1, dotSize >> 1, 0);

        FrameLayout picwrapper = new FrameLayout(context);
        picwrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The bottom padding of a full dot size matches the title row height, since DOT_SIZE and
        // TEXT_SIZE are both 20 dp. This leaves a strip of background under the image for the
        // title.
        picwrapper.setPadding(dotSize >> 2, dotSize >> 2, dotSize >> 2, dotSize);
        picwrapper.setBackgroundColor(BACKGROUND_COLOR);

        itemImg = new ImageView(context);
        itemImg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        picwrapper.addView(itemImg);

        wrapper.addView(picwrapper);
        this.addView(wrapper);

        LinearLayout errWrapper = new LinearLayout(context);
        errWrapper.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        errWrapper.setGravity(Gravity.RIGHT|Gravity.TOP);
        // Top and right padding of half a dot put the error mark at the same inset as the
        // picture's top-right corner.
        errWrapper.setPadding(0, dotSize >> 1, dotSize >> 1, 0);

        errorMark = new ImageView(context);
        errorMark.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, ERROR_SIZE),IFHelper.dip2px(context, ERROR_SIZE)));

        errorMark.setVisibility(View.GONE);

        errorMark.setImageDrawable(
                IFResourceUtil.getDrawableById(context, "fr_offline_submit_failed"));

        errWrapper.addView(errorMark);

        this.addView(errWrapper);

        dot = new ImageView(context);
        dot.setLayoutParams(new LinearLayout.LayoutParams(dotSize, dotSize));
        // The dot starts hidden with the unselected image; setInEdit shows it and setChoosen
        // switches the image.
        dot.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_pic_unselected"));
        dot.setVisibility(View.GONE);
        this.addView(dot);

        LinearLayout textWrapper = new LinearLayout(context);
        textWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        // Full tile height with bottom gravity pins the single text line to the tile's bottom
        // edge.
        textWrapper.setGravity(Gravity.BOTTOM);

        text = new TextView(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,IFHelper.dip2px(context, TEXT_SIZE)));
        text.setTextColor(Color.WHITE);
        text.setTextSize(SIZE);
        text.setPadding(dotSize >> 1, 0, dotSize >> 1, 0);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setGravity(Gravity.CENTER);
        textWrapper.addView(text);

        this.addView(textWrapper);

    }

    public void setInEdit(boolean isEdit){
        if(dot != null){
            if(isEdit){
                dot.setVisibility(View.VISIBLE);
            }else{
                dot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps only the dot's background, so the choice is not visible unless setInEdit(true) has
     * been called.
     */
    public void setChoosen(boolean ischoosen){
        if(dot != null){
            if(ischoosen){
                dot.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(),"fr_pic_selected"));
            }else{
                dot.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(),"fr_pic_unselected"));
            }
        }
    }

    public void setText(String text){
        if(this.text != null){
            this.text.setText(text);
        }
    }

    public void setItemImg(int id){
        if(itemImg!=null){
            itemImg.setBackgroundResource(id);
        }
    }

    /**
     * The drawable is set as the view background, so it is stretched to the ImageView's bounds
     * rather than scaled by a scale type.
     */
    public void setItemImg(Drawable drawable){
        if(itemImg!=null){
            itemImg.setBackgroundDrawable(drawable);
        }
    }

    public void setError(boolean isError){
        if(errorMark != null){
            if(isError){
                errorMark.setVisibility(View.VISIBLE);
            }else{
                errorMark.setVisibility(View.GONE);
            }
        }
    }

}
