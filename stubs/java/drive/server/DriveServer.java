// Stand-in for the Google Drive REST API v3 (www.googleapis.com/drive/v3/files and
// /upload/drive/v3/files) together with Google's OAuth 2.0 token endpoint (oauth2.googleapis.com/token),
// served on loopback from a folder of this machine. It is not Google's service: "My Drive" is one
// folder of this machine (id "root"), each account's hidden appDataFolder is a subfolder of a second
// folder, and a file id names the file's path. What it does: the token endpoint checks a service
// account's signed JWT grant (RS256, with the key registered through addServiceAccount) and issues an
// access token for the scopes asked; every API call needs such a token and the scope for its space;
// files.list with q ('<id>' in parents, trashed, name and mimeType comparisons joined by "and"),
// spaces, orderBy, pageSize and pageToken/nextPageToken; files.get with fields, and alt=media with
// Range; files.create (multipart, media and resumable uploads, or metadata only) and files.delete.
// Responses keep only the fields asked for, as Drive does. Runs and tests point the app's settings
// drive.root.url and drive.token.uri at rootUrl() and tokenUri().
package drive.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer extends NanoHTTPD {
    public static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    public static final String SCOPE_DRIVE = "https://www.googleapis.com/auth/drive";
    public static final String SCOPE_READONLY = "https://www.googleapis.com/auth/drive.readonly";
    public static final String SCOPE_APPDATA = "https://www.googleapis.com/auth/drive.appdata";
    private static final String GOOGLE_TOKEN_URI = "https://oauth2.googleapis.com/token";
    private static final String JWT_GRANT = "urn:ietf:params:oauth:grant-type:jwt-bearer";
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final DateTimeFormatter RFC3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] pairs = {"mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "flac", "audio/flac",
                "ogg", "audio/ogg", "oga", "audio/ogg", "opus", "audio/opus", "wav", "audio/wav",
                "wma", "audio/x-ms-wma", "mp4", "video/mp4", "mkv", "video/x-matroska", "webm", "video/webm",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "bmp", "image/bmp", "txt", "text/plain", "xml", "text/xml", "json", "application/json",
                "pdf", "application/pdf", "db", "application/x-sqlite3", "m3u", "audio/x-mpegurl"};
        for (int i = 0; i < pairs.length; i += 2) {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    /** An access token issued by the token endpoint (or by authorize). */
    private static final class Grant {
        final String account;
        final Set<String> scopes;
        final long expiresAtMillis;

        Grant(String account, Set<String> scopes, long expiresAtMillis) {
            this.account = account;
            this.scopes = scopes;
            this.expiresAtMillis = expiresAtMillis;
        }

        /**
         * Only the drive, drive.readonly and drive.appdata scopes count in this stub. Other Drive
         * scopes, such as drive.file, which in Drive gives access to files the app created, give
         * no read or write rights here, so such requests get 403.
         */
        boolean mayRead(boolean appData) {
            return scopes.contains(SCOPE_DRIVE) || scopes.contains(appData ? SCOPE_APPDATA : SCOPE_READONLY);
        }

        boolean mayWrite(boolean appData) {
            return scopes.contains(SCOPE_DRIVE) || (appData && scopes.contains(SCOPE_APPDATA));
        }
    }

    /** A file or folder as the API names it. */
    private static final class Node {
        final String id;
        final File file;
        final boolean appData;
        final String parentId;
        final boolean isRoot;

        Node(String id, File file, boolean appData, String parentId, boolean isRoot) {
            this.id = id;
            this.file = file;
            this.appData = appData;
            this.parentId = parentId;
            this.isRoot = isRoot;
        }
    }

    /** A resumable upload session: its metadata and the bytes received so far. */
    private static final class Upload {
        final Grant grant;
        final JsonObject metadata;
        final String fields;
        final long total;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Upload(Grant grant, JsonObject metadata, String fields, long total) {
            this.grant = grant;
            this.metadata = metadata;
            this.fields = fields;
            this.total = total;
        }
    }

    /** An error answered in Drive's JSON error format. */
    private static final class ApiError extends Exception {
        final int code;
        final String reason;

        ApiError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private final File driveDir;
    private final File appDataDir;
    private final Map<String, PublicKey> serviceAccounts = new ConcurrentHashMap<>();
    private final Map<String, Grant> tokens = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * driveDir is served as "My Drive" (the id "root"); appDataDir holds one subfolder per account
     * for its appDataFolder. Listens on a free loopback port once started.
     */
    public DriveServer(File driveDir, File appDataDir) {
        super("127.0.0.1", 0);
        this.driveDir = driveDir;
        this.appDataDir = appDataDir;
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    public String tokenUri() {
        return rootUrl() + "token";
    }

    /**
     * Registers a service account from its key file (the JSON Google hands out): the JWT grants it
     * signs are checked against the public half of its key.
     */
    public void addServiceAccount(InputStream keyJson) throws IOException {
        JsonObject key = JsonParser.parseReader(new InputStreamReader(keyJson, StandardCharsets.UTF_8)).getAsJsonObject();
        String pem = key.get("private_key").getAsString()
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) rsa.generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            serviceAccounts.put(key.get("client_email").getAsString(), rsa.generatePublic(
                    new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("Not an RSA service account key", e);
        }
    }

    /**
     * Stands for a user's consent on Google's sign-in screen followed by the token exchange: an
     * access token for account with these scopes, as a device's account manager would hand out.
     */
    public String authorize(String account, String... scopes) {
        return issue(account, new HashSet<>(Arrays.asList(scopes)));
    }

    private String issue(String account, Set<String> scopes) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = "ya29.local-" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, new Grant(account, scopes, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000));
        return token;
    }

    /** The id under which a file or folder of the served "My Drive" folder is known (what a share link holds). */
    public String idOf(File file) {
        String base = driveDir.getAbsoluteFile().toPath().normalize().toString();
        String path = file.getAbsoluteFile().toPath().normalize().toString();
        if (!path.startsWith(base)) {
            throw new IllegalArgumentException(file + " is not under " + driveDir);
        }
        return "d" + encode(path.substring(base.length()).replaceFirst("^/", ""));
    }

    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return false;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Method method = session.getMethod();
            // The body is read first, so that an early error still leaves the connection usable.
            byte[] body = method == Method.POST || method == Method.PUT || method == Method.PATCH
                    ? readBody(session) : new byte[0];
            String uri = session.getUri();
            if (uri.equals("/token") && method == Method.POST) {
                return token(body);
            }
            Grant grant = authenticate(session);
            Map<String, String> params = params(session);
            if (uri.equals("/drive/v3/files")) {
                if (method == Method.GET) {
                    return json(200, list(grant, params));
                }
                if (method == Method.POST) {
                    JsonObject metadata = body.length == 0 ? new JsonObject() : parseObject(body);
                    // When fields is absent, mask gets null and the whole metadata object is
                    // returned. Drive's files.create answers only kind, id, name and mimeType
                    // unless fields asks for more. The same holds for the upload paths.
                    return json(200, mask(metadata(create(grant, metadata, null)), fields(params, null)));
                }
            } else if (uri.startsWith("/drive/v3/files/")) {
                Node node = resolve(uri.substring("/drive/v3/files/".length()), grant);
                if (method == Method.GET) {
                    if (!grant.mayRead(node.appData)) {
                        throw insufficientScopes();
                    }
                    if ("media".equals(params.get("alt"))) {
                        return media(node, session.getHeaders().get("range"));
                    }
                    return json(200, mask(metadata(node), fields(params, "kind,id,name,mimeType")));
                }
                if (method == Method.DELETE) {
                    delete(grant, node);
                    return newFixedLengthResponse(status(204, "No Content"), "text/plain", "");
                }
            } else if (uri.equals("/upload/drive/v3/files")) {
                return upload(session, grant, params, body);
            }
            throw new ApiError(404, "notFound", "Not found: " + method + " " + uri);
        } catch (ApiError e) {
            return error(e.code, e.reason, e.getMessage());
        } catch (Exception e) {
            return error(500, "internalError", String.valueOf(e));
        }
    }

    // ---- OAuth token endpoint ----

    private Response token(byte[] body) {
        Map<String, String> form = parseQuery(new String(body, StandardCharsets.UTF_8));
        // Google's token endpoint also takes other grant types, such as authorization_code and
        // refresh_token. This stub answers every grant type except the JWT bearer grant with
        // unsupported_grant_type.
        if (!JWT_GRANT.equals(form.get("grant_type"))) {
            return tokenError("unsupported_grant_type", "Only the JWT bearer grant is served: " + form.get("grant_type"));
        }
        String assertion = form.get("assertion");
        String[] parts = assertion == null ? new String[0] : assertion.split("\\.");
        if (parts.length != 3) {
            return tokenError("invalid_grant", "Malformed JWT assertion");
        }
        try {
            Base64.Decoder b64 = Base64.getUrlDecoder();
            JsonObject header = JsonParser.parseString(new String(b64.decode(parts[0]), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject claims = JsonParser.parseString(new String(b64.decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"RS256".equals(string(header, "alg"))) {
                return tokenError("invalid_grant", "Unsupported JWT algorithm " + string(header, "alg"));
            }
            String issuer = string(claims, "iss");
            PublicKey key = issuer == null ? null : serviceAccounts.get(issuer);
            if (key == null) {
                return tokenError("invalid_grant", "Invalid JWT: unknown service account " + issuer);
            }
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!verifier.verify(b64.decode(parts[2]))) {
                return tokenError("invalid_grant", "Invalid JWT Signature.");
            }
            String audience = string(claims, "aud");
            // Google accepts only its own token URI as the audience. This stub also accepts its
            // local tokenUri(), so assertions can be aimed at either one.
            if (!GOOGLE_TOKEN_URI.equals(audience) && !tokenUri().equals(audience)) {
                return tokenError("invalid_grant", "Invalid JWT audience " + audience);
            }
            long now = System.currentTimeMillis() / 1000;
            // Only two time checks are made: exp must not be past, and iat may be at most 300
            // seconds ahead. Google also refuses an assertion whose exp is more than one hour
            // after iat, which is not checked here. For example, iat = now and exp = now + 7200
            // passes here.
            if (!claims.has("exp") || claims.get("exp").getAsLong() < now
                    || !claims.has("iat") || claims.get("iat").getAsLong() > now + 300) {
                return tokenError("invalid_grant", "Invalid JWT: Token must be a short-lived token and in a reasonable timeframe");
            }
            String scope = string(claims, "scope");
            if (scope == null || scope.trim().isEmpty()) {
                return tokenError("invalid_scope", "No scope asked for");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", issue(issuer, new HashSet<>(Arrays.asList(scope.trim().split("\\s+")))));
            answer.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
            answer.addProperty("token_type", "Bearer");
            return json(200, answer);
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            return tokenError("invalid_grant", "Unreadable JWT assertion: " + e);
        }
    }

    private static Response tokenError(String error, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        return json(400, answer);
    }

    private Grant authenticate(IHTTPSession session) throws ApiError {
        String authorization = session.getHeaders().get("authorization");
        Grant grant = null;
        if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            grant = tokens.get(authorization.substring(7).trim());
        }
        if (grant == null || grant.expiresAtMillis < System.currentTimeMillis()) {
            throw new ApiError(401, "authError", "Request had invalid authentication credentials.");
        }
        return grant;
    }

    private static ApiError insufficientScopes() {
        return new ApiError(403, "insufficientPermissions", "Request had insufficient authentication scopes.");
    }

    // ---- ids and metadata ----

    private File appDataRoot(Grant grant) {
        File dir = new File(appDataDir, grant.account.replaceAll("[^A-Za-z0-9@._-]", "_"));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        return dir;
    }

    private static String encode(String path) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }

    private Node resolve(String id, Grant grant) throws ApiError {
        ApiError notFound = new ApiError(404, "notFound", "File not found: " + id + ".");
        if (id.equals("root")) {
            id = "d";
        } else if (id.equals("appDataFolder")) {
            id = "a";
        }
        if (id.isEmpty() || (id.charAt(0) != 'd' && id.charAt(0) != 'a')) {
            throw notFound;
        }
        boolean appData = id.charAt(0) == 'a';
        String path;
        try {
            path = new String(Base64.getUrlDecoder().decode(id.substring(1)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw notFound;
        }
        List<String> segments = path.isEmpty() ? Collections.emptyList() : Arrays.asList(path.split("/", -1));
        if (segments.contains("") || segments.contains(".") || segments.contains("..") || (appData && segments.size() > 1)) {
            throw notFound;
        }
        File file = appData ? appDataRoot(grant) : driveDir;
        for (String segment : segments) {
            file = new File(file, segment);
        }
        if (!file.exists()) {
            throw notFound;
        }
        String parentId = segments.isEmpty() ? null
                : (appData ? "a" : "d") + encode(String.join("/", segments.subList(0, segments.size() - 1)));
        return new Node(id, file, appData, parentId, segments.isEmpty());
    }

    private static Node child(Node parent, File file) {
        String parentPath = new String(Base64.getUrlDecoder().decode(parent.id.substring(1)), StandardCharsets.UTF_8);
        String path = parentPath.isEmpty() ? file.getName() : parentPath + "/" + file.getName();
        return new Node((parent.appData ? "a" : "d") + encode(path), file, parent.appData, parent.id, false);
    }

    private static String mimeType(File file) {
        if (file.isDirectory()) {
            return FOLDER_MIME;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : "application/octet-stream";
    }

    private static String name(Node node) {
        return node.appData ? node.file.getName().replaceFirst("^\\d+~", "") : node.file.getName();
    }

    private static JsonObject metadata(Node node) throws IOException {
        BasicFileAttributes attributes = Files.readAttributes(node.file.toPath(), BasicFileAttributes.class);
        JsonObject m = new JsonObject();
        m.addProperty("kind", "drive#file");
        m.addProperty("id", node.id);
        m.addProperty("name", node.isRoot ? (node.appData ? "appDataFolder" : "My Drive") : name(node));
        m.addProperty("mimeType", mimeType(node.file));
        if (node.parentId != null) {
            JsonArray parents = new JsonArray();
            parents.add(node.parentId);
            m.add("parents", parents);
        }
        JsonArray spaces = new JsonArray();
        spaces.add(node.appData ? "appDataFolder" : "drive");
        m.add("spaces", spaces);
        m.addProperty("trashed", false);
        m.addProperty("createdTime", RFC3339.format(Instant.ofEpochMilli(attributes.creationTime().toMillis())));
        m.addProperty("modifiedTime", RFC3339.format(Instant.ofEpochMilli(attributes.lastModifiedTime().toMillis())));
        // Drive sends int64 values as JSON strings.
        if (!node.file.isDirectory()) {
            m.addProperty("size", String.valueOf(node.file.length()));
        }
        m.addProperty("quotaBytesUsed", String.valueOf(node.file.isDirectory() ? 0 : node.file.length()));
        return m;
    }

    // ---- field masks: "nextPageToken,files(id,name,shortcutDetails(targetId))" ----

    private static String fields(Map<String, String> params, String fallback) {
        String fields = params.get("fields");
        return fields == null || fields.isEmpty() ? fallback : fields;
    }

    private static Map<String, Object> parseMask(String text, int[] pos) throws ApiError {
        Map<String, Object> mask = new LinkedHashMap<>();
        while (pos[0] < text.length()) {
            int start = pos[0];
            while (pos[0] < text.length() && "(),".indexOf(text.charAt(pos[0])) < 0) {
                pos[0]++;
            }
            String name = text.substring(start, pos[0]).trim();
            Object sub = null;
            if (pos[0] < text.length() && text.charAt(pos[0]) == '(') {
                pos[0]++;
                sub = parseMask(text, pos);
                if (pos[0] >= text.length() || text.charAt(pos[0]) != ')') {
                    throw new ApiError(400, "invalidParameter", "Invalid field selection " + text);
                }
                pos[0]++;
            }
            if (name.isEmpty()) {
                throw new ApiError(400, "invalidParameter", "Invalid field selection " + text);
            }
            mask.put(name, sub);
            if (pos[0] < text.length() && text.charAt(pos[0]) == ',') {
                pos[0]++;
            } else {
                break;
            }
        }
        return mask;
    }

    private static JsonObject mask(JsonObject object, String fields) throws ApiError {
        if (fields == null || fields.trim().equals("*")) {
            return object;
        }
        int[] pos = {0};
        Map<String, Object> mask = parseMask(fields, pos);
        if (pos[0] != fields.length()) {
            throw new ApiError(400, "invalidParameter", "Invalid field selection " + fields);
        }
        return apply(object, mask);
    }

    @SuppressWarnings("unchecked")
    private static JsonObject apply(JsonObject object, Map<String, Object> mask) {
        if (mask.containsKey("*")) {
            return object;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, Object> entry : mask.entrySet()) {
            JsonElement value = object.get(entry.getKey());
            Map<String, Object> sub = (Map<String, Object>) entry.getValue();
            if (value == null || sub == null) {
                if (value != null) {
                    out.add(entry.getKey(), value);
                }
            } else if (value.isJsonObject()) {
                out.add(entry.getKey(), apply(value.getAsJsonObject(), sub));
            } else if (value.isJsonArray()) {
                JsonArray filtered = new JsonArray();
                for (JsonElement item : value.getAsJsonArray()) {
                    filtered.add(item.isJsonObject() ? apply(item.getAsJsonObject(), sub) : item);
                }
                out.add(entry.getKey(), filtered);
            } else {
                out.add(entry.getKey(), value);
            }
        }
        return out;
    }

    // ---- files.list ----

    private static final Pattern TOKEN = Pattern.compile("\\s*(?:'((?:[^'\\\\]|\\\\.)*)'|(!=|=|<=|>=|<|>)|([A-Za-z_][A-Za-z0-9_]*))");

    /** The q parameter: clauses joined by "and", each as Drive's query language writes it. */
    private List<Predicate<Node>> parseQuery(String q, Grant grant, List<Node> parents) throws ApiError {
        List<Predicate<Node>> clauses = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) {
            return clauses;
        }
        List<String[]> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(q);
        int at = 0;
        while (true) {
            while (at < q.length() && Character.isWhitespace(q.charAt(at))) {
                at++;
            }
            if (at >= q.length()) {
                break;
            }
            m.region(at, q.length());
            if (!m.lookingAt()) {
                throw new ApiError(400, "invalid", "Invalid Value: q " + q);
            }
            tokens.add(m.group(1) != null ? new String[]{"s", m.group(1).replaceAll("\\\\(.)", "$1")}
                    : m.group(2) != null ? new String[]{"o", m.group(2)} : new String[]{"w", m.group(3)});
            at = m.end();
        }
        ApiError invalid = new ApiError(400, "invalid", "Invalid Value: q " + q);
        // Only a flat chain of "and" is understood, with three clause forms: '<id>' in parents,
        // trashed = or != true/false, and name or mimeType = or != '<string>'. Drive's query
        // language also has or, not, parentheses, contains and other fields. Any of those gives
        // 400 invalid here.
        for (int i = 0; i < tokens.size(); ) {
            if (i > 0) {
                if (!tokens.get(i)[1].equalsIgnoreCase("and")) {
                    throw invalid;
                }
                i++;
            }
            if (i + 3 > tokens.size()) {
                throw invalid;
            }
            String[] a = tokens.get(i), op = tokens.get(i + 1), b = tokens.get(i + 2);
            i += 3;
            if (a[0].equals("s") && op[1].equals("in") && b[1].equals("parents")) {
                parents.add(resolve(a[1], grant));
                String parentId = parents.get(parents.size() - 1).id;
                clauses.add(node -> parentId.equals(node.parentId));
            } else if (a[1].equals("trashed") && op[0].equals("o") && op[1].matches("!?=")
                    && b[0].equals("w") && b[1].matches("true|false")) {
                boolean wanted = Boolean.parseBoolean(b[1]) == op[1].equals("=");
                // Nothing here is ever in the trash.
                clauses.add(node -> !wanted);
            } else if (a[1].matches("name|mimeType") && op[0].equals("o") && op[1].matches("!?=") && b[0].equals("s")) {
                boolean equal = op[1].equals("=");
                boolean name = a[1].equals("name");
                String value = b[1];
                clauses.add(node -> value.equals(name ? name(node) : mimeType(node.file)) == equal);
            } else {
                throw invalid;
            }
        }
        return clauses;
    }

    private JsonObject list(Grant grant, Map<String, String> params) throws ApiError, IOException {
        Set<String> spaces = new HashSet<>(Arrays.asList(params.getOrDefault("spaces", "drive").split("\\s*,\\s*")));
        for (String space : spaces) {
            if (!space.equals("drive") && !space.equals("appDataFolder")) {
                throw new ApiError(400, "invalid", "Invalid Value: spaces " + space);
            }
            if (!grant.mayRead(space.equals("appDataFolder"))) {
                throw insufficientScopes();
            }
        }
        List<Node> parents = new ArrayList<>();
        List<Predicate<Node>> clauses = parseQuery(params.get("q"), grant, parents);
        // Candidates: the children of the folders named in q, else every file of the spaces asked.
        List<Node> candidates = new ArrayList<>();
        if (!parents.isEmpty()) {
            for (Node parent : parents) {
                listChildren(parent, false, candidates);
            }
        } else {
            if (spaces.contains("drive")) {
                listChildren(resolve("root", grant), true, candidates);
            }
            if (spaces.contains("appDataFolder")) {
                listChildren(resolve("appDataFolder", grant), true, candidates);
            }
        }
        List<Node> matches = new ArrayList<>();
        for (Node node : candidates) {
            boolean keep = spaces.contains(node.appData ? "appDataFolder" : "drive");
            for (Predicate<Node> clause : clauses) {
                keep &= clause.test(node);
            }
            if (keep) {
                matches.add(node);
            }
        }
        matches.sort(order(params.get("orderBy")));

        int pageSize = parseInt(params.getOrDefault("pageSize", "100"), "pageSize");
        if (pageSize < 1 || pageSize > 1000) {
            throw new ApiError(400, "invalid", "Invalid Value: pageSize " + pageSize);
        }
        String pageToken = params.get("pageToken");
        int offset = pageToken == null || pageToken.isEmpty() ? 0 : parseInt(pageToken, "pageToken");
        if (offset < 0 || offset > matches.size()) {
            throw new ApiError(400, "invalid", "Invalid Value: pageToken " + pageToken);
        }
        int end = Math.min(matches.size(), offset + pageSize);
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "drive#fileList");
        answer.addProperty("incompleteSearch", false);
        if (end < matches.size()) {
            // The page token is the plain decimal offset into the sorted matches, unlike Drive's
            // opaque tokens. With 250 matches and pageSize 100, the first page sends "100" and the
            // second sends "200". Files added between calls shift what a later page holds.
            answer.addProperty("nextPageToken", String.valueOf(end));
        }
        JsonArray files = new JsonArray();
        for (Node node : matches.subList(offset, end)) {
            files.add(metadata(node));
        }
        answer.add("files", files);
        return mask(answer, fields(params, "kind,incompleteSearch,nextPageToken,files(kind,id,name,mimeType)"));
    }

    private static void listChildren(Node parent, boolean deep, List<Node> out) {
        File[] files = parent.file.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            Node node = child(parent, file);
            out.add(node);
            if (deep && file.isDirectory()) {
                listChildren(node, true, out);
            }
        }
    }

    private static int parseInt(String value, String name) throws ApiError {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "invalid", "Invalid Value: " + name + " " + value);
        }
    }

    private static Comparator<Node> order(String orderBy) throws ApiError {
        Comparator<Node> order = null;
        List<String> keys = new ArrayList<>();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            keys.addAll(Arrays.asList(orderBy.trim().split("\\s*,\\s*")));
        }
        keys.add("name");
        for (String key : keys) {
            String[] parts = key.split("\\s+");
            Comparator<Node> next;
            switch (parts[0]) {
                case "folder":
                    next = Comparator.comparing(node -> !node.file.isDirectory());
                    break;
                case "name":
                // name_natural sorts exactly like name here, by String.compareTo on the shown
                // name. There is no natural ordering of numbers, so "track10" comes before
                // "track2".
                case "name_natural":
                    next = Comparator.comparing(node -> name(node));
                    break;
                case "createdTime":
                    next = Comparator.comparingLong(DriveServer::createdMillis);
                    break;
                case "modifiedTime":
                    next = Comparator.comparingLong(node -> node.file.lastModified());
                    break;
                // Drive also accepts keys such as quotaBytesUsed, recency, starred,
                // sharedWithMeTime and viewedByMeTime. This stub rejects any of them with 400.
                // Because name is always appended as the last key, ties are broken by name, even
                // after a desc key.
                default:
                    throw new ApiError(400, "invalid", "Invalid Value: orderBy " + orderBy);
            }
            if (parts.length > 1 && parts[1].equalsIgnoreCase("desc")) {
                next = next.reversed();
            }
            order = order == null ? next : order.thenComparing(next);
        }
        return order;
    }

    private static long createdMillis(Node node) {
        try {
            return Files.readAttributes(node.file.toPath(), BasicFileAttributes.class).creationTime().toMillis();
        } catch (IOException e) {
            return 0;
        }
    }

    // ---- files.get?alt=media ----

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static Response media(Node node, String range) throws IOException, ApiError {
        if (node.file.isDirectory()) {
            throw new ApiError(403, "fileNotDownloadable", "Only files with binary content can be downloaded.");
        }
        long total = node.file.length();
        long start = 0;
        long end = total - 1;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        boolean partial = m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
        if (partial) {
            if (m.group(1).isEmpty()) {
                // "bytes=-500": the last 500 bytes
                start = Math.max(0, total - Long.parseLong(m.group(2)));
            } else {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(m.group(2)));
                }
            }
            if (start >= total || start > end) {
                Response r = newFixedLengthResponse(status(416, "Requested range not satisfiable"), "text/plain", "");
                r.addHeader("Content-Range", "bytes */" + total);
                return r;
            }
        }
        InputStream in = new FileInputStream(node.file);
        long skipped = 0;
        while (skipped < start) {
            skipped += in.skip(start - skipped);
        }
        Response r = newFixedLengthResponse(partial ? status(206, "Partial Content") : status(200, "OK"),
                mimeType(node.file), in, end - start + 1);
        r.addHeader("Accept-Ranges", "bytes");
        if (partial) {
            r.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        return r;
    }

    // ---- files.create and files.delete ----

    private Node create(Grant grant, JsonObject metadata, byte[] content) throws ApiError, IOException {
        String parentId = "root";
        if (metadata.has("parents") && metadata.getAsJsonArray("parents").size() > 0) {
            parentId = metadata.getAsJsonArray("parents").get(0).getAsString();
        }
        Node parent = resolve(parentId, grant);
        if (!grant.mayWrite(parent.appData)) {
            throw insufficientScopes();
        }
        if (!parent.file.isDirectory()) {
            throw new ApiError(400, "invalidParent", "The parent " + parentId + " is not a folder.");
        }
        String name = metadata.has("name") ? metadata.get("name").getAsString() : "Untitled";
        if (name.isEmpty() || name.contains("/") || name.contains("\0") || name.equals(".") || name.equals("..")) {
            throw new ApiError(400, "invalid", "Invalid Value: name " + name);
        }
        File file = new File(parent.file, name);
        // A folder of this machine holds one entry per name; Drive would keep both. In an
        // appDataFolder, where backups are uploaded before the old copies are deleted, a further
        // file of a name is stored as "2~name", "3~name", ... and keeps its name in responses.
        for (int n = 2; parent.appData && file.exists(); n++) {
            file = new File(parent.file, n + "~" + name);
        }
        if (file.exists()) {
            throw new ApiError(409, "conflict", "A file named " + name + " already exists in " + parentId
                    + " (this server keeps one file per name).");
        }
        // The mimeType in the metadata only decides between folder and file. Drive stores the
        // mimeType it is sent. Here every response reports the type that mimeType(File) derives
        // from the name's extension, so a file named "a.bin" uploaded as audio/mpeg is listed as
        // application/octet-stream.
        boolean folder = FOLDER_MIME.equals(string(metadata, "mimeType"));
        if (folder && content != null) {
            throw new ApiError(400, "invalid", "A folder has no content.");
        }
        if (folder) {
            if (!file.mkdir()) {
                throw new IOException("Cannot create " + file);
            }
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content == null ? new byte[0] : content);
            }
        }
        return child(parent, file);
    }

    private static void delete(Grant grant, Node node) throws ApiError, IOException {
        if (!grant.mayWrite(node.appData)) {
            throw insufficientScopes();
        }
        if (node.isRoot) {
            throw new ApiError(403, "cannotDeleteRoot", "The root folder cannot be deleted.");
        }
        deleteTree(node.file);
    }

    private static void deleteTree(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        Files.delete(file.toPath());
    }

    private Response upload(IHTTPSession session, Grant grant, Map<String, String> params, byte[] body)
            throws ApiError, IOException {
        String type = params.getOrDefault("uploadType", "");
        Map<String, String> headers = session.getHeaders();
        Method method = session.getMethod();
        if (method == Method.POST && type.equals("multipart")) {
            List<byte[]> parts = multipart(headers.get("content-type"), body);
            if (parts.size() != 2) {
                throw new ApiError(400, "badContent", "A multipart upload has two parts, metadata and media.");
            }
            JsonObject metadata = parseObject(parts.get(0));
            return json(200, mask(metadata(create(grant, metadata, parts.get(1))), fields(params, null)));
        }
        if (method == Method.POST && type.equals("media")) {
            return json(200, mask(metadata(create(grant, new JsonObject(), body)), fields(params, null)));
        }
        if (method == Method.POST && type.equals("resumable")) {
            JsonObject metadata = body.length == 0 ? new JsonObject() : parseObject(body);
            String length = headers.get("x-upload-content-length");
            byte[] id = new byte[16];
            random.nextBytes(id);
            String uploadId = Base64.getUrlEncoder().withoutPadding().encodeToString(id);
            // Sessions stay in the uploads map until their last byte arrives, with no expiry.
            // Drive's resumable session URIs expire after about a week. An abandoned session here
            // keeps its bytes in memory for as long as the server runs.
            uploads.put(uploadId, new Upload(grant, metadata, fields(params, null),
                    length == null ? -1 : Long.parseLong(length.trim())));
            Response r = newFixedLengthResponse(status(200, "OK"), "text/plain", "");
            r.addHeader("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            return r;
        }
        if (method == Method.PUT && type.equals("resumable")) {
            Upload upload = uploads.get(params.getOrDefault("upload_id", ""));
            if (upload == null || !upload.grant.account.equals(grant.account)) {
                throw new ApiError(404, "notFound", "No such upload session.");
            }
            return resume(upload, params.get("upload_id"), headers.get("content-range"), body);
        }
        throw new ApiError(400, "invalid", "Invalid Value: uploadType " + type);
    }

    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)");

    /** One PUT of a resumable upload: "Content-Range: bytes first-last/total" (or "bytes *\/total" asks how far it got). */
    private Response resume(Upload upload, String uploadId, String contentRange, byte[] body) throws ApiError, IOException {
        Matcher m = contentRange == null ? null : CONTENT_RANGE.matcher(contentRange.trim());
        long total = upload.total;
        if (m != null && !m.matches()) {
            throw new ApiError(400, "invalid", "Invalid Content-Range " + contentRange);
        }
        if (m != null && !m.group(3).equals("*")) {
            total = Long.parseLong(m.group(3));
        }
        if (m != null && m.group(1) != null) {
            if (Long.parseLong(m.group(1)) != upload.data.size()
                    || Long.parseLong(m.group(2)) - Long.parseLong(m.group(1)) + 1 != body.length) {
                throw new ApiError(400, "invalid", "Content-Range " + contentRange + " does not follow the "
                        + upload.data.size() + " bytes received");
            }
            upload.data.write(body);
        } else if (m == null) {
            upload.data.write(body);
            total = upload.data.size();
        }
        if (total >= 0 && upload.data.size() >= total) {
            uploads.remove(uploadId);
            return json(200, mask(metadata(create(upload.grant, upload.metadata, upload.data.toByteArray())), upload.fields));
        }
        Response r = newFixedLengthResponse(status(308, "Resume Incomplete"), "text/plain", "");
        if (upload.data.size() > 0) {
            r.addHeader("Range", "bytes=0-" + (upload.data.size() - 1));
        }
        return r;
    }

    /** The parts of a multipart/related body, each without its headers. */
    private static List<byte[]> multipart(String contentType, byte[] body) throws ApiError {
        Matcher b = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (b == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/related") || !b.find()) {
            throw new ApiError(400, "badContent", "Expected multipart/related with a boundary, got " + contentType);
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.US_ASCII);
        List<byte[]> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                throw new ApiError(400, "badContent", "Unterminated multipart body");
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
            if (headersEnd < 0 || headersEnd > next) {
                throw new ApiError(400, "badContent", "A multipart part without headers");
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            parts.add(Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end)));
            at = next;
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

    // ---- HTTP plumbing ----

    /** The request body, with chunked transfer coding and gzip content coding undone. */
    private static byte[] readBody(IHTTPSession session) throws IOException {
        Map<String, String> headers = session.getHeaders();
        InputStream in = session.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(String.valueOf(headers.get("transfer-encoding")).trim())) {
            while (true) {
                String line = readLine(in);
                int size = Integer.parseInt(line.split(";")[0].trim(), 16);
                if (size == 0) {
                    while (!readLine(in).isEmpty()) {
                        // trailer fields are dropped
                    }
                    break;
                }
                copy(in, out, size);
                readLine(in);
            }
        } else {
            String length = headers.get("content-length");
            copy(in, out, length == null ? 0 : Long.parseLong(length.trim()));
        }
        byte[] body = out.toByteArray();
        if ("gzip".equalsIgnoreCase(String.valueOf(headers.get("content-encoding")).trim())) {
            try (InputStream gzip = new GZIPInputStream(new ByteArrayInputStream(body))) {
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                copy(gzip, plain, Long.MAX_VALUE);
                body = plain.toByteArray();
            }
        }
        return body;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("Request body ended early");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        boolean toEnd = count == Long.MAX_VALUE;
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                if (toEnd) {
                    return;
                }
                throw new IOException("Request body ended early");
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    private static Map<String, String> params(IHTTPSession session) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                params.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        return params;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> out = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    private static JsonObject parseObject(byte[] body) throws ApiError {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "parseError", "This API does not support parsing form-encoded input.");
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Response.IStatus status(int code, String text) {
        return new Response.IStatus() {
            @Override
            public String getDescription() {
                return code + " " + text;
            }

            @Override
            public int getRequestStatus() {
                return code;
            }
        };
    }

    private static Response json(int code, JsonObject body) {
        return newFixedLengthResponse(status(code, code == 200 ? "OK" : "Error"), "application/json; charset=UTF-8", body.toString());
    }

    private static Response error(int code, String reason, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", reason);
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        Response r = json(code, body);
        if (code == 401) {
            r.addHeader("WWW-Authenticate", "Bearer realm=\"https://accounts.google.com/\", error=\"invalid_token\"");
        }
        return r;
    }
}
