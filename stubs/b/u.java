package b;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the HTTP client library's client, under the short name the SDK calls. That library
 * can't be had here; the work is handed on to OkHttp.
 */
public class u {
    public final OkHttpClient client;

    public u() {
        client = new OkHttpClient();
    }

    public u(b_2 builder) {
        client = builder.builder.build();
    }

    public w a(x request) {
        return new w(client.newCall(request.request));
    }

    /**
     * The builder: a, b, c and d set the connect, read, write and whole-call timeouts.
     */
    public static class b_2 {
        public final OkHttpClient.Builder builder;

        public b_2(u from) {
            builder = from.client.newBuilder();
        }

        public b_2 a(f pinner) {
            builder.certificatePinner(pinner.pinner);
            return this;
        }

        public b_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public b_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public b_2 c(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public b_2 d(long timeout, TimeUnit unit) {
            builder.callTimeout(timeout, unit);
            return this;
        }
    }
}
