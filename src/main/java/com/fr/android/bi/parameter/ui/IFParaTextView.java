package com.fr.android.bi.parameter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * 参数文本控件，超出显示区域的文字以省略号截断
 */
public class IFParaTextView extends View {

    /**
     * Equals the character count of the 16-character sample string in generateDrawText (8 Latin, 8
     * CJK), so dividing its width gives an average character width.
     */
    private static final int TEXT_LENGTH = 16;

    private String     text;        //当前文本内容
    private String     drawText;
    private String     hint;        //提示文本内容
    private Paint      paint;
    private int        charWidth;

    private int width;  //控件宽度
    private int height; //控件高度
    private int textAreaWidth; //控件文字显示区域 宽
    private int textAreaHeight; //控件文字显示区域 高

    private int textSize;   // 文本字号
    private int hintSize;   // 提示文本字号
    private int resId;
    private int startX;   //起始X
    private int startY;   //起始Y

    private int textColor;
    private int hintColor;


    private int padding_left;
    private int padding_top;
    private int padding_right;
    private int padding_bottom;

    private boolean textCenter;

    public IFParaTextView(Context context) {
        super(context);

        initParas();
    }

    /**
     * Width and height come straight from the params and may be MATCH_PARENT (-1) or WRAP_CONTENT
     * (-2). Only a positive width updates the text area now; -1 and -2 are resolved from the measured
     * size at the next draw.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        this.width = params.width;
        this.height = params.height;
        if (width > 0) {
            refreshParas();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paint state is chosen on every draw: hint color and size while text is empty, text color
        // and size otherwise.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        if (IFStringUtils.isEmpty(this.text)) {
            paint.setColor(hintColor);
            paint.setTextSize(hintSize);
        } else {
            paint.setColor(textColor);
            paint.setTextSize(textSize);
        }

        // Must run before generateStartPosition, which reads charWidth and the text area that this
        // step sets.
        generateDrawText();
        generateStartPosition();
        canvas.drawText(drawText, startX, startY, paint);
    }

    /**
     * 初始化需要用到的参数
     */
    private void initParas() {
        paint = new Paint();
        this.text = "";
        this.drawText = "";
        this.textSize = IFHelper.dip2px(getContext(), 17);
        this.hintSize = textSize;
        this.textColor = IFUIConstants.TEXT_COLOR_DARK;
        this.hintColor = IFUIConstants.TEXT_COLOR_LIGHT;
        padding_left = 0;
        padding_top = 0;
        padding_right = 0;
        padding_bottom = 0;
        textCenter = false;
        resId = 0;
        startY = 0;
        startX = 0;
    }

    /**
     * For example, a width of 300 with padding 10 + 10 leaves a text area 280 wide.
     */
    private void refreshParas() {
        textAreaWidth = width - (padding_left + padding_right);
        textAreaHeight = height - (padding_top + padding_bottom);
    }

    /**
     * 获取最终需要绘制到canvas上的文字
     */
    private void generateDrawText() {
        // MATCH_PARENT or WRAP_CONTENT from setLayoutParams; the laid-out size replaces it on the
        // first draw.
        if (this.width < 0) {
            this.width = getWidth();
            this.height = getHeight();
            refreshParas();
        }
        if (IFStringUtils.isNotEmpty(this.text)) {
            int textWidth = (int) paint.measureText(this.text, 0, this.text.length());
            charWidth = textWidth / this.text.length();
            if (textWidth > textAreaWidth) {
                // Fit is estimated from the average character width, keeping one character's room
                // for the ellipsis. For example, an area of 200 with charWidth 20 fits 10, so 9
                // are kept plus "...". At least one character is always kept.
                int num = (textAreaWidth / charWidth) - 1;
                if (num < 1) {
                    num = 1;
                }
                drawText = this.text.substring(0, num) + "...";
            } else {
                drawText = this.text;
            }
        } else {
            if (IFStringUtils.isEmpty(this.hint)) {
                //没有hint
                drawText = "";
                // Nothing is drawn, but charWidth still gets a value for the vertical centering in
                // generateStartPosition.
                charWidth = (int) paint.measureText("ABCDEFGH" + "汉字长度测试使用") / TEXT_LENGTH;
            } else {
                int textWidth = (int) paint.measureText(this.hint, 0, this.hint.length());
                charWidth = textWidth / this.hint.length();
                if (textWidth > textAreaWidth) {
                    int num = (textAreaWidth / charWidth) - 1;
                    if (num < 1) {
                        num = 1;
                    }
                    drawText = this.hint.substring(0, num) + "...";
                } else {
                    drawText = this.hint;
                }
            }
        }

    }

    /**
     * 控件需要显示文字的起始位置 X,Y坐标
     */
    private void generateStartPosition() {

        // Centering applies only when the measured text, or the hint shown instead of empty text, is
        // narrower than the area. Otherwise the start falls back to the left-aligned position, 15dp
        // below the top padding.
        if (textCenter) {
            int halfTextAreaWidth = textAreaWidth / 2;
            String shown = IFStringUtils.isEmpty(this.text) ? drawText : this.text;
            int halfTextWidth = (int) paint.measureText(shown, 0, shown.length()) / 2;
            if (halfTextWidth >= halfTextAreaWidth) {
                startX = padding_left;
                startY = padding_top + IFHelper.dip2px(getContext(), 15);
            } else {
                startX = padding_left + halfTextAreaWidth - halfTextWidth;
                // charWidth stands in for line height. For example, an area height of 40 with
                // charWidth 20 gives padding_top + 10dp + 20 - 10.
                startY = padding_top + IFHelper.dip2px(getContext(), 10) + (textAreaHeight / 2) - (charWidth / 2);
            }
        } else {
            startX = padding_left;
            startY = padding_top + IFHelper.dip2px(getContext(), 15);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Size is taken in dp and converted to px; zero or negative sizes are ignored.
     */
    public void setTextSize(int size) {
        if (size > 0) {
            textSize = IFHelper.dip2px(getContext(), size);
            setText(this.text);
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        setText(this.text);
    }

    public void setHint(String hint) {
        this.hint = hint;
        invalidate();
    }

    public void setHintSize(int size) {
        if (size > 0) {
            hintSize = IFHelper.dip2px(getContext(), size);
            setHint(this.hint);
        }
    }

    public void setHintColor(int color) {
        this.hintColor = color;
        setHint(this.hint);
    }

    /**
     * Does not invalidate; the setting takes effect at the next draw.
     */
    public void setTextCenter(boolean isCenter) {
        textCenter = isCenter;
    }

    /**
     * Padding is kept only in these fields, and super is not called, so View's own padding is
     * unchanged. The area is recomputed at once when the width is positive, as in setLayoutParams;
     * otherwise it waits for setLayoutParams or the draw.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        padding_left = left;
        padding_top = top;
        padding_right = right;
        padding_bottom = bottom;
        if (width > 0) {
            refreshParas();
            invalidate();
        }
    }

    /**
     * Looks at the text only; a hint does not count as content.
     */
    public boolean isEmpty() {
        return IFStringUtils.isEmpty(this.text);
    }

}
