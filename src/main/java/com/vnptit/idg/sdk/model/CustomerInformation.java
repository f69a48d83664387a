/*
 * Serialises the record into the body keys id, name and img_face.
 */
package com.vnptit.idg.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The face record that IdgFaceService.addFace sends: the customer and the hash of their face
 * picture, as uploadImageForHash gives it.
 */
public class CustomerInformation {
    public String id;
    public String name;
    public String faceImageHash;

    public JSONObject toJSON() throws JSONException {
        // A null field drops its key, because JSONObject.put removes the key for a null value.
        return new JSONObject().put("id", id).put("name", name).put("img_face", faceImageHash);
    }
}
