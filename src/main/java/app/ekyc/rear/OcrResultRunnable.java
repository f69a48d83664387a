/*
 * Turns one raw OCR response string into a status line and field values on a ResultFragment. It
 * first stores the raw string in fragment.result, then picks a response model from the shared
 * static ApiConfig.documentType. Identity and military cards share the IdentityCard model and the
 * identity views, while passports and driver licenses each have their own model and views. Each
 * branch parses with the fragment's Gson, reads the message and the first warning, then sets the
 * status: red for errors, yellow for a warning, green otherwise. Fields are filled only on
 * success. It changes views, so it has to run on the main thread.
 */
package app.ekyc.rear;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.vnptit.idg.sdk.R;
import com.vnptit.idg.sdk.model.BaseResultResponse;
import com.vnptit.idg.sdk.model.DriverLicense;
import com.vnptit.idg.sdk.model.IdentityCard;
import com.vnptit.idg.sdk.model.Passport;
import com.vnptit.idg.sdk.utils.SDKEnum;
import app.idg.common.ApiConfig;

public class OcrResultRunnable implements Runnable {
    /**
     * Target fragment: run reads its gson and resources and writes its result field and result
     * views.
     */
    public final ResultFragment fragment;
    /**
     * Raw response body as received; null, empty or malformed input ends on one of the red error
     * paths instead of throwing out of run.
     */
    public final String resultJson;

    public OcrResultRunnable(ResultFragment fragment, String resultJson) {
        this.fragment = fragment;
        this.resultJson = resultJson;
    }

