package b;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * Stand-in for the HTTP client library's multipart body, under the short name the SDK calls. That library
 * can't be had here; the work is handed on to OkHttp.
 */
public class t extends a0 {
    public static final s f = new s(MultipartBody.FORM);

    public t(MultipartBody body) {
        super(body);
    }

    /**
     * A part.
     */
    public static class b_2 {
        public final MultipartBody.Part part;

        public b_2(MultipartBody.Part part) {
            this.part = part;
        }

        public static b_2 a(String name, String fileName, a0 body) {
            return new b_2(MultipartBody.Part.createFormData(name, fileName, body.body));
        }
    }

    /**
     * The builder; the parts go into the body in the order of c_3.
     */
    public static class a_2 {
        public final MultipartBody.Builder builder;
        public final List<b_2> c_3 = new ArrayList<>();

        public a_2(String boundary) {
            builder = new MultipartBody.Builder(boundary);
        }

        public a_2 a(s type) {
            builder.setType(type.m);
            return this;
        }

        public a_2 a(String name, String value) {
            c_3.add(new b_2(MultipartBody.Part.createFormData(name, value)));
            return this;
        }

        public t a() {
            for (b_2 part : c_3) {
                builder.addPart(part.part);
            }
            return new t(builder.build());
        }
    }
}
