/*
 * Runs a blocking request off the main thread and writes the result to activity.ocrResult, which
 * RearCompleteTask later reads.
 */
package app.ekyc.ocr;

import android.util.Log;

import com.vnptit.idg.sdk.activity.VnptOcrActivity;

import app.idg.service.IdgApiClient;

/**
 * Reads the uploaded card and keeps the reply, "" when the request fails.
 */
public class RearOcrTask implements Runnable {
    public final VnptOcrActivity activity;

    public RearOcrTask(VnptOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared first so a failed request leaves "" rather than the reply of an earlier run.
        activity.ocrResult = "";
        try {
            activity.ocrResult = IdgApiClient.ocrIdCard();
        } catch (Exception e) {
            Log.e("IDG_RearOcrTask", "Cannot read the card -> " + e);
        }
    }
}
