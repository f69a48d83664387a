package b;

import java.util.Set;

import okhttp3.CertificatePinner;

/**
 * Stand-in for the HTTP client library's certificate pinner, under the short name the SDK calls. That library
 * can't be had here; the work is handed on to OkHttp.
 */
public class f {
    public final CertificatePinner pinner;

    public f(Set<b_2> pins, Object certificateChainCleaner) {
        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        for (b_2 pin : pins) {
            builder.add(pin.host, pin.pin);
        }
        pinner = builder.build();
    }

    /**
     * A pin: the host and the hash of its certificate's public key.
     */
    public static class b_2 {
        public final String host;
        public final String pin;

        public b_2(String host, String pin) {
            this.host = host;
            this.pin = pin;
        }
    }
}
