package b;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.Call;

/**
 * Stand-in for the HTTP client library's call, under the short name the SDK calls. That library
 * can't be had here; the work is handed on to OkHttp.
 */
public class w {
    public final Call call;

    public w(Call call) {
        this.call = call;
    }

    /**
     * Runs the call; a network failure comes out unchecked, since the callers catch no IOException.
     */
    public b0 a() {
        try {
            return new b0(call.execute());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
