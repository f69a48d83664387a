package app.idg.service;

import app.ekyc.support.DateTextUtils;
import app.idg.common.ApiConfig;
import app.idg.common.EndpointUrls;
import app.media.util.ImageFileSaver;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;

import b.a0;
import b.b0;
import b.f;
import b.s;
import b.t;
import b.u;
import b.w;
import b.x;
import b.z;

import com.vnptit.idg.sdk.model.CustomerInformation;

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
 * Unlike IdgApiClient, these calls take credentials as parameters. The mac-address header is built
 * from clientPrefix and android_id instead of ApiConfig.macAddress.
 */
public class IdgFaceService {

    public static final s jsonMediaType = s.b("application/json; charset=utf-8");

    /**
     * customerInformation must be non-null, since toJSON is called on it. Returns the text of
     * response.g, or "" when that is null, and logs the elapsed milliseconds.
     */
    public static String addFace(Context context, CustomerInformation customerInformation, String authorization, String tokenId, String tokenKey) throws MalformedURLException, JSONException {
        long startTime = System.currentTimeMillis();
        // Prefix and android_id are joined with "-", not "_" as in the session id.
        String macAddress = ApiConfig.clientPrefix + "-" + Settings.Secure.getString(context.getContentResolver(), "android_id");
        // The pin is a separate copy of the literal in IdgApiClient.pinnedHash, so changing that
        // field at runtime does not reach these requests.
        u client = new u(new u.b_2(new u())
                .a(new f(
                        new LinkedHashSet<>(Arrays.asList(
                                new f.b_2("api.ekyc.example", new String[]{"sha256/AxKqc1KojuWgLiQX2SMep8hASsxhL/2mrMBcEtvbk1Q="}[0])
                        )),
                        null))
                .a(40000L, TimeUnit.MILLISECONDS)
                .b(30000L, TimeUnit.MILLISECONDS)
                .c(30000L, TimeUnit.MILLISECONDS)
                .d(30000L, TimeUnit.MILLISECONDS));

        URL url = new URL(!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.faceAddUrl) ? "https://explorer.ekyc.example/face-service/face/add" : EndpointUrls.faceAddUrl);

        JSONObject jsonObject = new JSONObject();
        // In org.json, put with a null value removes the key, so "bbox" and "landmark" never
        // appear in the body.
        jsonObject.put("bbox", null);
        jsonObject.put("landmark", null);
        jsonObject.put("customer_information", customerInformation.toJSON());
        jsonObject.put("unit", ApiConfig.unit);
        // Shares the session id cached by IdgApiClient, so a resetSession there also changes the
        // id sent here.
        jsonObject.put("client_session", IdgApiClient.buildClientSession());
        a0 requestBody = a0.a(jsonMediaType, jsonObject.toString());

        x request = new x.a_2()
                .a("Content-Type", "application/json")
                .a("Authorization", authorization)
                .a("Token-id", tokenId)
                .a("Token-key", tokenKey)
                .a("mac-address", macAddress)
                .a(url)
                .a("POST", requestBody)
                .a();

