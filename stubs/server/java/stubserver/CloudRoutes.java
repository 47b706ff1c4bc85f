package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's cloud disk server and Qiniu's upload host (see README, stubs/), the cloud
 * side of {@link StubServer}. As the app's server it issues Qiniu upload tokens to a bearer token
 * and keeps the files registered with the cloud disk; as Qiniu it takes form uploads, and the
 * resumable block uploads of files above the SDK's put threshold, into two buckets, "disk" and
 * "images", and serves them under /disk/ and /images/.
 */
public class CloudRoutes {
    static final String ACCESS_KEY = "local-access-key";
    private static final String SECRET_KEY = "local-secret-key";
    private static final long TOKEN_SECONDS = 3600;

    /** bucket -> key -> bytes */
    private final Map<String, Map<String, byte[]>> buckets = new ConcurrentHashMap<>();
    private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    /** ctx -> a block of a resumable upload under way */
    private final Map<String, Block> blocks = new ConcurrentHashMap<>();

    /** A block of a resumable upload: its bucket, its declared size and the bytes put so far. */
    private static class Block {
        final String bucket;
        final int size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Block(String bucket, int size) {
            this.bucket = bucket;
            this.size = size;
        }
    }

    void register(HttpServer http) {
        http.createContext("/api/cloud/token", exchange -> issueToken(exchange, "disk"));
        http.createContext("/api/cloud/image-token", exchange -> issueToken(exchange, "images"));
        http.createContext("/api/cloud/files", this::registerFile);
        http.createContext("/disk/", exchange -> serveFile(exchange, "disk"));
        http.createContext("/images/", exchange -> serveFile(exchange, "images"));
        http.createContext("/mkblk/", this::makeBlock);
        http.createContext("/bput/", this::putChunk);
        http.createContext("/mkfile/", this::makeFile);
        http.createContext("/", this::upload);
    }

    /** The bytes stored under key in bucket, or null. */
    public byte[] file(String bucket, String key) {
        Map<String, byte[]> files = buckets.get(bucket);
        return files == null ? null : files.get(key);
    }

    /** Each registration's form (code, name, suffix, size, url), oldest first. */
    public List<Map<String, String>> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    /** Number of files stored in all buckets. */
    public int fileCount() {
        int count = 0;
        for (Map<String, byte[]> files : buckets.values()) {
            count += files.size();
        }
        return count;
    }

    private static boolean signedIn(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") && auth.length() > "Bearer ".length();
    }

    private void issueToken(HttpExchange exchange, String bucket) throws IOException {
        if (!signedIn(exchange)) {
            StubServer.sendJson(exchange, 401, "{\"error\":\"not signed in\"}");
            return;
        }
        long deadline = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        String policy = "{\"scope\":\"" + bucket + "\",\"deadline\":" + deadline + "}";
        String encoded = base64(policy.getBytes(StandardCharsets.UTF_8));
        String token = ACCESS_KEY + ":" + base64(hmac(encoded)) + ":" + encoded;
        StubServer.sendJson(exchange, 200, "{\"token\":\"" + token + "\"}");
    }

