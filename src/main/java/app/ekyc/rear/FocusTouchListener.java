/*
 * Reads the camera from the activity on every touch, since the activity opens a new one on each
 * resume.
 */
package app.ekyc.rear;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.vnptit.idg.sdk.activity.VnptOcrActivity;

/**
 * Asks the host activity's camera to focus when the focus view is tapped.
 */
public class FocusTouchListener implements View.OnTouchListener {
    public final RearCaptureFragment fragment;

    public FocusTouchListener(RearCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Camera camera = ((VnptOcrActivity) fragment.host).camera;
        // Acts only on ACTION_UP, so one tap asks for focus once; with no camera while paused the
        // touch is ignored.
        if (event.getAction() == MotionEvent.ACTION_UP && camera != null) {
            camera.autoFocus(null);
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the later ACTION_UP coming to
        // this listener.
        return true;
    }
}
