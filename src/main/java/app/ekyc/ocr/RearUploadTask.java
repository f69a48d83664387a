/*
 * Sends activity.capturedBitmap through IdgApiClient.processRearImage, which keeps the resulting
 * hash in the shared IdgApiClient.rearImage for the card check and OCR that follow.
 */
package app.ekyc.ocr;

import android.util.Log;

import com.vnptit.idg.sdk.activity.VnptOcrActivity;

import app.idg.service.IdgApiClient;

/**
 * Uploads the captured picture as the rear image; a failed upload leaves its hash empty.
 */
public class RearUploadTask implements Runnable {
    public final VnptOcrActivity activity;

    public RearUploadTask(VnptOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            IdgApiClient.processRearImage(activity, activity.capturedBitmap);
        } catch (Exception e) {
            // Emptied on failure so RearVerifyTask does not send a hash left by an earlier upload.
            IdgApiClient.rearImage = "";
            Log.e("IDG_RearUploadTask", "Cannot upload -> " + e);
        }
    }
}
