/*
 * Stand-in for the Dropbox servers, used by the start and the tests. It sits behind the real
 * Dropbox SDK (dropbox-core-sdk 5.2.0) at its HttpRequestor seam, in-process, and keeps the
 * Dropbox in a local folder: every answer is computed from that folder. Its own bookkeeping
 * (issued tokens, shared links, an optional account.properties with given_name, surname, email)
 * lives in <root>/.standin/, which is never listed, looked up or counted.
 *
 * Only the routes the app calls through DbxClientV2: files/ list_folder, get_metadata,
 * create_folder, delete, upload, download, get_thumbnail (the last three are content routes, their
 * argument in Dropbox-API-Arg); sharing/ list_shared_links, create_shared_link_with_settings;
 * users/ get_current_account, get_space_usage. Answers are SDK model objects written by their own
 * toString(); route errors go out as HTTP 409 {"error_summary", "error"}, which the SDK turns into
 * e.g. GetMetadataErrorException; a token that issueToken did not issue for this folder gets 401
 * invalid_access_token. Paths match case-insensitively; uploads only add. Plain Java, no android.*.
 */
package com.cydedor.filedrop.standin;

import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.v2.common.UserRootInfo;
import com.dropbox.core.v2.files.CreateFolderError;
import com.dropbox.core.v2.files.DeleteError;
import com.dropbox.core.v2.files.DownloadError;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.GetMetadataError;
import com.dropbox.core.v2.files.ListFolderError;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.LookupError;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.ThumbnailError;
import com.dropbox.core.v2.files.UploadError;
import com.dropbox.core.v2.files.UploadWriteFailed;
import com.dropbox.core.v2.files.WriteConflictError;
import com.dropbox.core.v2.files.WriteError;
import com.dropbox.core.v2.sharing.CreateSharedLinkWithSettingsError;
import com.dropbox.core.v2.sharing.FileLinkMetadata;
import com.dropbox.core.v2.sharing.LinkPermissions;
import com.dropbox.core.v2.sharing.ListSharedLinksResult;
import com.dropbox.core.v2.sharing.SharedLinkAlreadyExistsMetadata;
import com.dropbox.core.v2.sharing.SharedLinkMetadata;
import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.IndividualSpaceAllocation;
import com.dropbox.core.v2.users.Name;
import com.dropbox.core.v2.users.SpaceAllocation;
import com.dropbox.core.v2.users.SpaceUsage;
import com.dropbox.core.v2.userscommon.AccountType;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.core.JsonToken;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

/**
 * Each request the SDK starts is buffered in a Call and answered by finish under one lock, which
 * checks the bearer token, reads the argument and dispatches on the route. Unlike Dropbox, every
 * listing comes back whole, with has_more always false, and no continue route is served, so a
 * cursor or a long listing is never paged.
 */
public class DropboxStandIn extends HttpRequestor {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** One lock for every stand-in: requests are answered one at a time. */
    private static final Object LOCK = new Object();
    private static final List<String> IMAGE_EXTENSIONS =
            List.of("jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff", "webp", "ppm");
    /**
     * Every account here reports the same fixed 2 GiB individual allocation, whatever the folder
     * holds, unlike Dropbox, where the allocation depends on the account's plan and may be a team
     * allocation.
     */
    private static final long ALLOCATION = 2L * 1024 * 1024 * 1024;

    private final File root;

    /** A stand-in whose Dropbox is the folder {@code root} (created if missing). */
    public DropboxStandIn(File root) {
        this.root = root.getAbsoluteFile();
        this.root.mkdirs();
    }

