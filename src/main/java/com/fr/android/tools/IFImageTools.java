/*
 * Decodes a Base64 image string into a Bitmap and scales it so its longer side fits the screen's
 * longer dimension. createBitmapWithString decodes the bytes and hands the result to
 * createScaledBitmap. That method converts the pixel size with point2MobilePix and picks the
 * limit, then countSize computes the target width and height, keeping the aspect ratio.
 */
package com.fr.android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.Base64;

import com.fr.android.core.utils.AppManager;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;

public class IFImageTools {

    private  static final int SAMPLE_SIZE = 6;

    public static Bitmap createBitmapWithString(String image64String) {
        Bitmap bitmap = null;
        Bitmap temp = null;
        // Empty input returns null. Decode errors and out-of-memory also yield null after logging.
        if (IFStringUtils.isEmpty(image64String)) {
            return bitmap;
        } else {
            try {
                byte[] image = Base64.decode(image64String, Base64.DEFAULT);
                final Options options = new Options();
                options.inSampleSize = SAMPLE_SIZE;
                temp = BitmapFactory.decodeByteArray(image, 0, image.length);
                bitmap = createScaledBitmap(temp);
                // Bitmap.createScaledBitmap may return the same instance when the size is
                // unchanged, so the source is recycled only when a new bitmap was made.
                if (bitmap != temp) {
                    temp.recycle();
                    temp = null;
                }

            } catch(Exception | OutOfMemoryError e){
                IFLogger.error("error in IFImageHelper, Image is too Big");
            }
        }
        return bitmap;
    }

    private static Bitmap createScaledBitmap(Bitmap temp){
        int imageWidth = IFDeviceUtils.point2MobilePix(AppManager
                .getInstance().getApplicationContext(), temp.getWidth());
        int imageHeight = IFDeviceUtils.point2MobilePix(AppManager
                .getInstance().getApplicationContext(), temp.getHeight());

        int screenHeight = IFDeviceUtils.getScreenHeight(IFContextHelper.getDeviceContext());
        int screenWidth = IFDeviceUtils.getScreenWidth(IFContextHelper.getDeviceContext());

        // The limit is the larger screen dimension, so an image's long side may reach the screen's
        // long side whatever the current orientation.
        int[] size = countSize(imageWidth, imageHeight,
                screenHeight > screenWidth ? screenHeight : screenWidth);

        return Bitmap.createScaledBitmap(temp, size[0], size[1], true);
    }

    /**
     * Example: width 800, height 3000, maxSize 1920 gives scale 1.5625, height 1920 and width 512.
     * Images within the limit come back unchanged, and so do square images, because neither branch
     * handles equal sides.
     */
    private static int[] countSize(int width, int height, int maxSize){
        if(height > width && height > maxSize){
            float scale = height / (float)maxSize;
            height = maxSize;
            width = (int)(width / scale);
        } else if(width > height && width > maxSize){
            float scale = width / (float)maxSize;
            width = maxSize;
            height = (int)(height / scale);
        }
        return new int[]{width, height};
    }
}
