/*
 * Keeps a local JPEG of a capture; IdgApiClientTest reads front.jpg back after an upload and
 * compares it with the bytes the server stored.
 */
package app.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileSaver {
    /**
     * Writes the bitmap as JPEG into the app's files folder as name.jpg and returns the file's path.
     * A failed write is only logged.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        // The same name overwrites the earlier file, because FileOutputStream truncates it.
        File file = new File(context.getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("IDG_ImageFileSaver", "Cannot save " + file + " -> " + e);
        }
        // The path is returned whether or not the write succeeded.
        return file.getPath();
    }
}
