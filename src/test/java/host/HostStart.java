package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vnptit.idg.sdk.activity.VnptOcrActivity;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.idg.common.ApiConfig;
import app.idg.common.EndpointUrls;
import stub.EkycStubServer;

/**
 * The start: runs the SDK's activity as the Android host does, here under Robolectric, with the
 * eKYC stand-in server and the camera stand-in, and prints what the screen shows at the start and
 * after each tap. -Dsteps names the views to tap by id, comma separated, for example
 * llSelectPassport,btnCapture,btnNext.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {
    /**
     * The server is started with these same three values and answers IDG-00000090 to any request
     * whose headers differ, so the SDK settings and the server have to match.
     */
    public static final String AUTHORIZATION = "Bearer stand-in";
    public static final String TOKEN_ID = "stand-in-id";
    public static final String TOKEN_KEY = "stand-in-key";

    /**
     * Starts the eKYC stand-in server on a free loopback port and points the SDK's settings at it.
     */
    public static EkycStubServer startStandIns() throws IOException {
        // The data file path is relative, so it resolves against the working directory the tests
        // run from.
        EkycStubServer server = EkycStubServer.start(0, EkycStubServer.load("stubs/ekyc-data.properties"),
                AUTHORIZATION, TOKEN_ID, TOKEN_KEY);
        ApiConfig.authorization = AUTHORIZATION;
        ApiConfig.tokenId = TOKEN_ID;
        ApiConfig.tokenKey = TOKEN_KEY;
        ApiConfig.useCustomEndpoints = true;
        String url = server.url();
        EndpointUrls.fileServiceUrl = url + "/file-service/v1/addFile";
        EndpointUrls.ocrUrl = url + "/ai/v1/ocr/id";
        EndpointUrls.ocrFrontUrl = url + "/ai/v1/ocr/id/front";
        EndpointUrls.livenessUrl = url + "/ai/v1/card/liveness";
        EndpointUrls.postcodeUrl = url + "/ai/v1/postcode/matching";
        EndpointUrls.faceAddUrl = url + "/face-service/face/add";
        EndpointUrls.faceSearchUrl = url + "/face-service/face/search";
        EndpointUrls.faceFileServiceUrl = url + "/file-service/v1/addFile";
        return server;
    }

    /**
     * Lets the processing thread, then the main thread, run what was posted, and lets two seconds
     * pass, past the double-tap guard.
     */
    public static void settle(VnptOcrActivity activity) {
        // The handler's looper is drained first, so the second call runs anything that work posted
        // back to the main thread.
        shadowOf(activity.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void start() throws IOException {
        EkycStubServer server = startStandIns();
        VnptOcrActivity activity = Robolectric.buildActivity(VnptOcrActivity.class).setup().get();
        print("start", activity);
        // With no steps property, the split gives one empty string, which the isEmpty check skips,
        // so only the start screen is printed.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                // The step name is resolved to an id in the app's package, for example btnNext to
                // R.id.btnNext, before the view is clicked.
                activity.findViewById(activity.getResources().getIdentifier(step, "id", activity.getPackageName())).performClick();
                settle(activity);
                print(step, activity);
            }
        }
        server.server.stop(0);
    }

    static void print(String step, VnptOcrActivity activity) {
        // The heading notes when a step, such as an exit button, has finished the activity.
        System.out.println("== after " + step + (activity.isFinishing() ? ": the activity finished" : ""));
        print(activity.getWindow().getDecorView());
        // Only the most recent alert dialog is checked, and its message is printed only while the
        // dialog is still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  alert: " + shadowOf(dialog).getMessage());
        }
    }

    static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids from the app's own package have 0x7f as their top byte and print their entry name;
        // framework ids and View.NO_ID (-1, top byte 0xff) print an empty name.
        String id = view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            TextView text = (TextView) view;
            // The colour is masked to its RGB bytes, so opaque black 0xFF000000 prints as #000000.
            System.out.printf("  %s \"%s\" #%06X%n", id, text.getText(), text.getCurrentTextColor() & 0xFFFFFF);
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable picture = (BitmapDrawable) ((ImageView) view).getDrawable();
            System.out.printf("  %s picture %dx%d%n", id, picture.getBitmap().getWidth(), picture.getBitmap().getHeight());
        } else if (view.isClickable()) {
            System.out.printf("  %s button%s%n", id, view.isEnabled() ? "" : " (disabled)");
        }
        // Children are visited after the view's own line, whatever was printed for it, which gives
        // depth-first output in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
