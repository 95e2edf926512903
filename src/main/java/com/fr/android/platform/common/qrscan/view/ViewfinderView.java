/*
 * Draws the scan overlay over the camera preview: a translucent mask outside CameraManager's scan
 * frame, coloured corner marks, a line moving down the frame and a hint below it. onDraw reads the
 * frame from CameraManager on every pass and posts its own next redraw, so the line keeps moving.
 * drawViewfinder() sends the line back to the top.
 */
package com.fr.android.platform.common.qrscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fr.android.platform.common.qrscan.camera.CameraManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Overlay on the camera preview: darkens everything outside the scan frame, marks the frame's
 * corners, runs a scan line down the frame and shows a hint below it.
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = IFUIConstants.TEXT_COLOR_BLUE;
    private static final int LASER_STEP = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    private final int textMargin;
    /**
     * -1 lies above any frame, so the next onDraw puts the line at frame.top.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerLength = IFHelper.dip2px(context, 20);
        cornerWidth = IFHelper.dip2px(context, 3);
        textMargin = IFHelper.dip2px(context, 24);
        paint.setTextSize(IFHelper.dip2px(context, 14));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Redraws the overlay, starting the scan line again from the top of the frame.
     */
    public void drawViewfinder() {
        laserTop = -1;
        invalidate();
    }

    /**
     * The hint shown below the frame.
     */
    protected String getBottomText() {
        return "将二维码放入框内, 即可自动扫描";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Before CameraManager.init() there is no manager, and nothing is drawn.
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        // Four bands, above, left of, right of and below the frame, darken everything outside it
        // without overlapping it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        // Each corner gets two bars, cornerLength long and cornerWidth thick, one along each edge.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // The scan line moves down a few pixels per frame and wraps to the top.
        if (laserTop < frame.top || laserTop > frame.bottom - cornerWidth) {
            // The test reads the previous position. With frame.top 622, frame.bottom 1297 and
            // cornerWidth 9, the line steps 622, 627 and so on up to 1287, then 1292; since 1292 >
            // 1288, the next pass restarts it at 622.
            laserTop = frame.top;
        } else {
            laserTop += LASER_STEP;
        }
        // The line sits inside the side corner bars and is cornerWidth/2+1 thick, so it is at
        // least one pixel.
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth,
                laserTop + cornerWidth / 2 + 1, paint);

        String text = getBottomText();
        if (text != null) {
            paint.setColor(Color.WHITE);
            // The paint is set to centre alignment in the constructor, so the hint is centred
            // under the frame, with its baseline textMargin below it.
            canvas.drawText(text, frame.centerX(), frame.bottom + textMargin, paint);
        }

        // Redraws only the frame's area every 20 ms, since that is where the line moves.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
