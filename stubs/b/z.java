package b;

import java.io.File;

import okhttp3.RequestBody;

/**
 * Stand-in for the HTTP client library's file request body, under the short name the SDK calls. That library
 * can't be had here; the work is handed on to OkHttp.
 */
public class z extends a0 {
    public z(s type, File file) {
        super(RequestBody.create(file, type.m));
    }
}
