/*
 * Static fields outlive any one screen and carry from one flow to the next, so a value changed
 * once stays until it is set again; the tests reset the ones they change.
 */
package app.idg.common;

import com.vnptit.idg.sdk.utils.SDKEnum;

/**
 * The SDK's settings. The host app sets them before the screens open; the screens and the API
 * clients read them, so every part sees the same values.
 */
public class ApiConfig {
    /**
     * A SDKEnum.DocumentTypeEnum getValue(), set when a document is chosen.
     */
    public static int documentType = SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue();
    /**
     * Sends the full picture instead of the smaller preview.
     */
    public static boolean sendFullImage = false;

    // Select screen: HTML texts, where empty keeps the layout's own.
    public static String title = "";
    public static String subTitle = "";

    // Trademark: sizes in dp.
    public static boolean hideTradeMark = false;
    public static boolean tradeMarkFromUrl = false;
    public static String tradeMarkUrl = "";
    public static int tradeMarkWidth = 120;
    public static int tradeMarkHeight = 40;

    // Custom UI of the capture screen: ARGB colours, logo size in dp and the logo's URL.
    public static boolean customUiEnabled = false;
    public static int buttonColor = 0;
    public static int textColor = 0;
    public static int logoWidth = 120;
    public static int logoHeight = 40;
    public static String trademarkLogo = "";

    // Credentials and the device, sent with every request.
    public static String authorization = "";
    public static String tokenId = "";
    public static String tokenKey = "";
    public static String macAddress = "";
    public static String clientPrefix = "";
    public static String unit = "";
    public static boolean isSimulator = false;

    // Requests.
    public static String challengeCode = "";
    /**
     * When set, each non-empty EndpointUrls entry takes the place of its built-in address.
     */
    public static boolean useCustomEndpoints = false;
    /**
     * The crop goes out as the string 10,20 for the values 10 and 20, and as an empty string when
     * this is off.
     */
    public static boolean sendCropParam = false;
    /**
     * Sent with every OCR request as validate_postcode, false included.
     */
    public static boolean validatePostcode = false;
    /**
     * The tests expect processFrontImage to return frontImageHash in place of an uploaded hash
     * when this is set.
     */
    public static boolean useCustomImageHash = false;
    public static String frontImageHash = "";
    public static String rearImageHash = "";
}
