/*
 * Runs on the processing thread and writes activity.livenessResult, which ResultFragment later
 * parses to choose the status styling.
 */
package app.ekyc.ocr;

import android.util.Log;

import com.vnptit.idg.sdk.activity.VnptOcrActivity;

import app.idg.service.IdgApiClient;

/**
 * Checks that the uploaded rear picture shows a real card and keeps the reply, "" when the request
 * fails.
 */
public class RearVerifyTask implements Runnable {
    public final VnptOcrActivity activity;

    public RearVerifyTask(VnptOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.livenessResult = "";
        try {
            // Reads the hash that RearUploadTask stored, so it must run after that task; after a
            // failed upload the empty hash is still sent.
            activity.livenessResult = IdgApiClient.livenessCheck(IdgApiClient.rearImage);
        } catch (Exception e) {
            Log.e("IDG_RearVerifyTask", "Cannot check the card -> " + e);
        }
    }
}