    private void registerFile(HttpExchange exchange) throws IOException {
        if (!signedIn(exchange)) {
            StubServer.sendJson(exchange, 401, "{\"error\":\"not signed in\"}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.sendJson(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        Map<String, String> form = StubServer.parseForm(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
        int id;
        synchronized (registrations) {
            registrations.add(form);
            id = registrations.size();
        }
        StubServer.sendJson(exchange, 200, "{\"code\":0,\"id\":" + id + "}");
    }

    private void serveFile(HttpExchange exchange, String bucket) throws IOException {
        String key = exchange.getRequestURI().getPath().substring(bucket.length() + 2);
        byte[] bytes = file(bucket, key);
        if (bytes == null) {
            StubServer.sendJson(exchange, 404, "{\"error\":\"no such file\"}");
            return;
        }
        StubServer.send(exchange, 200, "application/octet-stream", bytes);
    }

    /**
     * Qiniu's form upload: multipart parts token, file, key (absent: the file's hash becomes the
     * key) and crc32. Answers the stored key and hash.
     */
    private void upload(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || !"/".equals(exchange.getRequestURI().getPath())
                || type == null || !type.contains("boundary=")) {
            StubServer.sendJson(exchange, 404, "{\"error\":\"no such route\"}");
            return;
        }
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        Map<String, byte[]> parts = parseMultipart(StubServer.readBody(exchange), boundary);
        String bucket = bucketOf(parts.get("token"));
        byte[] data = parts.get("file");
        if (bucket == null) {
            StubServer.sendJson(exchange, 401, "{\"error\":\"bad token\"}");
            return;
        }
        if (data == null) {
            StubServer.sendJson(exchange, 400, "{\"error\":\"file is missing\"}");
            return;
        }
        if (parts.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(data);
            if (!String.valueOf(crc.getValue()).equals(text(parts.get("crc32")))) {
                StubServer.sendJson(exchange, 406, "{\"error\":\"crc32 not match\"}");
                return;
            }
        }
        store(exchange, bucket, parts.containsKey("key") ? text(parts.get("key")) : null, data);
    }

    /** Stores data under key (null: its hash) and answers the key and hash. */
    private void store(HttpExchange exchange, String bucket, String key, byte[] data) throws IOException {
        String hash = etag(data);
        key = key != null ? key : hash;
        buckets.computeIfAbsent(bucket, b -> new ConcurrentHashMap<>()).put(key, data);
        StubServer.sendJson(exchange, 200, "{\"key\":\"" + key + "\",\"hash\":\"" + hash + "\"}");
    }

    /**
     * The resumable upload's first step, POST /mkblk/SIZE with the block's first chunk as body:
     * opens a block and answers its ctx and the chunk's crc32.
     */
    private void makeBlock(HttpExchange exchange) throws IOException {
        String bucket = resumableBucket(exchange);
        if (bucket == null) {
            return;
        }
        // Any declared size is taken here; Qiniu caps a block at 4 MB.
        Block block = new Block(bucket, Integer.parseInt(exchange.getRequestURI().getPath().split("/")[2]));
        String ctx = UUID.randomUUID().toString().replace("-", "");
        // A ctx stays until mkfile uses it and never expires, unlike Qiniu's, which carries an
        // expiry.
        blocks.put(ctx, block);
        putInto(exchange, block, ctx, StubServer.readBody(exchange));
    }

    /** POST /bput/CTX/OFFSET with the next chunk of the block as body. */
    private void putChunk(HttpExchange exchange) throws IOException {
        String bucket = resumableBucket(exchange);
        if (bucket == null) {
            return;
        }
        String[] path = exchange.getRequestURI().getPath().split("/");
        Block block = blocks.get(path[2]);
        if (block == null || !block.bucket.equals(bucket)) {
            StubServer.sendJson(exchange, 701, "{\"error\":\"no such block\"}");
        } else if (Integer.parseInt(path[3]) != block.data.size()) {
            StubServer.sendJson(exchange, 400, "{\"error\":\"offset does not follow the block\"}");
        } else {
            putInto(exchange, block, path[2], StubServer.readBody(exchange));
        }
    }

    private static void putInto(HttpExchange exchange, Block block, String ctx, byte[] chunk) throws IOException {
        if (block.data.size() + chunk.length > block.size) {
            StubServer.sendJson(exchange, 400, "{\"error\":\"chunk past the block\"}");
            return;
        }
        block.data.write(chunk);
        CRC32 crc = new CRC32();
        crc.update(chunk);
        // Answers only ctx and crc32; Qiniu's reply also carries checksum, offset and the host for
        // the next chunk.
        StubServer.sendJson(exchange, 200, "{\"ctx\":\"" + ctx + "\",\"crc32\":" + crc.getValue() + "}");
    }

    /**
     * The last step, POST /mkfile/SIZE[/NAME/BASE64VALUE...] with the blocks' ctxs joined by
     * commas as body: puts the whole blocks together, checks the size and stores the file under
     * the "key" segment (absent: its hash), as the form upload answers.
     */
    private void makeFile(HttpExchange exchange) throws IOException {
        String bucket = resumableBucket(exchange);
        if (bucket == null) {
            return;
        }
        String[] path = exchange.getRequestURI().getPath().split("/");
        String key = null;
        // Only the key segment is read; Qiniu also takes others such as mimeType and user
        // variables, which are skipped here.
        for (int i = 3; i + 1 < path.length; i += 2) {
            if ("key".equals(path[i])) {
                key = text(Base64.getUrlDecoder().decode(path[i + 1]));
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        String[] ctxs = text(StubServer.readBody(exchange)).split(",");
        for (String ctx : ctxs) {
            Block block = blocks.get(ctx);
            if (block == null || !block.bucket.equals(bucket) || block.data.size() != block.size) {
                StubServer.sendJson(exchange, 400, "{\"error\":\"missing or unfinished block\"}");
                return;
            }
            block.data.writeTo(file);
        }
        if (file.size() != Long.parseLong(path[2])) {
            StubServer.sendJson(exchange, 400, "{\"error\":\"size does not match the blocks\"}");
            return;
        }
        for (String ctx : ctxs) {
            blocks.remove(ctx);
        }
        store(exchange, bucket, key, file.toByteArray());
    }

    /**
     * The bucket of a resumable upload's token (header "Authorization: UpToken TOKEN"); answers
     * 405 or 401 and gives null when the request is no POST or the token is not valid.
     */
    private static String resumableBucket(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String bucket = auth == null || !auth.startsWith("UpToken ") ? null
                : bucketOf(auth.substring("UpToken ".length()).getBytes(StandardCharsets.UTF_8));
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.sendJson(exchange, 405, "{\"error\":\"POST only\"}");
            return null;
        }
        if (bucket == null) {
            StubServer.sendJson(exchange, 401, "{\"error\":\"bad token\"}");
        }
        return bucket;
    }

    /**
     * Checks an upload token (AK:sign:encodedPolicy) and answers its bucket, or null when the
     * token is not ours, forged or past its deadline.
     */
    private static String bucketOf(byte[] tokenPart) {
        if (tokenPart == null) {
            return null;
        }
        String[] token = text(tokenPart).split(":");
        if (token.length != 3 || !ACCESS_KEY.equals(token[0]) || !base64(hmac(token[2])).equals(token[1])) {
            return null;
        }
        String policy = new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8);
        // A scope of bucket:key yields the bucket alone, so the key it names is not enforced as
        // Qiniu enforces it.
        Matcher scope = Pattern.compile("\"scope\":\"([^\":]+)").matcher(policy);
        Matcher deadline = Pattern.compile("\"deadline\":(\\d+)").matcher(policy);
        // Policy fields other than scope and deadline, such as returnBody, are ignored here,
        // unlike Qiniu.
        if (!scope.find() || !deadline.find()
                || Long.parseLong(deadline.group(1)) < System.currentTimeMillis() / 1000) {
            return null;
        }
        return scope.group(1);
    }

    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                int contentStart = headersEnd + 4;
                byte[] content = new byte[next - 2 - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Qiniu's file hash: 0x16 and the SHA-1 of the data, or for data over 4 MB 0x96 and the SHA-1
     * of the 4 MB blocks' SHA-1s; url-safe Base64.
     */
    private static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            MessageDigest blocks = MessageDigest.getInstance("SHA-1");
            byte[] last = null;
            int count = 0;
            for (int offset = 0; offset < data.length || count == 0; offset += block, count++) {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(data, offset, Math.min(block, data.length - offset));
                last = sha1.digest();
                blocks.update(last);
            }
            byte[] digest = count == 1 ? last : blocks.digest();
            byte[] tagged = new byte[digest.length + 1];
            tagged[0] = (byte) (count == 1 ? 0x16 : 0x96);
            System.arraycopy(digest, 0, tagged, 1, digest.length);
            return base64(tagged);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String text(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
