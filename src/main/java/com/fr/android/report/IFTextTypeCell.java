/*
 * Lays out and draws the text of a report cell that has no input widget. The constructor reads the
 * style JSON into padding, alignment, spacing and font fields and into the shared IFChartTextAttr,
 * then builds a text converter for the cell format. On each draw, drawString clips to the cell,
 * sets up the paint and picks vertical, rotated or normal layout. Vertical and normal layout split
 * the text into tmpTextLines; rotated layout places the whole text as one piece. Each layout
 * computes positions, then draws and appends IFCacheTextStyle4Draw pieces to cacheDraw, which
 * later draws replay until a text change clears it. setData and setText notify the report UI and
 * run the converter, whose result comes back through onTextFormated.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.write.IFCellTextConverter;
import com.fr.android.write.IFTextReceivable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 没有控件类型的Cell
 */
public class IFTextTypeCell extends IFCellContent implements IFTextReceivable {

	/**
	 * Factor used to center a span (start = middle − half its length) and to derive
	 * firstLineSpacing from lineSpacing.
	 */
	protected static final double HALF = 0.5;
	protected String text;
	protected int textStyle;                        //单元格样式
	private int textDirection;                      //从左到右，从右到左

	protected int paddingLeft;
	protected int paddingRight;
	private int verticalAlign;                       //垂直居中 靠上 靠下
	private int horizontalAlign;                     //水平居中 靠左 靠右

	private int firstLineSpacing;

	private float fontSize;
	protected int fontColor;
	private Typeface fontFace;
	private boolean isUnderLineText;                 //下划线
	private boolean isStrikeThruText;                //中划线
	private boolean isShadowLayer;                   //字体显示阴影

	/**
	 * Empty means layout must run on the next draw. Each layout method appends its pieces here
	 * while drawing them.
	 */
	protected transient List<IFCacheTextStyle4Draw> cacheDraw;          //用以缓存的用于绘制的单个文本（包括每个字和对字的处理）

	private int rotation;                                               //旋转度数
	private boolean isNum = false;                                      //是否为数字

	/**
	 * Scratch list of wrapped rows, or vertical columns. drawString clears it before each layout
	 * because every layout method only appends.
	 */
	private transient List<String> tmpTextLines;                        //切成单个字符串时的临时集合
	/**
	 * getTextBounds measures with this, so its font size must follow fontSize. initStyle,
	 * initFontFace and initTextSizeWithScale keep the two in step.
	 */
	private IFChartTextAttr cellTextAttr;

	private int lineSpacing;                                            //行间距
	private int spacingBefore;                                          //上间距
	private int spacingAfter;                                           //下间距
	private boolean isVerticalText;
	/**
	 * Keeps the rect passed to the constructor for getRealRect. All drawing code reads the
	 * inherited rect instead.
	 */
	private Rect realRect;
	private static final int DEFAULT_FONT_COLOR = Color.rgb(10,10,10);


	protected IFCellTextConverter textConverter;
	protected IFParameter parameter;


	/**
	 * textStyle codes are matched in drawNormalText and drawVerticalText. An unknown code draws
	 * nothing and leaves the cache empty.
	 */
	private static final int TEXTSTYLE_WRAPTEXT = 0;                    //自动换行
	private static final int TEXTSTYLE_SINGLELINE = 1;                  //单行显示
	private static final int TEXTSTYLE_SINGLELINEADJUSTFONT = 2;        //单行文字缩小适应
	private static final int TEXTSTYLE_MULTILINEADJUSTFONT = 3;         //多行文字缩小适应
	/**
	 * Compared with horizontalAlign beside IFConstants values. FOUR selects the right-hand branch
	 * in the layouts and also serves as the shadow radius and a padding multiplier.
	 */
	private static final int ALIGN_LEFT = 2;
	private static final int FOUR = 4;
	private static final int ZERO = 0;
	/**
	 * Extra gap in dip kept at the right edge when a numeric cell is drawn on the right.
	 */
	private static final int NUMBER_PADDING = 3;
	private static final int FONT_GAP_LEFT = 1;
	private static final int CLIP_GAP = 0;
	/**
	 * Every cell gets fontSize / 5 added to its line spacing. A 20px font adds 4px.
	 */
	private static final double LINE_SYSTEM_GAP_DENOMINATOR = 5D;
	private static final int PADDING = 1;
	private static final int ALIGN_JUSTIFY = 6;
	/**
	 * A "vt" value equal to this makes the text vertical. The same value in textDirection keeps
	 * the vertical columns in reading order.
	 */
	private static final int VERTICAL_LEFT_TO_RIGHT = 1;

