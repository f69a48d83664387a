/*
 * Robolectric tests that open the result screen in a real activity with canned replies, then check
 * the texts, colours and sections it shows. Each case sets the document type, shows the fragment
 * and drains the main looper, so the fragment commit and the posted status update have both run
 * before the asserts.
 */
package app.ekyc.rear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vnptit.idg.sdk.R;
import com.vnptit.idg.sdk.activity.VnptOcrActivity;
import com.vnptit.idg.sdk.utils.SDKEnum.DocumentTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.idg.common.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class ResultFragmentTest {
    static final String PASSED = "{\"message\":\"IDG-00000000\",\"object\":{\"liveness\":\"success\"}}";
    /**
     * Expected text colours for the valid, warning and error states.
     */
    static final int GREEN = 0xFF43A047;
    static final int YELLOW = 0xFFFDD835;
    static final int RED = 0xFFE53935;

    /**
     * Builds an OCR reply with every field filled and splices the warnings raw into the
     * warning_msg array, so callers pass them already quoted, such as "\"Worn corner\"".
     */
    static String reply(String message, String warnings) {
        return "{\"message\":\"" + message + "\",\"object\":{\"id\":\"1\",\"name\":\"A\",\"birth_day\":\"2\",\"recent_location\":\"3\","
                + "\"gender\":\"4\",\"issue_date\":\"5\",\"issue_place\":\"6\",\"birth_place\":\"7\",\"valid_date\":\"8\",\"rank\":\"B2\","
                + "\"warning_msg\":[" + warnings + "]}}";
    }

    static ResultFragment show(DocumentTypeEnum type, String ocr, String liveness) {
        // Set first, because the screen reads the type from ApiConfig while it builds.
        ApiConfig.documentType = type.getValue();
        VnptOcrActivity activity = Robolectric.buildActivity(VnptOcrActivity.class).setup().get();
        ResultFragment fragment = ResultFragment.newInstance(ocr, liveness);
        activity.show(fragment);
        // Runs the pending fragment commit and the ErrorTextUpdater that onCreateView posts.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    static TextView resultOf(ResultFragment fragment, DocumentTypeEnum type) {
        // Military cards fall through to the identity text, which matches the shared identity
        // section in the first test.
        return type == DocumentTypeEnum.PASSPORT ? fragment.passportText
                : type == DocumentTypeEnum.DRIVER_LICENSE ? fragment.driverText : fragment.identityText;
    }

    static void assertShows(TextView view, String text, int color) {
        assertEquals(text, view.getText().toString());
        assertEquals(color, view.getCurrentTextColor());
    }

    @Test
    public void validReplyShowsEachKindInGreenWithEveryField() {
        // Entry i pairs a type with its section; both card kinds use layoutIdentity.
        DocumentTypeEnum[] types = {DocumentTypeEnum.IDENTITY_CARD, DocumentTypeEnum.MILITARY_CARD, DocumentTypeEnum.PASSPORT, DocumentTypeEnum.DRIVER_LICENSE};
        int[] sections = {R.id.layoutIdentity, R.id.layoutIdentity, R.id.layoutPassport, R.id.layoutDriver};
        for (int i = 0; i < types.length; i++) {
            ResultFragment fragment = show(types[i], reply("IDG-00000000", ""), PASSED);
            assertShows(resultOf(fragment, types[i]), "Valid", GREEN);
            ViewGroup section = fragment.rootView.findViewById(sections[i]);
            assertEquals(View.VISIBLE, section.getVisibility());
            // Every child of the visible section must be a TextView with text, so each field of
            // the reply has to show.
            for (int field = 0; field < section.getChildCount(); field++) {
                assertFalse(((TextView) section.getChildAt(field)).getText().toString().isEmpty());
            }
        }
    }

    @Test
    public void eachKindShowsWarningsErrorCodesExpiredTokenAndNoReply() {
        for (DocumentTypeEnum type : new DocumentTypeEnum[]{DocumentTypeEnum.IDENTITY_CARD, DocumentTypeEnum.PASSPORT, DocumentTypeEnum.DRIVER_LICENSE}) {
            // A success reply that carries a warning shows the warning in yellow instead of Valid.
            assertShows(resultOf(show(type, reply("IDG-00000000", "\"Worn corner\""), PASSED), type), "Worn corner", YELLOW);

            ResultFragment fragment = show(type, reply("IDG-00000404", ""), PASSED);
            assertShows(resultOf(fragment, type), "Not valid", RED);
            // An error code hides all three sections, not only the one for the chosen type.
            for (int section : new int[]{R.id.layoutIdentity, R.id.layoutPassport, R.id.layoutDriver}) {
                assertEquals(View.GONE, fragment.rootView.findViewById(section).getVisibility());
            }

            // The expired-token code is checked through the most recent dialog's message.
            show(type, "{\"message\":\"IDG-00000090\"}", PASSED);
            assertEquals("Your access token has expired. Please sign in again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

            // An empty OCR reply stands for a failed request and gives red connection text plus a
            // retry alert.
            assertShows(resultOf(show(type, "", PASSED), type), "Cannot connect to the server", RED);
            assertEquals("The document could not be read. Please try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    @Test
    public void failedCardCheckGivesTheStatusViewsTheErrorStyling() {
        // A card check with an error code turns all three status views red with Not valid, even
        // though the OCR reply succeeded.
        ResultFragment fragment = show(DocumentTypeEnum.IDENTITY_CARD, reply("IDG-00000000", ""), "{\"message\":\"IDG-00000404\"}");
        for (TextView status : new TextView[]{fragment.statusText, fragment.detailText, fragment.resultText}) {
            assertShows(status, "Not valid", RED);
        }
        // A passed check shows Genuine card in the detail view.
        assertEquals("Genuine card", show(DocumentTypeEnum.IDENTITY_CARD, reply("IDG-00000000", ""), PASSED).detailText.getText().toString());
    }
}
