/*
 * Draws a source bitmap scaled and centred into a new ARGB_8888 bitmap of the target size, then
 * wraps it as a drawable. The setters only store state; render reads source, width and height, and
 * intoDrawable reads context and result, so load must come before render and render before
 * intoDrawable.
 */
package com.melvonor.melvonor.utils.image.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Scales a bitmap to cover a target size and crops what overflows on both sides:
 * {@code new CenterCropImageBuilder().load(bitmap).with(context).withSizeBasedOnView(view).render().intoDrawable()}.
 */
public class CenterCropImageBuilder {

    private Bitmap source;
    private Context context;
    private int width;
    private int height;
    private Bitmap result;

    public CenterCropImageBuilder load(Bitmap bitmap) {
        this.source = bitmap;
        return this;
    }

    public CenterCropImageBuilder with(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Takes the target size from the laid-out view.
     */
    public CenterCropImageBuilder withSizeBasedOnView(View view) {
        this.width = view.getWidth();
        this.height = view.getHeight();
        return this;
    }

    public CenterCropImageBuilder render() {
        // A zero size, such as that of a view not yet laid out, falls back to the source's own
        // size.
        int w = width > 0 ? width : source.getWidth();
        int h = height > 0 ? height : source.getHeight();
        // The larger ratio makes the image cover both sides: a 200x100 source into 100x100 gives
        // max(0.5, 1.0) = 1.0, and x shifts by (100 - 200) / 2 = -50, cropping 50px per side.
        float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - source.getWidth() * scale) / 2f, (h - source.getHeight() * scale) / 2f);
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return this;
    }

    public Drawable intoDrawable() {
        return new BitmapDrawable(context.getResources(), result);
    }
}
