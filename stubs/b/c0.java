package b;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.ResponseBody;

/**
 * Stand-in for the HTTP client library's response body, under the short name the SDK calls. That library
 * can't be had here; the work is handed on to OkHttp.
 */
public class c0 {
    public final ResponseBody body;

    public c0(ResponseBody body) {
        this.body = body;
    }

    /**
     * The body's text; a read failure comes out unchecked.
     */
    public String l() {
        try {
            return body.string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
