/*
 * Starts a thread with its own looper, on which a DecodeHandler decodes preview frames away from
 * the main thread. The constructor turns the requested formats and text encoding into zxing hints.
 * run() makes the handler and then releases the latch, and getHandler() blocks its callers until
 * that happens.
 */
package com.fr.android.platform.common.qrscan.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the main thread stays free.
 */
final class DecodeThread extends Thread {

    private final CaptureActivityHandler resultHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivityHandler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.resultHandler = resultHandler;
        // A null or empty list means the twelve common 1D and 2D formats added below.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.UPC_A);
            decodeFormats.add(BarcodeFormat.UPC_E);
            decodeFormats.add(BarcodeFormat.EAN_13);
            decodeFormats.add(BarcodeFormat.EAN_8);
            decodeFormats.add(BarcodeFormat.RSS_14);
            decodeFormats.add(BarcodeFormat.CODE_39);
            decodeFormats.add(BarcodeFormat.CODE_93);
            decodeFormats.add(BarcodeFormat.CODE_128);
            decodeFormats.add(BarcodeFormat.ITF);
            decodeFormats.add(BarcodeFormat.CODABAR);
            decodeFormats.add(BarcodeFormat.QR_CODE);
            decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * The handler of this thread's looper; waits until the thread has made it.
     */
    Handler getHandler() {
        try {
            // CaptureActivityHandler calls this on the main thread right after start(), possibly
            // before run() has made the handler. If the wait is interrupted, the interrupt flag is
            // set again and null may be returned.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // Must come before the handler is made, because the handler binds to this thread's looper.
        Looper.prepare();
        handler = new DecodeHandler(resultHandler, hints);
        // Released only after the field is set, so waiters see the handler.
        handlerInitLatch.countDown();
        // Blocks here until DecodeHandler quits the looper on QUIT.
        Looper.loop();
    }
}
