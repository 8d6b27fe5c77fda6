// Stand-in for xUtils 2 (not served here): fetches an image off the main thread and shows it on the view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(View view, String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (view instanceof ImageView)
                        ((ImageView) view).setImageBitmap(bitmap);
                    else
                        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                });
            } catch (IOException e) {
                // The view keeps what it showed.
            }
        }).start();
    }
}
