/*
 * Fills or strokes a shape with the superclass's bitmap, repeated in both directions as a tile
 * pattern. paint goes through the shape's paint and draw through the shape's draw. Both do nothing
 * when the bitmap or the shape is null.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import org.json.JSONObject;

public class IFPatternTextureBackground extends IFBackgroundUseBitMap {

    public IFPatternTextureBackground(JSONObject item) {
        super(item);
    }

    @Override
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        if (bitmap == null || shape == null) {
            return;
        }
        canvas.save();
        //设置着色器,设置斑纹
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        shape.paint(canvas, paint);

        // Clearing the shader and resetting the paint stops the tile from carrying into later
        // drawing, but it also drops any color or style the caller set on this paint.
        paint.setShader(null);
        paint.reset();
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        if (bitmap == null || shape == null) {
            return;
        }
        canvas.save();
        //设置着色器,设置斑纹
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        shape.draw(canvas, paint);

        paint.setShader(null);
        paint.reset();
        canvas.restore();
    }

    @Override
    public void change4DragBorder(Paint paint) {

    }

    @Override
    public int getColor() {
        return 0;
    }

    public Bitmap getImage() {
        return bitmap;
    }

}
