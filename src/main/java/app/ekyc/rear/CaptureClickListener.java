/*
 * Starts the camera's asynchronous capture and, from the picture callback that receives the JPEG
 * bytes, passes both bitmaps to RearCaptureFragment.onBitmapsCaptured.
 */
package app.ekyc.rear;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;

import com.vnptit.idg.sdk.activity.VnptOcrActivity;

/**
 * Takes a picture with the host activity's camera and hands the full picture and a preview of half
 * its size to the capture screen.
 */
public class CaptureClickListener implements View.OnClickListener {
    public final RearCaptureFragment fragment;

    public CaptureClickListener(RearCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Camera camera = ((VnptOcrActivity) fragment.host).camera;
        // The activity sets the camera to null in onPause, so a tap while paused does nothing.
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera unused) {
                Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
                // A picture that cannot be decoded is dropped, but the preview still restarts.
                if (image != null) {
                    // Integer halving turns 4000x3000 into 2000x1500; Math.max keeps a 1-pixel
                    // side at 1, since a zero size makes createScaledBitmap throw.
                    fragment.onBitmapsCaptured(image, Bitmap.createScaledBitmap(image,
                            Math.max(1, image.getWidth() / 2), Math.max(1, image.getHeight() / 2), true));
                }
                // The preview stops with a picture; Repeat returns to it.
                camera.startPreview();
            }
        });
    }
}
