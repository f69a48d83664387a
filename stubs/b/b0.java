package b;

import okhttp3.Response;

/**
 * Stand-in for the HTTP client library's response, under the short name the SDK calls. That library
 * can't be had here; the work is handed on to OkHttp.
 */
public class b0 {
    /**
     * The body, null where the response has none.
     */
    public final c0 g;

    public b0(Response response) {
        g = response.body() == null ? null : new c0(response.body());
    }
}
