package b;

import java.net.URL;

import okhttp3.Request;

/**
 * Stand-in for the HTTP client library's request, under the short name the SDK calls. That library
 * can't be had here; the work is handed on to OkHttp.
 */
public class x {
    public final Request request;

    public x(Request request) {
        this.request = request;
    }

    /**
     * The builder: headers, URL, method with body.
     */
    public static class a_2 {
        public final Request.Builder builder = new Request.Builder();

        public a_2 a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public a_2 a(URL url) {
            builder.url(url);
            return this;
        }

        public a_2 a(String method, a0 body) {
            builder.method(method, body.body);
            return this;
        }

        public x a() {
            return new x(builder.build());
        }
    }
}
