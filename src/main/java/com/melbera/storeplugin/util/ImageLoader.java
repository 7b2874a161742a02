package com.melbera.storeplugin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Loads the plug-in's images from its assets, by the path left after the root URL is stripped.
 */
public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Request load(String path) {
        return new Request(path);
    }

    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onError();
    }

    public class Request {
        private final String path;

        Request(String path) {
            this.path = path;
        }

        /**
         * Decodes the image; null when it is missing or not an image.
         */
        public Bitmap get() {
            try (InputStream in = context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Shows the image; a missing image leaves what the view shows.
         */
        public void into(ImageView view) {
            Bitmap bitmap = get();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }

        public void into(BitmapCallback callback) {
            Bitmap bitmap = get();
            if (bitmap != null) {
                callback.onSuccess(bitmap);
            } else {
                callback.onError();
            }
        }
    }
}
