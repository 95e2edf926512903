/*
 * Turns a report cell into an image-upload field: a tap opens a photo chooser activity, and the
 * upload result comes back through getSubmitResult. That method merges or replaces the list of
 * attachment ids, validates the comma-joined ids and writes them to the bound parameter. It then
 * shows either a single-image preview or a count of uploaded photos. The static fromPhoto flag is
 * shared by every instance and picks between appending one picked photo and replacing the whole
 * list; doClick and getSubmitResult both clear it, so it affects only the next result.
 */
package com.fr.android.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFImageBackground;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.utils.IFParaValidator;
import com.fr.android.report.IFAbstractGrid;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.imageupload.IFSelectChooseActivity;
import com.fr.android.ui.imageupload.IFSelectChooseActivity4Pad;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitUpLoadFileCell extends IFSubmitTypeCell {
    /**
     * True only when the widget's maxlength is 1; then each new photo replaces the previous one
     * and a preview is drawn instead of a count.
     */
    protected boolean singleSelect = false;

	/**
	 * Attachment ids in arrival order without duplicates; their comma-joined form is the value
	 * that is validated and stored in the parameter.
	 */
	protected List<String> imageAttachid = new ArrayList<String>();

	protected String accept;

	/**
	 * Comma-separated names of the uploaded photos, passed to the chooser; in single-select mode
	 * its first entry is the preview path.
	 */
	private String hasUpNames = "";

	//当前传过来的是否是 从相册选择的图片
	public static boolean fromPhoto = false;

    private IFChartRect imageRect = null;
	protected IFImageBackground previewImageBackground;

	private String errorMsg = "";
	private boolean allowBlank;
	private boolean needSubmit;
	public IFSubmitUpLoadFileCell(Context mContext,
			org.mozilla.javascript.Context jsCx, Scriptable parentScope,
			JSONObject object, Rect rect, String id) {
		super(mContext, jsCx, parentScope, object, rect, id);
		JSONObject widget = null;
		if (null != object) {
			widget = object.optJSONObject("widget");
			if (null != widget) {
				// A missing maxlength reads as 0, which gives multi-select.
				singleSelect = widget.optInt("maxlength") == 1 ? true : false;
				errorMsg = widget.optString("errorMsg");
				allowBlank = widget.optBoolean("allowBlank");
                needSubmit = widget.optBoolean("needSubmit");
                accept = widget.optString("accept");
            }
        }
        imageAttachid.clear();
    }

    protected IFChartRect getImageRect() {
        if (imageRect == null) {
            imageRect = new IFChartRect(rect);
        }
        return imageRect;
    }

	@Override
    public void getSubmitResult(String photoName, String result, final IFAbstractGrid grid) {
        // Append path example: ids [a], names "p1", result "b" and photoName "p2" give ids [a, b]
        // and names "p1,p2". With singleSelect both are cleared first, giving [b] and "p2".
        if (fromPhoto) {
            if (singleSelect) {
                imageAttachid.clear();
                hasUpNames = "";
            }
            if (!imageAttachid.contains(result)) {
                imageAttachid.add(result);
            }
            if (IFStringUtils.isEmpty(hasUpNames)) {
                hasUpNames = photoName;
            } else {
                hasUpNames += "," + photoName;
            }
        } else {
            // Here result is the full comma list of ids, so "x,y,x" becomes [x, y], and the names
            // are replaced by photoName.
            imageAttachid.clear();
            hasUpNames = photoName;
            if (IFStringUtils.isNotEmpty(result)) {
                String[] temp = result.split(",");
                for (int i = 0; i < temp.length; i++) {
                    if (!imageAttachid.contains(temp[i])) {
                        imageAttachid.add(temp[i]);
                    }
                }
            }
        }
        String value = IFStringUtils.join(",", imageAttachid);
        // A non-empty string from the validator is the error message; the text is cleared, but the
        // value is still written to the parameter below.
        String validRes = IFParaValidator.checkValid(value, options);
        if (IFStringUtils.isNotEmpty(validRes)) {
            setError();
            IFUIMessager.error(context, validRes);
            this.text = "";
            lastStatus = false;
        } else {
            lastStatus = true;
        }
        fromPhoto = false;
        if (parameter != null) {
            parameter.setValue(value);
        }
        // A single image in single-select mode shows a preview and no text; otherwise the text is
        // rebuilt only when validation passed.
        if (imageAttachid.size() == 1 && singleSelect) {
            String[] paths = hasUpNames.split(",");
            if (paths.length > 0) {
                resetPreviewImageBackground(paths[0]);
            }
            this.text = "";
        } else if (lastStatus) {
            reinitShowTextWithAttachids();
        }

        this.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.fr_icon_write_normal);
        if (reportUI.get() != null) {
            reportUI.get().refreshUI();
        }
        grid.refreshUI();
    }

    /**
     * The argument is not read; the shown text always comes from the current attachment list, as
     * in restoreData.
     */
    @Override
    public void setData(String data) {
        reinitShowTextWithAttachids();
	}

	@Override
	public void restoreData(String data) {
        reinitShowTextWithAttachids();
	}

    private void reinitShowTextWithAttachids() {
        this.text = imageAttachid.size() + IFResourceUtil.getStringById(R.string.fr_photos) + IFResourceUtil.getStringById(R.string.fr_uploaded);
    }

    @Override
    public void drawContent(Canvas c, Paint p, IFChartTextAttr textAttr) {
        // The preview is drawn under the cell content, and only while exactly one attachment
        // exists.
        if (imageAttachid.size() == 1 && previewImageBackground != null) {
            previewImageBackground.paint(c, p, getImageRect());
        }
        super.drawContent(c, p, textAttr);
    }

    @Override
    public String getExternalChangedValue() {
        return "";
    }

    /**
     * The preview is replaced only when decoding yields a bitmap; an empty path or an unreadable
     * file keeps the previous preview.
     */
    protected void resetPreviewImageBackground(String path) {
        if (IFStringUtils.isNotEmpty(path)) {
            File reportPicFile = new File(path);
            Bitmap bitmap = null;
            if (reportPicFile != null) {
                try {
                    bitmap = BitmapFactory.decodeFile(reportPicFile.getPath());
                } catch (Exception e) {
                    IFLogger.error("Error in image cell while get bitmap" + e.getMessage());
                }
            }
            if (bitmap != null) {
                previewImageBackground = new IFImageBackground(bitmap,
                        IFImagePosition.ADJUST);
            }
        }
    }

	@Override
	public void doClick(MotionEvent event) {
		if (disable || !isVisible()) {
			return;
		}
        fromPhoto = false;
        // The chooser opens only when accept is empty or exactly "jpg|png|gif"; any other value,
        // even the same types in another order, shows the pictures-only message.
        if (IFStringUtils.isEmpty(accept) || IFComparatorUtils.equals("jpg|png|gif", accept)) {
            Intent intent = new Intent();
            boolean isPad = IFDeviceUtils.isPad();
            if (isPad) {
                intent.setClass(context, IFSelectChooseActivity4Pad.class);
            } else {
                intent.setClass(context, IFSelectChooseActivity.class);
            }
            intent.putExtra("singleSelect", singleSelect);
            intent.putExtra("hasUpNames", hasUpNames);

            // The sheet index, column and row of this cell go with the request, whose request code
            // is 200.
            intent.putExtra("reportIndex", curretnReportSheetIndex);
            intent.putExtra("col", this.getColumn());
            intent.putExtra("row", this.getRow());
            ((Activity) context).startActivityForResult(intent, 200);
        } else {
            String onlyPictureSupported = IFResourceUtil.getStringById(R.string.fr_only_picture_supported);
            IFUIMessager.info(context, onlyPictureSupported);
        }
	}

    @Override
    public void doOneClick4Test() {
        doClick(null);
    }
}
