package app.idg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.vnptit.idg.sdk.utils.SDKEnum.DocumentTypeEnum;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.idg.capture.CropParams;
import app.idg.common.ApiConfig;
import host.HostStart;
import stub.EkycStubServer;

@RunWith(RobolectricTestRunner.class)
public class IdgApiClientTest {
    final Context context = RuntimeEnvironment.getApplication();
    EkycStubServer server;

    /**
     * A solid 64x48 bitmap; different colours give different pictures to upload.
     */
    static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Before
    public void setUp() throws Exception {
        // A new stub for each test, so recorded files and bodies do not carry over between tests.
        server = HostStart.startStandIns();
        IdgApiClient.resetSession();
        ApiConfig.documentType = DocumentTypeEnum.IDENTITY_CARD.getValue();
        ApiConfig.useCustomImageHash = false;
        ApiConfig.sendCropParam = false;
        ApiConfig.validatePostcode = false;
    }

    @After
    public void tearDown() {
        // A zero delay stops the stub at once.
        server.server.stop(0);
    }

    @Test
    public void uploadImageSavesAndUploadsThePictureAndAnUnusableOneGivesNothing() throws Exception {
        // The returned hash keys the stub's stored bytes, whose size must match the JPEG saved as
        // front.jpg.
        String hash = IdgApiClient.uploadImage(context, picture(Color.RED), "front");
        byte[] saved = Files.readAllBytes(new File(context.getFilesDir(), "front.jpg").toPath());
        assertEquals(saved.length, server.files.get(hash).length);

        Bitmap recycled = picture(Color.RED);
        recycled.recycle();
        // Recycled and null bitmaps both give an empty hash instead of throwing.
        assertEquals("", IdgApiClient.uploadImage(context, recycled, "front"));
        assertEquals("", IdgApiClient.uploadImage(context, null, "front"));
    }

    @Test
    public void processFrontThenRearKeepsBothHashesAndCustomHashesReplaceThem() throws Exception {
        String front = IdgApiClient.processFrontImage(context, picture(Color.RED));
        String rear = IdgApiClient.processRearImage(context, picture(Color.BLUE));
        assertTrue(server.files.containsKey(front));
        assertTrue(server.files.containsKey(rear));
        // Each call also keeps its hash in the client's static frontImage or rearImage.
        assertEquals(front, IdgApiClient.frontImage);
        assertEquals(rear, IdgApiClient.rearImage);

        ApiConfig.useCustomImageHash = true;
        ApiConfig.frontImageHash = "configured-front";
        ApiConfig.rearImageHash = "";
        // With custom hashes on, the configured front hash comes back, and the configured empty
        // rear hash leaves rearImage empty.
        assertEquals("configured-front", IdgApiClient.processFrontImage(context, picture(Color.RED)));
        assertEquals("", IdgApiClient.rearImage);
        // With an empty configured rear hash, the call returns the same hash as the earlier blue
        // upload.
        assertEquals(rear, IdgApiClient.processRearImage(context, picture(Color.BLUE)));
    }

    @Test
    public void ocrIdCardSendsTypeImagesAndSettingsAndReturnsTheFields() throws Exception {
        IdgApiClient.processFrontImage(context, picture(Color.RED));
        assertTrue(IdgApiClient.ocrIdCard().contains("NGUYEN VAN AN"));
        String body = server.lastBodies.get("/ai/v1/ocr/id");
        // For an identity card with no rear upload, the body carries neither type nor img_back.
        assertFalse(body.contains("\"type\"") || body.contains("img_back"));
        // Crop and postcode settings go out even when off, as an empty string and false.
        assertTrue(body.contains("\"crop_param\":\"\"") && body.contains("\"validate_postcode\":false"));

        String rear = IdgApiClient.processRearImage(context, picture(Color.BLUE));
        ApiConfig.sendCropParam = true;
        CropParams.cropParam = new int[]{10, 20};
        ApiConfig.validatePostcode = true;
        String[] names = {"TRAN THI BINH", "LE VAN CUONG", "PHAM VAN DUNG"};
        DocumentTypeEnum[] types = {DocumentTypeEnum.PASSPORT, DocumentTypeEnum.DRIVER_LICENSE, DocumentTypeEnum.MILITARY_CARD};
        for (int i = 0; i < types.length; i++) {
            ApiConfig.documentType = types[i].getValue();
            assertTrue(IdgApiClient.ocrIdCard().contains(names[i]));
            body = server.lastBodies.get("/ai/v1/ocr/id");
            // The type sent is 5 plus the index, so passport gives 5, driver license 6 and
            // military card 7; img_back is the rear hash uploaded above.
            assertTrue(body.contains("\"type\":" + (5 + i)) && body.contains("\"img_back\":\"" + rear + "\""));
            // With crop on, the values 10 and 20 go out as the string 10,20.
            assertTrue(body.contains("\"crop_param\":\"10,20\"") && body.contains("\"validate_postcode\":true"));
        }
    }

    @Test
    public void ocrFrontSendsTheGivenType() throws Exception {
        IdgApiClient.processFrontImage(context, picture(Color.RED));
        // The given type is sent unchanged, and the stub answers with the same record as the
        // driver-license OCR above.
        assertTrue(IdgApiClient.ocrFront(6).contains("LE VAN CUONG"));
        assertTrue(server.lastBodies.get("/ai/v1/ocr/id/front").contains("\"type\":6"));
    }

    @Test
    public void livenessCheckPassesOnlyAnUploadedPicture() throws Exception {
        String rear = IdgApiClient.processRearImage(context, picture(Color.BLUE));
        // Only a hash the stub has stored passes; any other hash gets NOT_FOUND.
        assertTrue(IdgApiClient.livenessCheck(rear).contains(EkycStubServer.OK));
        assertTrue(IdgApiClient.livenessCheck("not-uploaded").contains(EkycStubServer.NOT_FOUND));
    }

    @Test
    public void matchPostcodeFindsThePlaceInTheAddress() throws Exception {
        assertTrue(IdgApiClient.matchPostcode("8 Tran Phu, Ba Dinh, Ha Noi").contains("100000"));
        // An address with no known place gets NOT_FOUND.
        assertTrue(IdgApiClient.matchPostcode("1 Main Street, Springfield").contains(EkycStubServer.NOT_FOUND));
    }

    @Test
    public void ocrRefusesAnUnknownHashAndAWrongToken() throws Exception {
        ApiConfig.useCustomImageHash = true;
        ApiConfig.frontImageHash = "not-uploaded";
        IdgApiClient.processFrontImage(context, picture(Color.RED));
        // A configured hash that was never uploaded makes OCR fail with NOT_FOUND.
        assertTrue(IdgApiClient.ocrIdCard().contains(EkycStubServer.NOT_FOUND));

        ApiConfig.tokenKey = "wrong";
        // A wrong tokenKey is answered as an expired token.
        assertTrue(IdgApiClient.ocrIdCard().contains(EkycStubServer.EXPIRED_TOKEN));
    }

    @Test
    public void clientSessionStaysForAFlowAndIsNewAfterReset() throws Exception {
        String session = IdgApiClient.buildClientSession();
        IdgApiClient.matchPostcode("Ha Noi");
        // The session built before the request is the one the request sends, so it stays the same
        // within a flow.
        assertTrue(server.lastBodies.get("/ai/v1/postcode/matching").contains("\"client_session\":\"" + session + "\""));
        // Waits two milliseconds before the reset, then expects a different session.
        Thread.sleep(2);
        IdgApiClient.resetSession();
        assertNotEquals(session, IdgApiClient.buildClientSession());
    }
}
