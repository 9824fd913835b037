/*
 * Blurs a bitmap, either as a Glide transformation or directly. transform shrinks the image by the
 * sampling factor and then calls blur. blur runs two passes of blurRows; each pass writes rows out
 * as columns, so the second pass blurs the original columns and turns the image back. add keeps
 * the running channel sums of the sliding window. getId puts radius and sampling into the cache
 * key, so different settings never share a cached result.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs an image: scaled down by sampling, then box-blurred with radius.
 */
public class BlurTransformation extends BitmapTransformation {

    private int radius;
    private int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, and Math.max keeps each side at least 1. For
        // example, 30×10 with sampling 16 becomes 1×1. A sampling of 0 throws ArithmeticException.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        return blur(Bitmap.createScaledBitmap(toTransform, width, height, true), radius);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    /** A copy of source, each pixel the mean of the (2 radius + 1) square around it. */
    public static Bitmap blur(Bitmap source, int radius) {
        // The mutable ARGB_8888 copy lets setPixels write back and leaves source unchanged.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, turned, w, h, radius);
        // The first pass leaves an h-by-w transposed image. Swapping h and w here blurs the
        // original columns and restores the w-by-h layout.
        blurRows(turned, pixels, h, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each row of in (width by height) and writes it as a column of out. */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        // The sum is always divided by n, even at the edges, where clamped indices repeat the edge
        // pixel.
        int n = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sum = new int[4];
            // Fills the window for x = 0. Indices below 0 clamp to the first pixel, so radius 2
            // adds pixel 0 three times and then pixels 1 and 2.
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                // Channels are packed back as alpha, red, green, blue, and integer division
                // truncates.
                out[x * height + y] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                // Slides the window one step: the pixel entering on the right is added, clamped to
                // the last index. For x = 0 and radius 2, index 3 enters and index 0 leaves.
                add(sum, in[row + Math.min(x + radius + 1, width - 1)], 1);
                add(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        // >>> keeps alpha in 0..255 even though alpha sits in the sign bit.
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }
}
