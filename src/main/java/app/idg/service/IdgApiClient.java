package app.idg.service;

import app.ekyc.support.DateTextUtils;
import app.idg.capture.CropParams;
import app.idg.common.ApiConfig;
import app.idg.common.EndpointUrls;
import app.media.util.ImageFileSaver;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import b.a0;
import b.b0;
import b.f;
import b.s;
import b.t;
import b.u;
import b.w;
import b.x;
import b.z;

import com.vnptit.idg.sdk.utils.SDKEnum;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state here is static and shared. frontImage, rearImage and clientSession carry over between
 * calls, so two capture flows running at once overwrite each other. resetSession clears all three.
 */
public class IdgApiClient {
    public static final s jsonMediaType = s.b("application/json; charset=utf-8");

    /**
     * This pin string is read each time a request is built, so changing it affects only later
     * requests.
     */
    public static String pinnedHash = "sha256/AxKqc1KojuWgLiQX2SMep8hASsxhL/2mrMBcEtvbk1Q=";
    public static String clientSession = "";
    public static String frontImage = "";
    public static String rearImage = "";

    /**
     * Saves the bitmap under imageType and uploads it, returning the server's object.hash. It
     * returns "" for a null or recycled bitmap, when response.g is null, or when the JSON lacks
     * object.hash.
     */
    public static String uploadImage(Context context, Bitmap imageSrc, String imageType) throws MalformedURLException {
        String hash = "";
        // This check runs before saving, so no file is written for an unusable bitmap.
        if (imageSrc == null || imageSrc.isRecycled()) {
            return hash;
        }

        String filePath = ImageFileSaver.saveBitmap(context, imageSrc, imageType);
        File imageFile = new File(filePath);

        // Client with certificate pinning for the API host
        u client = new u(new u.b_2(new u())
                .a(new f(
                        new LinkedHashSet<>(Arrays.asList(
                                new f.b_2("api.ekyc.example", pinnedHash)
                        )),
                        null))
                .a(40000L, TimeUnit.MILLISECONDS)
                .b(30000L, TimeUnit.MILLISECONDS)
                .c(30000L, TimeUnit.MILLISECONDS)
                .d(30000L, TimeUnit.MILLISECONDS));

        t.a_2 multipartBuilder = new t.a_2(UUID.randomUUID().toString())
                .a(t.f);
        // The file part is added straight to the builder's part list
        multipartBuilder.c_3.add(t.b_2.a("file", imageType + ".jpg", new z(s.b("image/jpg"), imageFile)));
        t requestBody = multipartBuilder
                .a("title", "ocr front")
                .a("description", "ocr front old type")
                .a();

        URL url;
        // The fixed URL is used unless custom endpoints are enabled and the custom URL is
        // non-empty.
        if (!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.fileServiceUrl)) {
            url = new URL("https://api.ekyc.example/file-service/v1/addFile");
        } else {
            url = new URL(EndpointUrls.fileServiceUrl);
        }


        x request = new x.a_2()
                .a("Authorization", ApiConfig.authorization)
                .a("Token-id", ApiConfig.tokenId)
                .a("Token-key", ApiConfig.tokenKey)
                .a("mac-address", ApiConfig.macAddress)
                .a(url)
                .a("POST", requestBody)
                .a();

        w call = (w) client.a(request);
        b0 response = call.a();

        try {
            if (response.g != null) {
                String result = response.g.l();
                JSONObject json = new JSONObject(result);
                // In org.json, getJSONObject and getString throw on a missing key rather than
                // return null. That lands in the catch and leaves hash as "".
                if (json.getJSONObject("object") != null && json.getJSONObject("object").getString("hash") != null) {
                    hash = json.getJSONObject("object").getString("hash");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Sends the hashes stored by processFrontImage and processRearImage, so call it after them;
     * otherwise img_front is "". It returns the text of response.g, or "" when that is null.
     */
    public static String ocrIdCard() throws MalformedURLException, JSONException {
        u client = new u(new u.b_2(new u())
                .a(new f(
                        new LinkedHashSet<>(Arrays.asList(
                                new f.b_2("api.ekyc.example", pinnedHash)
                        )),
                        null))
                .a(40000L, TimeUnit.MILLISECONDS)
                .b(30000L, TimeUnit.MILLISECONDS)
                .c(30000L, TimeUnit.MILLISECONDS)
                .d(30000L, TimeUnit.MILLISECONDS));

        URL url;
        // "?challenge_code=" is appended as-is, so a custom URL must carry no query string of its
        // own.
        if (!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.ocrUrl)) {
            url = new URL("https://api.ekyc.example/ai/v1/ocr/id?challenge_code=" + ApiConfig.challengeCode);
        } else {
            url = new URL(EndpointUrls.ocrUrl + "?challenge_code=" + ApiConfig.challengeCode);
        }

        JSONObject jsonObject = new JSONObject();

        //IDG - Set Type
        if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.PASSPORT.getValue()) {
            jsonObject.put("type", 5);
        } else if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.DRIVER_LICENSE.getValue()) {
            jsonObject.put("type", 6);
        } else if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
            jsonObject.put("type", 7);
        }

