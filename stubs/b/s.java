package b;

import okhttp3.MediaType;

/**
 * Stand-in for the HTTP client library's media type, under the short name the SDK calls. That library
 * can't be had here; the work is handed on to OkHttp.
 */
public class s {
    public final MediaType m;

    public s(MediaType m) {
        this.m = m;
    }

    public static s b(String type) {
        return new s(MediaType.get(type));
    }
}
