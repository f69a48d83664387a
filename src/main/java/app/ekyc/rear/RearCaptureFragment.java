/*
 * Shows the rear-side capture screen for an identity or military card, switching between a
 * live-capture layout (REAR) and a review layout (REAR_STOP) through setSide. The capture callback
 * onBitmapsCaptured stores copies of the full and preview bitmaps and switches to review on the UI
 * thread. The shared click listener then either hands one copy to the host activity and queues the
 * upload, OCR, verify and complete tasks, or discards both copies and returns to capture.
 * rawBitmap and previewBitmap are the state shared by these paths; releaseBitmaps frees them, and
 * onDestroy calls it too.
 */
package app.ekyc.rear;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.vnptit.idg.sdk.R;
import com.vnptit.idg.sdk.activity.VnptOcrActivity;
import com.vnptit.idg.sdk.utils.SDKEnum;

import app.ekyc.ocr.RearCapturedUiTask;
import app.ekyc.ocr.RearCompleteTask;
import app.ekyc.ocr.RearOcrTask;
import app.ekyc.ocr.RearUploadTask;
import app.ekyc.ocr.RearVerifyTask;
import app.ekyc.support.DateTextUtils;
import app.idg.common.ApiConfig;
import app.media.util.ImageFileSaver;

public class RearCaptureFragment extends BaseFragment {
    public CaptureHost host;
    public LinearLayout blendedLayout;
    public LinearLayout cameraFocusView;
    public TextView guideImageText;
    public LinearLayout guideLayout;
    public TextView guideTopText;
    public Button forceExitButton;
    public TextView guideBottomText;
    public ImageButton captureButton;
    public ImageButton switchCameraButton;
    public LinearLayout trademarkLayout;
    public LinearLayout listButton;
    public LottieAnimationView documentResultAnimation;
    public RelativeLayout cameraResultLayout;
    public LinearLayout repeatLayout;
    public ImageView capturedImage;
    public TextView descriptionText;
    public LinearLayout nextButton;
    public TextView repeatText;
    public TextView mainText;
    public LinearLayout trademarkStopLayout;
    /**
     * Full-size copy of the last capture, owned by this fragment until Next, Repeat or onDestroy
     * recycles it.
     */
    public Bitmap rawBitmap;
    /**
     * Copy shown in capturedImage and written to file on Next; it follows the same lifecycle as
     * rawBitmap.
     */
    public Bitmap previewBitmap;
    /**
     * Current screen mode; only setSide writes it.
     */
    public CaptureState side = CaptureState.REAR;

    /**
     * REAR shows the camera controls and guide texts; REAR_STOP shows the captured image with the
     * Next and Repeat buttons.
     */
    public enum CaptureState {
        REAR, REAR_STOP
    }

    public interface CaptureHost {
    }

    /**
     * The arguments bundle stays empty because the fragment reads all of its configuration from
     * ApiConfig statics.
     */
    public static RearCaptureFragment newInstance() {
        Bundle args = new Bundle();

        RearCaptureFragment fragment = new RearCaptureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ekyc_rear, container, false);
        // Records in the static on BaseFragment that the rear screen is the active one.
        BaseFragment.currentFragment = SDKEnum.UIFragmentEnum.REAR.getValue();

        blendedLayout = view.findViewById(R.id.blendedLayout);
        cameraFocusView = view.findViewById(R.id.viewCameraFocus);
        guideImageText = view.findViewById(R.id.tvGuildImage);

        guideLayout = view.findViewById(R.id.guideLayout);
        guideTopText = view.findViewById(R.id.tvGuideTop);
        forceExitButton = view.findViewById(R.id.btnForceExit);
        guideBottomText = view.findViewById(R.id.tvGuideBottom);
        captureButton = view.findViewById(R.id.btnCapture);
        switchCameraButton = view.findViewById(R.id.btnSwitchCamera);
        trademarkLayout = view.findViewById(R.id.llTradeMark);
        listButton = view.findViewById(R.id.btnList);

        documentResultAnimation = view.findViewById(R.id.animationDocumentResult);
        // Draws the result animation above its sibling views in the same parent.
        documentResultAnimation.bringToFront();
        cameraResultLayout = view.findViewById(R.id.viewCameraResult);
        repeatLayout = view.findViewById(R.id.btnRepeat);
        capturedImage = view.findViewById(R.id.imgCaptured);
        descriptionText = view.findViewById(R.id.tv_description);
        nextButton = view.findViewById(R.id.btnNext);
        // Next stays disabled until onBitmapsCaptured has stored a capture, so it cannot submit
        // before any bitmap exists.
        nextButton.setEnabled(false);
        repeatText = view.findViewById(R.id.textRepeat);
        mainText = view.findViewById(R.id.text);
        trademarkStopLayout = view.findViewById(R.id.llTradeMarkStop);

