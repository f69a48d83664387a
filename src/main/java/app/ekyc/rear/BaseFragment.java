/*
 * Guards taps per screen instance because lastClickTime is an instance field, while the shown
 * screen is one static value for the whole process.
 */
package app.ekyc.rear;

import android.app.Fragment;
import android.os.SystemClock;

/**
 * Base of the SDK's screens: the screen shown last and a guard against double taps.
 */
public class BaseFragment extends Fragment {
    public static final long CLICK_INTERVAL_MS = 1000;
    /**
     * The SDKEnum.UIFragmentEnum value of the screen that showed last.
     */
    public static int currentFragment;
    public long lastClickTime;

    /**
     * True for a tap that comes less than CLICK_INTERVAL_MS after the last tap that went through.
     */
    public boolean isClickBlocked() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no tap has passed yet. Example: taps at 5000 and 5600 ms block the second and
        // leave lastClickTime at 5000, so a tap at 6000 passes.
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