	public IFTextTypeCell(Context context, org.mozilla.javascript.Context rhino, Scriptable scope, JSONObject cellOpt, Rect r, String reportSessionID) {
		super(context, rhino, scope, cellOpt, r, reportSessionID);
		// Default typeface used when the style has no font object. initFontFace replaces it.
		fontFace = Typeface.create("SimSun", Typeface.NORMAL);

		isUnderLineText = false;
		isStrikeThruText = false;
		isShadowLayer = false;

		cacheDraw = new ArrayList<IFCacheTextStyle4Draw>();
		cacheDraw.clear();
		tmpTextLines = new ArrayList<String>();
		// Must exist before initStyle runs, because initStyle writes rotation, size, typeface and
		// color into it.
		cellTextAttr = new IFChartTextAttr();

		isVerticalText = false;
		realRect = r;
		initStyle(cellOpt.optJSONObject("style"));
		initTextConverter(cellOpt);
	}

	private void initTextConverter(JSONObject cellOpt) {
		// The converter is given the cell's format string and the inherited type and present
		// values. The parameter is passed only when it is non-null.
		textConverter = new IFCellTextConverter(this);

		textConverter.setFormat(cellOpt.optString("format"));
		textConverter.setType(type);
		textConverter.setPresent(present);
		if (parameter != null) {
			textConverter.setParameter(parameter);
		}
	}

	@Override
	protected void initDataOptions(JSONObject dataOption) {
		super.initDataOptions(dataOption);
		if (dataOption != null) {
			restoreText(dataOption.optString("text"));
			isNum = dataOption.has("isnumber");
		}
	}

	@Override
	protected void initStateChangeListener() {

	}

	/**
	 * Point values become device pixels. A missing "ha" or "va" gives -1, which falls to the
	 * default branches: left placement horizontally and centering vertically. A missing "ts" means
	 * wrap. With no style, or no font object, the font is 11pt in the default color. Example with
	 * no "ls" and a 20px font: lineSpacing 0 + 4 = 4 and firstLineSpacing 2.
	 */
	private void initStyle(JSONObject cellStyleOpt) {
		if (cellStyleOpt != null) {
			JSONObject font = cellStyleOpt.optJSONObject("font");
			 paddingLeft = IFDeviceUtils.point2MobilePix(context, cellStyleOpt.optDouble("pl", 0));
			 paddingRight = IFDeviceUtils.point2MobilePix(context, cellStyleOpt.optDouble("pr", 0));
			horizontalAlign = cellStyleOpt.optInt("ha", -1);
			verticalAlign = cellStyleOpt.optInt("va", -1);
			// Any "vt" value other than 1, including a missing one, keeps horizontal layout.
			isVerticalText = cellStyleOpt.optInt("vt", -1) == VERTICAL_LEFT_TO_RIGHT;
			rotation = cellStyleOpt.optInt("ro", 0);
			cellTextAttr.setRotation(rotation);
			textStyle = cellStyleOpt.optInt("ts", TEXTSTYLE_WRAPTEXT);
			textDirection = cellStyleOpt.optInt("td", ZERO);

			spacingBefore = IFDeviceUtils.point2MobilePix(context, cellStyleOpt.optDouble("sb", 0));
			spacingAfter = IFDeviceUtils.point2MobilePix(context, cellStyleOpt.optDouble("sa", 0));
			if (font != null) {
				isUnderLineText = font.has("ul");
				isStrikeThruText = font.has("st");
				isShadowLayer = font.has("sd");
				// initFontFace also sets fontSize and fontColor. A font object with no size still
				// gets 11pt.
				initFontFace(font);
			} else {
				fontSize = IFDeviceUtils.point2MobilePix(context, 11);
				fontColor = DEFAULT_FONT_COLOR;
				cellTextAttr.getFont().setSize(fontSize);
			}
			if (cellStyleOpt.has("ls")) {
				// "ls" is stored first so that the system gap below is added on top of it rather
				// than replacing it.
				lineSpacing = Math.round(IFDeviceUtils.point2MobilePix(context, cellStyleOpt.optDouble("ls")));
			}
		} else {
			fontSize = IFDeviceUtils.point2MobilePix(context, 11);
			fontColor = DEFAULT_FONT_COLOR;
			horizontalAlign = -1;
			verticalAlign = -1;
			cellTextAttr.getFont().setSize(fontSize);
		}

		lineSpacing += (int) (fontSize / LINE_SYSTEM_GAP_DENOMINATOR);
		// Half the spacing is added above the first wrapped line in the top and center layouts.
		firstLineSpacing = (int) (lineSpacing * HALF);
	}

