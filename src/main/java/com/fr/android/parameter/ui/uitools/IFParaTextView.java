/*
 * Draws a single line of text, or a hint when the text is empty, truncated with "..." to fit a
 * padded text area and drawn either left-aligned or roughly centred. Width and height are cached
 * from setLayoutParams. MATCH_PARENT and WRAP_CONTENT values are resolved at the first draw from
 * the measured size. Padding is kept in this class's own fields, and refreshParas turns the size
 * and padding into the text area. Each onDraw sets the paint for text or hint, picks the string to
 * draw, then computes the start point from that choice.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFParaTextView extends View {

    /**
     * Character count of the sample string measured when there is no hint.
     */
    private static final int TEXT_LENGTH = 16;

    /**
     * Raw layout-param values: these can be negative until generateDrawText replaces them with the
     * laid-out size.
     */
    private int width;
    private int height;

    private int textSize;
    private int hintSize;
    private int textColor;
    private int hintColor;

    private int padding_top;
    private int padding_left;
    private int padding_bottom;
    private int padding_right;

    private String hint;
    private String text;

    /**
     * Set by refreshParas as the cached size minus padding. For example, width 300 with left and
     * right padding 10 gives 280.
     */
    private int textAreaWidth;
    private int textAreaHeight;

    private boolean textCenter;

    /**
     * Average width of one character, found by dividing the measured string width by its length.
     * It drives both truncation and the vertical offset in centred mode.
     */
    private int charWidth;

    private String drawText;

    private Paint paint;

    private int resId;

    private int startX;
    private int startY;

    public IFParaTextView(Context context) {
        super(context);

        initParas();
    }

    // 因为无法重写final的 getWidth, getHeight 方法，所以通过此方法保存view的width和height
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Width and height may be MATCH_PARENT (-1) or WRAP_CONTENT (-2). Only a positive width
        // refreshes now. -1 and -2 are resolved later from the laid-out size.
        this.width = params.width;
        this.height = params.height;

        if (width > 0) {
            refreshParas();
            invalidate();
        }
    }


    // 绘制自定义的文本
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 抗锯齿
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // 区分是提示文本还是用户设置文本
        if (IFStringUtils.isEmpty(text)) {
            // Text and hint share one Paint, so colour and size are set again on every draw.
            // generateDrawText measures with the size chosen here.
            paint.setColor(hintColor);
            paint.setTextSize(hintSize);
        } else {
            paint.setColor(textColor);
            paint.setTextSize(textSize);
        }

        // 生成需要绘制的文本以及起始位置
        generateDrawText();
        // Runs after the draw text is chosen: in centred mode it uses drawText and the charWidth
        // worked out by that step.
        generateStartPosition();

        // The y value is the text baseline, not the top of the text.
        canvas.drawText(drawText, startX, startY, paint);
    }

    private void initParas() {
        paint = new Paint();

        text = "";
        drawText = "";

        // Stored in pixels: 17dp is converted once here, and setTextSize and setHintSize also
        // store pixels.
        textSize = IFHelper.dip2px(getContext(), 17);
        hintSize = textSize;
        textColor = IFUIConstants.TEXT_COLOR_DARK;
        hintColor = IFUIConstants.TEXT_COLOR_LIGHT;

        padding_left = 0;
        padding_top = 0;
        padding_right = 0;
        padding_bottom = 0;

        textCenter = false;

        resId = 0;

        startY = 0;
        startX = 0;
    }

    private void refreshParas() {
        textAreaWidth = width - (padding_left + padding_right);
        textAreaHeight = height - (padding_top + padding_bottom);
    }

    // 生成绘制的文本
    private void generateDrawText() {
        // MATCH_PARENT or WRAP_CONTENT was stored. getWidth gives the real size once the view is
        // laid out.
        if (width < 0) {
            // After this first resolution width is positive, so the cached size is kept until
            // setLayoutParams replaces it.
            width = getWidth();
            height = getHeight();
            refreshParas();
        }

        // 有文本
        if (IFStringUtils.isNotEmpty(text)) {

            // Example: 20 characters measuring 400 px in a 200 px area give charWidth 20 and num =
            // 200/20 - 1 = 9, so the first 9 characters are drawn followed by "...". num never
            // drops below 1.
            int wid = (int) paint.measureText(text, 0, text.length());
            charWidth = wid / text.length();

            if (wid > textAreaWidth){
                int num = textAreaWidth / charWidth - 1;
                if (num < 1) {
                    num = 1;
                }

                drawText = text.substring(0, num) + "...";
            } else {
                drawText = text;
            }
        }
        // 无文本时绘制提示文本hint
        else {
            if (IFStringUtils.isEmpty(hint)) {
                drawText = "";

                // With no hint nothing is drawn, but charWidth is still set from a fixed sample
                // that mixes Latin and CJK characters, because centred mode uses it for the
                // baseline.
                int wid = (int) paint.measureText("ABCDEFGH汉字长度测试使用");
                charWidth = wid / TEXT_LENGTH;
            } else {
                int wid = (int) paint.measureText(hint, 0, hint.length());
                charWidth = wid / hint.length();

                if (wid > textAreaWidth){
                    int num = textAreaWidth / charWidth - 1;
                    if (num < 1) {
                        num = 1;
                    }

                    drawText = hint.substring(0, num) + "...";
                } else {
                    drawText = hint;
                }
            }
        }
    }

    // 根据是否居中，来确定文本绘制的起始位置
    private void generateStartPosition() {
        // 居中
        if (textCenter) {
            int centerX = textAreaWidth / 2;
            // Centring measures the full text, not the truncated drawText, so any text that was
            // truncated falls into the left-aligned branch below.
            String shown = IFStringUtils.isEmpty(text) ? drawText : text;
            int textLen = (int) paint.measureText(shown, 0, shown.length()) / 2;

            // Text at least as wide as the area is left-aligned. Example: in a 300 px area, a 100
            // px text gives centerX 150 and half-width 50, so startX = padding_left + 100.
            if (textLen >= centerX) {
                startX = padding_left;
                startY = padding_top + IFHelper.dip2px(getContext(), 15);
            } else {
                startX = padding_left + centerX - textLen;
                // 暂时写死偏移量
                startY = padding_top + IFHelper.dip2px(getContext(), 10) + (textAreaHeight / 2) - (charWidth / 2);
            }
        }
        // 不居中
        else {
            // The baseline sits 15dp below the top padding.
            startX = padding_left;
            startY = padding_top + IFHelper.dip2px(getContext(), 15);
        }
    }

    // 获取当前用户设置的文本
    public String getText() {
        return this.text;
    }

    // 设置文本
    public void setText(String text) {
        // Every setter that changes how the view looks ends here or in setHint so the view is
        // redrawn.
        this.text = text;
        invalidate();
    }

    // 设置文本字体大小，dip
    public void setTextSize(int dip) {
        // Sizes of zero or less are ignored and the previous size is kept.
        if (dip > 0) {
            this.textSize = IFHelper.dip2px(getContext(), dip);
            setText(this.text);
        }
    }

    // 设置文本字体颜色
    public void setTextColor(int color) {
        this.textColor = color;
        setText(this.text);
    }

    // 设置hint文本
    public void setHint(String hint) {
        this.hint = hint;
        invalidate();
    }

    // 设置hint文字大小，dip
    public void setHintSize(int dip) {
        if (dip > 0) {
            this.hintSize = IFHelper.dip2px(getContext(), dip);
            setHint(this.hint);
        }
    }

    // 设置hint文字颜色
    public void setHintColor(int color) {
        this.hintColor = color;
        setHint(this.hint);
    }

    // 设置文字是否居中
    public void setTextCenter(boolean isCenter) {
        // Does not invalidate, so the change shows on the next redraw.
        this.textCenter = isCenter;
    }

    // 设置text内边距
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Stored only in this class's fields without calling super, so the View's own padding
        // values stay as they were and only this class's drawing uses these.
        padding_left = left;
        padding_top = top;
        padding_right = right;
        padding_bottom = bottom;

        // 防止view正在初始化时的情况
        if (width > 0) {
            refreshParas();
            invalidate();
        }
    }

    public boolean isEmpty() {
        return IFStringUtils.isEmpty(text);
    }
}
