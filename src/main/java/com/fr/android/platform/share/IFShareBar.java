/*
 * Builds the annotation editing panel around an IFCommentLayer: a top bar with cancel and share
 * actions, plus a separate tool strip with three pen colour swatches and undo/redo buttons. The
 * strip is never added to this layout; callers fetch it with getColorLayout and toggle it with
 * showColorSelector and removeColorSelector. The comment layer reports undo/redo availability
 * through ButtonStatusListener, which switches the buttons' clickability and icons. Tapping share
 * captures the layer as a bitmap, writes it to a JPEG file and opens an ACTION_SEND chooser. The
 * context must be an Activity, because the share path casts it.
 */
package com.fr.android.platform.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFMonitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Describe:画笔编辑面板
 */
public class IFShareBar extends LinearLayout {
    private IFShareTopBar shareBar;
    private FrameLayout shaderToolBar;
    /**
     * Side length in pixels of each swatch and of the undo and redo buttons, from 50dp.
     */
    private int size;
    /**
     * Spacing unit in pixels, from 7dp, used for the inner padding and the margins between strip
     * buttons.
     */
    private int padding;
    private ImageView undo;
    private ImageView redo;
    public static final int PADDING = 10;
    private static final int PAINT_RED = Color.parseColor("#ff3333");
    private static final int PAINT_BLUE = Color.parseColor("#0099ff");
    private static final int PAINT_PURPLE = Color.parseColor("#dd22dd");
    /**
     * May be null. Listener registration, colour changes, undo and redo all check for null first.
     */
    private IFCommentLayer commentLayer;

    /**
     * The order matters: initWidget creates shareBar, and initClickListener4Report then attaches
     * the share listener to it.
     */
    public IFShareBar(Context context, IFCommentLayer commentLayer) {
        super(context);
        this.commentLayer = commentLayer;
        initWidget(context);
        initClickListener4Report();
    }

    /**
     * size and padding are computed before initColorSelector runs, because every strip button's
     * layout params are built from them.
     */
    private void initWidget(Context context) {
        shareBar = new IFShareTopBar(context);
        addView(shareBar);
        size = IFHelper.dip2px(getContext(), 50);
        padding = IFHelper.dip2px(getContext(), 7);
        if (commentLayer != null) {
            // Callbacks route to enableUndo and enableredo. Those methods ignore calls made before
            // initColorSelector has created the buttons.
            commentLayer.setButtonStatusListener(new ButtonStatusListener() {
                @Override
                public void onEnableRedo() {
                    enableredo(true);
                }

                @Override
                public void onDisableRedo() {
                    enableredo(false);
                }

                @Override
                public void onEnableUndo() {
                    enableUndo(true);
                }

                @Override
                public void onDisableUndo() {
                    enableUndo(false);
                }
            });
        }
        initColorSelector();
    }

    private void initClickListener4Report() {
        shareBar.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The monitor event is recorded before any checks, so taps that end without
                // sharing are still counted.
                IFMonitor.getInstance().addMonitor("Share", "share");
                // The permission is requested without waiting for an answer, and the handler
                // carries on with the current grant state. The result arrives at the Activity with
                // request code 1999.
                if (!(getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1999);
                }

                // Sharing proceeds only when the storage state equals MEDIA_MOUNTED; otherwise the
                // tap does nothing more.
                Boolean isSDCardExist = IFComparatorUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);

