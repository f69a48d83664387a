/*
 * A loopback HTTP handler that reads each request whole and rejects it unless the Authorization,
 * Token-id and Token-key headers match the values it was started with; otherwise it dispatches on
 * the path. Uploads are cut out of the multipart body and kept in files under their SHA-256 hex.
 * The JSON paths pick values out with regular expressions and look them up in files, customers or
 * the data properties. Every answer, error or not, goes out with status 200 and a message code in
 * its JSON body, and tests read files, customers and lastBodies directly.
 */
package stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the eKYC server, which can't be reached from here; JDK only, on loopback. It serves
 * the paths the SDK calls: the file upload stores the bytes under their SHA-256; OCR, card check
 * and face search work on stored pictures only; postcodes are matched by place name. Reading a card
 * is not done: the OCR fields come from the data file, per document type sent. Every request needs
 * the credentials it was started with, else it answers IDG-00000090.
 *
 * <pre>java -cp target/classes stub.EkycStubServer PORT DATA_FILE AUTHORIZATION TOKEN_ID TOKEN_KEY</pre>
 */
public class EkycStubServer implements HttpHandler {
    public static final String OK = "IDG-00000000";
    public static final String EXPIRED_TOKEN = "IDG-00000090";
    public static final String NOT_FOUND = "IDG-00000404";

    public final Properties data;
    public final String authorization;
    public final String tokenId;
    public final String tokenKey;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * The customer_information records that face/add stored.
     */
    public final List<String> customers = new CopyOnWriteArrayList<>();
    /**
     * The last JSON body each path received.
     */
    public final Map<String, String> lastBodies = new ConcurrentHashMap<>();
    public HttpServer server;

    public EkycStubServer(Properties data, String authorization, String tokenId, String tokenKey) {
        this.data = data;
        this.authorization = authorization;
        this.tokenId = tokenId;
        this.tokenKey = tokenKey;
    }

    public static void main(String[] args) throws IOException {
        EkycStubServer stub = start(Integer.parseInt(args[0]), load(args[1]), args[2], args[3], args[4]);
        System.out.println("eKYC stand-in server at " + stub.url());
    }

    public static Properties load(String dataFile) throws IOException {
        Properties data = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile))) {
            data.load(in);
        }
        return data;
    }

    /**
     * Port 0 takes a free one.
     */
    public static EkycStubServer start(int port, Properties data, String authorization, String tokenId, String tokenKey) throws IOException {
        EkycStubServer stub = new EkycStubServer(data, authorization, tokenId, tokenKey);
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        Headers headers = exchange.getRequestHeaders();
        String reply;
        if (!authorization.equals(headers.getFirst("Authorization")) || !tokenId.equals(headers.getFirst("Token-id"))
                || !tokenKey.equals(headers.getFirst("Token-key"))) {
            reply = error(EXPIRED_TOKEN, "token expired or unknown");
        } else if (path.equals("/file-service/v1/addFile")) {
            reply = addFile(headers.getFirst("Content-Type"), new String(body, StandardCharsets.ISO_8859_1));
        } else {
            String json = new String(body, StandardCharsets.UTF_8);
            lastBodies.put(path, json);
            switch (path) {
                case "/ai/v1/ocr/id":
                case "/ai/v1/ocr/id/front":
                    reply = ocr(json);
                    break;
                case "/ai/v1/card/liveness":
                    reply = stored(field(json, "img")) ? success("{\"liveness\":\"success\"}") : error(NOT_FOUND, "unknown image");
                    break;
                case "/ai/v1/postcode/matching":
                    reply = postcode(field(json, "addr"));
                    break;
                case "/face-service/face/add":
                    reply = addFace(object(json, "customer_information"));
                    break;
                case "/face-service/face/search":
                    reply = searchFace(field(json, "img"));
                    break;
                default:
                    reply = error(NOT_FOUND, "no such path");
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /**
     * Stores the multipart part named "file"; the body is read byte for byte as ISO-8859-1.
     */
    String addFile(String contentType, String body) {
        String boundary = contentType == null ? "" : contentType.replaceFirst(".*boundary=", "");
        int part = body.indexOf("name=\"file\"");
        if (boundary.isEmpty() || part < 0) {
            return error(NOT_FOUND, "no file part");
        }
        int start = body.indexOf("\r\n\r\n", part) + 4;
        byte[] bytes = body.substring(start, body.indexOf("\r\n--" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
        try {
            String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
            files.put(hash, bytes);
            return success("{\"hash\":\"" + hash + "\"}");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every hash sent must be stored: img_front where not empty, img_back where present.
     */
    String ocr(String json) {
        List<String> hashes = new ArrayList<>();
        String front = field(json, "img_front");
        if (front != null && !front.isEmpty()) {
            hashes.add(front);
        }
        String back = field(json, "img_back");
        if (back != null) {
            hashes.add(back);
        }
        for (String hash : hashes) {
            if (!stored(hash)) {
                return error(NOT_FOUND, "unknown image");
            }
        }
        String type = field(json, "type");
        String fields = data.getProperty("ocr." + (type == null ? "id" : type));
        if (hashes.isEmpty() || fields == null) {
            return error(NOT_FOUND, hashes.isEmpty() ? "no image" : "unknown document type");
        }
        return success(fields);
    }

    String postcode(String addr) {
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("postcode.") && addr != null && addr.toLowerCase().contains(key.substring(9).toLowerCase())) {
                return success("{\"postcode\":\"" + data.getProperty(key) + "\"}");
            }
        }
        return error(NOT_FOUND, "no postcode for the address");
    }

    String addFace(String customer) {
        if (customer == null || !stored(field(customer, "img_face"))) {
            return error(NOT_FOUND, "unknown face image");
        }
        customers.add(customer);
        return success("{}");
    }

    String searchFace(String img) {
        List<String> found = new ArrayList<>();
        for (String customer : customers) {
            if (img != null && img.equals(field(customer, "img_face"))) {
                found.add(customer);
            }
        }
        return found.isEmpty() ? error(NOT_FOUND, "no customer with that face") : success(found.toString());
    }

    boolean stored(String hash) {
        return hash != null && files.containsKey(hash);
    }

    static String success(String object) {
        return "{\"message\":\"" + OK + "\",\"object\":" + object + "}";
    }

    static String error(String code, String why) {
        return "{\"message\":\"" + code + "\",\"errors\":[\"" + why + "\"]}";
    }

    /**
     * The string or number value of key in flat JSON as org.json writes it, or null.
     */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\":(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\w.]+))").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1).replace("\\/", "/").replace("\\\"", "\"") : m.group(2);
    }

    /**
     * The nested object under key, as text, or null.
     */
    static String object(String json, String key) {
        int start = json.indexOf("\"" + key + "\":{");
        if (start < 0) {
            return null;
        }
        start = json.indexOf('{', start);
        int depth = 0;
        for (int i = start; i < json.length(); i++) {
            depth += json.charAt(i) == '{' ? 1 : json.charAt(i) == '}' ? -1 : 0;
            if (depth == 0) {
                return json.substring(start, i + 1);
            }
        }
        return null;
    }
}
