/*
 * Stand-in for the app's PHP backend, which can't be had here: the hosts in the code
 * (backend.example, app-backend.example, app-server.example, chat-server.example, chatapp.example,
 * over http:// and https://) are one backend under five names. This is a small working replacement
 * on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port. It keeps no certificate:
 * like the TLS end in front of a real server, useAsProxy() has every https URL opened as plain http
 * through the proxy setting, marked X-Forwarded-Proto: https, so that no https request (Facebook's
 * pictures and SDK) leaves the machine; requests() tells which scheme each request came by. It keeps
 * users, publications, likes, comments, payment data, blocks, uploaded chat images and the push
 * messages it "sends" in memory, loaded at start from a JSON data file, and computes every answer
 * from that data.
 *
 * A run starts it and points the JVM's proxy setting at it, so the app's URLs need no change:
 *     Backend.start(new File("stubs/backend/data.json")).useAsProxy();
 * Images named by the data file are served from the "images" folder beside it. pushes() lists the
 * push messages sent so far, for the run to hand to the messaging stand-in; query(path, form)
 * answers exactly as the HTTP endpoint would, without HTTP.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    /** A push message the backend sent through the messaging service. */
    public static class Push {
        public final String token;
        public final String title;
        public final String body;
        public final Map<String, String> data;

        Push(String token, String title, String body, Map<String, String> data) {
            this.token = token;
            this.title = title;
            this.body = body;
            this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
        }

        @Override
        public String toString() {
            return "Push{token=" + token + ", title=" + title + ", body=" + body + ", data=" + data + "}";
        }
    }

    /** One answer: HTTP status, Content-Type and body bytes. */
    public static class Answer {
        public final int status;
        public final String type;
        public final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final String TEXT = "text/html; charset=UTF-8";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String PHOTO_URL = "http://backend.example/books/";

    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> publications = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> comments = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> payments = new LinkedHashMap<>();
    private final List<int[]> blocks = new ArrayList<>();
    private final Map<String, byte[]> chatImages = new HashMap<>();
    private final List<Push> pushes = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final File imagesDir;
    private HttpServer server;
    private ExecutorService pool;

    private Backend(File dataFile) throws IOException {
        imagesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            load(data.optJSONArray("users"), users, "id");
            load(data.optJSONArray("publications"), publications, "id");
            load(data.optJSONArray("comments"), comments, "id");
            load(data.optJSONArray("payments"), payments, "user");
            JSONArray b = data.optJSONArray("blocks");
            for (int i = 0; b != null && i < b.length(); i++) {
                JSONObject o = b.getJSONObject(i);
                blocks.add(new int[]{o.getInt("idUser"), o.getInt("idBlock")});
            }
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    private static void load(JSONArray list, Map<Integer, JSONObject> into, String key) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            into.put(o.getInt(key), o);
        }
    }

    /** Loads the data file and starts serving on 127.0.0.1, on a free port. */
    public static Backend start(File dataFile) throws IOException {
        Backend b = new Backend(dataFile);
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        b.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.pool);
        b.server.createContext("/", b::exchange);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's http and https proxy settings here, so no request leaves this machine. */
    public void useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        if (System.getProperty("backend.tlsEnd") == null) {
            System.setProperty("backend.tlsEnd", "set");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new TlsEnd() : null);
        }
    }

    /** Opens an https URL as plain http through the proxy setting, as a TLS end hands it on. */
    private static class TlsEnd extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            URLConnection c = new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
            c.setRequestProperty("X-Forwarded-Proto", "https");
            return c;
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }

    public void stop() {
        for (String scheme : new String[]{"http", "https"}) {
            if (String.valueOf(port()).equals(System.getProperty(scheme + ".proxyPort"))) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
        server.stop(0);
        pool.shutdownNow();
    }

    /** The push messages sent so far, in order. */
    public synchronized List<Push> pushes() {
        return new ArrayList<>(pushes);
    }

    /** Each request that came over HTTP, as scheme://host/path, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The body the endpoint at path answers for this form, as text; null when it answers no 200 (404). */
    public String query(String path, Map<String, String> form) {
        Answer a = handle(path, form == null ? new HashMap<>() : form);
        return a.status == 200 ? new String(a.body, StandardCharsets.UTF_8) : null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            // For a proxied request the URI is absolute; getPath() still gives the path.
            String scheme = ex.getRequestHeaders().getFirst("X-Forwarded-Proto");
            synchronized (this) {
                requests.add((scheme == null ? "http" : scheme) + "://" + ex.getRequestURI().getHost() + ex.getRequestURI().getPath());
            }
            Answer a = handle(ex.getRequestURI().getPath(), form);
            ex.getResponseHeaders().set("Content-Type", a.type);
            ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
            if (a.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(a.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Every endpoint: one dispatch on the path, used by HTTP and by query(). */
    public synchronized Answer handle(String path, Map<String, String> f) {
        try {
            switch (path) {
                case "/app/buscarId.php": {
                    JSONObject u = userByEmail(f.get("email"));
                    return text(u == null ? "" : u.getInt("id") + "," + u.getString("name"));
                }
                case "/app/premium/validarPremium.php": {
                    JSONObject u = user(f.get("idUser"));
                    return text(String.valueOf(u != null && u.optBoolean("premium")));
                }
                case "/app/panelPrincipal/panel2.php":
                    return json(panel(user(f.get("idUser"))));
                case "/app/panelPerfil.php":
                    return json(profile(user(f.get("idScort"))));
                case "/app/panelPerfilServicios.php": {
                    JSONObject u = user(f.get("idScort"));
                    if (u == null) return text("");
                    StringBuilder sb = new StringBuilder().append(u.getInt("id"));
                    for (String k : new String[]{"musica", "peliculas", "politica", "religion", "pelar", "porno", "cualquier"})
                        sb.append(',').append(u.optBoolean(k));
                    return text(sb.toString());
                }
                case "/app/perfil/publicaciones2.php":
                case "/app/perfil/publicacionesPerfil2.php":
                    return json(publicationsOf(user(f.get("idUser"))));
                case "/app/perfil/perfilPublicacion.php":
                    return json(publicationTotals(user(f.get("idUser"))));
                case "/app/likesCrear.php": {
                    JSONObject p = publications.get(toInt(f.get("idPublicacion")));
                    Integer liker = toInt(f.get("IdUserSee"));
                    if (p == null) return text("0");
                    if (users.containsKey(liker) && !ids(p.optJSONArray("likes")).contains(liker)) {
                        if (p.optJSONArray("likes") == null) p.put("likes", new JSONArray());
                        p.getJSONArray("likes").put(liker.intValue());
                    }
                    return text(String.valueOf(likes(p)));
                }
                case "/app/publicacionEliminar.php": {
                    Integer id = toInt(f.get("idPublication"));
                    if (publications.remove(id) == null) return text("Publicacion no encontrada");
                    comments.values().removeIf(c -> c.optInt("publication") == id);
                    return text("Publicacion Eliminada");
                }
                case "/app/comentarios.php":
                    return json(commentsOf(toInt(f.get("idPublicacion"))));
                case "/app/comentariosCrear.php": {
                    Integer pub = toInt(f.get("idPublicacion"));
                    JSONObject author = user(f.get("idUserSee"));
                    if (!publications.containsKey(pub)) return text("Publicacion no encontrada");
                    if (author == null) return text("Usuario no encontrado");
                    int id = comments.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
                    comments.put(id, new JSONObject().put("id", id).put("publication", pub.intValue())
                            .put("author", author.getInt("id")).put("text", nz(f.get("Commentary")))
                            .put("date", LocalDate.now().toString()));
                    return text("Comentario creado");
                }
                case "/app/mensajes.php": {
                    JSONObject sender = user(f.get("idUser"));
                    Map<String, String> d = new LinkedHashMap<>();
                    d.put("type", "mensaje");
                    d.put("idUser", nz(f.get("idUser")));
                    d.put("nameUser", nz(f.get("nombre")));
                    d.put("idScort", nz(f.get("idScort")));
                    d.put("nameScort", nz(f.get("nameScort")));
                    d.put("tokenScort", sender == null ? "" : sender.optString("token"));
                    push(f.get("token"), nz(f.get("nombre")), nz(f.get("mensaje")), d);
                    return text("Mensaje enviado");
                }
                case "/app/mensajeLikes.php": {
                    Map<String, String> d = new LinkedHashMap<>();
                    d.put("type", "likes");
                    d.put("URLPhoto", nz(f.get("URLPhoto")));
                    d.put("idUser", nz(f.get("idUser")));
                    d.put("idUserSee", nz(f.get("idUserSee")));
                    d.put("nameUser", nz(f.get("nombre")));
                    push(f.get("token"), "Nuevo like", nz(f.get("nombre")) + " le dio like a tu publicacion", d);
                    return text("Notificacion enviada");
                }
                case "/app/mensajeCommentary.php": {
                    JSONObject commenter = user(f.get("idUserSee"));
                    Map<String, String> d = new LinkedHashMap<>();
                    d.put("type", "commentary");
                    d.put("idPublicacion", nz(f.get("idPublicacion")));
                    d.put("idUser", nz(f.get("idUser")));
                    d.put("idUserSee", nz(f.get("idUserSee")));
                    d.put("nameUser", nz(f.get("nameUserSee")));
                    d.put("token", commenter == null ? "" : commenter.optString("token"));
                    push(f.get("token"), "Nuevo comentario", nz(f.get("nameUserSee")) + " comento tu publicacion", d);
                    return text("Notificacion enviada");
                }
                case "/app/premium/validarChatPanel.php": {
                    // premium,coin,notification,token of idScort; an unknown id (the block notices'
                    // room "bloqueo,0") answers false,0,n,0 so the caller still reads four fields.
                    JSONObject u = user(f.get("idScort"));
                    long notes = pushes.stream().filter(p -> "mensaje".equals(p.data.get("type"))
                            && nz(f.get("idScort")).equals(p.data.get("idUser"))
                            && nz(f.get("idUser")).equals(p.data.get("idScort"))).count();
                    return text(u == null ? "false,0," + notes + ",0"
                            : u.optBoolean("premium") + "," + number(u.optDouble("coin", 0)) + "," + notes + "," + u.optString("token"));
                }
                case "/app/edit/cargarGanancia.php": {
                    JSONObject u = user(f.get("idUser"));
                    return text(u == null ? "" : number(u.optDouble("coin", 0)));
                }
                case "/app/edit/cargarLotus.php": {
                    JSONObject u = user(f.get("idUser"));
                    return text(u == null ? "" : String.valueOf(u.optInt("lotus")));
                }
                case "/app/edit/cargarToken.php": {
                    JSONObject u = user(f.get("idUser"));
                    return text(u == null ? "" : u.optString("token"));
                }
                case "/app/premium/premium.php": {
                    JSONObject payer = user(f.get("idUser")), earner = user(f.get("idGanado"));
                    Integer amount = toInt(f.get("cantidad"));
                    if (payer == null || earner == null || amount == null || amount < 0 || payer.optInt("lotus") < amount)
                        return text("false");
                    payer.put("lotus", payer.optInt("lotus") - amount);
                    earner.put("coin", BigDecimal.valueOf(earner.optDouble("coin", 0)).add(BigDecimal.valueOf(amount)).doubleValue());
                    return text("true");
                }
                case "/app/premium/recargarSuscripcion.php": {
                    JSONObject u = user(f.get("idUser"));
                    if (u == null) return text("Usuario no encontrado");
                    u.put("premium", true);
                    return text("Suscripcion activada");
                }
                case "/app/edit/block.php": {
                    JSONObject u = user(f.get("idUser")), b = user(f.get("idBlock"));
                    if (u == null || b == null) return text("Usuario no encontrado");
                    if (!blocked(u.getInt("id"), b.getInt("id"))) blocks.add(new int[]{u.getInt("id"), b.getInt("id")});
                    return text("Usuario bloqueado");
                }
                case "/app/misPagos/datosPagosPerfil.php": {
                    JSONObject p = payments.get(toInt(f.get("idUser")));
                    JSONArray out = new JSONArray();
                    if (p != null) {
                        JSONObject o = new JSONObject().put("id", String.valueOf(p.getInt("user")));
                        for (String k : new String[]{"identificationCard", "wayToPay", "phone", "accountNumber", "bank", "accountType"})
                            o.put(k, p.optString(k));
                        out.put(o.put("status", String.valueOf(p.optBoolean("status"))));
                    }
                    return json(out);
                }
                case "/app/misPagos/setDatosPagosPerfil.php": {
                    JSONObject u = user(f.get("iduser"));
                    if (u == null) return text("Usuario no encontrado");
                    payments.put(u.getInt("id"), new JSONObject().put("user", u.getInt("id"))
                            .put("identificationCard", nz(f.get("cedula"))).put("wayToPay", nz(f.get("formaPago")))
                            .put("phone", nz(f.get("telefono"))).put("accountNumber", nz(f.get("numeroCuenta")))
                            .put("bank", nz(f.get("banco"))).put("accountType", nz(f.get("tipoCuenta")))
                            .put("status", false));
                    return text("Datos guardados");
                }
                case "/app/subirImagenChat.php": {
                    String name = nz(f.get("idScort")).trim();
                    byte[] bytes;
                    try {
                        bytes = Base64.getMimeDecoder().decode(nz(f.get("encoded_string")));
                    } catch (IllegalArgumentException e) {
                        bytes = new byte[0];
                    }
                    if (name.isEmpty() || bytes.length == 0) return text("Imagen no recibida");
                    chatImages.put(name, bytes);
                    return text("Imagen subida");
                }
                default:
                    return image(path);
            }
        } catch (JSONException e) {
            return new Answer(500, TEXT, ("Error: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- answers built from the data ----

    private JSONArray panel(JSONObject viewer) throws JSONException {
        JSONArray out = new JSONArray();
        if (viewer == null) return out;
        int me = viewer.getInt("id");
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject u : users.values()) if (u.optInt("id") != me && !blocked(me, u.optInt("id"))) others.add(u);
        others.sort((a, b) -> Double.compare(haversine(viewer, a), haversine(viewer, b)));   // nearest first
        for (JSONObject u : others) {
            int id = u.getInt("id");
            JSONObject latest = null;
            for (JSONObject p : publications.values())
                if (p.optInt("owner") == id && (latest == null || p.getInt("id") > latest.getInt("id"))) latest = p;
            out.put(new JSONObject().put("id", id).put("name", u.optString("name")).put("age", u.optString("age"))
                    .put("city", u.optString("city")).put("imagen", PHOTO_URL + id + "-1.jpg")
                    .put("smoker", u.optString("smoker"))
                    .put("distancia", new BigDecimal(haversine(viewer, u)).setScale(2, RoundingMode.HALF_UP)
                            .stripTrailingZeros().toPlainString())
                    .put("pagos", String.valueOf(u.optBoolean("premium")))
                    .put("likes", String.valueOf(likesOf(id))).put("token", u.optString("token"))
                    .put("commentary", String.valueOf(commentsOn(id))).put("info", u.optString("info"))
                    .put("idPublication", latest == null ? "0" : String.valueOf(latest.getInt("id")))
                    .put("lastConection", u.optString("lastConection")));
        }
        return out;
    }

    private JSONArray profile(JSONObject u) throws JSONException {
        JSONArray out = new JSONArray();
        if (u == null) return out;
        int id = u.getInt("id");
        JSONObject o = new JSONObject().put("id", id).put("imagen", PHOTO_URL + id + "-1.jpg")
                .put("likes", String.valueOf(likesOf(id)));
        for (String k : new String[]{"name", "age", "heigth", "city", "smoker", "lastConection", "token", "info", "search"})
            o.put(k, u.optString(k));
        return out.put(o);
    }

    /** A user's publications, newest (highest id) first. */
    private JSONArray publicationsOf(JSONObject u) throws JSONException {
        JSONArray out = new JSONArray();
        if (u == null) return out;
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject p : publications.values()) if (p.optInt("owner") == u.getInt("id")) own.add(p);
        own.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
        for (JSONObject p : own) {
            int id = p.getInt("id");
            out.put(new JSONObject().put("id_publicaciones", id).put("id_photo", p.optString("id_photo"))
                    .put("id_user", String.valueOf(u.getInt("id"))).put("name_user", u.optString("name"))
                    .put("all_likes", String.valueOf(likes(p))).put("all_coments", String.valueOf(commentCount(id)))
                    .put("description", p.optString("description")).put("date", p.optString("date"))
                    .put("photoUrlFacebook", String.valueOf(u.getInt("id"))));
        }
        return out;
    }

    private JSONArray publicationTotals(JSONObject u) throws JSONException {
        JSONArray out = new JSONArray();
        if (u == null) return out;
        int id = u.getInt("id");
        int total = 0;
        for (JSONObject p : publications.values()) if (p.optInt("owner") == id) total++;
        return out.put(new JSONObject().put("totalpublicaciones", total).put("likes", likesOf(id))
                .put("commentary", commentsOn(id)).put("imagen", PHOTO_URL + id + "-1.jpg"));
    }

    private JSONArray commentsOf(Integer publication) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : comments.values()) {
            if (publication == null || c.optInt("publication") != publication) continue;
            int author = c.optInt("author");
            JSONObject a = users.get(author);
            out.put(new JSONObject().put("id_commentary", c.getInt("id")).put("id_scort", String.valueOf(author))
                    .put("nameScort", a == null ? "" : a.optString("name")).put("description", c.optString("text"))
                    .put("date", c.optString("date")).put("photoScort", PHOTO_URL + author + "-1.jpg")
                    .put("token", a == null ? "" : a.optString("token")));
        }
        return out;
    }

    private Answer image(String path) {
        byte[] bytes = null;
        if (path.startsWith("/chat/") && path.endsWith(".jpg")) {
            bytes = chatImages.get(path.substring(6, path.length() - 4));
        } else if (path.startsWith("/books/") || path.startsWith("/publicaciones/")) {
            String file = path.substring(path.indexOf('/', 1) + 1);
            boolean named = false;
            if (path.startsWith("/books/")) {
                for (JSONObject u : users.values()) named |= names(u.optJSONArray("photos"), file);
            } else {
                for (JSONObject p : publications.values()) named |= file.equals(p.optString("id_photo")) && !"sinfoto".equals(file);
            }
            File f = new File(imagesDir, file);
            try {
                if (named && f.isFile()) bytes = Files.readAllBytes(f.toPath());
            } catch (IOException ignored) {
            }
        }
        if (bytes == null) return new Answer(404, TEXT, "Not found".getBytes(StandardCharsets.UTF_8));
        boolean png = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P';
        return new Answer(200, png ? "image/png" : "image/jpeg", bytes);
    }

    // ---- helpers ----

    private void push(String token, String title, String body, Map<String, String> data) {
        String to = nz(token).trim();
        long count = pushes.stream().filter(p -> p.token.equals(to)).count() + 1;
        data.put("badgeCount", String.valueOf(count));
        pushes.add(new Push(to, title, body, data));
    }

    private JSONObject user(String id) {
        Integer i = toInt(id);
        return i == null ? null : users.get(i);
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject u : users.values()) if (u.optString("email").equalsIgnoreCase(nz(email).trim())) return u;
        return null;
    }

    private boolean blocked(int a, int b) {
        for (int[] p : blocks) if ((p[0] == a && p[1] == b) || (p[0] == b && p[1] == a)) return true;
        return false;
    }

    private static int likes(JSONObject p) {
        return ids(p.optJSONArray("likes")).size();
    }

    private int likesOf(int owner) {
        int n = 0;
        for (JSONObject p : publications.values()) if (p.optInt("owner") == owner) n += likes(p);
        return n;
    }

    private int commentCount(int publication) {
        int n = 0;
        for (JSONObject c : comments.values()) if (c.optInt("publication") == publication) n++;
        return n;
    }

    private int commentsOn(int owner) {
        int n = 0;
        for (JSONObject p : publications.values()) if (p.optInt("owner") == owner) n += commentCount(p.optInt("id"));
        return n;
    }

    private static List<Integer> ids(JSONArray a) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (!out.contains(a.optInt(i))) out.add(a.optInt(i));
        return out;
    }

    private static boolean names(JSONArray names, String file) {
        for (int i = 0; names != null && i < names.length(); i++) if (file.equals(names.optString(i))) return true;
        return false;
    }

    private static double haversine(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.optDouble("latitude")), lat2 = Math.toRadians(b.optDouble("latitude"));
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.optDouble("longitude") - a.optDouble("longitude"));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static String number(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static Answer text(String s) {
        return new Answer(200, TEXT, s.getBytes(StandardCharsets.UTF_8));
    }

    private static Answer json(JSONArray a) {
        return new Answer(200, JSON, a.toString().getBytes(StandardCharsets.UTF_8));
    }
}
