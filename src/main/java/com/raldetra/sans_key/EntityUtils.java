/*
 * Static helpers the screens share. The background getters read BlurredAsynctask.blurred, which
 * forceBgImage or that task fills in. Image loading goes either through AppController's Volley
 * ImageLoader or through Glide. The cursor helpers read one named column from every row. app_font
 * is a shared slot that other code sets and reads.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Helpers the screens share: images, the action bar background and cursor columns.
 */
public class EntityUtils {

    public static Typeface app_font;

    /** The dark overlay, tiled, that every action bar shows. */
    public static Drawable getActionBarBgImage(Context context) {
        // Decoded again on every call. Only the X axis repeats, so the overlay tiles across the
        // bar's width.
        BitmapDrawable overlay = new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.translusant_dark_overlay));
        overlay.setTileModeX(Shader.TileMode.REPEAT);
        return overlay;
    }

    /** The blurred custom background, the bundled one while there is none. */
    public static Drawable getBlurredImage(Context context) {
        if (BlurredAsynctask.blurred != null) {
            // Each call wraps the shared blurred bitmap in a new drawable.
            return new BitmapDrawable(context.getResources(), BlurredAsynctask.blurred);
        }
        // Uses the older Resources.getDrawable form, which takes no theme.
        return context.getResources().getDrawable(R.drawable.bgimage);
    }

    /** Takes the background image left on the storage as the blurred background. */
    public static void forceBgImage(Context context) {
        // The path is the external storage root plus app_string plus "BgImage.jpg", giving a file
        // named com.raldetra.sans_key.BgImage.jpg.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator
                + AppController.app_string + "BgImage.jpg");
        // decodeFile returns null for a missing or unreadable file, and in that case the current
        // blur is kept.
        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (image != null) {
            // Runs on the calling thread at radius 25 over the full-size image, without the
            // down-sampling that BlurTransformation.transform does.
            BlurredAsynctask.blurred = BlurTransformation.blur(image, 25);
        }
    }

    public static void getPostImageToSD(String url, ImageLoader.ImageListener listener) {
        // Only asks the shared ImageLoader for the bitmap; the listener receives it from the cache
        // or the network. Nothing here writes to storage.
        AppController.getInstance().getImageLoader().get(url, listener);
    }

    public static void getBgImageToSD(String url, ImageLoader.ImageListener listener) {
        // Makes the same call as getPostImageToSD.
        AppController.getInstance().getImageLoader().get(url, listener);
    }

    public static ArrayList<String> getProperties(Cursor c) {
        return getColumn(c, "property");
    }

    public static ArrayList<String> getValues(Cursor c) {
        return getColumn(c, "value");
    }

    public static ArrayList<String> getTailValue(Cursor c) {
        return getColumn(c, "tail");
    }

    private static ArrayList<String> getColumn(Cursor c, String column) {
        ArrayList<String> list = new ArrayList<String>();
        // The index is looked up once and used for every row. It is -1 when the column is missing.
        int index = c.getColumnIndex(column);
        // moveToFirst is false for an empty cursor, which gives an empty list. The cursor is left
        // past its last row and is not closed.
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            list.add(c.getString(index));
        }
        return list;
    }

    public static void lazyImageLoad(ImageView image, String url) {
        // Glide binds the request to the view's context and cancels any earlier load into the same
        // view.
        Glide.with(image.getContext()).load(url).into(image);
    }

    /** Loads the image into the zoom view and hides the spinner when done. */
    public static void lazyImageLoad_withzoom2(final SubsamplingScaleImageView image, String url,
                                               final ProgressBar_DynamicHandling progress) {
        // asBitmap is needed because the zoom view takes an ImageSource, not a drawable.
        Glide.with(image.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                image.setImage(ImageSource.bitmap(bitmap));
                progress.gone();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The spinner is also hidden on failure, which leaves the view empty.
                progress.gone();
            }
        });
    }
}
