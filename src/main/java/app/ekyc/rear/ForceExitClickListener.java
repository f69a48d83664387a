/*
 * Ends the whole SDK flow rather than going back one screen.
 */
package app.ekyc.rear;

import android.view.View;

/**
 * Finishes the hosting activity from the capture screen. Does nothing when the fragment has no
 * activity.
 */
public class ForceExitClickListener implements View.OnClickListener {
    public final RearCaptureFragment fragment;

    public ForceExitClickListener(RearCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getActivity() is null once the fragment is detached, so the check keeps a late tap from
        // throwing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
