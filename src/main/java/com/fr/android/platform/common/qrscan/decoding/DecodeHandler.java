/*
 * Runs on the decode thread and decodes one preview frame per DECODE message. For each frame it
 * answers the CaptureActivityHandler with exactly one DECODE_SUCCEEDED or DECODE_FAILED. The main
 * thread asks for the next frame only on that answer, so at most one frame is in work at a time. A
 * QUIT message ends the thread's looper.
 */
package com.fr.android.platform.common.qrscan.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fr.android.platform.common.qrscan.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one preview frame per DECODE message on the decode thread and answers the
 * CaptureActivityHandler with DECODE_SUCCEEDED (obj: the Result) or DECODE_FAILED.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivityHandler resultHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    /**
     * The hints are built once by DecodeThread and set on the reader here; they are kept for every
     * frame.
     */
    DecodeHandler(CaptureActivityHandler resultHandler, Map<DecodeHintType, Object> hints) {
        this.resultHandler = resultHandler;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                // arg1 and arg2 are the preview width and height, as CameraManager's preview
                // callback sends them.
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                // Ends Looper.loop() in DecodeThread.run, so the thread finishes and the join in
                // quitSynchronously returns.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        // Example: in a 4x2 frame the top-left pixel (x 0, y 0) goes to index 0*2+2-0-1 = 1, which
        // is the top-right of the turned 2-wide frame. Only the first width*height bytes are
        // copied, and that luminance part is what buildLuminanceSource reads.
        if (!CameraManager.isLandscape) {
            // Preview frames come in the sensor's landscape layout; turn the luminance plane by
            // 90 degrees clockwise to match the portrait screen.
            byte[] rotated = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int tmp = width;
            width = height;
            height = tmp;
            data = rotated;
        }
        Result rawResult = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            // Runs whether or not a code was found, so nothing from this frame carries into the
            // next.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
