/*
 * Calls the face service endpoints. uploadImageForHash uploads a bitmap as multipart form data and
 * returns the server's object.hash, searchFace posts an image value, and addFace posts customer
 * information; each logs its result and elapsed time under the IDG_ServiceUtils tag. Unlike
 * IdgApiClient, credentials arrive as parameters, and the mac-address header is built here from
 * ApiConfig.clientPrefix and the device's Android ID. client_session comes from
 * IdgApiClient.buildClientSession, so these calls share the session cached by the document flow.
 * Each call blocks on execute and builds its own pinned OkHttpClient.
 */
package app.idg.service;

import app.ekyc.support.DateTextUtils;
import app.idg.common.ApiConfig;
import app.idg.common.EndpointUrls;
import app.media.util.ImageFileSaver;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;

import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.vnptit.idg.sdk.model.CustomerInformation;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class IdgFaceService {

    /**
     * Content type for the JSON bodies; its charset makes OkHttp encode them as UTF-8.
     */
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * customerInformation must be non-null, since toJSON is called on it. Returns the response
     * body, or "" when there is none, and logs the elapsed milliseconds.
     */
    public static String addFace(Context context, CustomerInformation customerInformation, String authorization, String tokenId, String tokenKey) throws IOException, JSONException {
        // Timing starts before the client and body are built, so the logged time covers that setup
        // as well as the network round trip.
        long startTime = System.currentTimeMillis();
        // Computed on each call rather than read from ApiConfig.macAddress; for example, prefix P
        // and Android ID abc123 give P-abc123.
        String macAddress = ApiConfig.clientPrefix + "-" + Settings.Secure.getString(context.getContentResolver(), "android_id");
        OkHttpClient client = new OkHttpClient.Builder()
                .certificatePinner(new CertificatePinner.Builder()
                        .add("api.ekyc.example", "sha256/AxKqc1KojuWgLiQX2SMep8hASsxhL/2mrMBcEtvbk1Q=")
                        .build())
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .callTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();

        // The default face-add URL is used unless custom endpoints are enabled and faceAddUrl is
        // non-empty.
        URL url = new URL(!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.faceAddUrl) ? "https://explorer.ekyc.example/face-service/face/add" : EndpointUrls.faceAddUrl);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bbox", null);
        jsonObject.put("landmark", null);
        // The customer's toJSON output is nested as one object under customer_information.
        jsonObject.put("customer_information", customerInformation.toJSON());
        jsonObject.put("unit", ApiConfig.unit);
        // Shares IdgApiClient's cached session, so if none exists yet this call creates and caches
        // it.
        jsonObject.put("client_session", IdgApiClient.buildClientSession());
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), jsonMediaType);

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", authorization)
                .addHeader("Token-id", tokenId)
                .addHeader("Token-key", tokenKey)
                .addHeader("mac-address", macAddress)
                .url(url)
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        // Blocks until the reply arrives or the 30-second call timeout ends; failures surface as
        // IOException.
        Response response = call.execute();
        String result = "";
        if (response.body() != null) {
            result = response.body().string();
        }
        // Elapsed milliseconds from method entry to the end of reading the body.
        long t = System.currentTimeMillis() - startTime;
        Log.d("IDG_ServiceUtils", "result add face: " + result);
        Log.d("IDG_ServiceUtils", "time add face: " + t);
        return result;
    }

    /**
     * img is sent as given. Returns "" when the response has no body and logs result and timing.
     */
    public static String searchFace(Context context, String img, String authorization, String tokenId, String tokenKey) throws IOException, JSONException {
        long startTime = System.currentTimeMillis();
        String macAddress = ApiConfig.clientPrefix + "-" + Settings.Secure.getString(context.getContentResolver(), "android_id");
        OkHttpClient client = new OkHttpClient.Builder()
                .certificatePinner(new CertificatePinner.Builder()
                        .add("api.ekyc.example", "sha256/AxKqc1KojuWgLiQX2SMep8hASsxhL/2mrMBcEtvbk1Q=")
                        .build())
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .callTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();

        // The default face-search URL is used unless custom endpoints are enabled and
        // faceSearchUrl is non-empty.
        URL url = new URL(!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.faceSearchUrl) ? "https://explorer.ekyc.example/face-service/face/search" : EndpointUrls.faceSearchUrl);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bbox", null);
        jsonObject.put("landmark", null);
        // The img string goes into the body unchanged; no encoding happens here.
        jsonObject.put("img", img);
        jsonObject.put("unit", ApiConfig.unit);
        jsonObject.put("client_session", IdgApiClient.buildClientSession());
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), jsonMediaType);

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", authorization)
                .addHeader("Token-id", tokenId)
                .addHeader("Token-key", tokenKey)
                .addHeader("mac-address", macAddress)
                .url(url)
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        // The body text is returned whatever the HTTP status, so callers must parse it to tell
        // success from failure.
        Response response = call.execute();
        String result = "";
        if (response.body() != null) {
            result = response.body().string();
        }
        long t = System.currentTimeMillis() - startTime;
        Log.d("IDG_ServiceUtils", "result search face: " + result);
        Log.d("IDG_ServiceUtils", "time search face: " + t);
        return result;
    }

    /**
     * Works like IdgApiClient.uploadImage, but with caller-supplied credentials, the fixed name
     * img_temp and the face file-service endpoint. It returns "" for a null or recycled bitmap,
     * when the body is missing, or when no hash can be read.
     */
    public static String uploadImageForHash(Context context, Bitmap imageSrc, String authorization, String tokenId, String tokenKey) throws IOException {
        long startTime = System.currentTimeMillis();

        // The Android ID is read before the bitmap check, so it is looked up even when the method
        // returns early.
        String macAddress = ApiConfig.clientPrefix + "-" + Settings.Secure.getString(context.getContentResolver(), "android_id");

        String hash = "";
        if (imageSrc == null || imageSrc.isRecycled()) {
            return hash;
        }

        // The bitmap is saved under the fixed name img_temp, and its returned path feeds the
        // multipart file part.
        String filePath = ImageFileSaver.saveBitmap(context, imageSrc, "img_temp");
        File imageFile = new File(filePath);

        OkHttpClient client = new OkHttpClient.Builder()
                .certificatePinner(new CertificatePinner.Builder()
                        .add("api.ekyc.example", "sha256/AxKqc1KojuWgLiQX2SMep8hASsxhL/2mrMBcEtvbk1Q=")
                        .build())
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .callTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();

        // A random UUID is the multipart boundary, so each request gets its own separator.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(UUID.randomUUID().toString())
                .setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("file", "img_temp" + ".jpg", RequestBody.create(imageFile, MediaType.get("image/jpg")));
        MultipartBody requestBody = multipartBuilder
                .addFormDataPart("title", "ocr front")
                .addFormDataPart("description", "ocr front old type")
                .build();

        // The default file-service URL is used unless custom endpoints are enabled and
        // faceFileServiceUrl is non-empty.
        URL url = new URL(!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.faceFileServiceUrl) ? "https://explorer.ekyc.example/file-service/v1/addFile" : EndpointUrls.faceFileServiceUrl);


        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", authorization)
                .addHeader("Token-id", tokenId)
                .addHeader("Token-key", tokenKey)
                .addHeader("mac-address", macAddress)
                .url(url)
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        Response response = call.execute();

        // A missing object or hash key throws JSONException, which is caught here, so the method
        // logs and returns the empty hash.
        try {
            if (response.body() != null) {
                String result = response.body().string();
                // Logs the raw body before parsing, so replies that are not JSON still appear in
                // the log.
                Log.d("IDG_ServiceUtils", "Check Log " + result);
                JSONObject json = new JSONObject(result);
                if (json.getJSONObject("object") != null && json.getJSONObject("object").getString("hash") != null) {
                    hash = json.getJSONObject("object").getString("hash");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Elapsed time covers saving the file, the upload and parsing, measured from method entry.
        long t = System.currentTimeMillis() - startTime;
        Log.d("IDG_ServiceUtils", "hash img_temp : " + hash);
        Log.d("IDG_ServiceUtils", "time get hash : " + t);
        return hash;
    }
}