    /** Creates a bearer token this folder's stand-in accepts, persists it and returns it. */
    public static String issueToken(File root) throws IOException {
        byte[] raw = new byte[32];
        RANDOM.nextBytes(raw);
        // The token carries the sl. prefix of Dropbox's short-lived tokens but never expires here:
        // answer only checks that it is listed in the tokens file, so it stays valid until that
        // file is removed.
        String token = "sl." + Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
        synchronized (LOCK) {
            Files.writeString(state(root.getAbsoluteFile(), "tokens").toPath(), token + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return token;
    }

    /** The numeric Dropbox user id of this folder's account (sign-in reports it as UID). */
    public static String uid(File root) {
        long bits = UUID.nameUUIDFromBytes(root.getAbsoluteFile().getName().getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits();
        return Long.toString(Math.floorMod(bits, 9_000_000_000L) + 1_000_000_000L);
    }

    /** A file in root/.standin (the folder is created). */
    private static File state(File root, String name) {
        File dir = new File(root, ".standin");
        dir.mkdirs();
        return new File(dir, name);
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) {
        // Dropbox API v2 routes are called with POST, so a GET gets a 400 here and is not looked
        // at further.
        return respond(400, "text/plain", "GET is not served by the stand-in: " + url, null);
    }

    @Override
    public Uploader startPost(String url, Iterable<Header> headers) {
        return new Call(url, headers);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) {
        return new Call(url, headers);
    }

    /** One request: the body is collected, finish() answers it. */
    private final class Call extends Uploader {
        private final String url;
        private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        Call(String url, Iterable<Header> hs) {
            this.url = url;
            for (Header h : hs) headers.put(h.getKey(), h.getValue());
        }

        @Override
        public OutputStream getBody() {
            return body;
        }

        @Override
        public void close() { // nothing held open
        }

        @Override
        public void abort() {
            body.reset();
        }

        @Override
        public Response finish() throws IOException {
            synchronized (LOCK) {
                return answer(url.substring(url.indexOf("/2/") + 3), headers, body.toByteArray());
            }
        }
    }

    /** A route error: an SDK error union, answered as HTTP 409 with its summary. */
    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final Object error;

        Failure(String summary, Object error) {
            super(summary, null, false, false);
            this.error = error;
        }
    }

    private Response answer(String route, Map<String, String> headers, byte[] body) throws IOException {
        String auth = headers.getOrDefault("Authorization", "");
        File tokens = state(root, "tokens");
        if (!auth.startsWith("Bearer ") || !tokens.isFile()
                || !Files.readAllLines(tokens.toPath()).contains(auth.substring(7).trim())) {
            return respond(401, "application/json", "{\"error_summary\":\"invalid_access_token/..\","
                    + "\"error\":{\".tag\":\"invalid_access_token\"}}", null);
        }
        Map<String, String> arg =
                args(headers.getOrDefault("Dropbox-API-Arg", new String(body, StandardCharsets.UTF_8)));
        String path = arg.get("path");
        try {
            switch (route) {
                // The recursive, include_deleted and limit arguments are not read: only the
                // folder's direct children come back, in name order, unlike Dropbox when recursive
                // is set.
                case "files/list_folder": return ok(listFolder(path));
                case "files/get_metadata":
                    return ok(metadata(existing(path, "path", GetMetadataError::path)).toString());
                case "files/create_folder": return ok(createFolder(path));
                case "files/delete": return ok(delete(path));
                // Only the path is read. The mode, autorename and mute arguments are ignored, so
                // an upload in overwrite mode fails with a conflict here where Dropbox would
                // replace the file.
                case "files/upload": return ok(upload(path, body));
                case "files/download": return download(path);
                case "files/get_thumbnail":
                    // The mode argument is not read, so bestfit and fitone_bestfit requests get
                    // the same fitted-inside result as strict.
                    return thumbnail(path, arg.get("format"), arg.getOrDefault("size", "w64h64"));
                case "sharing/list_shared_links": return ok(listSharedLinks(path));
                // The settings argument (visibility, password, expiry) is nested, so args never
                // yields it and none of it is applied, unlike Dropbox, which applies those
                // settings to the link.
                case "sharing/create_shared_link_with_settings": return ok(createSharedLink(path));
                case "users/get_current_account": return ok(currentAccount());
                case "users/get_space_usage": return ok(new SpaceUsage(used(),
                        SpaceAllocation.individual(new IndividualSpaceAllocation(ALLOCATION))).toString());
                default: return respond(400, "text/plain", "Unknown API function: " + route, null);
            }
        } catch (Failure f) {
            return respond(409, "application/json",
                    "{\"error_summary\":\"" + f.getMessage() + "/..\",\"error\":" + f.error + "}", null);
        }
    }

    /** The argument's top-level fields: strings and numbers as text, unions ("t" or {".tag": "t"}) as their tag. */
    private static Map<String, String> args(String json) throws IOException {
        Map<String, String> arg = new TreeMap<>();
        try (JsonParser p = new JsonFactory().createParser(json)) {
            for (JsonToken t = p.nextToken(); t != null; t = p.nextToken()) {
                JsonStreamContext at = p.getParsingContext(), up = at.getParent();
                if (!t.isScalarValue() || up == null) continue;
                if (up.inRoot()) arg.put(at.getCurrentName(), p.getText());
                else if (".tag".equals(at.getCurrentName()) && up.getParent().inRoot()) {
                    arg.put(up.getCurrentName(), p.getText());
                }
            }
        }
        return arg;
    }

    private String listFolder(String path) throws Failure {
        File dir = existing(path, "path", ListFolderError::path);
        if (!dir.isDirectory()) throw new Failure("path/not_folder", ListFolderError.path(LookupError.NOT_FOLDER));
        List<Metadata> entries = new ArrayList<>();
        for (File child : children(dir)) entries.add(metadata(child));
        String cursor = Base64.getUrlEncoder().encodeToString(display(dir).getBytes(StandardCharsets.UTF_8));
        return new ListFolderResult(entries, "AAE" + cursor, false).toString();
    }

    private String createFolder(String path) throws Failure, IOException {
        File dir = locate(path);
        if (dir.exists()) throw conflict(dir, CreateFolderError::path);
        if (!dir.mkdirs()) throw new IOException("stand-in could not create " + dir);
        return metadata(dir).toString();
    }

    private String delete(String path) throws Failure, IOException {
        File gone = existing(path, "path_lookup", DeleteError::pathLookup);
        String lower = display(gone).toLowerCase(Locale.ROOT);
        if (lower.isEmpty()) throw new Failure("path_lookup/not_found", DeleteError.pathLookup(LookupError.NOT_FOUND));
        String result = metadata(gone).toString();
        try (var walk = Files.walk(gone.toPath())) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        Properties links = load("links.properties"); // links go with what they point at
        links.keySet().removeIf(k -> k.equals(lower) || k.toString().startsWith(lower + "/"));
        saveLinks(links);
        return result;
    }

    private String upload(String path, byte[] data) throws Failure, IOException {
        File dest = locate(path); // mode add: a taken name is a conflict (the app renames clashes itself)
        if (dest.exists()) throw conflict(dest, reason -> UploadError.path(new UploadWriteFailed(reason, "")));
        dest.getParentFile().mkdirs();
        Files.write(dest.toPath(), data);
        return metadata(dest).toString();
    }

    /** path/conflict/{file|folder}: the route's error made from the WriteError. */
    private static Failure conflict(File taken, Function<WriteError, Object> error) {
        WriteConflictError kind = taken.isDirectory() ? WriteConflictError.FOLDER : WriteConflictError.FILE;
        return new Failure("path/conflict/" + kind.name().toLowerCase(Locale.ROOT),
                error.apply(WriteError.conflict(kind)));
    }

    private Response download(String path) throws Failure, IOException {
        File file = existing(path, "path", DownloadError::path);
        if (file.isDirectory()) throw new Failure("path/not_file", DownloadError.path(LookupError.NOT_FILE));
        return respond(200, "application/octet-stream", Files.readAllBytes(file.toPath()), metadata(file).toString());
    }

    /** The file scaled down (never up) to fit size "wNhM", keeping its aspect, as JPEG or PNG. */
    private Response thumbnail(String path, String format, String size) throws Failure, IOException {
        File file = existing(path, "path", ThumbnailError::path);
        if (file.isDirectory()) throw new Failure("path/not_file", ThumbnailError.path(LookupError.NOT_FILE));
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (!IMAGE_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1))) {
            throw new Failure("unsupported_extension", ThumbnailError.UNSUPPORTED_EXTENSION);
        }
        BufferedImage image = null;
        try {
            image = ImageIO.read(file);
        } catch (IOException unreadable) { // not an image then
        }
        if (image == null) throw new Failure("unsupported_image", ThumbnailError.UNSUPPORTED_IMAGE);
        int w = Integer.parseInt(size.substring(1, size.indexOf('h')));
        int h = Integer.parseInt(size.substring(size.indexOf('h') + 1));
        double scale = Math.min(1.0, Math.min((double) w / image.getWidth(), (double) h / image.getHeight()));
        int tw = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int th = Math.max(1, (int) Math.round(image.getHeight() * scale));
        boolean png = "png".equals(format);
        BufferedImage thumb = new BufferedImage(tw, th, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        var g = thumb.createGraphics();
        g.drawImage(image.getScaledInstance(tw, th, BufferedImage.SCALE_AREA_AVERAGING), 0, 0,
                png ? null : Color.WHITE, null); // JPEG has no alpha: onto white
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, png ? "png" : "jpg", out);
        return respond(200, png ? "image/png" : "image/jpeg", out.toByteArray(), metadata(file).toString());
    }