	/**
	 * The presence of the bold and italic keys picks one of four typeface styles. The color string
	 * is parsed by IFColorUtils, and the same typeface, size and color are copied into
	 * cellTextAttr for measuring.
	 */
	private void initFontFace(JSONObject fontJSON) {
		if (fontJSON != null) {
			boolean bold = fontJSON.has("bold");
			boolean italic = fontJSON.has("italic");
			if (bold && italic) {
				fontFace = Typeface.create("SimSun", Typeface.BOLD_ITALIC);
			} else if (bold) {
				fontFace = Typeface.create("SimSun", Typeface.BOLD);
			} else if (italic) {
				fontFace = Typeface.create("SimSun", Typeface.ITALIC);
			} else {
				fontFace = Typeface.create("SimSun", Typeface.NORMAL);
			}
			cellTextAttr.getFont().setTypeface(fontFace);

			fontColor = IFColorUtils.rgb2Color(fontJSON.optString("color", "rgb(10,10,10)"));
			fontSize = IFDeviceUtils.point2MobilePix(context, fontJSON.optDouble("size", 11));
			cellTextAttr.getFont().setSize(fontSize);
			cellTextAttr.getFont().setColor(fontColor);
		}
	}

	/**
	 * canvas上绘制
	 *
	 * @param canvas 画布
	 * @param paint  画笔
	 */
	@Override
	public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr chartTextStyle4DrawAttr) {
		paint.setColor(fontColor);
		drawString(canvas, paint);
	}

	protected void drawString(Canvas canvas, Paint paint) {
		// An empty text, a null rect or a zero-sized rect draws nothing and leaves the cache as it
		// is.
		if (!IFStringUtils.isEmpty(text) && rect != null && rect.width() > 0 && rect.height() > 0) {
			// The save and restore pair limits the clip to this cell, so later cells on the same
			// canvas are not clipped.
			canvas.save();
			int width = rect.width();
			int height = rect.height();
			int startX = rect.left;
			int startY = rect.top;
			// CLIP_GAP is zero, so the clip is exactly the cell rect.
			canvas.clipRect(startX + CLIP_GAP, startY + CLIP_GAP, startX + width + CLIP_GAP, startY + height + CLIP_GAP);
			paint.setTypeface(fontFace);
			paint.setTextSize(fontSize);
			paint.setUnderlineText(isUnderLineText);
			paint.setStrikeThruText(isStrikeThruText);
			if (isShadowLayer) {
				paint.setShadowLayer(FOUR, 0, 0, fontColor);
			}
			// Layout runs only while the cache is empty; later draws replay the cached pieces.
			// setData, restoreData, setText and onTextFormated clear it, so anything else changing
			// text, size or rect must clear it too, or stale layout is drawn.
			if (cacheDraw != null && !cacheDraw.isEmpty()) {
				int length = cacheDraw.size();
				for (int i = 0; i < length; i++) {
					IFCacheTextStyle4Draw tmptextStyle = cacheDraw.get(i);
					tmptextStyle.draw(canvas, paint);
				}
			} else {
				tmpTextLines.clear();
				// Vertical text takes precedence over rotation, so a vertical cell ignores "ro".
				if (isVerticalText) {
					drawVerticalText(canvas, paint);
				} else if (rotation != 0) {
					drawRotation(canvas, paint);
				} else {
					drawNormalText(canvas, paint);
				}
			}
			canvas.restore();
		}
	}

	/**
	 * For vertical text the cell height acts as the column length. The multi-line shrink style
	 * lays out nothing.
	 */
	private void drawVerticalText(Canvas canvas, Paint paint) {
		if (textStyle == TEXTSTYLE_WRAPTEXT) { //自动换行
			dealAutoVertical(canvas, paint);
		} else if (textStyle == TEXTSTYLE_SINGLELINE) { //单行
			dealVerticalSingleText(canvas, paint);
		} else if (textStyle == TEXTSTYLE_SINGLELINEADJUSTFONT) { //单行字体大小自适应
			dealVerticalScaleText(canvas, paint);
		} else if (textStyle == TEXTSTYLE_MULTILINEADJUSTFONT) { //多行字体大小自适应
			//not support
		}
	}

	/**
	 * Column length is the cell height minus the spacing before and after. The text is cut into
	 * columns of that length.
	 */
	private void dealAutoVertical(Canvas canvas, Paint paint) {
		double singleLineWidth = rect.height() - spacingAfter - spacingBefore;
		initVerticalLineTexts(singleLineWidth);
		dealEveryVerticalLine(canvas, paint, singleLineWidth);
	}

	/**
	 * The whole text, newlines included, becomes one column, which is clipped if it runs past the
	 * cell.
	 */
	private void dealVerticalSingleText(Canvas canvas, Paint paint) {
		double singleLineWidth = rect.height() - spacingAfter - spacingBefore;
		tmpTextLines.add(text);
		dealEveryVerticalLine(canvas, paint, singleLineWidth);
	}

	/**
	 * Draws the same way as dealVerticalSingleText. The font size is not reduced here.
	 */
	private void dealVerticalScaleText(Canvas canvas, Paint paint) {
		double singleLineWidth = rect.height() - spacingAfter - spacingBefore;
		tmpTextLines.add(text);
		dealEveryVerticalLine(canvas, paint, singleLineWidth);
	}

	/**
	 * Number of glyphs per column is the column length divided by one glyph step (lineSpacing plus
	 * the sample line height), truncated. Example: 100 / (4 + 16) = 5. A non-positive step returns
	 * 1.
	 */
	private int getFontNumberInVertiacl(double singleLineWidth) {
		double everyFontHeight = (lineSpacing + getTestLineHeight());

		return (int) (everyFontHeight > 0 ? singleLineWidth / everyFontHeight : 1);
	}

	/**
	 * Each paragraph is cut into chunks of the per-column count. "ABCDEFG" with 3 gives "ABC",
	 * "DEF", "G". Unless the direction is left-to-right, the list is reversed, so the first chunk
	 * lands in the rightmost column.
	 */
	private void initVerticalLineTexts(double singleLineWidth) {
		String[] reLine = toSplitAllReline(text);
		// 每列至少放一个字
		int fontNumInVerticalLine = Math.max(1, getFontNumberInVertiacl(singleLineWidth));
		for (String tmpText : reLine) {
			int length = tmpText.length();
			int index = 0;
			while (index < length) {
				int tmpend = Math.min(index + fontNumInVerticalLine, length);
				tmpTextLines.add(tmpText.substring(index, tmpend));
				index += fontNumInVerticalLine;
			}
		}

		if (textDirection != VERTICAL_LEFT_TO_RIGHT) {
			Collections.reverse(tmpTextLines);//竖排段落，从右到左处理分行
		}
	}

	/**
	 * Columns are lineWidth wide and sit side by side at i * lineWidth. Horizontal alignment moves
	 * the whole block of usedWidth. Vertical alignment gives every column the same top.
	 */
	private void dealEveryVerticalLine(Canvas canvas, Paint paint, double singleLineWidth) {
		int length = tmpTextLines.size();
		double lineWidth = getTestLineHeight();
		double usedWidth = length * lineWidth; //每一列占用的宽。

		for (int i = 0; i < length; i++) {
			float startY = 0;
			if (verticalAlign == IFConstants.VA_UP) {
				startY = (float) (rect.top + lineSpacing + spacingBefore);
			} else if (verticalAlign == IFConstants.VA_DOWN) {
				double tmpstart = rect.top + lineSpacing + spacingBefore;
				// Bottom alignment never starts above the top spacing, even when the column is
				// longer than the cell.
				startY = (float) (Math.max(tmpstart, rect.bottom - singleLineWidth - spacingAfter));
			} else { //居中
				startY = (float) (rect.top + rect.height() * HALF - HALF * singleLineWidth);
			}

			String tmpText = tmpTextLines.get(i);

			float startX = 0;
			if (horizontalAlign == IFConstants.ALIGN_CENTER) {
				startX = (float) (rect.left + rect.width() * HALF - HALF * usedWidth + i * lineWidth);
			} else if (horizontalAlign == IFConstants.ALIGN_RIGHT) {
				startX = (float) (rect.right - usedWidth - paddingRight + i * lineWidth - IFHelper.dip2px(context, PADDING));
			} else {
				startX = (float) (rect.left + paddingLeft + i * lineWidth + IFHelper.dip2px(context, PADDING));
			}

			// The column rect is lineWidth square. IFCacheTextStyle4DrawVertical receives the
			// spacing and line width to step through the glyphs.
			IFChartRect tmpRect = new IFChartRect(startX, startY, lineWidth, lineWidth);
			IFCacheTextStyle4DrawVertical tmpcache = new IFCacheTextStyle4DrawVertical(tmpText, tmpRect, lineSpacing, lineWidth);
			cacheDraw.add(tmpcache);
			tmpcache.draw(canvas, paint);
		}
	}

	/**
	 * 画普通文字排版
	 *
	 * @param canvas 画布
	 * @param paint  画笔
	 */
	private void drawNormalText(Canvas canvas, Paint paint) {
		if (textStyle == TEXTSTYLE_WRAPTEXT) { //自动换行
			dealAutoWrap(canvas, paint);
		} else if (textStyle == TEXTSTYLE_SINGLELINE) { //单行
			dealSingleText(canvas, paint);
		} else if (textStyle == TEXTSTYLE_SINGLELINEADJUSTFONT) { //单行字体大小自适应
			dealSingle4ScaleTextSize(canvas, paint);
		} else if (textStyle == TEXTSTYLE_MULTILINEADJUSTFONT) { //多行字体大小自适应
			dealMoreLine4ScaleTextSize(canvas, paint);
		}
	}

	/**
	 * A single paragraph that is narrower than the available width is drawn once with its own
	 * measured bounds. Anything else is wrapped character by character.
	 */
	private void dealAutoWrap(Canvas canvas, Paint paint) {
		double singleLineWidth = getMaxCellWidth4Font() - FONT_GAP_LEFT;
		String[] reline = toSplitAllReline(text);
		if (reline.length == 1) {//只是一行
			IFChartDimension textDim = getTextBounds(text);
			double lineWidth = textDim.getWidth();
			if (lineWidth < singleLineWidth) {//够放一行的情况。直接初始化画一行
				dealTextInSingleLine(canvas, paint, textDim);
			} else {
				initLineTexts(reline, singleLineWidth, paint);
				dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());
			}
		} else {
			initLineTexts(reline, singleLineWidth, paint);
			dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());
		}
	}

	/**
	 * The two-character sequence backslash-n is first turned into a real newline, so both forms
	 * break lines. Null or empty text yields an empty array.
	 */
	private String[] toSplitAllReline(String completeText) {
		if (IFStringUtils.isNotEmpty(completeText)) {
			completeText = completeText.replaceAll("\\\\n", "\n");
			return IFStringUtils.split(completeText, "\n");
		}
		return new String[0];
	}

	/**
	 * 测试单行高度。
	 *
	 * @return 实际高度
	 */
	private double getTestLineHeight() {
		String tmpText = IFResourceUtil.getStringById(R.string.fr_line_height);
		IFChartDimension textDim = getTextBounds(tmpText);
		return textDim.getHeight();
	}

	/**
	 * Cell width minus both paddings and twice one dip. If one dip is 3px, a 100px cell with no
	 * padding gives 94. A null rect gives 0.
	 */
	private double getMaxCellWidth4Font() {
		double singleLineWidth = 0;
		if (rect != null) {
			singleLineWidth = rect.width() - paddingLeft - paddingRight - IFHelper.dip2px(context, PADDING) * FOUR / 2;
		}
		return singleLineWidth;
	}

	/**
	 * Lays out one line. Center and left come first. Otherwise, code FOUR or a numeric cell goes
	 * to the right edge; numbers keep a 3-dip gap and other text a 1-dip gap. Everything else
	 * falls back to left.
	 */
	private void dealTextInSingleLine(Canvas canvas, Paint paint, IFChartDimension textDim) {
		float startX;
		if (horizontalAlign == IFConstants.ALIGN_CENTER) {
			startX = (float) (rect.left + rect.width() * HALF - textDim.getWidth() * HALF);
		} else if (horizontalAlign == ALIGN_LEFT) {
			startX = rect.left + paddingLeft + IFHelper.dip2px(context, PADDING);
		} else if (horizontalAlign == FOUR || isNum) {
			int widthEndGap = 0;
			if (isNum) {
				widthEndGap = IFHelper.dip2px(context, NUMBER_PADDING);
			} else {
				widthEndGap = IFHelper.dip2px(context, PADDING);
			}
			startX = (float) (rect.right - textDim.getWidth() - paddingRight - widthEndGap);
		} else {
			startX = rect.left + paddingLeft + IFHelper.dip2px(context, PADDING);
		}

		float startY = 0;
		if (verticalAlign == IFConstants.VA_UP) {
			startY = rect.top + spacingBefore;
		} else if (verticalAlign == IFConstants.VA_DOWN) {
			// Bottom alignment raises the line by whatever spacing-after still fits below it.
			startY = (float) (rect.bottom - textDim.getHeight()) + spacingBefore - getMaxSpacingAfter(textDim.getHeight());
		} else {
			startY = (float) (rect.top + rect.height() * HALF - textDim.getHeight() * HALF) - getMaxSpacingAfter(textDim.getHeight());
		}
		IFChartRect tmpRect = new IFChartRect(startX + FONT_GAP_LEFT, startY, textDim.getWidth(), textDim.getHeight());
		// Right-aligned code FOUR text moves a further 2px left.
		if (horizontalAlign == FOUR) {
			tmpRect.setX(tmpRect.getX() - 2);
		}

		IFCacheTextStyle4Draw tmpText = null;
		// Justified text receives the full inner width so that IFCacheTextStyle4DrawJustify can
		// spread the line across it.
		if (horizontalAlign == ALIGN_JUSTIFY) {
			tmpText = new IFCacheTextStyle4DrawJustify(text, tmpRect, rect.width()- IFHelper.dip2px(context, PADDING) * FOUR / 2 - paddingLeft - paddingRight);
		} else {
			tmpText = new IFCacheTextStyle4Draw(text, tmpRect);
		}
		cacheDraw.add(tmpText);
		tmpText.draw(canvas, paint);
	}

	/**
	 * Limits spacingAfter to the room left below the text. Example: a rect from 0 to 50, text
	 * height 20, spacing before 5 and line spacing 4 leave 21, so a spacingAfter of 30 becomes 21.
	 * Negative room gives 0, and a zero or negative spacingAfter is returned unchanged.
	 */
	private float getMaxSpacingAfter(double textHeight) {
		float tmpsa = spacingAfter;
		if (spacingAfter > 0) {
			double lastSpace = (rect.bottom - (rect.top + textHeight + spacingBefore + lineSpacing));
			tmpsa = (float) (Math.max(0, Math.min(lastSpace, spacingAfter)));
		}
		return tmpsa;
	}

	private IFChartDimension getTextBounds(String text) {
		return IFGlyphUtils.calculateTextDimensionWithNoRotation(text, cellTextAttr);
	}

	/**
	 * Greedy wrap. Characters are appended until the measured width passes the limit. The prefix
	 * without the last character becomes a line, and that character starts the next line. A single
	 * character that is wider than the limit gets a line of its own. With room for three
	 * characters, "ABCDE" becomes "ABC" and "DE". An empty paragraph adds no line.
	 */
	private void initLineTexts(String[] reline, double singleLineWidth, Paint paint) {
		for (int i = 0; i < reline.length; i++) {
			String str = reline[i];
			int length = str.length();
			StringBuilder tmpString = new StringBuilder();
			for (int j = 0; j < length; j++) {
				char letter = str.charAt(j);
				tmpString.append(letter);
				float tmpWidth = measureText4words(paint, tmpString.toString());
				if (tmpWidth > singleLineWidth) {
					if (tmpString.length() == 1) {
						tmpTextLines.add(tmpString.toString());
						tmpString.delete(0, 1);
					} else {
						tmpTextLines.add(tmpString.substring(0, tmpString.length() - 1));
						tmpString.delete(0, tmpString.length() - 1);
					}
				}

				if (j == length - 1) {//最后一个剩余的tmpstr加入
					tmpTextLines.add(tmpString.toString());
				}
			}
		}
	}

	/**
	 * Adds a quarter of the paint's text size for each whitespace character, but only when a space
	 * appears after the first character. At a 16px size, "a b" gains 4px.
	 */
	private float measureText4words(Paint paint, String str) {
		float tmpWidth = 0;
		if (paint != null && IFStringUtils.isNotEmpty(str)) {
			tmpWidth = paint.measureText(str);
			int idx = str.indexOf(" ");
			if (idx > 0) {
				int length = str.length();
				for (int i = 0; i < length; i++) {
					char tmpword = str.charAt(i);
					if (Character.isWhitespace(tmpword)) {
						tmpWidth += paint.getTextSize() / 4F;
					}
				}
			}
		}

		return tmpWidth;
	}

	/**
	 * Block height is n × (fontSize + lineSpacing), capped at the cell height. Lines are spaced by
	 * lineHeight + lineSpacing, and the block is aligned top, bottom or center. A line that is not
	 * the last and ends past rect.bottom has its last character replaced by "...", and layout
	 * stops there.
	 */
	private void dealAutoWhenMoreLine(Canvas canvas, Paint paint, double lineHeight) {
		int length = tmpTextLines.size();
		// Uses fontSize here, not the measured lineHeight used for the per-line steps.
		double tmpHeight = (fontSize + lineSpacing) * length;
		double useTextHeight = Math.min(rect.height(), tmpHeight);

		for (int i = 0; i < length; i++) {
			float startY = 0;
			if (verticalAlign == IFConstants.VA_UP) {
				startY = (float) (rect.top + lineSpacing * i + firstLineSpacing + spacingBefore + lineHeight * i);
			} else if (verticalAlign == IFConstants.VA_DOWN) {
				startY = (float) (rect.bottom - useTextHeight + (lineSpacing + lineHeight) * i) + spacingBefore - getMaxSpacingAfter(length * lineHeight);
			} else {
				startY = (float) (rect.top + rect.height() * HALF - HALF * useTextHeight + (lineSpacing + lineHeight) * i + firstLineSpacing) - getMaxSpacingAfter(length * lineHeight);
			}

			String tmpText = tmpTextLines.get(i);
			IFChartDimension tmptextDim = getTextBounds(tmpText);
			float startX = 0;
			if (horizontalAlign == IFConstants.ALIGN_CENTER) {
				startX = (float) (rect.left + rect.width() * HALF - tmptextDim.getWidth() * HALF);
			} else if (horizontalAlign == ALIGN_LEFT) {
				startX = rect.left + paddingLeft + IFHelper.dip2px(context, PADDING);
			} else if (horizontalAlign == FOUR || isNum) {
				startX = (float) (rect.right - tmptextDim.getWidth() - paddingRight - IFHelper.dip2px(context, PADDING));
			} else {
				startX = rect.left + paddingLeft + IFHelper.dip2px(context, PADDING);
			}
			boolean trancate = false;
			if (i < length - 1 && startY + lineHeight + lineSpacing * HALF > rect.bottom) { //用...补缺失
				tmpText = tmpText.substring(0, tmpText.length() - 1) + "...";
				trancate = true;
			}

			IFChartRect tmpRect = new IFChartRect(startX + FONT_GAP_LEFT, startY, tmptextDim.getWidth(), tmptextDim.getHeight());
			IFCacheTextStyle4Draw tmpCache = null;
			if (horizontalAlign == ALIGN_JUSTIFY) {
				tmpCache = new IFCacheTextStyle4DrawJustify(tmpText, tmpRect, rect.width()- IFHelper.dip2px(context, PADDING) * FOUR / 2 - paddingLeft - paddingRight);
			} else {
				tmpCache = new IFCacheTextStyle4Draw(tmpText, tmpRect);
			}
			cacheDraw.add(tmpCache);
			tmpCache.draw(canvas, paint);

			// Stopping here means lines below the truncated one are neither drawn nor cached.
			if (trancate) {
				break;
			}
		}
	}

	/**
	 * Breaks only at explicit newlines with no width wrapping. Lines longer than the cell are
	 * clipped.
	 */
	private void dealSingleText(Canvas canvas, Paint paint) {
		initTextLineJustWithReline();
		dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());//处理自动换行的
	}

	private void initTextLineJustWithReline() {
		String[] reline = toSplitAllReline(text);
		for (int i = 0; i < reline.length; i++) {
			tmpTextLines.add(reline[i]);
		}
	}

	/**
	 * Shrinks the font until the longest line fits, then resets the spacing for that size. Stops
	 * without drawing once the size reaches zero.
	 */
	private void dealSingle4ScaleTextSize(Canvas canvas, Paint paint) {
		initTextLineJustWithReline();
		initTextSizeWithScale();
		if (fontSize <= 0 || (cellTextAttr.getFont() != null && cellTextAttr.getFont().getSize() <= 0)) {
			return;
		}
		// Overwrites the "ls", "sb" and "sa" values read from the style. These fields persist, so
		// later layouts see the reset values too.
		resetGapsWhenSingleLineScale();
		//处理自动换行的
		dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());
	}

	private void dealMoreLine4ScaleTextSize(Canvas cavnas, Paint paint) {
	}

	/**
	 * Takes the line with the most characters (the later one on ties), measures it and lowers the
	 * font by 1px until it fits: 14, then 13, then 12. The reduced fontSize is kept in the field,
	 * so later layouts start from it. Going below zero clamps both sizes to 0.
	 */
	private void initTextSizeWithScale() {
		int length = tmpTextLines.size();

		String simpleString = "";
		for (int i = 0; i < length; i++) {
			String tmpText = tmpTextLines.get(i);
			if (simpleString.length() <= tmpText.length()) {
				simpleString = tmpText;
			}
		}

		double maxCellWieth = getMaxCellWidth4Font();
		IFChartDimension dim = getTextBounds(simpleString);
		if (dim.getWidth() < maxCellWieth) {
			return;
		} else {
			float tmpFontSize = fontSize;
			while (dim.getWidth() > maxCellWieth) {
				tmpFontSize -= 1;
				cellTextAttr.getFont().setSize(tmpFontSize);
				fontSize = tmpFontSize;
				dim = getTextBounds(simpleString);
				if (tmpFontSize < 0f) {
					fontSize = 0f;
					cellTextAttr.getFont().setSize(0f);
					break;
				}
			}
		}
	}

	private void resetGapsWhenSingleLineScale() {
		lineSpacing = (int) (fontSize / LINE_SYSTEM_GAP_DENOMINATOR);
		firstLineSpacing = (int) (lineSpacing * HALF);
		spacingAfter = spacingBefore = ZERO;
	}

	/**
	 * Measures the rotated bounding box, places it by alignment and draws it as a single cached
	 * piece.
	 */
	private void drawRotation(Canvas canvas, Paint paint) {
		IFChartDimension textDim = IFGlyphUtils.calculateTextDimensionWithRotation(text, cellTextAttr);
		IFChartRect rotationRect = getRotationRectWithLayout(textDim);

		IFCacheTextStyle4DrawRotation cacheRotation = new IFCacheTextStyle4DrawRotation(text, rotationRect, rotation);
		cacheRotation.draw(canvas, paint);
		cacheDraw.add(cacheRotation);
	}

	/**
	 * A box wider than the cell is centered whatever the alignment, and a taller box is centered
	 * vertically. Horizontal codes other than center and left go to the right edge.
	 */
	private IFChartRect getRotationRectWithLayout(IFChartDimension dim) {
		double textWidth = dim.getWidth();
		double textHeight = dim.getHeight();
		float textX, textY;
		//水平位置
		if (textWidth > this.rect.width() || horizontalAlign == IFConstants.ALIGN_CENTER) {
			textX = (float) (this.rect.centerX() - textWidth * HALF);
		} else if (horizontalAlign == ALIGN_LEFT) {
			textX = this.rect.left;
		} else {
			textX = (float) (this.rect.right - textWidth);
		}
		//垂直位置
		if (textHeight > this.rect.height()) {
			textY = (float) (this.rect.centerY() - textHeight * HALF);
		} else if (verticalAlign == IFConstants.VA_UP) {
			textY = this.rect.top;
		} else if (verticalAlign == IFConstants.VA_DOWN) {
			textY = (float) (this.rect.bottom - textHeight);
		} else {
			textY = (float) (this.rect.centerY() - textHeight * HALF);
		}
		return new IFChartRect(textX, textY, textWidth, textHeight);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touches are never consumed by this cell.
		return false;
	}

	/**
	 *
	 * 设置Cell中的数据。
	 */
	@Override
	public void setData(String val) {
		text = val;
		cellRealValue = val;
		cacheDraw.clear();
		onValueChange();
	}

	@Override
	public void restoreData(String val) {
		text = val;
		cellRealValue = val;
		textConverter.actionConvert(text);
		cacheDraw.clear();
	}

	@Override
	public Rect getRealRect() {
		return realRect;
	}

	/**
	 * 得到控件的值
	 *
	 * @return 控件的值
	 */
	@Override
	public Object getValue() {
		return text;
	}

	/**
	 * 得到控件
	 *
	 * @return 控件
	 */
	@Override
	public IFBaseWidget getWidget() {
		// This cell has no widget.
		return null;
	}

	/**
	 * 得到控件名
	 *
	 * @return 控件名
	 */
	@Override
	public String getWidgetName() {
		return "";
	}

	@Override
	public void doClick(MotionEvent motionEvent) {
	}

	@Override
	public void setText(String s) {
		// Like setData, clears the draw cache.
		text = s;
		cellRealValue = s;
		cacheDraw.clear();
		onValueChange();
	}

	@Override
	public void restoreText(String s) {
		text = s;
		cellRealValue = s;
	}

	/**
	 * Does nothing when the report UI reference is gone. Otherwise it notifies the UI, runs the
	 * converter and then checks the cells that depend on this column and row, in that order.
	 */
	private void onValueChange() {
		if (reportUI.get() != null) {
			reportUI.get().onValueChange(this);
			textConverter.actionConvert(text);
			reportUI.get().getGrid().checkDependence(col, row);
		}
	}

	@Override
	public void fireEventAfterInit(String eventName) {

	}

	@Override
	public Map<String, String> createConvertMap() {
		Map<String, String> others = new HashMap<String, String>();
		others.put("col", col + "");
		others.put("row", row + "");
		others.put("rptIdx", getReportIndex() + "");
		others.put("sessionID", sessionID);
		others.put("value", text);
		return others;
	}

	@Override
	public boolean isReturnArray() {
		return false;
	}

	@Override
	public void onTextFormated(@NonNull String text) {
		this.text = text;
		cacheDraw.clear();
		IFReportUI reportUI = this.reportUI.get();
		if (reportUI != null) {
			reportUI.refreshUI();
		}
	}

	@Override
	public void resetCellEnv(org.mozilla.javascript.Context rhino, Scriptable scope) {
		if (parameter != null) {
			parameter.initJsContext(rhino, scope);
		}
	}
}
