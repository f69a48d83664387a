/*
 * Talks to the identity-check HTTP API. uploadImage saves a bitmap and posts it as multipart form
 * data, then reads object.hash from the JSON reply. processFrontImage and processRearImage store
 * those hashes in the static frontImage and rearImage fields. ocrIdCard, ocrFront, livenessCheck
 * and matchPostcode post JSON bodies built from those fields and ApiConfig settings, and return
 * the raw response text. Each request builds its own OkHttpClient pinned to pinnedHash for the API
 * host and sends the same four credential headers from ApiConfig. The session string from
 * buildClientSession is cached in clientSession and shared by all the JSON calls until
 * resetSession clears it; processFrontImage calls resetSession first, so a front capture starts a
 * new session.
 */
package app.idg.service;

import app.ekyc.support.DateTextUtils;
import app.idg.capture.CropParams;
import app.idg.common.ApiConfig;
import app.idg.common.EndpointUrls;
import app.media.util.ImageFileSaver;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.vnptit.idg.sdk.utils.SDKEnum;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class IdgApiClient {
    /**
     * Content type for every JSON body here; its charset makes OkHttp encode the serialized string
     * as UTF-8.
     */
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Public-key pin for the API host, read each time a client is built, so a change affects only
     * calls made afterwards; a server chain that does not match makes execute throw an
     * SSLPeerUnverifiedException.
     */
    public static String pinnedHash = "sha256/AxKqc1KojuWgLiQX2SMep8hASsxhL/2mrMBcEtvbk1Q=";
    /**
     * Cached session string; while it is empty, the next buildClientSession call builds and stores
     * a new one.
     */
    public static String clientSession = "";
    /**
     * Hash from the last front upload, or the configured override; ocrIdCard and ocrFront send it
     * as img_front.
     */
    public static String frontImage = "";
    /**
     * Hash from the last rear upload; ocrIdCard adds img_back only when this is non-empty.
     */
    public static String rearImage = "";

    /**
     * Saves the bitmap under imageType and uploads it, returning the server's object.hash. It
     * returns "" for a null or recycled bitmap, when the response has no body, or when the JSON
     * lacks object.hash.
     */
    public static String uploadImage(Context context, Bitmap imageSrc, String imageType) throws IOException {
        // Every early exit and every parse failure returns this empty default.
        String hash = "";
        if (imageSrc == null || imageSrc.isRecycled()) {
            return hash;
        }

        // The multipart part is built from a File, so the bitmap is written to disk first and the
        // saver's returned path is streamed.
        String filePath = ImageFileSaver.saveBitmap(context, imageSrc, imageType);
        File imageFile = new File(filePath);

        // Client with certificate pinning for the API host
        OkHttpClient client = new OkHttpClient.Builder()
                .certificatePinner(new CertificatePinner.Builder()
                        .add("api.ekyc.example", pinnedHash)
                        .build())
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .callTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();

        // A random UUID is the multipart boundary, so each request gets its own separator.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(UUID.randomUUID().toString())
                .setType(MultipartBody.FORM);
        // The part's file name is imageType plus .jpg, so processFrontImage uploads front.jpg and
        // processRearImage uploads rear.jpg.
        multipartBuilder.addFormDataPart("file", imageType + ".jpg", RequestBody.create(imageFile, MediaType.get("image/jpg")));
        // The title and description fields carry the same fixed text whatever imageType is.
        MultipartBody requestBody = multipartBuilder
                .addFormDataPart("title", "ocr front")
                .addFormDataPart("description", "ocr front old type")
                .build();

        URL url;
        // The built-in URL is used unless custom endpoints are enabled and a non-empty custom URL
        // is set; every method here chooses its URL by this rule.
        if (!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.fileServiceUrl)) {
            url = new URL("https://api.ekyc.example/file-service/v1/addFile");
        } else {
            url = new URL(EndpointUrls.fileServiceUrl);
        }


        Request request = new Request.Builder()
                .addHeader("Authorization", ApiConfig.authorization)
                .addHeader("Token-id", ApiConfig.tokenId)
                .addHeader("Token-key", ApiConfig.tokenKey)
                .addHeader("mac-address", ApiConfig.macAddress)
                .url(url)
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        // Blocks the calling thread until the reply arrives or the 30-second call timeout ends;
        // network and timeout failures reach the caller as IOException.
        Response response = call.execute();

        // A missing object or hash key makes org.json's getJSONObject or getString throw
        // JSONException, which is caught here, so hash stays empty.
        try {
            if (response.body() != null) {
                // string() reads the whole body and closes it, so the body can be read only once.
                String result = response.body().string();
                JSONObject json = new JSONObject(result);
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
     * otherwise img_front is "". It returns the response body, or "" when there is none.
     */
    public static String ocrIdCard() throws IOException, JSONException {
        // The 30-second callTimeout bounds the whole call, so it ends a slow connect before the
        // 40-second connectTimeout can be reached.
        OkHttpClient client = new OkHttpClient.Builder()
                .certificatePinner(new CertificatePinner.Builder()
                        .add("api.ekyc.example", pinnedHash)
                        .build())
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .callTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();

        URL url;
        if (!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.ocrUrl)) {
            url = new URL("https://api.ekyc.example/ai/v1/ocr/id?challenge_code=" + ApiConfig.challengeCode);
        } else {
            // The challenge_code query is appended with '?', so a custom ocrUrl must not already
            // carry a query string.
            url = new URL(EndpointUrls.ocrUrl + "?challenge_code=" + ApiConfig.challengeCode);
        }

        JSONObject jsonObject = new JSONObject();

        //IDG - Set Type
        if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.PASSPORT.getValue()) {
            // Only passport, driver licence and military card get a type code (5, 6 and 7); any
            // other documentType leaves type out of the body.
            jsonObject.put("type", 5);
        } else if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.DRIVER_LICENSE.getValue()) {
            jsonObject.put("type", 6);
        } else if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
            jsonObject.put("type", 7);
        }

        jsonObject.put("img_front", frontImage);

        if (!rearImage.equals("")) {
            // With no rear hash, img_back is left out entirely rather than sent as an empty
            // string.
            jsonObject.put("img_back", rearImage);
        }

        // SDK Set Crop Param API 
        if(ApiConfig.sendCropParam) {
            // Joins the first two entries of CropParams.cropParam with a comma; for example, 10
            // and 20 give "10,20". The array must hold at least two elements.
            jsonObject.put("crop_param", CropParams.cropParam[0] + "," + CropParams.cropParam[1]);
        } else {
            // With sending disabled, the crop_param key is still present but holds an empty
            // string.
            jsonObject.put("crop_param", "");
        }
        jsonObject.put("validate_postcode", ApiConfig.validatePostcode);

        // Reuses the cached session, so every call within one capture carries the same
        // client_session.
        jsonObject.put("client_session", buildClientSession());
        jsonObject.put("token", "YOUR_TOKEN");
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), jsonMediaType);

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", ApiConfig.authorization)
                .addHeader("Token-id", ApiConfig.tokenId)
                .addHeader("Token-key", ApiConfig.tokenKey)
                .addHeader("mac-address", ApiConfig.macAddress)
                .url(url)
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        // The HTTP status is not inspected, so callers must parse the returned body to tell
        // success from failure.
        Response response = call.execute();
        String result = "";
        if (response.body() != null) {
            result = response.body().string();
        }
        return result;
    }

    /**
     * Unlike the OCR calls, this body has no "token" or "validate_postcode" field. It returns ""
     * when the response has no body.
     */
    public static String livenessCheck(String frontImgEncode) throws IOException, JSONException {
        OkHttpClient client = new OkHttpClient.Builder()
                .certificatePinner(new CertificatePinner.Builder()
                        .add("api.ekyc.example", pinnedHash)
                        .build())
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .callTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();
        URL url;
        if (!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.livenessUrl)) {
            url = new URL("https://api.ekyc.example/ai/v1/card/liveness?challenge_code=" + ApiConfig.challengeCode);
        } else {
            url = new URL(EndpointUrls.livenessUrl + "?challenge_code=" + ApiConfig.challengeCode);
        }

        JSONObject jsonObject = new JSONObject();
        // The caller's encoded image is sent as img; this method does not read frontImage.
        jsonObject.put("img", frontImgEncode);

        // Set Type Document for Liveness Detection
        if (ApiConfig.documentType == SDKEnum.DocumentTypeEnum.PASSPORT.getValue()) {
            // Uses the same document-type mapping as ocrIdCard, so unlisted types send no type.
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
            // The crop_param rule is the same as in ocrIdCard.
            jsonObject.put("crop_param", CropParams.cropParam[0] + "," + CropParams.cropParam[1]);
        } else {
            jsonObject.put("crop_param", "");
        }

        RequestBody requestBody = RequestBody.create(jsonObject.toString(), jsonMediaType);
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", ApiConfig.authorization)
                .addHeader("Token-id", ApiConfig.tokenId)
                .addHeader("Token-key", ApiConfig.tokenKey)
                .addHeader("mac-address", ApiConfig.macAddress)
                .url(url)
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        Response response = call.execute();
        String result = "";
        if (response.body() != null) {
            result = response.body().string();
        }
        return result;
    }

    /**
     * Sends the address text as "addr" and returns "" when the response has no body.
     */
    public static String matchPostcode(String address) throws IOException, JSONException {
        OkHttpClient client = new OkHttpClient.Builder()
                .certificatePinner(new CertificatePinner.Builder()
                        .add("api.ekyc.example", pinnedHash)
                        .build())
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .callTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();

        URL url;
        if (!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.postcodeUrl)) {
            url = new URL("https://api.ekyc.example/ai/v1/postcode/matching?challenge_code=" + ApiConfig.challengeCode);
        } else {
            // The challenge code is appended as a new query, so a custom postcodeUrl must not
            // already contain '?'.
            url = new URL(EndpointUrls.postcodeUrl + "?challenge_code=" + ApiConfig.challengeCode);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("addr", address);
        jsonObject.put("client_session", buildClientSession());
        jsonObject.put("token", "YOUR_TOKEN");
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), jsonMediaType);

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", ApiConfig.authorization)
                .addHeader("Token-id", ApiConfig.tokenId)
                .addHeader("Token-key", ApiConfig.tokenKey)
                .addHeader("mac-address", ApiConfig.macAddress)
                .url(url)
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        Response response = call.execute();
        String result = "";
        if (response.body() != null) {
            result = response.body().string();
        }
        return result;
    }

    /**
     * Reads only the front side. Unlike ocrIdCard, the caller supplies the numeric type, which is
     * always sent, and img_back is never included. img_front comes from frontImage, so
     * processFrontImage should run first.
     */
    public static String ocrFront(int type) throws IOException, JSONException {
        OkHttpClient client = new OkHttpClient.Builder()
                .certificatePinner(new CertificatePinner.Builder()
                        .add("api.ekyc.example", pinnedHash)
                        .build())
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .callTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();

        URL url;
        if (!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.ocrFrontUrl)) {
            url = new URL("https://api.ekyc.example/ai/v1/ocr/id/front?challenge_code=" + ApiConfig.challengeCode);
        } else {
            url = new URL(EndpointUrls.ocrFrontUrl + "?challenge_code=" + ApiConfig.challengeCode);
        }

        JSONObject jsonObject = new JSONObject();
        // Sent unchanged, with no mapping from ApiConfig.documentType.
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

        RequestBody requestBody = RequestBody.create(jsonObject.toString(), jsonMediaType);

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", ApiConfig.authorization)
                .addHeader("Token-id", ApiConfig.tokenId)
                .addHeader("Token-key", ApiConfig.tokenKey)
                .addHeader("mac-address", ApiConfig.macAddress)
                .url(url)
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        Response response = call.execute();
        String result = "";
        if (response.body() != null) {
            result = response.body().string();
        }

        return result;
    }

    /**
     * Returns the cached session when one is set. Otherwise it builds
     * clientPrefix_model_sdkInt_Device-or-Simulator_fixedString_macAddress_millis, caches it and
     * returns it. For example, prefix P on a device with model "Pixel 7" and API 34 gives
     * P_Pixel7_34_Device_…_mac_millis.
     */
    public static String buildClientSession() {
        if (!DateTextUtils.isEmpty(clientSession)) {
            return clientSession;
        }
        // If building throws, the exception is printed, clientSession keeps its old empty value,
        // and the empty string is returned.
        try {
            String androidId = ApiConfig.macAddress;
            String os = String.valueOf(Build.VERSION.SDK_INT);
            // Removes runs of brackets, listed punctuation, symbols and spaces from the model
            // name, so "Pixel 7 (Pro)" becomes "Pixel7Pro"; hyphens, dots and underscores are
            // kept.
            String deviceModel = Build.MODEL.replaceAll("[\\[\\]^/,'*:!><~@#$%+=?|\"\\\\() ]+", "");
            String deviceType = ApiConfig.isSimulator ? "Simulator" : "Device";
            // The millisecond timestamp makes each newly built session differ from the ones before
            // it.
            String timestamp = String.valueOf(System.currentTimeMillis());
            clientSession = ApiConfig.clientPrefix + "_" + deviceModel + "_" +
                os + "_" + deviceType + "_" + "2.5.7.7" +
                "_" + androidId + "_" + timestamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientSession;
    }

    /**
     * Starts a new capture: it clears both hashes and the session, uploads the bitmap as front and
     * stores the hash. When custom image hashes are enabled and frontImageHash is non-empty, that
     * value replaces the uploaded hash, although the upload still runs.
     */
    public static String processFrontImage(Context context, Bitmap imageSrc) throws IOException {
        resetSession();
        frontImage = uploadImage(context, imageSrc, "front");
        if (ApiConfig.useCustomImageHash && !DateTextUtils.isEmpty(ApiConfig.frontImageHash)) {
            frontImage = ApiConfig.frontImageHash;
        }
        return frontImage;
    }

    /**
     * Does not reset the session, so it belongs after processFrontImage within the same capture;
     * its override rule matches processFrontImage but uses rearImageHash.
     */
    public static String processRearImage(Context context, Bitmap imageSrc) throws IOException {
        rearImage = uploadImage(context, imageSrc, "rear");
        if (ApiConfig.useCustomImageHash && !DateTextUtils.isEmpty(ApiConfig.rearImageHash)) {
            rearImage = ApiConfig.rearImageHash;
        }
        return rearImage;
    }

    /**
     * Clearing clientSession makes the next buildClientSession call build a new session with a
     * fresh timestamp.
     */
    public static void resetSession() {
        frontImage = "";
        rearImage = "";
        clientSession = "";
    }

}
