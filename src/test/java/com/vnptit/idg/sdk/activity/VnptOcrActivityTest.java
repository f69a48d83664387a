package com.vnptit.idg.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vnptit.idg.sdk.R;
import com.vnptit.idg.sdk.utils.SDKEnum.DocumentTypeEnum;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ekyc.rear.RearCaptureFragment;
import app.ekyc.rear.ResultFragment;
import app.idg.common.ApiConfig;
import app.idg.service.IdgApiClient;
import host.HostStart;
import stub.EkycStubServer;

@RunWith(RobolectricTestRunner.class)
public class VnptOcrActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * shown before any click.
     */
    static VnptOcrActivity start() {
        return Robolectric.buildActivity(VnptOcrActivity.class).setup().get();
    }

    static void tap(VnptOcrActivity activity, int id) {
        activity.findViewById(id).performClick();
        HostStart.settle(activity);
    }

    @Test
    public void eachCardOpensTheCaptureScreenWithItsGuide() {
        int[] cards = {R.id.llSelectIdentityCard, R.id.llSelectPassport, R.id.llSelectMilitaryCard, R.id.llSelectDriverLicense};
        DocumentTypeEnum[] types = {DocumentTypeEnum.IDENTITY_CARD, DocumentTypeEnum.PASSPORT, DocumentTypeEnum.MILITARY_CARD, DocumentTypeEnum.DRIVER_LICENSE};
        // The expected guide texts follow the order of the cards: only the identity and military
        // cards show a back-of-card guide, and the other two leave it empty.
        String[] guides = {"Back of the identity card", "", "Back of the military ID card", ""};
        for (int i = 0; i < cards.length; i++) {
            // Each card starts from the selection screen in a new activity.
            VnptOcrActivity activity = start();
            assertTrue(activity.findViewById(R.id.rlSelectDocument).isShown());
            tap(activity, cards[i]);
            assertEquals(types[i].getValue(), ApiConfig.documentType);
            assertTrue(activity.findViewById(R.id.btnCapture).isShown());
            assertEquals(guides[i], activity.rearFragment.guideTopText.getText().toString());
        }
    }

    @Test
    public void captureShowsThePictureAndRepeatReturnsToTheCamera() {
        VnptOcrActivity activity = start();
        tap(activity, R.id.llSelectIdentityCard);
        RearCaptureFragment capture = activity.rearFragment;
        // A finger lifted on the focus area at (10, 10) is enough to ask the camera for autofocus,
        // and the camera shadow records that request.
        activity.findViewById(R.id.viewCameraFocus).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());

        tap(activity, R.id.btnCapture);
        assertEquals(View.VISIBLE, capture.cameraResultLayout.getVisibility());
        assertEquals(View.GONE, capture.captureButton.getVisibility());
        assertTrue(capture.nextButton.isEnabled());
        // The preview is half the width of the captured picture; for example, a 1280-wide capture
        // gives a 640-wide preview.
        assertEquals(capture.rawBitmap.getWidth() / 2, capture.previewBitmap.getWidth());
        assertTrue(capture.descriptionText.getText().toString().contains("back of the identity card"));

        tap(activity, R.id.btnRepeat);
        assertEquals(View.GONE, capture.cameraResultLayout.getVisibility());
        assertEquals(View.VISIBLE, capture.captureButton.getVisibility());
        // Repeat drops the captured bitmap, not just the result view.
        assertNull(capture.rawBitmap);
    }

    @Test
    public void nextRunsTheStepsAndShowsTheResultForTheChosenType() throws Exception {
        EkycStubServer server = HostStart.startStandIns();
        IdgApiClient.resetSession();
        try {
            VnptOcrActivity activity = start();
            tap(activity, R.id.llSelectPassport);
            tap(activity, R.id.btnCapture);
            // Next right after Repeat comes too soon and is dropped.
            activity.findViewById(R.id.btnRepeat).performClick();
            activity.findViewById(R.id.btnCapture).performClick();
            activity.findViewById(R.id.btnNext).performClick();
            // Only 500 ms pass, less than the two seconds settle waits, so the enabled button
            // shows that the early Next did not start the steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(activity.rearFragment.nextButton.isEnabled());

            // settle runs the posted capture work and lets the guard time pass, so the following
            // Next tap counts.
            HostStart.settle(activity);
            tap(activity, R.id.btnNext);
            assertFalse(activity.rearFragment.nextButton.isEnabled());
            assertEquals(1, server.files.size());
            // The result screen is found as the fragment placed in the window's content container.
            ResultFragment result = (ResultFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
            assertEquals("Valid", result.passportText.getText().toString());
            assertEquals("C1234567", ((TextView) activity.findViewById(R.id.tv_id_passport)).getText().toString());
            assertEquals("Genuine card", result.detailText.getText().toString());
        } finally {
            server.server.stop(0);
        }
    }

    @Test
    public void exitButtonsFinishTheActivity() {
        VnptOcrActivity activity = start();
        tap(activity, R.id.btnExitSelectDocument);
        assertTrue(activity.isFinishing());

        // A new activity is needed because the first one is finishing; the force-exit button is
        // checked on the capture screen.
        activity = start();
        tap(activity, R.id.llSelectIdentityCard);
        tap(activity, R.id.btnForceExit);
        assertTrue(activity.isFinishing());
    }
}