        if (ApiConfig.customUiEnabled) {
            // Custom colors apply only when both values are negative ints, which is how colors
            // with a fully opaque alpha byte are stored; a 0 or positive value in either one skips
            // the whole block, logo sizing included.
            if (ApiConfig.buttonColor < 0 && ApiConfig.textColor < 0) {
                ((GradientDrawable) nextButton.getBackground())
                        .setColor(ApiConfig.buttonColor);
                mainText.setTextColor(ApiConfig.textColor);
                repeatText.setTextColor(ApiConfig.textColor);
                trademarkLayout.getLayoutParams().width = DateTextUtils.dpToPx(ApiConfig.logoWidth);
                trademarkLayout.getLayoutParams().height = DateTextUtils.dpToPx(ApiConfig.logoHeight);
                trademarkStopLayout.getLayoutParams().width = DateTextUtils.dpToPx(ApiConfig.logoWidth);
                trademarkStopLayout.getLayoutParams().height = DateTextUtils.dpToPx(ApiConfig.logoHeight);
            }
        }

        // INVISIBLE, unlike GONE, keeps the space the trademark containers take in the layout.
        if (!ApiConfig.hideTradeMark) {
            trademarkLayout.setVisibility(View.VISIBLE);
            trademarkStopLayout.setVisibility(View.VISIBLE);
            if (ApiConfig.customUiEnabled) {
                // A custom logo is loaded only when one is configured; otherwise the layout's own
                // content stays.
                if (!DateTextUtils.isEmpty(ApiConfig.trademarkLogo)) {
                    DateTextUtils.applyTrademark(trademarkLayout, getActivity(), ApiConfig.trademarkLogo);
                    DateTextUtils.applyTrademark(trademarkStopLayout, getActivity(), ApiConfig.trademarkLogo);
                }
            }
        } else {
            trademarkLayout.setVisibility(View.INVISIBLE);
            trademarkStopLayout.setVisibility(View.INVISIBLE);
        }

        // Every newly created view starts in capture mode.
        setSide(CaptureState.REAR);

        cameraFocusView.setOnTouchListener(new FocusTouchListener(this));

        captureButton.setOnClickListener(new CaptureClickListener(this));

        forceExitButton.setOnClickListener(new ForceExitClickListener(this));

        // Next and Repeat share one listener that branches on the view id.
        nextButton.setOnClickListener(clickListener);

