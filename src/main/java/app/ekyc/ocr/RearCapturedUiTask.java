/*
 * Reads activity.capturedBitmap and activity.rearFragment, so both must be set before it runs, and
 * it does not check which thread it is on.
 */
package app.ekyc.ocr;

import com.vnptit.idg.sdk.R;
import com.vnptit.idg.sdk.activity.VnptOcrActivity;

/**
 * Main thread: shows the picture that is sent and that it is being processed.
 */
public class RearCapturedUiTask implements Runnable {
    public final VnptOcrActivity activity;

    public RearCapturedUiTask(VnptOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Expects the rear fragment's views to exist, so the capture screen must already have been
        // created.
        activity.rearFragment.capturedImage.setImageBitmap(activity.capturedBitmap);
        activity.rearFragment.descriptionText.setText(R.string.str_processing);
    }
}
