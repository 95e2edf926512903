/*
 * Shows a report's pages as a cover-flow gallery and returns the page the user picks. onCreate
 * reads the current page, the page count, the sheet names and the per-sheet page counts from the
 * launching intent. The cover flow asks getBitmap for each tile. getBitmap draws the cached page
 * image, or a placeholder, under a white header strip that holds the sheet name, a page counter
 * and a divider line. Clicking the top tile posts a message to mHandler, which returns the chosen
 * page as "newPage" with result code 1 and finishes the activity.
 */
package com.fr.android.report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFDeviceUtils;

public class IFGalleryActivity extends BaseActivity {
    private Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    protected DynamicNumberList sheetTotalPageList = new DynamicNumberList(1); // 存放报表建模每个sheet的总页数

    private static final int BACKGROUND_COLOR = Color.WHITE;
    /**
     * TOP_HEIGHT is the header strip's height in pixels, and TEXT_Y is the text baseline inside
     * it.
     */
    private static final int TOP_HEIGHT = 60, TEXT_Y = 45;
    private static final float SHEET_NAME_TEXT_SIZE = 30;
    private static final int TEXT_COLOR = Color.BLACK;
    private static final int SHEET_TEXT_COLOR = Color.BLUE;
    private static final int LINE_COLOR = Color.rgb(204, 204, 204);
    private int totalPageIndex;
    private int totalPages;
    private String[] sheets;
    private IFCoverFlowOpenGL mCoverFlow;
    private String reportID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras default to 1 when absent; totalPageIndex is 1-based.
        totalPageIndex = intent.getIntExtra("totalPageIndex", 1);
        totalPages = intent.getIntExtra("totalPages", 1);
        sheets = intent.getStringArrayExtra("sheets");
        int[] sheetsPageNumbers = intent.getIntArrayExtra("sheetsPageNumbers");
        // Entry i holds the page count of sheet i.
        if (sheetsPageNumbers != null) {
            for (int i = 0; i < sheetsPageNumbers.length; i++) {
                sheetTotalPageList.set(i, sheetsPageNumbers[i]);
            }
        }
        reportID = intent.getStringExtra("reportID");
        mCoverFlow = new IFCoverFlowOpenGL(this);
        mCoverFlow.setCoverFlowListener(new IFCoverFlowOpenGL.CoverFlowListener() {
            @Override
            public int getCount(IFCoverFlowOpenGL view) {
                return totalPages;
            }

            @Override
            public Bitmap getImage(IFCoverFlowOpenGL anotherCoverFlow, int position) {
                return getBitmap(position);
            }

            @Override
            public void tileOnTop(IFCoverFlowOpenGL view, int position) {
            }

            @Override
            public void topTileClicked(IFCoverFlowOpenGL view, int position) {
                // 返回预览界面，并跳到相应的页面
                mHandler.sendEmptyMessage(totalPages - position);
            }
        });
        // The selection is counted back from the end. Example: totalPages 10 and totalPageIndex 3
        // select position 7.
        mCoverFlow.setSelection(totalPages - totalPageIndex);
        mCoverFlow.setBackgroundTexture(R.drawable.fr_index_background);
        setContentView(mCoverFlow);
    }

    protected int getReportSheetIndex(int pageIndex) {
        // Without sheet names the page index is returned unchanged; otherwise it goes through the
        // lookup filled in onCreate.
        return sheets != null && sheets.length > 0 ? sheetTotalPageList.getValueIndex(pageIndex) : pageIndex;
    }

    protected int getTotalPages() {
        return sheets != null && sheets.length > 0 ? sheetTotalPageList.getRangeValue(0, sheets.length) : totalPages;
    }

    private String getSheetName(int position) {
        // Default label, built from the 1-based position, e.g. position 0 gives "sheet1". It is
        // kept when there are no sheets or the lookup falls outside the array.
        String sheet = "sheet" + (position + 1);
        if (sheets != null && getTotalPages() > position) {
            int reportSheetIndex = getReportSheetIndex(position);
            if (reportSheetIndex < sheets.length) {
                sheet = sheets[reportSheetIndex];
            }
        }

        // A name may take at most a third of the screen width, measured in bold at size 30.
        double maxWidth = IFDeviceUtils.getScreenWidth(this) / 3.0;

        IFChartTextAttr cellTextAttr = new IFChartTextAttr((int) SHEET_NAME_TEXT_SIZE);
        cellTextAttr.getFont().setFontName("bold");
        double sheetWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(sheet, cellTextAttr).getWidth();
        if (sheetWidth < maxWidth) {
            return sheet;
        } else {
            String tmp = "";
            // The name grows one character at a time until its width reaches the limit, then "..."
            // is appended. The character that crossed the limit is kept.
            for (int i = 0; i < sheet.length(); i++) {
                tmp = tmp + sheet.charAt(i);
                double tmpWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmp, cellTextAttr).getWidth();
                if (!(tmpWidth < maxWidth)) {
                    tmp = tmp + "...";
                    sheet = tmp;
                    break;
                }
            }
        }
        return sheet;
    }

    private Bitmap getBitmap(int position) {
        // Cover-flow positions are 0-based and page numbers are 1-based, so position 4 shows
        // "5/totalPages".
        int curPageIndex = position + 1;
        String centerTitle = curPageIndex + "/" + totalPages;
        String sheetName = getSheetName(position);
        Bitmap photo = IFReportCachePages.getCacheReportBitmap(curPageIndex, reportID);
        if (photo == null) {
            photo = BitmapFactory.decodeResource(getResources(), R.drawable.fr_report_cover_cache_flow);
        }

        int width = photo.getWidth();
        int hight = photo.getHeight();
        // The tile is the same size as the page image. The image is drawn into the area below
        // TOP_HEIGHT, so it is squeezed vertically: a 400×600 page fills 400×540.
        Bitmap icon = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_4444);
        if (icon == null) {
            // Fallback to a 1×1 blank bitmap so a non-null tile is always returned.
            icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);// 生成空图片
        } else {
            Canvas canvas = new Canvas(icon);
            if (photoPaint == null) {
                photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            }

            // 设置画笔无锯齿
            photoPaint.setDither(true);
            photoPaint.setFilterBitmap(true);
            photoPaint.setAntiAlias(true);

            //填充背景色
            photoPaint.setColor(BACKGROUND_COLOR);
            canvas.drawRect(0, 0, width, hight, photoPaint);

            // 根据图片的缩放比例计算Bitmap实际要显示的部分
            Rect src = new Rect(0, 0, width, hight);
            Rect dst = new Rect(0, TOP_HEIGHT, width, hight);
            canvas.drawBitmap(photo, src, dst, photoPaint);// 将photo 缩放或则扩大到
            // dst使用的区域 srcRect

            photoPaint.setTextSize(27);
            photoPaint.setFakeBoldText(true);
            // The sheet name is drawn left-aligned, and only when sheet names exist and the
            // position is within the page total.
            if (sheets != null && getTotalPages() > position) {
                photoPaint.setColor(SHEET_TEXT_COLOR);
                canvas.drawText(sheetName, 0, TEXT_Y, photoPaint);
            }

            photoPaint.setColor(TEXT_COLOR);
            // Centres the counter: width 400 and text width 60 give x = 170.
            canvas.drawText(centerTitle, (int) (width - photoPaint.measureText(centerTitle)) >> 1, TEXT_Y, photoPaint);


            photoPaint.setColor(LINE_COLOR);
            photoPaint.setStrokeWidth(1);
            // Divider between the header strip and the page image.
            canvas.drawLine(0, TOP_HEIGHT, width, TOP_HEIGHT, photoPaint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            // 存储新合成的图片
            canvas.restore();
        }
        return icon;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent i = new Intent();
            // msg.what carries the chosen page. Example: totalPages 10 and a click on position 7
            // give 3. Values of zero or below become 0.
            i.putExtra("newPage", msg.what > 0 ? msg.what : 0);
            // The caller reads "newPage" from this result, and the activity closes right after.
            setResult(1, i); // resultCode为1
            IFGalleryActivity.this.finish();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