    private String createSharedLink(String path) throws Failure, IOException {
        File file = existing(path, "path", CreateSharedLinkWithSettingsError::path);
        if (file.isDirectory()) { // the app shares files only
            // Dropbox itself also creates links to folders; here a folder gets path/not_file.
            throw new Failure("path/not_file", CreateSharedLinkWithSettingsError.path(LookupError.NOT_FILE));
        }
        Properties links = load("links.properties");
        String lower = display(file).toLowerCase(Locale.ROOT);
        if (links.getProperty(lower) != null) {
            throw new Failure("shared_link_already_exists", CreateSharedLinkWithSettingsError.sharedLinkAlreadyExists(
                    SharedLinkAlreadyExistsMetadata.metadata(link(file, links.getProperty(lower)))));
        }
        links.setProperty(lower, Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36));
        saveLinks(links);
        return link(file, links.getProperty(lower)).toString();
    }

    /** The links created for {@code path} (all links when there is no path). */
    private String listSharedLinks(String path) throws IOException {
        Properties links = load("links.properties");
        List<SharedLinkMetadata> found = new ArrayList<>();
        for (String lower : links.stringPropertyNames().stream().sorted().toList()) {
            File file = find(lower);
            // The cursor and direct_only arguments are not read, and links whose file has since
            // vanished are dropped without an error.
            if (file != null && (path == null || lower.equals(path.toLowerCase(Locale.ROOT)))) {
                found.add(link(file, links.getProperty(lower)));
            }
        }
        return new ListSharedLinksResult(found, false).toString();
    }

    private SharedLinkMetadata link(File file, String key) {
        String lower = display(file).toLowerCase(Locale.ROOT);
        String url = "https://www.dropbox.com/s/" + key + "/"
                + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8).replace("+", "%20") + "?dl=0";
        Date modified = new Date(file.lastModified());
        return FileLinkMetadata.newBuilder(url, file.getName(), new LinkPermissions(true), modified, modified,
                rev(file), file.length()).withId(id(lower)).withPathLower(lower).build();
    }

    /** The shared links are kept in root/.standin/links.properties as path_lower=link key. */
    private void saveLinks(Properties links) throws IOException {
        try (var out = Files.newOutputStream(state(root, "links.properties").toPath())) {
            links.store(out, "shared links of the Dropbox stand-in: path_lower=link key");
        }
    }

    private Properties load(String name) throws IOException {
        Properties p = new Properties();
        File file = state(root, name);
        if (file.isFile()) try (var in = Files.newInputStream(file.toPath())) {
            p.load(in);
        }
        return p;
    }

    private String currentAccount() throws IOException {
        Properties p = load("account.properties");
        String[] words = (root.getName() + " ").split("\\s+", 2);
        String given = p.getProperty("given_name", words[0]);
        String surname = p.getProperty("surname", words[1].trim());
        String display = (given + " " + surname).trim();
        String initials = display.replaceAll("(\\S)\\S*\\s*", "$1").toUpperCase(Locale.ROOT);
        String local = root.getName().toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", ".").replaceAll("^\\.|\\.$", "");
        String email = p.getProperty("email", (local.isEmpty() ? "user" : local) + "@example.com");
        String accountId = "dbid:AAD" + UUID.nameUUIDFromBytes(root.getName().getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        // Account fields not taken from account.properties are fixed: every account is a verified,
        // enabled, unpaired basic account with locale en.
        return FullAccount.newBuilder(accountId, new Name(given, surname, given, display, initials), email,
                true, false, "en", "https://www.dropbox.com/referrals/" + uid(root), false, AccountType.BASIC,
                new UserRootInfo(uid(root), uid(root))).build().toString();
    }

    /** Bytes of the files in the Dropbox. */
    private long used() throws IOException {
        try (var walk = Files.walk(root.toPath())) {
            return walk.map(p -> p.toFile()).filter(f -> f.isFile() && !hidden(f)).mapToLong(File::length).sum();
        }
    }

    /** The file at a Dropbox path, each part matched case-insensitively; parts not found as given. */
    private File locate(String path) {
        File at = root;
        for (String part : (path == null ? "" : path).split("/")) {
            if (part.isEmpty()) continue;
            File[] same = at.listFiles((dir, name) -> name.equalsIgnoreCase(part));
            at = same != null && same.length > 0 ? same[0] : new File(at, part);
        }
        return at;
    }

    /** The existing, visible file at a path, or null. */
    private File find(String path) {
        File file = locate(path);
        return file.exists() && !hidden(file) ? file : null;
    }

    /** The existing file at a path, or a Failure "{field}/not_found" made by the route's error union. */
    private File existing(String path, String field, Function<LookupError, Object> error) throws Failure {
        File file = find(path);
        if (file == null) throw new Failure(field + "/not_found", error.apply(LookupError.NOT_FOUND));
        return file;
    }

    /** The stand-in's own folder root/.standin and everything in it. */
    private boolean hidden(File f) {
        return (display(f) + "/").toLowerCase(Locale.ROOT).startsWith("/.standin/");
    }

    private List<File> children(File dir) {
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) if (!hidden(f)) list.add(f);
        list.sort(Comparator.comparing((File f) -> f.getName().toLowerCase(Locale.ROOT)));
        return list;
    }

    /** "/A/b.txt" for root/A/b.txt; "" for the root. */
    private String display(File f) {
        String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return rel.isEmpty() ? "" : "/" + rel;
    }

    private Metadata metadata(File f) {
        String display = display(f);
        String lower = display.toLowerCase(Locale.ROOT);
        if (f.isDirectory()) return new FolderMetadata(f.getName(), id(lower), lower, display, null, null, null, null);
        Date modified = new Date(f.lastModified());
        return FileMetadata.newBuilder(f.getName(), id(lower), modified, modified, rev(f), f.length())
                .withPathLower(lower).withPathDisplay(display).build();
    }

    private static String id(String pathLower) {
        return "id:" + UUID.nameUUIDFromBytes(pathLower.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** Changes whenever the content is replaced (mtime or size). */
    private static String rev(File f) {
        return String.format("%011x%08x", f.lastModified(), f.length() & 0xffffffffL);
    }

    private static Response ok(String json) {
        return respond(200, "application/json", json, null);
    }

    private static Response respond(int status, String type, String body, String apiResult) {
        return respond(status, type, body.getBytes(StandardCharsets.UTF_8), apiResult);
    }

    /** {@code apiResult}, if any, goes in Dropbox-API-Result with every non-ASCII char escaped. */
    private static Response respond(int status, String type, byte[] body, String apiResult) {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.put("Content-Type", List.of(type));
        if (apiResult != null) {
            StringBuilder safe = new StringBuilder();
            for (char c : apiResult.toCharArray()) {
                safe.append(c > 126 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            headers.put("Dropbox-API-Result", List.of(safe.toString()));
        }
        return new Response(status, new ByteArrayInputStream(body), headers);
    }
}
