/*
 * Shows the document-type picker. It inflates the selection layout and fills the title, subtitle
 * and trademark image from static ApiConfig settings, then binds one click listener per choice.
 * Four layouts report identity card, passport, military card or driver license to the fragment's
 * listener as an SDKEnum value, and the exit button finishes the host activity. The host must set
 * the public listener field before a tap, or taps on the four documents do nothing.
 */
package app.ekyc.rear;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vnptit.idg.sdk.R;
import app.ekyc.support.DateTextUtils;
import app.idg.common.ApiConfig;

public class SelectDocumentFragment extends BaseFragment {
    public TextView titleText;
    public TextView subTitleText;
    public LinearLayout identityCardLayout;
    public LinearLayout passportLayout;
    public LinearLayout militaryCardLayout;
    public LinearLayout driverLicenseLayout;
    public ImageView tradeMarkImage;
    public ImageView exitButton;
    public View rootView;
    /**
     * Read by the click listener classes at tap time, so it can be set after onCreateView; null
     * makes the four document taps no-ops.
     */
    public DocumentSelectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ekyc_select, container, false);
        RelativeLayout layoutSelect = rootView.findViewById(R.id.rlSelectDocument);
        titleText = rootView.findViewById(R.id.txtTitleSelect);
        subTitleText = rootView.findViewById(R.id.txtSubTitleSelect);
        identityCardLayout = rootView.findViewById(R.id.llSelectIdentityCard);
        passportLayout = rootView.findViewById(R.id.llSelectPassport);
        militaryCardLayout = rootView.findViewById(R.id.llSelectMilitaryCard);
        driverLicenseLayout = rootView.findViewById(R.id.llSelectDriverLicense);
        tradeMarkImage = rootView.findViewById(R.id.imgTradeMark);
        exitButton = rootView.findViewById(R.id.btnExitSelectDocument);
        // An empty string keeps the layout's own text. Both settings are parsed as HTML and must
        // not be null, since isEmpty is called on them.
        if (!ApiConfig.subTitle.isEmpty()) {
            // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older versions use the
            // one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                subTitleText.setText(Html.fromHtml(ApiConfig.subTitle, Html.FROM_HTML_MODE_COMPACT));
            } else {
                subTitleText.setText(Html.fromHtml(ApiConfig.subTitle));
            }
        }
        // The title is trimmed before parsing; the subtitle is not.
        if (!ApiConfig.title.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleText.setText(Html.fromHtml(ApiConfig.title.trim(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                titleText.setText(Html.fromHtml(ApiConfig.title.trim()));
            }
        }
        if (!ApiConfig.hideTradeMark) {
            tradeMarkImage.setVisibility(View.VISIBLE);
            // The image is replaced only when tradeMarkFromUrl is set and the URL is not empty;
            // otherwise the layout's own image stays and is just made visible.
            if (ApiConfig.tradeMarkFromUrl) {
                if (!DateTextUtils.isEmpty(ApiConfig.tradeMarkUrl)) {
                    DateTextUtils.loadImage(tradeMarkImage, getActivity(), ApiConfig.tradeMarkUrl);
                    // Width and height come from ApiConfig and pass through dpToPx before being
                    // set on the layout params.
                    tradeMarkImage.getLayoutParams().width = DateTextUtils.dpToPx(ApiConfig.tradeMarkWidth);
                    tradeMarkImage.getLayoutParams().height = DateTextUtils.dpToPx(ApiConfig.tradeMarkHeight);
                }
            }
        } else {
            // INVISIBLE keeps the image's space in the layout, unlike GONE.
            tradeMarkImage.setVisibility(View.INVISIBLE);
        }
        // Each listener keeps this fragment and reads its listener field when tapped.
        identityCardLayout.setOnClickListener(new IdentityCardClickListener(this));
        passportLayout.setOnClickListener(new PassportClickListener(this));
        militaryCardLayout.setOnClickListener(new MilitaryCardClickListener(this));
        driverLicenseLayout.setOnClickListener(new DriverLicenseClickListener(this));
        exitButton.setOnClickListener(new ExitClickListener(this));
        return rootView;
    }

    /**
     * Builds the fragment with an empty arguments Bundle attached.
     */
    public static SelectDocumentFragment newInstance() {
        Bundle args = new Bundle();
        SelectDocumentFragment selectFragment = new SelectDocumentFragment();
        selectFragment.setArguments(args);
        return selectFragment;
    }

    /**
     * Receives the tapped document's SDKEnum DocumentTypeEnum value as an int.
     */
    public interface DocumentSelectListener {
        void onDocumentSelected(int documentType);
    }
}
