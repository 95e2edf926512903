package com.fr.android.ui.imageupload.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Holds one row view of a CommonAdapter and loads local image files into its image views.
 */
public class ImageViewHolder {

    public View mConvertView;

    public ImageViewHolder(View convertView) {
        this.mConvertView = convertView;
    }

    /**
     * Decodes the file at path off the main thread, scaled down to about the view's laid-out
     * size (a third of the screen width when the size is not fixed), and shows it in view.
     */
    public void setImageByUrl(final ImageView view, final String path) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int size = lp == null ? 0 : Math.max(lp.width, lp.height);
        final int reqSize = size > 0 ? size : view.getResources().getDisplayMetrics().widthPixels / 3;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decodeSampled(path, reqSize);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    private static Bitmap decodeSampled(String path, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Halve while both sides stay at least reqSize.
        while (options.outWidth / (sampleSize * 2) >= reqSize && options.outHeight / (sampleSize * 2) >= reqSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
