/*
 * Gson fills message and object by field name; read through BaseResultResponse.class, T is erased,
 * so object holds Gson's generic map form.
 */
package com.vnptit.idg.sdk.model;

/**
 * A server reply: message is "IDG-00000000" on success or an error code, object the payload.
 */
public class BaseResultResponse<T> {
    public String message;
    public T object;

    public String getMessage() {
        return message;
    }

    public T getObject() {
        return object;
    }
}