        repeatLayout.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Stores the mode first, then shows or hides views for it; it touches views, so it must be
     * called on the UI thread.
     */
    public final void setSide(CaptureState displayType) {
        this.side = displayType;
        switch (displayType) {
            case REAR:
                guideImageText.setText(getString(R.string.str_mat_sau));
                guideTopText.setText("");
                forceExitButton.setVisibility(View.VISIBLE);
                // For a document type other than these two, the top text stays empty as just set
                // and the bottom text keeps whatever it held before.
                if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue()) {
                    // Before API 24 (N), only the single-argument fromHtml exists; from N onward
                    // the compact-mode overload is used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        guideBottomText.setText(Html.fromHtml(getString(R.string.guide_for_capturing_id_card)));
                        guideTopText.setText(Html.fromHtml(getString(R.string.str_mat_sau_cmt)));
                    } else {
                        guideBottomText.setText(Html.fromHtml(getString(R.string.guide_for_capturing_id_card), Html.FROM_HTML_MODE_COMPACT));
                        guideTopText.setText(Html.fromHtml(getString(R.string.str_mat_sau_cmt), Html.FROM_HTML_MODE_COMPACT));
                    }
                } else if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        guideBottomText.setText(Html.fromHtml(getString(R.string.guide_for_capturing_id_card)));
                        guideTopText.setText(Html.fromHtml(getString(R.string.str_mat_sau_cmt_quandoi)));
                    } else {
                        guideBottomText.setText(Html.fromHtml(getString(R.string.guide_for_capturing_id_card), Html.FROM_HTML_MODE_COMPACT));
                        guideTopText.setText(Html.fromHtml(getString(R.string.str_mat_sau_cmt_quandoi), Html.FROM_HTML_MODE_COMPACT));
                    }
                }
                captureButton.setVisibility(View.VISIBLE);
                listButton.setVisibility(View.GONE);
                cameraResultLayout.setVisibility(View.GONE);
                break;
            case REAR_STOP:
                // Review mode hides the capture, exit and switch-camera buttons and shows the
                // result layout with the captured image.
                documentResultAnimation.playAnimation();
                blendedLayout.setVisibility(View.VISIBLE);
                guideLayout.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.GONE);
                guideTopText.setText("");
                guideBottomText.setText("");
                forceExitButton.setVisibility(View.GONE);
                captureButton.setVisibility(View.GONE);
                listButton.setVisibility(View.VISIBLE);
                if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        descriptionText.setText(Html.fromHtml(getString(R.string.description_capturing_id_card, getString(R.string.ekyc_rear))));
                    } else {
                        descriptionText.setText(Html.fromHtml(getString(R.string.description_capturing_id_card, getString(R.string.ekyc_rear)), Html.FROM_HTML_MODE_COMPACT));
                    }
                } else if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        descriptionText.setText(Html.fromHtml(getString(R.string.description_capturing_military_card, getString(R.string.ekyc_rear))));
                    } else {
                        descriptionText.setText(Html.fromHtml(getString(R.string.description_capturing_military_card, getString(R.string.ekyc_rear)), Html.FROM_HTML_MODE_COMPACT));
                    }
                }
                // Same API 24 split as above, applied to the Repeat label.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    repeatText.setText(Html.fromHtml(getString(R.string.ekyc_repeat), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    repeatText.setText(Html.fromHtml(getString(R.string.ekyc_repeat)));
                }
                capturedImage.setVisibility(View.VISIBLE);
                cameraResultLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * If either bitmap is unusable, the whole call is ignored and the fields stay unchanged. The
     * copies let the caller's bitmaps be recycled at the end while the posted Runnable still uses
     * previewBitmap. Without an activity, the copies are stored but the screen stays in capture
     * mode and Next stays disabled.
     */
    public void onBitmapsCaptured(Bitmap imageBitmap, Bitmap previewImageBitmap) {
        if (DateTextUtils.anyUnusable(imageBitmap, previewImageBitmap)) return;
        previewBitmap = previewImageBitmap.copy(Bitmap.Config.ARGB_8888, false);
        rawBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, false);

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setSide(CaptureState.REAR_STOP);
                    capturedImage.setImageBitmap(previewBitmap);
                    nextButton.setEnabled(true);
                }
            });
        }
        // The inputs are recycled after copying, so the caller must not use them after this call.
        imageBitmap.recycle();
        previewImageBitmap.recycle();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returns early when isClickBlocked reports true, so that tap does nothing.
            if (RearCaptureFragment.this.isClickBlocked()) {
                return;
            }
            int id = view.getId();
            if (id == R.id.btnNext) {
                // The preview is written to file under "rear_preview" before anything below
                // recycles it.
                ImageFileSaver.saveBitmap(getContext(), previewBitmap, "rear_preview");
                Bitmap image = rawBitmap;
                Bitmap preview = previewBitmap;
                // host must be the activity type named in this cast, or the cast throws.
                VnptOcrActivity activity = (VnptOcrActivity) host;
                // If anyUnusable flags either bitmap, nothing is handed over or queued, yet Next
                // is still disabled below.
                if (!DateTextUtils.anyUnusable(image, preview)) {
                    // hand the chosen image to the activity and queue the processing steps
                    activity.capturedBitmap = ApiConfig.sendFullImage ? image.copy(Bitmap.Config.ARGB_8888, false)
                            : preview.copy(Bitmap.Config.ARGB_8888, false);
                    // After this, the rawBitmap and previewBitmap fields still point at recycled
                    // bitmaps; the activity holds its own separate copy.
                    image.recycle();
                    preview.recycle();
                    // The UI task goes through runOnUiThread, while the four processing tasks go
                    // to activity.handler, which runs them in posting order on its looper: upload,
                    // OCR, verify, then complete.
                    activity.runOnUiThread(new RearCapturedUiTask(activity));
                    activity.handler.post(new RearUploadTask(activity));
                    activity.handler.post(new RearOcrTask(activity));
                    activity.handler.post(new RearVerifyTask(activity));
                    activity.handler.post(new RearCompleteTask(activity));
                }
                // Disabled whether or not tasks were queued; only a new onBitmapsCaptured call
                // enables it again.
                nextButton.setEnabled(false);
            } else if (id == R.id.btnRepeat) {
                // Repeat frees both copies before returning to capture mode, so a new capture
                // starts with no stale bitmaps.
                releaseBitmaps();
                setSide(CaptureState.REAR);
            }
        }
    };

    /**
     * Each field is checked on its own, so an unusable raw bitmap does not stop the preview from
     * being freed; a freed field is set to null.
     */
    public final void releaseBitmaps() {
        if (!DateTextUtils.isUnusable(rawBitmap)) {
            rawBitmap.recycle();
            rawBitmap = null;
        }

        if (!DateTextUtils.isUnusable(previewBitmap)) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        // Frees the capture copies before the superclass teardown, which also covers a fragment
        // destroyed while still in review mode.
        releaseBitmaps();
        super.onDestroy();
    }
}
