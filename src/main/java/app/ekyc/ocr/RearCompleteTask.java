/*
 * Final step: hands ocrResult and livenessResult, as the earlier tasks left them, to
 * ResultFragment, where "" marks a failed request.
 */
package app.ekyc.ocr;

import android.os.Looper;

import com.vnptit.idg.sdk.activity.VnptOcrActivity;

import app.ekyc.rear.ResultFragment;

/**
 * Opens the result screen with both replies, on the main thread.
 */
public class RearCompleteTask implements Runnable {
    public final VnptOcrActivity activity;

    public RearCompleteTask(VnptOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When run from the processing thread it re-posts itself to the main thread, so it can be
        // queued behind the other steps and still do the fragment change on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(this);
            return;
        }
        activity.show(ResultFragment.newInstance(activity.ocrResult, activity.livenessResult));
    }
}
