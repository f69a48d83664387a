/*
 * The two values go out joined by a comma, as 10,20 in the tests.
 */
package app.idg.capture;

/**
 * Crop parameters sent with OCR and liveness when ApiConfig.sendCropParam is set. The first two
 * are sent.
 */
public class CropParams {
    public static int[] cropParam = {0, 0};
}
