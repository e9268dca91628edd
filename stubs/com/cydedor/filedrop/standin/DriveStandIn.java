/*
 * Stand-in for the Google Drive servers (Drive API v3), used by the start and the tests.
 *
 * A local HTTP server (JDK com.sun.net.httpserver on 127.0.0.1, any free port) that keeps one
 * Drive in a real folder and answers the real Drive client
 * (google-api-services-drive v3-rev136-1.25.0 over google-api-client 1.25.0) once it is built with
 * Drive.Builder(...).setRootUrl(standIn.rootUrl()). Every answer is computed from the folder.
 *
 * It serves only what the app calls (paths relative to rootUrl()):
 *   GET    drive/v3/files?q='ID' in parents and trashed=false   files.list: all children, one page
 *   POST   drive/v3/files                                       files.create of a folder
 *   POST   upload/drive/v3/files?uploadType=resumable           files.create with media: a session
 *   PUT    upload/drive/v3/files?upload_id=U                    its chunks: 308 until complete, then 200
 *   GET    [download/]drive/v3/files/ID?alt=media               files.get media: the bytes
 *   DELETE drive/v3/files/ID                                    files.delete, recursive
 *   GET    drive/v3/about                                       about.get: user and storage quota
 *   GET    standin/thumbnail/ID, standin/photo.png              thumbnailLink, photoLink (no token)
 * The fields parameter is ignored: files always carry id, name, mimeType, size, modifiedTime,
 * thumbnailLink (images) and webViewLink (a URL on the stand-in that is not served).
 *
 * Bookkeeping lives in ROOT/.standin/ (never listed, not counted in usage): index.properties
 * (opaque id = path relative to ROOT), tokens.properties (bearer token = account name), the parts
 * of open uploads and, optionally, account.properties (displayName, emailAddress, storageLimit)
 * written by hand or by a test. The id "root" names ROOT itself. Creating a name that already
 * exists in a folder reuses that entry (a file is overwritten) instead of making a duplicate.
 */
