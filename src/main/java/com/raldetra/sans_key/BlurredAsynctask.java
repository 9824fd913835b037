package com.raldetra.sans_key;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the custom background image, blurs it and keeps the result for the other screens.
 */
public class BlurredAsynctask extends AsyncTask<String, Void, Bitmap> {

    static Bitmap blurred;
    Context context;
    int radius;

    public BlurredAsynctask(Context context, int radius) {
        this.context = context;
        this.radius = radius;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            InputStream in = new URL(AppController.serverUrl(urls[0])).openStream();
            Bitmap image = BitmapFactory.decodeStream(in);
            in.close();
            return image == null ? null : BlurTransformation.blur(image, radius);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            blurred = result;
        }
    }

    /** Shows the kept blurred background, the bundled one while there is none. */
    public static void SetBg_Image(ImageView image) {
        if (blurred != null) {
            image.setImageBitmap(blurred);
        } else {
            image.setImageResource(R.drawable.bgimage);
        }
    }
}
