package b;

import okhttp3.RequestBody;

/**
 * Stand-in for the HTTP client library's request body, under the short name the SDK calls. That library
 * can't be had here; the work is handed on to OkHttp.
 */
public class a0 {
    public final RequestBody body;

    public a0(RequestBody body) {
        this.body = body;
    }

    public static a0 a(s type, String content) {
        return new a0(RequestBody.create(content, type.m));
    }
}
