package app.idg.service;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.vnptit.idg.sdk.model.CustomerInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.HostStart;
import stub.EkycStubServer;

@RunWith(RobolectricTestRunner.class)
public class IdgFaceServiceTest {
    final Context context = RuntimeEnvironment.getApplication();
    EkycStubServer server;

    @Before
    public void setUp() throws Exception {
        server = HostStart.startStandIns();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, which frees the loopback port before the next
        // test starts its own.
        server.server.stop(0);
    }

    String uploadFace() throws Exception {
        Bitmap face = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.YELLOW);
        return IdgFaceService.uploadImageForHash(context, face, HostStart.AUTHORIZATION, HostStart.TOKEN_ID, HostStart.TOKEN_KEY);
    }

    String addCustomer(String faceHash) throws Exception {
        CustomerInformation customer = new CustomerInformation();
        customer.id = "001090012345";
        customer.name = "NGUYEN VAN AN";
        customer.faceImageHash = faceHash;
        return IdgFaceService.addFace(context, customer, HostStart.AUTHORIZATION, HostStart.TOKEN_ID, HostStart.TOKEN_KEY);
    }

    String search(String faceHash) throws Exception {
        return IdgFaceService.searchFace(context, faceHash, HostStart.AUTHORIZATION, HostStart.TOKEN_ID, HostStart.TOKEN_KEY);
    }

    @Test
    public void uploadImageForHashGivesTheStoredPicturesHash() throws Exception {
        assertTrue(server.files.containsKey(uploadFace()));
    }

    @Test
    public void addFaceStoresTheCustomerWithAnUploadedFace() throws Exception {
        assertTrue(addCustomer(uploadFace()).contains(EkycStubServer.OK));
        // The server is new for each test, so the record added here is the first in customers.
        assertTrue(server.customers.get(0).contains("NGUYEN VAN AN"));
    }

    @Test
    public void searchFaceFindsTheCustomerByFaceHashOnly() throws Exception {
        String hash = uploadFace();
        addCustomer(hash);
        assertTrue(search(hash).contains("NGUYEN VAN AN"));
        // This hash was never uploaded, so it matches no stored customer and the search answers
        // NOT_FOUND.
        assertTrue(search("another-face").contains(EkycStubServer.NOT_FOUND));
    }
}