        w call = (w) client.a(request);
        b0 response = call.a();
        String result = "";
        if (response.g != null) {
            result = response.g.l();
        }
        long t = System.currentTimeMillis() - startTime;
        Log.d("IDG_ServiceUtils", "result add face: " + result);
        Log.d("IDG_ServiceUtils", "time add face: " + t);
        return result;
    }

    /**
     * img is sent as given. Returns "" when response.g is null and logs result and timing.
     */
    public static String searchFace(Context context, String img, String authorization, String tokenId, String tokenKey) throws MalformedURLException, JSONException {
        long startTime = System.currentTimeMillis();
        String macAddress = ApiConfig.clientPrefix + "-" + Settings.Secure.getString(context.getContentResolver(), "android_id");
        u client = new u(new u.b_2(new u())
                .a(new f(
                        new LinkedHashSet<>(Arrays.asList(
                                new f.b_2("api.ekyc.example", new String[]{"sha256/AxKqc1KojuWgLiQX2SMep8hASsxhL/2mrMBcEtvbk1Q="}[0])
                        )),
                        null))
                .a(40000L, TimeUnit.MILLISECONDS)
                .b(30000L, TimeUnit.MILLISECONDS)
                .c(30000L, TimeUnit.MILLISECONDS)
                .d(30000L, TimeUnit.MILLISECONDS));

        URL url = new URL(!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.faceSearchUrl) ? "https://explorer.ekyc.example/face-service/face/search" : EndpointUrls.faceSearchUrl);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bbox", null);
        jsonObject.put("landmark", null);
        jsonObject.put("img", img);
        jsonObject.put("unit", ApiConfig.unit);
        jsonObject.put("client_session", IdgApiClient.buildClientSession());
        a0 requestBody = a0.a(jsonMediaType, jsonObject.toString());

        x request = new x.a_2()
                .a("Content-Type", "application/json")
                .a("Authorization", authorization)
                .a("Token-id", tokenId)
                .a("Token-key", tokenKey)
                .a("mac-address", macAddress)
                .a(url)
                .a("POST", requestBody)
                .a();

        w call = (w) client.a(request);
        b0 response = call.a();
        String result = "";
        if (response.g != null) {
            result = response.g.l();
        }
        long t = System.currentTimeMillis() - startTime;
        Log.d("IDG_ServiceUtils", "result search face: " + result);
        Log.d("IDG_ServiceUtils", "time search face: " + t);
        return result;
    }

    /**
     * The same upload as IdgApiClient.uploadImage, but it always saves under "img_temp". A later
     * call can reuse that name.
     */
    public static String uploadImageForHash(Context context, Bitmap imageSrc, String authorization, String tokenId, String tokenKey) throws MalformedURLException {
        long startTime = System.currentTimeMillis();

        String macAddress = ApiConfig.clientPrefix + "-" + Settings.Secure.getString(context.getContentResolver(), "android_id");

        String hash = "";
        // This check comes after macAddress is built, so android_id is read even when the bitmap
        // is null or recycled.
        if (imageSrc == null || imageSrc.isRecycled()) {
            return hash;
        }

        String filePath = ImageFileSaver.saveBitmap(context, imageSrc, "img_temp");
        File imageFile = new File(filePath);

        u client = new u(new u.b_2(new u())
                .a(new f(
                        new LinkedHashSet<>(Arrays.asList(
                                new f.b_2("api.ekyc.example", new String[]{"sha256/AxKqc1KojuWgLiQX2SMep8hASsxhL/2mrMBcEtvbk1Q="}[0])
                        )),
                        null))
                .a(40000L, TimeUnit.MILLISECONDS)
                .b(30000L, TimeUnit.MILLISECONDS)
                .c(30000L, TimeUnit.MILLISECONDS)
                .d(30000L, TimeUnit.MILLISECONDS));

        t.a_2 multipartBuilder = new t.a_2(UUID.randomUUID().toString())
                .a(t.f);
        // The file part is added straight to the builder's part list
        multipartBuilder.c_3.add(t.b_2.a("file", "img_temp" + ".jpg", new z(s.b("image/jpg"), imageFile)));
        t requestBody = multipartBuilder
                .a("title", "ocr front")
                .a("description", "ocr front old type")
                .a();

        URL url = new URL(!ApiConfig.useCustomEndpoints || DateTextUtils.isEmpty(EndpointUrls.faceFileServiceUrl) ? "https://explorer.ekyc.example/file-service/v1/addFile" : EndpointUrls.faceFileServiceUrl);


        x request = new x.a_2()
                .a("Content-Type", "application/json")
                .a("Authorization", authorization)
                .a("Token-id", tokenId)
                .a("Token-key", tokenKey)
                .a("mac-address", macAddress)
                .a(url)
                .a("POST", requestBody)
                .a();

        w call = (w) client.a(request);
        b0 response = call.a();

        try {
            if (response.g != null) {
                String result = response.g.l();
                Log.d("IDG_ServiceUtils", "Check Log " + result);
                JSONObject json = new JSONObject(result);
                // A missing "object" or "hash" key throws and is caught, so hash stays "".
                if (json.getJSONObject("object") != null && json.getJSONObject("object").getString("hash") != null) {
                    hash = json.getJSONObject("object").getString("hash");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Elapsed time covers saving, upload and parsing, in milliseconds.
        long t = System.currentTimeMillis() - startTime;
        Log.d("IDG_ServiceUtils", "hash img_temp : " + hash);
        Log.d("IDG_ServiceUtils", "time get hash : " + t);
        return hash;
    }
}
