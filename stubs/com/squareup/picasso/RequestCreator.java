// Stand-in for Picasso 2.71828's com.squareup.picasso.RequestCreator (members called).
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RequestCreator {

    private final Picasso picasso;
    private final String path;

    RequestCreator(Picasso picasso, String path) {
        this.picasso = picasso;
        this.path = path;
    }

    public void fetch(Callback callback) {
        into(null, callback);
    }

    public void into(ImageView target) {
        into(target, null);
    }

    public void into(final ImageView target, final Callback callback) {
        Bitmap cached = picasso.cache.get(path);
        if (cached != null) {
            deliver(target, cached, callback);
            return;
        }
        picasso.executor.execute(() -> {
            try (InputStream in = new URL(path).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Cannot decode image " + path);
                }
                picasso.cache.put(path, bitmap);
                picasso.mainHandler.post(() -> deliver(target, bitmap, callback));
            } catch (Exception e) {
                if (callback != null) {
                    picasso.mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }

    private static void deliver(ImageView target, Bitmap bitmap, Callback callback) {
        if (target != null) {
            target.setImageBitmap(bitmap);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
