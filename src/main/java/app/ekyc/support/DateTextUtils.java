/*
 * Small helpers for the SDK's screens: empty-text and unusable-bitmap checks, dp-to-pixel
 * conversion and loading a remote image into a view. loadImage splits its work across two threads
 * because Android forbids network reads on the main thread and view changes off it.
 */
package app.ekyc.support;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DateTextUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, so 10 dp at density 2.5 gives 25 px after rounding.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Null or recycled.
     */
    public static boolean isUnusable(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Returns true on the first null or recycled bitmap; an empty argument list gives false.
     */
    public static boolean anyUnusable(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (isUnusable(bitmap)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The logo becomes the layout's background, because a LinearLayout is not an ImageView.
     */
    public static void applyTrademark(LinearLayout layout, Activity activity, String logoUrl) {
        loadImage(layout, activity, logoUrl);
    }

    /**
     * Fetches the image at url off the main thread, then shows it on the main thread: as the image
     * of an ImageView, as the background of any other view. A failed fetch is only logged.
     */
    public static void loadImage(final View view, final Activity activity, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view instanceof ImageView) {
                                ((ImageView) view).setImageBitmap(bitmap);
                            } else {
                                // Views other than an ImageView get the picture stretched as their
                                // background.
                                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.e("IDG_DateTextUtils", "Cannot load " + url + " -> " + e);
                }
            }
        }).start();
    }
}