                if (isSDCardExist) {
                    // A layer with zero width or height has nothing to capture, so the handler
                    // only logs.
                    if (commentLayer.getWidth() != 0 && commentLayer.getHeight() != 0) {
                        // The capture runs only when isNotHasSDSize returns false; when it returns
                        // true, the user sees a toast instead.
                        if (!IFDeviceUtils.isNotHasSDSize()) {
                            Bitmap bitmap = commentLayer.captureComment();
                            // A random UUID name gives each share its own file in the app's
                            // external cache directory.
                            File file = new File(getContext().getExternalCacheDir() + "/" + UUID.randomUUID().toString() + ".jpg");
                            try {
                                startSendFileToIntent(file, bitmap);
                            } catch (FileNotFoundException e) {
                                IFLogger.error("Error in share image getExternalCacheDir");
                                file = new File(Environment.getExternalStorageDirectory(), UUID.randomUUID().toString() + ".jpg");
                                try {
                                    startSendFileToIntent(file, bitmap);
                                } catch (Exception e1) {
                                    IFLogger.error("Error in share image file directory");
                                }
                            } catch (Exception e) {
                                IFLogger.error("Error in share image getExternalCacheDir");
                            } finally {
                                bitmap.recycle();
                                commentLayer.destroyDrawingCache();
                            }
                        } else {
                            IFUIMessager.toast(getContext(), "sdcard is no size", 300);
                        }
                    } else {
                        IFLogger.error("Area to share is empty");
                    }
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, closes the stream even if compress throws, then
     * sends a file Uri through a chooser. Only opening the stream can throw FileNotFoundException,
     * which the caller uses to pick the fallback path. A close failure is logged and the share
     * still starts.
     */
    private void startSendFileToIntent(File file, Bitmap bitmap) throws FileNotFoundException {
        FileOutputStream fOut = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } finally {
            try {
                fOut.close();
            } catch (IOException e) {
                IFLogger.error("Error in closing share image file");
            }
        }
        Uri uri = Uri.fromFile(file);

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) getContext()).startActivityForResult(Intent.createChooser(shareIntent, IFResourceUtil.getStringById(R.string.fr_share_choose_application)), 106);
    }

    /**
     * Delegates to the top bar, where the listener is set on the whole left cancel area.
     */
    public void setOnCancelListener(View.OnClickListener onListener) {
        shareBar.setOnCancelListener(onListener);
    }

    /**
     * The strip is a FrameLayout holding a white row that fills it, with a 1px divider on top. The
     * row holds red, blue and purple swatches, a vertical separator, then undo and redo. Red
     * starts in its selected state, and the strip starts hidden.
     */
    private void initColorSelector() {
        shaderToolBar = new FrameLayout(getContext());
        shaderToolBar.setBackgroundColor(Color.RED);
        shaderToolBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFDeviceUtils.getActionBarHeight(getContext())));

        LinearLayout shaderContainer = new LinearLayout(getContext());
        shaderContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        shaderContainer.setBackgroundColor(Color.WHITE);
        // A clickable row consumes taps that land in the gaps between buttons, so they do not fall
        // through to views beneath the strip.
        shaderContainer.setClickable(true);
        shaderToolBar.addView(shaderContainer);

        ImageView shadowLine = new ImageView(getContext());
        shadowLine.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
        // The divider is added after the row, so it draws over the row's top edge.
        shaderToolBar.addView(shadowLine, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.TOP));

        final ImageView colorRed = new ImageView(getContext());
        colorRed.setId(R.id.fr_view_annotation_colorred);
        // LayoutParams here is LinearLayout.LayoutParams, inherited through this class's
        // superclass, which suits a child of a LinearLayout row.
        LinearLayout.LayoutParams red = new LayoutParams(size, size);
        red.setMargins(0, 0, padding, 0);
        colorRed.setPadding(padding, padding, padding, padding);
        colorRed.setImageResource(R.drawable.fr_share_color_red_selected);
        shaderContainer.addView(colorRed, red);

        final ImageView colorBlue = new ImageView(getContext());
        colorBlue.setId(R.id.fr_view_annotation_colorblue);
        LinearLayout.LayoutParams blue = new LayoutParams(size, size);
        // The margins set the spacing. Red's right margin plus blue's left margin gives 2 × 7dp =
        // 14dp between swatches, and the same holds between blue and purple.
        blue.setMargins(padding, 0, padding, 0);
        colorBlue.setPadding(padding, padding, padding, padding);
        colorBlue.setImageResource(R.drawable.fr_share_color_blue);
        shaderContainer.addView(colorBlue, blue);

        final ImageView colorPurple = new ImageView(getContext());
        colorPurple.setId(R.id.fr_view_annotation_colorurple);
        LinearLayout.LayoutParams purple = new LayoutParams(size, size);
        // Purple's right margin of padding × 3 (21dp) and undo's left margin of 21dp leave a wider
        // gap on each side of the separator.
        purple.setMargins(padding, 0, padding * 3, 0);
        colorPurple.setPadding(padding, padding, padding, padding);
        colorPurple.setImageResource(R.drawable.fr_share_color_purple);
        shaderContainer.addView(colorPurple, purple);

        ImageView line = new ImageView(getContext());
        // The separator is 2dp wide and as tall as a button; its vertical padding insets the line
        // image.
        LinearLayout.LayoutParams lineLp = new LayoutParams(IFHelper.dip2px(getContext(), 2), size);
        line.setLayoutParams(lineLp);
        line.setPadding(0, padding, 0, padding);
        line.setImageResource(R.drawable.fr_vertical_line);
        shaderContainer.addView(line);


        // No image is set here; enableUndo(false) in initClickListener supplies the disabled icon.
        undo = new ImageView(getContext());
        undo.setId(R.id.fr_view_annotation_previous);
        LinearLayout.LayoutParams undoParams = new LayoutParams(size, size);
        undoParams.setMargins(padding * 3, 0, padding, 0);
        undo.setPadding(padding, padding, padding, padding);
        shaderContainer.addView(undo, undoParams);

        redo = new ImageView(getContext());
        redo.setId(R.id.fr_view_annotation_next);
        LinearLayout.LayoutParams redoParams = new LayoutParams(size, size);
        redoParams.setMargins(padding, 0, 0, 0);
        redo.setPadding(padding, padding, padding, padding);
        shaderContainer.addView(redo, redoParams);

        shaderToolBar.setVisibility(GONE);
        // Runs after undo and redo exist, because it attaches their listeners and sets their
        // initial state.
        initClickListener(colorRed, colorBlue, colorPurple);
    }

    /**
     * The returned view has no parent yet; the caller must add it to a layout for show and remove
     * to have any visible effect.
     */
    public View getColorLayout() {
        return shaderToolBar;
    }

    /**
     * Each swatch tap shows the selected drawable for itself and the plain drawable for the other
     * two, then applies its colour. This keeps exactly one swatch marked as selected.
     */
    private void initClickListener(final ImageView colorRed, final ImageView colorBlue, final ImageView colorPurple) {
        colorRed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorRed.setImageResource(R.drawable.fr_share_color_red_selected);
                colorBlue.setImageResource(R.drawable.fr_share_color_blue);
                colorPurple.setImageResource(R.drawable.fr_share_color_purple);
                setPaintColor(PAINT_RED);
            }

        });

        colorBlue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorRed.setImageResource(R.drawable.fr_share_color_red);
                colorBlue.setImageResource(R.drawable.fr_share_color_blue_selected);
                colorPurple.setImageResource(R.drawable.fr_share_color_purple);
                setPaintColor(PAINT_BLUE);
            }
        });
        colorPurple.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                colorRed.setImageResource(R.drawable.fr_share_color_red);
                colorBlue.setImageResource(R.drawable.fr_share_color_blue);
                colorPurple.setImageResource(R.drawable.fr_share_color_purple_selected);
                setPaintColor(PAINT_PURPLE);
            }
        });

        undo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentLayer != null) {
                    commentLayer.undo();
                }
            }
        });

        redo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentLayer != null) {
                    commentLayer.redo();
                }
            }
        });

        // setOnClickListener makes a view clickable, so both buttons are disabled only after their
        // listeners are set. Otherwise they would stay tappable until the comment layer reports
        // its history.
        enableUndo(false);
        enableredo(false);
    }

    public void showColorSelector() {
        if (shaderToolBar != null) {
            shaderToolBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing without a comment layer.
     */
    private void setPaintColor(int paintColor) {
        if (commentLayer != null) {
            commentLayer.resetWillColor(paintColor);
        }
    }

    public void removeColorSelector() {
        if (shaderToolBar != null) {
            shaderToolBar.setVisibility(GONE);
        }
    }

    /**
     * Both clickability and icon are switched, so a disabled button ignores taps and also looks
     * dimmed.
     */
    public void enableUndo(boolean isEnable) {
        if (undo != null) {
            undo.setClickable(isEnable);
            undo.setImageResource(isEnable ? R.drawable.fr_icon_undo_n : R.drawable.fr_icon_undo_d);
        }
    }

    /**
     * Works like enableUndo, but for the redo button.
     */
    public void enableredo(boolean isEnable) {
        if (redo != null) {
            redo.setClickable(isEnable);
            redo.setImageResource(isEnable ? R.drawable.fr_icon_redo_n : R.drawable.fr_icon_redo_d);
        }
    }

    /**
     * The comment layer calls these when undo or redo becomes available or unavailable; this panel
     * maps each call to enableUndo or enableredo.
     */
    public interface ButtonStatusListener {
        void onEnableRedo();

        void onDisableRedo();

        void onEnableUndo();

        void onDisableUndo();
    }
}