package com.cydedor.filedrop.standin;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public final class DriveStandIn {

    public static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    private static final String META = ".standin";
    private static final long DEFAULT_LIMIT = 15L * 1024 * 1024 * 1024;
    private static final int THUMBNAIL_SIZE = 220;
    private static final JacksonFactory JSON = JacksonFactory.getDefaultInstance();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private static final Pattern LIST_QUERY =
            Pattern.compile("\\s*'([^']+)'\\s+in\\s+parents\\s+and\\s+trashed\\s*=\\s*false\\s*");
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes\\s+(?:(\\d+)-\\d+|\\*)/(\\d+|\\*)");
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String table = "txt=text/plain md=text/markdown csv=text/csv html=text/html htm=text/html "
                + "json=application/json xml=text/xml pdf=application/pdf zip=application/zip "
                + "apk=application/vnd.android.package-archive jpg=image/jpeg jpeg=image/jpeg png=image/png "
                + "gif=image/gif bmp=image/bmp webp=image/webp heic=image/heic svg=image/svg+xml "
                + "mp3=audio/mpeg m4a=audio/mp4 wav=audio/wav ogg=audio/ogg flac=audio/flac mp4=video/mp4 "
                + "mkv=video/x-matroska webm=video/webm 3gp=video/3gpp mov=video/quicktime "
                + "doc=application/msword xls=application/vnd.ms-excel ppt=application/vnd.ms-powerpoint "
                + "docx=application/vnd.openxmlformats-officedocument.wordprocessingml.document "
                + "xlsx=application/vnd.openxmlformats-officedocument.spreadsheetml.sheet "
                + "pptx=application/vnd.openxmlformats-officedocument.presentationml.presentation";
        for (String pair : table.split(" ")) MIME_TYPES.put(pair.split("=")[0], pair.split("=")[1]);
    }

    private final Path root;
    private final Path meta;
    private final Map<String, String> idToRel = new HashMap<>();
    private final Map<String, String> relToId = new HashMap<>();
    private final Properties tokens;
    private final Map<String, Upload> uploads = new HashMap<>();
    private boolean indexDirty;
    private HttpServer server;
    private String rootUrl;

    /** An open resumable upload: its metadata and the part file its bytes go to. */
    private record Upload(Map<String, Object> metadata, Path part) { }

    /** An answer in Google's error JSON shape. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String reason;

        ApiError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private DriveStandIn(File folder) throws IOException {
        root = folder.toPath().toAbsolutePath().normalize();
        meta = root.resolve(META);
        Files.createDirectories(meta);
        Properties index = load(meta.resolve("index.properties"));
        for (String id : index.stringPropertyNames()) {
            String rel = index.getProperty(id);
            if (rel.isEmpty()) continue; // the root, which is always "root" here
            idToRel.put(id, rel);
            relToId.put(rel, id);
        }
        tokens = load(meta.resolve("tokens.properties"));
    }

    /** Serves the Drive kept in {@code root} (created if missing) on a free port of 127.0.0.1. */
    public static DriveStandIn start(File root) throws IOException {
        DriveStandIn d = new DriveStandIn(root);
        d.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        d.server.createContext("/", d::handle);
        d.server.start();
        d.rootUrl = "http://127.0.0.1:" + d.server.getAddress().getPort() + "/";
        return d;
    }

    /** Stops the server. The folder and its bookkeeping stay, so a later start carries on. */
    public synchronized void stop() {
        server.stop(0);
        for (Upload u : uploads.values()) u.part().toFile().delete();
        uploads.clear();
    }

    /** The URL to give Drive.Builder.setRootUrl, e.g. "http://127.0.0.1:41234/". */
    public String rootUrl() {
        return rootUrl;
    }

    /** A new bearer token for {@code accountName}, accepted by this and any later server on the folder. */
    public synchronized String issueToken(String accountName) {
        String token = "ya29.standin." + randomChars(40);
        tokens.setProperty(token, accountName);
        try {
            store(tokens, "tokens.properties");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return token;
    }

    // ---------------------------------------------------------------------------------- routing

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath().substring(1),
                    query(ex.getRequestURI().getRawQuery()));
        } catch (ApiError e) {
            ex.getRequestBody().transferTo(OutputStream.nullOutputStream());
            sendJson(ex, e.code, error(e.code, e.reason, e.getMessage()));
        } catch (IOException | RuntimeException e) {
            ex.getRequestBody().transferTo(OutputStream.nullOutputStream());
            sendJson(ex, 500, error(500, "backendError", "Backend Error: " + e));
        } finally {
            if (indexDirty) saveIndex();
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
        if (method.equals("GET") && path.startsWith("standin/thumbnail/")) {
            thumbnail(ex, path.substring("standin/thumbnail/".length()));
            return;
        }
        if (method.equals("GET") && path.equals("standin/photo.png")) {
            sendBytes(ex, 200, "image/png", photo());
            return;
        }
        String account = account(ex);
        String fileId = path.replaceFirst("^(download/)?drive/v3/files/", "");
        if (path.equals("drive/v3/files") && method.equals("GET")) {
            list(ex, q.get("q"));
        } else if (path.equals("drive/v3/files") && method.equals("POST")) {
            sendJson(ex, 200, resource(create(readJson(ex), null)));
        } else if (path.equals("upload/drive/v3/files") && method.equals("POST")
                && "resumable".equals(q.get("uploadType"))) {
            startUpload(ex, readJson(ex));
        } else if (path.equals("upload/drive/v3/files") && method.equals("PUT") && q.containsKey("upload_id")) {
            chunk(ex, q.get("upload_id"));
        } else if (!fileId.equals(path) && !fileId.contains("/") && method.equals("GET")
                && "media".equals(q.get("alt"))) {
            download(ex, fileId);
        } else if (path.startsWith("drive/v3/files/") && !fileId.contains("/") && method.equals("DELETE")) {
            delete(fileId);
            ex.sendResponseHeaders(204, -1);
        } else if (path.equals("drive/v3/about") && method.equals("GET")) {
            sendJson(ex, 200, about(account));
        } else {
            throw new ApiError(404, "notFound", "Not Found");
        }
    }

    /** The account of the request's bearer token; 401 when there is none or it is unknown. */
    private String account(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String account = header != null && header.startsWith("Bearer ")
                ? tokens.getProperty(header.substring(7).trim()) : null;
        if (account == null) throw new ApiError(401, "authError", "Invalid Credentials");
        return account;
    }

    // ------------------------------------------------------------------------------ the routes

    private void list(HttpExchange ex, String q) throws IOException {
        // Only the one query shape "'ID' in parents and trashed=false" is accepted, and anything
        // else is answered with 400. Drive itself takes its full search language here (other
        // terms, "or", "not", name and mimeType clauses).
        Matcher m = LIST_QUERY.matcher(q == null ? "" : q);
        if (!m.matches()) throw new ApiError(400, "invalid", "Invalid Value");
        Path dir = abs(relFor(m.group(1)));
        List<Map<String, Object>> files = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            List<Path> children;
            try (Stream<Path> s = Files.list(dir)) {
                children = s.filter(p -> !p.equals(meta))
                        .sorted(Comparator.comparing((Path p) -> !Files.isDirectory(p))
                                .thenComparing(p -> p.getFileName().toString().toLowerCase(Locale.ROOT)))
                        .toList();
            }
            for (Path p : children) files.add(resource(rel(p)));
        }
        // The whole folder goes back in one answer, with no nextPageToken and pageSize ignored.
        // Drive splits a long listing into pages, so a client's paging loop never runs a second
        // time against this server.
        sendJson(ex, 200, Map.of("kind", "drive#fileList", "incompleteSearch", false, "files", files));
    }

    /** Where the metadata {name, parents} puts an entry; the parent must be an existing folder. */
    private String target(Map<String, Object> metadata) {
        Object name = metadata.get("name");
        Object parents = metadata.get("parents");
        String parentRel = parents instanceof List<?> l && !l.isEmpty() ? relFor(String.valueOf(l.get(0))) : "";
        if (name == null || name.toString().matches("\\.{0,2}|.*[/\\\\\\x00].*")
                || (parentRel.isEmpty() && name.equals(META))) {
            throw new ApiError(400, "invalid", "Invalid Value: name " + name);
        }
        if (!Files.isDirectory(abs(parentRel))) throw new ApiError(400, "invalid", "The parent is not a folder");
        return parentRel.isEmpty() ? name.toString() : parentRel + "/" + name;
    }

    /** Makes the entry the metadata names: a folder, the given bytes, or else an empty file. */
    private String create(Map<String, Object> metadata, Path bytes) throws IOException {
        String rel = target(metadata);
        Path p = abs(rel);
        // The mimeType in the metadata only decides folder or file. For a file it is not kept:
        // resource() and download() take the type from the name's extension through mimeType().
        // Drive stores and reports the mimeType the client sent at create.
        boolean folder = FOLDER_MIME.equals(metadata.get("mimeType"));
        if (Files.exists(p) && Files.isDirectory(p) != folder) {
            throw new ApiError(409, "conflict", "A file and a folder cannot share the name " + p.getFileName());
        }
        if (folder) {
            Files.createDirectories(p);
        } else if (bytes != null) {
            Files.move(bytes, p, StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.write(p, new byte[0]);
        }
        return rel;
    }

    private void startUpload(HttpExchange ex, Map<String, Object> metadata) throws IOException {
        target(metadata); // a bad name or parent fails now rather than after the bytes
        String uploadId = randomChars(40);
        uploads.put(uploadId, new Upload(metadata, Files.createFile(meta.resolve("upload-" + uploadId + ".part"))));
        ex.getResponseHeaders().set("Location",
                rootUrl + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        ex.sendResponseHeaders(200, -1);
    }

    /** One PUT of a resumable upload: Content-Range "bytes a-b/*", "bytes a-b/total" or "bytes * /total". */
    private void chunk(HttpExchange ex, String uploadId) throws IOException {
        Upload u = uploads.get(uploadId);
        if (u == null) throw new ApiError(404, "notFound", "Upload session not found: " + uploadId);
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        Matcher m = CONTENT_RANGE.matcher(range == null ? "" : range.trim());
        if (!m.matches()) throw new ApiError(400, "badContent", "Invalid Content-Range: " + range);
        long received = Files.size(u.part());
        try (InputStream in = body(ex); OutputStream out = Files.newOutputStream(u.part(), StandardOpenOption.APPEND)) {
            if (m.group(1) != null) {
                long start = Long.parseLong(m.group(1));
                if (start > received) throw new ApiError(400, "badContent", "Chunk starts past " + received);
                in.skipNBytes(received - start); // bytes the server already has
                received += in.transferTo(out);
            }
        }
        if (!m.group(2).equals("*") && received == Long.parseLong(m.group(2))) {
            uploads.remove(uploadId);
            sendJson(ex, 200, resource(create(u.metadata(), u.part())));
            return;
        }
        if (received > 0) ex.getResponseHeaders().set("Range", "bytes=0-" + (received - 1));
        ex.sendResponseHeaders(308, -1);
    }

    private void download(HttpExchange ex, String id) throws IOException {
        Path p = abs(relFor(id));
        if (Files.isDirectory(p)) throw new ApiError(403, "fileNotDownloadable", "A folder has no content");
        long size = Files.size(p);
        ex.getResponseHeaders().set("Content-Type", mimeType(p.getFileName().toString()));
        ex.sendResponseHeaders(200, size == 0 ? -1 : size);
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(p, out);
        }
    }

    private void delete(String id) throws IOException {
        String rel = relFor(id);
        if (rel.isEmpty()) throw new ApiError(403, "insufficientFilePermissions", "My Drive cannot be deleted");
        try (Stream<Path> walk = Files.walk(abs(rel))) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
        relToId.entrySet().removeIf(e -> {
            boolean gone = e.getKey().equals(rel) || e.getKey().startsWith(rel + "/");
            if (gone) idToRel.remove(e.getValue());
            return gone;
        });
        indexDirty = true;
    }

    private Map<String, Object> about(String account) throws IOException {
        Properties props = load(meta.resolve("account.properties"));
        String email = props.getProperty("emailAddress", account.contains("@") ? account : account + "@gmail.com");
        StringBuilder name = new StringBuilder();
        for (String word : email.replaceFirst("@.*", "").split("[._+\\-]+")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        long usage = 0;
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : walk.filter(p -> !p.startsWith(meta) && Files.isRegularFile(p)).toList()) {
                usage += Files.size(p);
            }
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("kind", "drive#user");
        user.put("displayName", props.getProperty("displayName", name.toString()));
        user.put("emailAddress", email);
        user.put("photoLink", rootUrl + "standin/photo.png");
        user.put("me", true);
        Map<String, Object> quota = new LinkedHashMap<>();
        // The limit is the fixed 15 GiB of DEFAULT_LIMIT unless account.properties sets
        // storageLimit, whatever the account. Usage is the size of the files under the folder.
        // Drive reports each account's own quota and counts trash and other Google storage too.
        quota.put("limit", props.getProperty("storageLimit", String.valueOf(DEFAULT_LIMIT)).trim());
        quota.put("usage", String.valueOf(usage));
        return Map.of("kind", "drive#about", "user", user, "storageQuota", quota);
    }

    /** thumbnailLink: the image scaled to fit THUMBNAIL_SIZE, as a PNG. */
    private void thumbnail(HttpExchange ex, String id) throws IOException {
        Path p = abs(relFor(id));
        BufferedImage source = Files.isRegularFile(p) ? ImageIO.read(p.toFile()) : null;
        if (source == null) throw new ApiError(404, "notFound", "No thumbnail for: " + id);
        double scale = Math.min(1.0, (double) THUMBNAIL_SIZE / Math.max(source.getWidth(), source.getHeight()));
        int w = Math.max(1, (int) Math.round(source.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(source.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", png);
        sendBytes(ex, 200, "image/png", png.toByteArray());
    }

    /** photoLink: a 64 px placeholder portrait. */
    private static byte[] photo() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x5b8def));
        g.fillRect(0, 0, 64, 64);
        g.setColor(new Color(0xc6d8fb));
        g.fillOval(20, 10, 24, 24);
        g.fillOval(10, 38, 44, 44);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    // ------------------------------------------------------------------------- file resources

    private Map<String, Object> resource(String rel) throws IOException {
        Path p = abs(rel);
        String id = idFor(rel);
        String name = rel.isEmpty() ? "My Drive" : p.getFileName().toString();
        boolean dir = Files.isDirectory(p);
        String mime = dir ? FOLDER_MIME : mimeType(name);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kind", "drive#file");
        m.put("id", id);
        m.put("name", name);
        m.put("mimeType", mime);
        if (!dir) m.put("size", String.valueOf(Files.size(p)));
        // modifiedTime is the file system's last-modified time, so copying a file into the folder
        // by hand changes it. Drive keeps its own timestamp, which a client may also set at
        // create.
        m.put("modifiedTime", Files.getLastModifiedTime(p).toInstant().truncatedTo(ChronoUnit.MILLIS).toString());
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (mime.startsWith("image/") && ImageIO.getImageReadersBySuffix(ext).hasNext()) {
            m.put("thumbnailLink", rootUrl + "standin/thumbnail/" + id);
        }
        m.put("webViewLink", rootUrl + (dir ? "drive/folders/" + id : "file/d/" + id + "/view"));
        return m;
    }

    /** The MIME type Drive would report for a file of this name, from its extension. */
    static String mimeType(String name) {
        String type = MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        if (type == null) type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    // ------------------------------------------------------------------------------- the index

    private Path abs(String rel) {
        return rel.isEmpty() ? root : root.resolve(rel);
    }

    private String rel(Path p) {
        return root.relativize(p).toString().replace(File.separatorChar, '/');
    }

    /** The id of an existing path, giving it one the first time it is seen. */
    private String idFor(String rel) {
        if (rel.isEmpty()) return "root";
        return relToId.computeIfAbsent(rel, r -> {
            String id = "1" + randomChars(32);
            idToRel.put(id, r);
            indexDirty = true;
            return id;
        });
    }

    /** The path of an id (or "root"); 404 when it is unknown or gone. */
    private String relFor(String id) {
        String rel = id.equals("root") ? "" : idToRel.get(id);
        if (rel == null || !Files.exists(abs(rel))) throw new ApiError(404, "notFound", "File not found: " + id);
        return rel;
    }

    private void saveIndex() throws IOException {
        Properties index = new Properties();
        index.putAll(idToRel);
        store(index, "index.properties");
        indexDirty = false;
    }

    private static Properties load(Path file) throws IOException {
        Properties p = new Properties();
        if (Files.isRegularFile(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                p.load(r);
            }
        }
        return p;
    }

    private void store(Properties p, String name) throws IOException {
        try (Writer w = Files.newBufferedWriter(meta.resolve(name), StandardCharsets.UTF_8)) {
            p.store(w, "DriveStandIn bookkeeping");
        }
    }

    private static String randomChars(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return sb.toString();
    }

    // ---------------------------------------------------------------------------- HTTP and JSON

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The request body, gunzipped when the client sent Content-Encoding: gzip (1.25.0 does). */
    private static InputStream body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if (!"gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) return in;
        PushbackInputStream pb = new PushbackInputStream(in, 1);
        int first = pb.read();
        if (first < 0) return new ByteArrayInputStream(new byte[0]);
        pb.unread(first);
        return new GZIPInputStream(pb);
    }

    private static Map<String, Object> readJson(HttpExchange ex) throws IOException {
        byte[] bytes;
        try (InputStream in = body(ex)) {
            bytes = in.readAllBytes();
        }
        if (new String(bytes, StandardCharsets.UTF_8).isBlank()) return new HashMap<>();
        try {
            return JSON.fromInputStream(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8, GenericJson.class);
        } catch (IllegalArgumentException | IOException e) {
            throw new ApiError(400, "parseError", "Parse Error");
        }
    }

    private static Map<String, Object> error(int code, String reason, String message) {
        Map<String, Object> item = Map.of("domain", "global", "reason", reason, "message", message);
        return Map.of("error", Map.of("errors", List.of(item), "code", code, "message", message));
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        sendBytes(ex, code, "application/json; charset=UTF-8", JSON.toByteArray(body));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
