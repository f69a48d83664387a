/*
 * Gets the OCR and card-check replies as arguments and turns them into field texts, status styling
 * and error dialogs. onCreateView inflates the layout and caches the views first, because
 * OcrResultRunnable and the static helpers reach them through rootView and the getters. The card
 * check counts as passed only when its reply's message is the success code; an unreadable or empty
 * reply counts as failed.
 */
package app.ekyc.rear;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vnptit.idg.sdk.R;
import com.vnptit.idg.sdk.model.BaseResultResponse;

/**
 * Result screen. OcrResultRunnable fills it from the OCR reply for ApiConfig.documentType, and
 * ErrorTextUpdater gives the three status views the error styling when the card check failed.
 */
public class ResultFragment extends BaseFragment {
    public static final String ARG_OCR = "ocrResult";
    public static final String ARG_LIVENESS = "livenessResult";
    /**
     * One instance serves every parse for this screen.
     */
    public Gson gson = new Gson();
    /**
     * The OCR reply that OcrResultRunnable shows.
     */
    public String result;
    public View rootView;
    public TextView identityText;
    public TextView passportText;
    public TextView driverText;
    public TextView statusText;
    public TextView detailText;
    public TextView resultText;

    /**
     * An empty reply stands for a request that failed.
     */
    public static ResultFragment newInstance(String ocrResult, String livenessResult) {
        // The replies go in as arguments rather than fields, so they survive the fragment being
        // recreated.
        Bundle args = new Bundle();
        args.putString(ARG_OCR, ocrResult);
        args.putString(ARG_LIVENESS, livenessResult);
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ekyc_result, container, false);
        identityText = rootView.findViewById(R.id.tvIdentityResult);
        passportText = rootView.findViewById(R.id.tvPassportResult);
        driverText = rootView.findViewById(R.id.tvDriverResult);
        statusText = rootView.findViewById(R.id.tvStatus);
        detailText = rootView.findViewById(R.id.tvDetail);
        resultText = rootView.findViewById(R.id.tvResult);

        // Runs at once on the main thread, so the OCR fields are filled before the view is
        // returned.
        new OcrResultRunnable(this, getArguments().getString(ARG_OCR)).run();
        boolean cardChecked = false;
        try {
            // Gson gives null for an empty reply, so a failed request leaves cardChecked false, as
            // does a reply that throws while parsing.
            BaseResultResponse<?> liveness = gson.fromJson(getArguments().getString(ARG_LIVENESS), BaseResultResponse.class);
            cardChecked = liveness != null && "IDG-00000000".equals(liveness.getMessage());
        } catch (Exception e) {
            Log.e("IDG_ResultFragment", "Cannot read the card check -> " + e);
        }
        // Posted, so it runs on a later pass of the main loop once the view is attached; the
        // inverted flag makes true the error case.
        rootView.post(new ErrorTextUpdater(this, !cardChecked));
        return rootView;
    }

    /**
     * Shows the message in the same single-button dialog as the other errors.
     */
    public void showExpertTokenAlert(String message) {
        showErrorAlert(this, message);
    }

    public static TextView getIdentityText(ResultFragment fragment) {
        return fragment.identityText;
    }

    public static TextView getPassportText(ResultFragment fragment) {
        return fragment.passportText;
    }

    public static TextView getDriverText(ResultFragment fragment) {
        return fragment.driverText;
    }

    public static String getResult(ResultFragment fragment) {
        return fragment.result;
    }

    /**
     * Sets the view to the value of key in the reply's object, or to "" where the key is missing.
     */
    public static void fillField(ResultFragment fragment, int viewId, String key) {
        // Example: for the reply {"object":{"name":"A"}} and the key name, the view shows A. The
        // reply must be a JSON object that has an object member, as the successful replies do.
        JsonElement value = JsonParser.parseString(fragment.result).getAsJsonObject().getAsJsonObject("object").get(key);
        TextView field = fragment.rootView.findViewById(viewId);
        field.setText(value == null || value.isJsonNull() ? "" : value.getAsString());
    }

    public static void showIdentityResult(ResultFragment fragment) {
        fragment.rootView.findViewById(R.id.layoutIdentity).setVisibility(View.VISIBLE);
    }

    public static void showPassportResult(ResultFragment fragment) {
        fragment.rootView.findViewById(R.id.layoutPassport).setVisibility(View.VISIBLE);
    }

    public static void showDriverLicense(ResultFragment fragment) {
        fragment.rootView.findViewById(R.id.layoutDriver).setVisibility(View.VISIBLE);
    }

    public static void showErrorAlert(ResultFragment fragment, String message) {
        // Needs an attached activity as the dialog's context; the OK button has no listener, so it
        // only dismisses the dialog.
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
