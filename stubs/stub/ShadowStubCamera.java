/*
 * Camera shadow whose takePicture passes a JPEG, from the camera.picture file or a grey bitmap, to
 * the jpeg callback only, whereas Android's Camera also calls shutter and raw.
 */
package stub;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the device's camera under Robolectric, registered in robolectric.properties:
 * Robolectric's own camera takes empty pictures. A picture taken is the JPEG file named by the
 * system property camera.picture, or a plain grey 1280x800 picture without it.
 */
@Implements(Camera.class)
public class ShadowStubCamera extends ShadowCamera {
    @RealObject
    Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        String path = System.getProperty("camera.picture");
        byte[] picture;
        try {
            picture = path != null ? Files.readAllBytes(Paths.get(path)) : grey();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, camera);
        }
    }

    static byte[] grey() {
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
