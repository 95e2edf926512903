/*
 * Shows an image fetched from the BI server, optionally with a tappable link bar over it, and fits
 * it to the widget according to the "size" option. initData reads href, size and src from the
 * widget options and starts the download. The callback decodes the bytes, runs adjustImageSize,
 * and installs the tap handler that opens the full image in BIViewImageActivity. oringinalBitmap
 * keeps the decoded source while bitmap holds what is displayed, which may be the same object or a
 * cropped or scaled copy; both are recycled when replaced or released. resize and onMeasure reuse
 * the height limits computed by ensureMaxSize.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.utils.IFUrlHelper;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFFileDealer;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 图片控件
 */
public class BIImageWidget extends BIBaseWidget {

    /**
     * Height limits in dp for portrait; in landscape ensureMaxSize uses only their ratio, 70/160,
     * to derive the minimum from the widget height.
     */
    public static final int MAX_HEIGHT = 160;
    public static final int MIN_HEIGHT = 70;
    public static final int URL_HEIGHT = 30;

    private ImageView imageView;
    private TextView urlView;
    private String src;
    private String url;
    private String size;

    /**
     * Pixel bounds set by ensureMaxSize on each adjustImageSize call and read by onMeasure to
     * clamp the widget's height.
     */
    private int maxHeight;
    private int minHeight;
    private int widgetPadding;

    /**
     * The image being displayed; it may be the same object as oringinalBitmap or a cropped or
     * scaled copy of it.
     */
    private Bitmap bitmap;
    /**
     * Decoded download, kept so each resize re-derives bitmap from full resolution and so the
     * viewer gets the uncropped image.
     */
    private Bitmap oringinalBitmap;


    public BIImageWidget(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
    }

    public BIImageWidget(Context context, JSONObject options, String sessionID, int entryInfoID, int showWidth, int showHeight, boolean appRelayout) {
        super(context, options, sessionID, entryInfoID, showWidth, showHeight, appRelayout);
    }

    @Override
    protected void initData() {
        // Vertical padding, added twice to the clamped height in onMeasure.
        widgetPadding = IFHelper.dip2px(getContext(), 5);

        JSONObject widgetOptions = getWidgetOptions();
        if (widgetOptions != null) {
            url = widgetOptions.optString("href");
            // A missing size falls back to ORIGINAL; href may be empty, in which case no link bar
            // is drawn.
            size = widgetOptions.optString("size", "original");
            src = widgetOptions.optString("src");
            // The download starts here, so its result can arrive before or after createRenderer
            // builds imageView.
            doLoadImage(src);
        }
    }

    @NonNull
    @Override
    protected View createRenderer() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageView = new ImageView(getContext());
        // Covers a bitmap that was already decoded when the renderer is built.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        frameLayout.addView(imageView);