        jsonObject.put("img_front", frontImage);

        // processFrontImage clears rearImage, so a front-only flow sends no img_back key.
        if (!rearImage.equals("")) {
            jsonObject.put("img_back", rearImage);
        }

        // SDK Set Crop Param API 
        if(ApiConfig.sendCropParam) {
            // The first two entries are joined with a comma, e.g. 10 and 20 give "10,20", so
            // cropParam needs at least two elements. The key is always sent, as "" when disabled.
            jsonObject.put("crop_param", CropParams.cropParam[0] + "," + CropParams.cropParam[1]);
        } else {
            jsonObject.put("crop_param", "");
        }
        jsonObject.put("validate_postcode", ApiConfig.validatePostcode);

        jsonObject.put("client_session", buildClientSession());
        jsonObject.put("token", "YOUR_TOKEN");
        a0 requestBody = a0.a(jsonMediaType, jsonObject.toString());

        x request = new x.a_2()
                .a("Content-Type", "application/json")
                .a("Authorization", ApiConfig.authorization)
                .a("Token-id", ApiConfig.tokenId)
                .a("Token-key", ApiConfig.tokenKey)
                .a("mac-address", ApiConfig.macAddress)
                .a(url)
                .a("POST", requestBody)
                .a();

        w call = (w) client.a(request);
        b0 response = call.a();
        String result = "";
        if (response.g != null) {
            result = response.g.l();
        }
        return result;
    }

    /**
     * Unlike the OCR calls, this body has no "token" or "validate_postcode" field. It returns ""
     * when response.g is null.
     */
    public static String livenessCheck(String frontImgEncode) throws MalformedURLException, JSONException {
        u client = new u(new u.b_2(new u())
                .a(new f(
                        new LinkedHashSet<>(Arrays.asList(
                                new f.b_2("api.ekyc.example", pinnedHash)
                        )),
                        null))
                .a(40000L, TimeUnit.MILLISECONDS)
                .b(30000L, TimeUnit.MILLISECONDS)
                .c(30000L, TimeUnit.MILLISECONDS)
                .d(30000L, TimeUnit.MILLISECONDS));
        URL url;
        if (!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.livenessUrl)) {
            url = new URL("https://api.ekyc.example/ai/v1/card/liveness?challenge_code=" + ApiConfig.challengeCode);
        } else {
            url = new URL(EndpointUrls.livenessUrl + "?challenge_code=" + ApiConfig.challengeCode);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("img", frontImgEncode);

        // Set Type Document for Liveness Detection
        if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.PASSPORT.getValue()) {
            jsonObject.put("type", 5);
        } else if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.DRIVER_LICENSE.getValue()) {
            jsonObject.put("type", 6);
        } else if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
            jsonObject.put("type", 7);
        }
        // Set Client Session
        jsonObject.put("client_session", buildClientSession());

        // SDK Set Crop Param API 
        if(ApiConfig.sendCropParam) {
            jsonObject.put("crop_param", CropParams.cropParam[0] + "," + CropParams.cropParam[1]);
        } else {
            jsonObject.put("crop_param", "");
        }

        a0 requestBody = a0.a(jsonMediaType, jsonObject.toString());
        x request = new x.a_2()
                .a("Content-Type", "application/json")
                .a("Authorization", ApiConfig.authorization)
                .a("Token-id", ApiConfig.tokenId)
                .a("Token-key", ApiConfig.tokenKey)
                .a("mac-address", ApiConfig.macAddress)
                .a(url)
                .a("POST", requestBody)
                .a();

        w call = (w) client.a(request);
        b0 response = call.a();
        String result = "";
        if (response.g != null) {
            result = response.g.l();
        }
        return result;
    }

    /**
     * Sends the address text as "addr" and returns "" when response.g is null.
     */
    public static String matchPostcode(String pcdd) throws MalformedURLException, JSONException {
        u client = new u(new u.b_2(new u())
                .a(new f(
                        new LinkedHashSet<>(Arrays.asList(
                                new f.b_2("api.ekyc.example", pinnedHash)
                        )),
                        null))
                .a(40000L, TimeUnit.MILLISECONDS)
                .b(30000L, TimeUnit.MILLISECONDS)
                .c(30000L, TimeUnit.MILLISECONDS)
                .d(30000L, TimeUnit.MILLISECONDS));

        URL url;
        if (!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.postcodeUrl)) {
            url = new URL("https://api.ekyc.example/ai/v1/postcode/matching?challenge_code=" + ApiConfig.challengeCode);
        } else {
            url = new URL(EndpointUrls.postcodeUrl + "?challenge_code=" + ApiConfig.challengeCode);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("addr", pcdd);
        jsonObject.put("client_session", buildClientSession());
        jsonObject.put("token", "YOUR_TOKEN");
        a0 requestBody = a0.a(jsonMediaType, jsonObject.toString());

        x request = new x.a_2()
                .a("Content-Type", "application/json")
                .a("Authorization", ApiConfig.authorization)
                .a("Token-id", ApiConfig.tokenId)
                .a("Token-key", ApiConfig.tokenKey)
                .a("mac-address", ApiConfig.macAddress)
                .a(url)
                .a("POST", requestBody)
                .a();

        w call = (w) client.a(request);
        b0 response = call.a();
        String result = "";
        if (response.g != null) {
            result = response.g.l();
        }
        return result;
    }

    /**
     * Here the type comes from the caller rather than from ApiConfig.documentType.
     */
    public static String ocrFront(int type) throws MalformedURLException, JSONException {
        u client = new u(new u.b_2(new u())
                .a(new f(
                        new LinkedHashSet<>(Arrays.asList(
                                new f.b_2("api.ekyc.example", pinnedHash)
                        )),
                        null))
                .a(40000L, TimeUnit.MILLISECONDS)
                .b(30000L, TimeUnit.MILLISECONDS)
                .c(30000L, TimeUnit.MILLISECONDS)
                .d(30000L, TimeUnit.MILLISECONDS));

        URL url;
        if (!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.ocrFrontUrl)) {
            url = new URL("https://api.ekyc.example/ai/v1/ocr/id/front?challenge_code=" + ApiConfig.challengeCode);
        } else {
            url = new URL(EndpointUrls.ocrFrontUrl + "?challenge_code=" + ApiConfig.challengeCode);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);

        jsonObject.put("img_front", frontImage);
        jsonObject.put("client_session", buildClientSession());
        jsonObject.put("token", "YOUR_TOKEN");

        // SDK Set Crop Param API 
        if(ApiConfig.sendCropParam) {
            jsonObject.put("crop_param", CropParams.cropParam[0] + "," + CropParams.cropParam[1]);
        } else {
            jsonObject.put("crop_param", "");
        }
        jsonObject.put("validate_postcode", ApiConfig.validatePostcode);

        a0 requestBody = a0.a(jsonMediaType, jsonObject.toString());

        x request = new x.a_2()
                .a("Content-Type", "application/json")
                .a("Authorization", ApiConfig.authorization)
                .a("Token-id", ApiConfig.tokenId)
                .a("Token-key", ApiConfig.tokenKey)
                .a("mac-address", ApiConfig.macAddress)
                .a(url)
                .a("POST", requestBody)
                .a();

        w call = (w) client.a(request);
        b0 response = call.a();
        String result = "";
        if (response.g != null) {
            result = response.g.l();
        }

        return result;
    }

    public static String buildClientSession() {
        if (!DateTextUtils.isEmpty(clientSession)) {
            return clientSession;
        }
        try {
            String androidId = ApiConfig.macAddress;
            String os = String.valueOf(Build.VERSION.SDK_INT);
            // Spaces, brackets and the listed symbols are stripped, but underscores and hyphens
            // stay, so a model containing "_" adds extra separators.
            String deviceModel = Build.MODEL.replaceAll("[\\[\\]^/,'*:!><~@#$%+=?|\"\\\\() ]+", "");
            String deviceType = ApiConfig.isSimulator ? "Simulator" : "Device";
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The timestamp is fixed at first build, so every request in one flow shares the same
            // session id.
            clientSession = ApiConfig.clientPrefix + "_" + deviceModel + "_" +
                os + "_" + deviceType + "_" + "2.5.7.7" +
                "_" + androidId + "_" + timestamp;
        } catch (Exception e) {
            // If building fails, clientSession stays "" and the next call tries again.
            e.printStackTrace();
        }
        return clientSession;
    }

    public static String processFrontImage(Context context, Bitmap imageSrc) throws MalformedURLException {
        // This reset must come first: a new front image starts a new session and drops any earlier
        // rear image. Process the rear image after the front.
        resetSession();
        frontImage = uploadImage(context, imageSrc, "front");
        // The upload still runs, and a configured non-empty hash then replaces its result.
        if (ApiConfig.useCustomImageHash && !DateTextUtils.isEmpty(ApiConfig.frontImageHash)) {
            frontImage = ApiConfig.frontImageHash;
        }
        return frontImage;
    }

    public static String processRearImage(Context context, Bitmap imageSrc) throws MalformedURLException {
        // No reset here, so the rear image joins the session started by processFrontImage.
        rearImage = uploadImage(context, imageSrc, "rear");
        if (ApiConfig.useCustomImageHash && !DateTextUtils.isEmpty(ApiConfig.rearImageHash)) {
            rearImage = ApiConfig.rearImageHash;
        }
        return rearImage;
    }

    public static void resetSession() {
        frontImage = "";
        rearImage = "";
        clientSession = "";
    }

}