    @Override
    public void run() {
        String message = "";
        // Stays null unless the response carries a warning list whose first entry can be read;
        // null selects the green valid status on success.
        String warningMessage = null;
        // Stored before parsing so the raw JSON is kept when display succeeds; each catch block
        // below replaces it with the error_ocr_alert text.
        fragment.result = resultJson;
        // -----------------Show result for IdentityCard-----------------
        if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue() || ApiConfig.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
            // Military cards are parsed with the IdentityCard model and shown in the identity
            // views, so both types share this branch. An exception the inner handlers do not
            // catch, such as Gson's JsonSyntaxException for malformed JSON, lands in the outer
            // catch.
            try {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds an
                // IdentityCard payload rather than plain maps.
                BaseResultResponse<IdentityCard> result = fragment.gson.fromJson(resultJson, new TypeToken<BaseResultResponse<IdentityCard>>() {
                }.getType());
                // A null parse result, which Gson returns for null or empty input, is shown as a
                // connection failure with an alert, not as an error code.
                if (result != null) {
                    try {
                        // Guarded on its own so a failing getter gives a null message and the
                        // plain error branch, instead of aborting the whole block.
                        message = result.getMessage();
                    } catch (Exception ex) {
                        Log.e("IDG_ResultFragment", "Cannot extract msg -> " + ex);
                        message = null;
                    }
                    try {
                        // Only the first warning is used. An empty list (get(0) throws) or a
                        // missing object is swallowed, so warningMessage stays null and a good
                        // result shows as valid.
                        if (result.getObject().getWarning_msg() != null) {
                            warningMessage = result.getObject().getWarning_msg().get(0);
                        }
                    } catch (Exception ex) {
                        Log.d("IDG_ResultFragment", "Cannot extract warning msg");
                    }
                    // Any message other than exactly IDG-00000000 counts as an error. For example,
                    // "IDG-00000090" shows red error text plus the expert-token alert, while a
                    // null message skips this branch and reaches the last one.
                    if (message != null && !message.equals("IDG-00000000")) {
                        // The generic error string is shown in the status; the code from the
                        // response is not displayed.
                        String errorCode = fragment.getResources().getString(R.string.str_errorCode);
                        try {
                            // Trimmed here, so " IDG-00000090 " still raises the alert, and it
                            // also fails the untrimmed success check above. A failure only prints
                            // a stack trace, so the red status below is still set.
                            if (result.getMessage().trim().equals("IDG-00000090")) {
                                fragment.showExpertTokenAlert(fragment.getResources().getString(R.string.str_expert_token));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ResultFragment.getIdentityText(fragment).setText(errorCode);
                        ResultFragment.getIdentityText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                    } else if (message != null) { // No error
                        // The status is set in its own try, so a failure there still lets the
                        // fields be filled and the result be shown.
                        try {
                            // A blank warning counts as none: "" gives the green valid text, while
                            // "x" gives yellow text reading "x".
                            if (warningMessage != null && !warningMessage.isEmpty()) {
                                ResultFragment.getIdentityText(fragment).setText(warningMessage);
                                ResultFragment.getIdentityText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_yellow_600));
                            } else {
                                ResultFragment.getIdentityText(fragment).setText(fragment.getResources().getString(R.string.str_hop_le));
                                ResultFragment.getIdentityText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_green_600));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each call pairs a layout view id with a response key name; the same key,
                        // such as "id", is reused with different view ids in each branch.
                        ResultFragment.fillField(fragment, R.id.tv_id, "id");
                        ResultFragment.fillField(fragment, R.id.tv_name, "name");
                        ResultFragment.fillField(fragment, R.id.tv_birth_day, "birth_day");
                        ResultFragment.fillField(fragment, R.id.tv_recent_location, "recent_location");
                        ResultFragment.fillField(fragment, R.id.tv_gender, "gender");
                        ResultFragment.fillField(fragment, R.id.tv_issue_date, "issue_date");
                        ResultFragment.fillField(fragment, R.id.tv_issue_place, "issue_place");
                        // Runs only on the success path, after every field call; the error paths
                        // never call it.
                        ResultFragment.showIdentityResult(fragment);
                    } else {
                        // Reached when the message is null, either from the response or from a
                        // failing getter; it shows the same red error text but fills no fields.
                        ResultFragment.getIdentityText(fragment).setText(fragment.getResources().getString(R.string.str_errorCode));
                        ResultFragment.getIdentityText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                    }
                } else {
                    fragment.identityText.setText(fragment.getResources().getString(R.string.cannot_connect_server));
                    ResultFragment.getIdentityText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                    // The error_ocr_alert dialog is raised only on a null parse result; the catch
                    // below instead stores that text in fragment.result.
                    ResultFragment.showErrorAlert(fragment, fragment.getResources().getString(R.string.error_ocr_alert));
                }
            } catch (Exception e) {
                // Fields may already be partly filled when this runs. The status is forced to red,
                // and fragment.result swaps the raw JSON for the error_ocr_alert text.
                e.printStackTrace();
                fragment.identityText.setText(fragment.getResources().getString(R.string.cannot_connect_server));
                fragment.identityText.setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                Log.e("IDG_ResultFragment", "Cannot extract info -> " + e);
                fragment.result = fragment.getResources().getString(R.string.error_ocr_alert);
            }
            // -----------------Show result for IdentityCard-----------------
        } else if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.PASSPORT.getValue()) {
            // Same flow as the identity branch, using the Passport model and the passport views.
            try {
                // -----------------Show result for PASSPORT-----------------
                BaseResultResponse<Passport> result = fragment.gson.fromJson(resultJson, new TypeToken<BaseResultResponse<Passport>>() {
                }.getType());
                // Logs the raw JSON stored at the start of run, not the parsed object.
                Log.d("IDG_ResultFragment", "RESULT" + fragment.result);
                if (result != null) {
                    try {
                        message = result.getMessage();
                    } catch (Exception ex) {
                        Log.e("IDG_ResultFragment", "Cannot extract msg -> " + ex);
                        message = null;
                    }
                    try {
                        if (result.getObject().getWarning_msg() != null) {
                            warningMessage = result.getObject().getWarning_msg().get(0);
                        }
                    } catch (Exception ex) {
                        Log.d("IDG_ResultFragment", "Cannot extract warning msg");
                    }
                    // Same rule: anything but IDG-00000000 is an error, and a trimmed IDG-00000090
                    // also raises the expert-token alert.
                    if (message != null && !message.equals("IDG-00000000")) {
                        String errorCode = fragment.getString(R.string.str_errorCode);
                        try {
                            if (result.getMessage().trim().equals("IDG-00000090")) {
                                fragment.showExpertTokenAlert(fragment.getResources().getString(R.string.str_expert_token));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ResultFragment.getPassportText(fragment).setText(errorCode);
                        ResultFragment.getPassportText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                    } else if (message != null) {
                        try {
                            // Blank or missing warning gives green valid text; otherwise the first
                            // warning shows in yellow.
                            if (warningMessage != null && !warningMessage.isEmpty()) {
                                ResultFragment.getPassportText(fragment).setText(warningMessage);
                                ResultFragment.getPassportText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_yellow_600));
                            } else {
                                ResultFragment.getPassportText(fragment).setText(fragment.getResources().getString(R.string.str_hop_le));
                                ResultFragment.getPassportText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_green_600));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Passport fields add birth_place and valid_date and have no
                        // recent_location.
                        ResultFragment.fillField(fragment, R.id.tv_id_passport, "id");
                        ResultFragment.fillField(fragment, R.id.tv_name_passport, "name");
                        ResultFragment.fillField(fragment, R.id.tv_gender_passport, "gender");
                        ResultFragment.fillField(fragment, R.id.tv_birth_day_passport, "birth_day");
                        ResultFragment.fillField(fragment, R.id.tv_birth_place_passport, "birth_place");
                        ResultFragment.fillField(fragment, R.id.tv_issue_date_passport, "issue_date");
                        ResultFragment.fillField(fragment, R.id.tv_valid_date_passport, "valid_date");
                        ResultFragment.fillField(fragment, R.id.tv_issue_place_passport, "issue_place");
                        // Reveals the passport result only on the success path.
                        ResultFragment.showPassportResult(fragment);
                    } else {
                        ResultFragment.getPassportText(fragment).setText(fragment.getString(R.string.str_errorCode));
                        ResultFragment.getPassportText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                    }
                } else {
                    // A null parse result gives the red connection text plus the error alert.
                    ResultFragment.getPassportText(fragment).setText(fragment.getResources().getString(R.string.cannot_connect_server));
                    ResultFragment.getPassportText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                    ResultFragment.showErrorAlert(fragment, fragment.getResources().getString(R.string.error_ocr_alert));
                }
            } catch (Exception e) {
                // Forces red status on the passport text and replaces fragment.result with the
                // error_ocr_alert text.
                fragment.passportText.setText(fragment.getResources().getString(R.string.cannot_connect_server));
                fragment.passportText.setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                Log.e("IDG_ResultFragment", "Cannot extract info -> " + e);
                fragment.result = fragment.getResources().getString(R.string.error_ocr_alert);
            }
            // -----------------Show result for PASSPORT-----------------

        } else if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.DRIVER_LICENSE.getValue()) {
            // Same flow using the DriverLicense model and the driver views. A documentType
            // matching none of the four values skips every branch and leaves only fragment.result
            // set.
            try {
                // -----------------Show result for DRIVER LICENSE-----------------
                BaseResultResponse<DriverLicense> result = fragment.gson.fromJson(resultJson, new TypeToken<BaseResultResponse<DriverLicense>>() {
                }.getType());
                Log.d("IDG_ResultFragment", "RESULT" + ResultFragment.getResult(fragment));
                if (result != null) {
                    try {
                        message = result.getMessage();
                    } catch (Exception ex) {
                        Log.e("IDG_ResultFragment", "Cannot extract msg -> " + ex);
                        message = null;
                    }
                    try {
                        if (result.getObject().getWarning_msg() != null) {
                            warningMessage = result.getObject().getWarning_msg().get(0);
                        }
                    } catch (Exception ex) {
                        Log.d("IDG_ResultFragment", "Cannot extract warning msg");
                    }
                    // Same success test; a trimmed IDG-00000090 raises the expert-token alert here
                    // too.
                    if (message != null && !message.equals("IDG-00000000")) {
                        String errorCode = fragment.getString(R.string.str_errorCode);
                        try {
                            if (result.getMessage().trim().equals("IDG-00000090")) {
                                fragment.showExpertTokenAlert(fragment.getResources().getString(R.string.str_expert_token));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ResultFragment.getDriverText(fragment).setText(errorCode);
                        ResultFragment.getDriverText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                    } else if (message != null) {
                        try {
                            if (warningMessage != null && !warningMessage.isEmpty()) {
                                ResultFragment.getDriverText(fragment).setText(warningMessage);
                                ResultFragment.getDriverText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_yellow_600));
                            } else {
                                ResultFragment.getDriverText(fragment).setText(fragment.getResources().getString(R.string.str_hop_le));
                                ResultFragment.getDriverText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_green_600));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ResultFragment.fillField(fragment, R.id.tv_id_driver, "id");
                        ResultFragment.fillField(fragment, R.id.tv_name_driver, "name");
                        ResultFragment.fillField(fragment, R.id.tv_gender_driver, "gender");
                        ResultFragment.fillField(fragment, R.id.tv_birth_day_driver, "birth_day");
                        // The birth-place view is filled from the recent_location key, not
                        // birth_place as in the passport branch.
                        ResultFragment.fillField(fragment, R.id.tv_birth_place_driver, "recent_location");
                        ResultFragment.fillField(fragment, R.id.tv_issue_date_driver, "issue_date");
                        ResultFragment.fillField(fragment, R.id.tv_valid_date_driver, "valid_date");
                        ResultFragment.fillField(fragment, R.id.tv_issue_place_driver, "issue_place");
                        // rank is filled only in this branch.
                        ResultFragment.fillField(fragment, R.id.tv_rank_driver, "rank");
                        // Reveals the driver-license result only on the success path.
                        ResultFragment.showDriverLicense(fragment);
                    } else {
                        ResultFragment.getDriverText(fragment).setText(fragment.getString(R.string.str_errorCode));
                        ResultFragment.getDriverText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                    }
                } else {
                    // A null parse result gives the red connection text plus the error alert.
                    ResultFragment.getDriverText(fragment).setText(fragment.getResources().getString(R.string.cannot_connect_server));
                    ResultFragment.getDriverText(fragment).setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                    ResultFragment.showErrorAlert(fragment, fragment.getResources().getString(R.string.error_ocr_alert));
                }
            } catch (Exception e) {
                // Forces red status on the driver text and replaces fragment.result with the
                // error_ocr_alert text.
                fragment.driverText.setText(fragment.getResources().getString(R.string.cannot_connect_server));
                fragment.driverText.setTextColor(fragment.getResources().getColor(R.color.md_red_600));
                Log.e("IDG_ResultFragment", "Cannot extract info -> " + e);
                fragment.result = fragment.getResources().getString(R.string.error_ocr_alert);
            }
            // -----------------Show result for DRIVER LICENSE-----------------

        }
    }
}