        // The link bar is a 60dp translucent strip pinned to the bottom by the LinearLayout's
        // BOTTOM gravity and drawn over the image by the FrameLayout.
        if (IFStringUtils.isNotEmpty(url)) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.BOTTOM);

            urlView = new TextView(getContext());
            urlView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 60)));
            urlView.setBackgroundColor(Color.parseColor("#55000000"));
            urlView.setTextColor(Color.WHITE);
            urlView.setPadding(IFHelper.dip2px(getContext(), 5), 0, IFHelper.dip2px(getContext(), 5), 0);
            urlView.setText(url);
            urlView.setSingleLine();
            urlView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            urlView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            urlView.setEllipsize(TextUtils.TruncateAt.END);
            urlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored href is expanded by IFUrlHelper.getFullUrl before being opened
                    // with ACTION_VIEW.
                    Uri uri = Uri.parse(IFUrlHelper.getFullUrl(url));
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            linearLayout.addView(urlView);

            frameLayout.addView(linearLayout);
        }
        return frameLayout;
    }

    /**
     * Called only after a successful download, so taps on the image do nothing until an image
     * exists.
     */
    private void initListener() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the anonymous listener, toString() resolves to the listener's own
                // Object.toString, so the file name pairs this listener instance with the widget
                // name.
                String imgFileName = toString() + getWidgetName();
                File imgFile = IFFileDealer.getViewImage(getContext(), imgFileName);
                // The original bitmap is written out only when no readable file exists yet, so
                // repeated taps reuse the saved file.
                if (!imgFile.canRead()) {
                    IFFileDealer.createViewImage(getContext(), oringinalBitmap, imgFileName);
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), BIViewImageActivity.class);
                intent.putExtra("name", imgFileName);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Derives bitmap and imageView's layout from oringinalBitmap for the current size mode; it
     * does nothing until a bitmap exists and the widget has non-zero width and height.
     */
    private void adjustImageSize() {
        if (bitmap != null) {
            ensureMaxSize();
            if (getWidth() != 0 && getHeight() != 0) {
                int originalHeight = oringinalBitmap.getHeight();
                int originalWidth = oringinalBitmap.getWidth();
                boolean isLandscape = IFDeviceUtils.isLandScape(getContext());
                int screenWidth = IFDeviceUtils.getScreenWidth(getContext());

                // size must upper-case to ORIGINAL, WIDGET_SIZE or EQUAL; Enum.valueOf throws
                // IllegalArgumentException for any other text.
                ImageSize imageSize = ImageSize.valueOf(size.toUpperCase(Locale.US));

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                int targetWidth = 0;
                int targetHeight = 0;
                switch (imageSize) {
                    case ORIGINAL:
                        // On tablets the image is laid out at its pixel size with MATRIX scaling
                        // and skips the cropping below.
                        if (IFDeviceUtils.isPad()) {
                            layoutParams.width = originalWidth;
                            layoutParams.height = originalHeight;

                            imageView.setScaleType(ImageView.ScaleType.MATRIX);
                            return;
                        }

                        // Drops an earlier crop or scaled copy so this pass starts from the
                        // original.
                        if (bitmap != null && bitmap != oringinalBitmap) {
                            bitmap.recycle();
                            bitmap = oringinalBitmap;
                        }
                        imageView.setPadding(0, 0, 0, 0);

                        // Short images are centred vertically by padding; for example, a 40px-high
                        // image with minHeight 70 in portrait gets a 70px box with 15px above and
                        // below.
                        if (originalHeight < minHeight) {
                            layoutParams.height = isLandscape ? maxHeight : minHeight;
                            layoutParams.width = originalWidth;
                            int margin = (layoutParams.height - originalHeight) / 2;
                            imageView.setPadding(0, margin, 0, margin);
                        } else if (originalHeight > maxHeight || originalWidth > screenWidth) {
                            int imageWidth = originalWidth;
                            int imageHeight = originalHeight;

                            if (originalWidth > screenWidth) {
                                imageWidth = screenWidth;
                            }

                            if (originalHeight > maxHeight) {
                                imageHeight = maxHeight;
                            }

                            layoutParams.width = imageWidth;
                            layoutParams.height = imageHeight;

                            bitmap = Bitmap.createBitmap(oringinalBitmap, 0, 0, imageWidth, imageHeight);
                        } else {
                            layoutParams.width = originalWidth;
                            layoutParams.height = originalHeight;
                        }
                        imageView.setScaleType(ImageView.ScaleType.FIT_START);
                        imageView.setLayoutParams(layoutParams);
                        break;
                    case EQUAL:
                        // ratio is height over width, and dstHeight is the height at full widget
                        // width less 10px; each branch clamps the height into minHeight..maxHeight
                        // by choosing a width no wider than the widget. Example: widget 300px,
                        // image 200x100, limits 70 and 160 give ratio 0.5, dstHeight 140, width
                        // min(300, 280) = 280, height 140.
                        float ratio = (float) originalHeight / originalWidth;
                        float dstHeight = getWidth() * ratio - 10;

                        targetWidth = getWidth();
                        if (dstHeight < minHeight) {
                            targetWidth = (int) (minHeight / ratio) > targetWidth ? targetWidth : (int) (minHeight / ratio);
                            targetHeight = (int) (targetWidth * ratio);
                        } else if (dstHeight > maxHeight) {
                            targetWidth = (int) (maxHeight / ratio) > targetWidth ? targetWidth : (int) (maxHeight / ratio);
                            targetHeight = (int) (targetWidth * ratio);
                        } else {
                            targetWidth = (int) (dstHeight / ratio) > targetWidth ? targetWidth : (int) (dstHeight / ratio);
                            targetHeight = (int) (targetWidth * ratio);
                        }

                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // Skipped when truncation leaves a zero side, for example when a very wide
                        // image's height rounds down to 0.
                        if (targetWidth != 0 && targetHeight != 0) {
                            if (bitmap != null && bitmap != oringinalBitmap) {
                                bitmap.recycle();
                            }
                            bitmap = Bitmap.createScaledBitmap(oringinalBitmap, targetWidth, targetHeight, false);
                            // The view fills the widget and CENTER_INSIDE centres the pre-scaled
                            // bitmap, which already fits.
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                        break;
                    case WIDGET_SIZE:
                        // FIT_XY stretches the image over the whole widget, ignoring its aspect
                        // ratio.
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setLayoutParams(layoutParams);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Landscape ties the limits to the widget height, so 320px gives maxHeight 320 and minHeight
     * 320*70/160 = 140; portrait converts the dp constants to pixels.
     */
    private void ensureMaxSize() {
        if (IFDeviceUtils.isLandScape(getContext())) {
            maxHeight = getHeight();
            minHeight = getHeight() * MIN_HEIGHT / MAX_HEIGHT;
        } else {
            maxHeight = IFHelper.dip2px(getContext(), MAX_HEIGHT);
            minHeight = IFHelper.dip2px(getContext(), MIN_HEIGHT);
        }
    }


    private void doLoadImage(String src) {
        String id = src;
        // Keeps only the text after "image_id=" (9 characters), so "x?image_id=42" yields "42"; a
        // src without that marker is sent whole.
        int imageIdIndex = src.indexOf("image_id=");
        if (imageIdIndex >= 0) {
            id = src.substring(imageIdIndex + 9);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(keyCompat.imageId, id);
        // The callback ignores a null or empty body and only logs on failure, which leaves the
        // widget blank.
        IFNetworkHelper.loadBytesWithWaitDialog(IFLoginInfo.getInstance(getContext()).getServerUrl(), "fr_bi", "get_uploaded_image", params, new Callback<byte[]>() {
            @Override
            public void load(byte[] result) {
                if (result != null && result.length > 0) {
                    setupImage(result);
                    initListener();
                }
            }

            @Override
            public void loadFail() {
                IFLogger.error("Error in getImage");
            }

        }, getContext());
    }

    /**
     * Recycles any previous bitmaps, decodes the new bytes, fits them and shows the result;
     * imageView must already exist.
     */
    private void setupImage(byte[] result) {
        if (oringinalBitmap != null) {
            oringinalBitmap.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        oringinalBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
        // Both fields start on the same object; adjustImageSize may replace bitmap with a copy.
        bitmap = oringinalBitmap;
        adjustImageSize();
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void resize() {
        if (bitmap != null) {
            // Deferred with post so it runs on the UI thread after the pending layout, when
            // getWidth and getHeight reflect the new size.
            post(new Runnable() {
                @Override
                public void run() {
                    adjustImageSize();
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        // The fields are nulled so that later resize and onMeasure calls see no bitmap and skip
        // their work.
        if (oringinalBitmap != null) {
            oringinalBitmap.recycle();
            oringinalBitmap = null;
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only phones in portrait with a loaded image size themselves to the image; every other
        // case uses the base measurement.
        if (!IFDeviceUtils.isPad(getContext()) && !IFDeviceUtils.isLandScape(getContext()) && bitmap != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // The first pass reads the image's natural height; the second remeasures children with
            // the clamped height, keeping the incoming mode.
            measureChildren(widthMeasureSpec, heightMeasureSpec);

            int height = imageView.getMeasuredHeight();

            if (height < minHeight) {
                height = minHeight;
            } else if(height > maxHeight){
                height = maxHeight;
            }

            // Example: at density 1, a 50px image is raised to minHeight 70, then 5px padding on
            // each side gives 80.
            height += widgetPadding * 2;

            measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, mode));
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Names matched against the upper-cased size option in adjustImageSize.
     */
    private enum ImageSize {
        ORIGINAL,
        WIDGET_SIZE,
        EQUAL
    }

}
