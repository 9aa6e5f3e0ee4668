/*
 * LotteryServer: the replacement for the lottery data, push, update and sign-in servers
 * that the app (com.gardaza.k10) talks to. It is a stand-in written for this project,
 * not the original service.
 *
 * Run: java stubs/server/LotteryServer.java [--port N] [--draws FILE] [--noop SECONDS]
 *        [--apk FILE] [--miss FILE] [--user PHONE:PASSWORD]... [--notice TEXT] [--k10tv VALUE]
 *        [--new-version NAME] [--new-code N] [--min-code N] [--update-log TEXT]
 *
 * It listens on a loopback port as a SOCKS5 proxy (no authentication, CONNECT only), never
 * connects onward and serves every destination itself by port: 80 is HTTP, 2811/2813/2814
 * the push protocol, anything else is refused. Standard output carries only the line
 * "LotteryServer listening on <port>" and one "SMS <phone> <code>" line per verification code.
 */
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;

public class LotteryServer {
    static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
    static final String XML = "text/xml; charset=utf-8";
    static final Pattern DAT = Pattern.compile("/[^/]+/(\\d{6})\\.dat");
    static final Pattern INFO = Pattern.compile("/info/(\\d+)\\.json");
    static final Pattern MISS = Pattern.compile("/data_kl10/miss_[^/]+\\.dat");
    // Daily schedule per lottery type: PeriodCount, BeginTime, EndTime, AddMilliseconds.
    static final Map<String, long[]> SCHEDULE = Map.of(
            "301", new long[] {84, 33110, 33025, 0}, "302", new long[] {84, 33075, 33000, 0},
            "303", new long[] {72, 35157, 35100, 14850}, "304", new long[] {84, 32760, 32700, 3620},
            "305", new long[] {97, 0, 0, 0}, "306", new long[] {90, 32702, 32640, 0},
            "307", new long[] {64, 33050, 33000, 12550}, "308", new long[] {84, 31515, 31440, 0});

    static int port = 1080, noopSeconds = 30, newCode = 1, minCode = 0;
    static Path drawsFile, apkFile, missFile;
    static String notice = "号码走势仅供参考，最终开奖号码以彩票中心为准。", k10tv = "0";
    static String newVersion = "1.0.1", updateLog = "修复已知问题，提升稳定性。";
    static final Draws draws = new Draws();
    static final Accounts accounts = new Accounts();

    public static void main(String[] args) throws IOException {
        for (int i = 0; i < args.length; i++) {
            String opt = args[i];
            if (i + 1 >= args.length) usage("missing value for " + opt);
            String v = args[++i];
            switch (opt) {
                case "--port" -> port = Integer.parseInt(v);
                case "--draws" -> drawsFile = Path.of(v);
                case "--noop" -> noopSeconds = Integer.parseInt(v);
                case "--apk" -> apkFile = Path.of(v);
                case "--miss" -> missFile = Path.of(v);
                case "--notice" -> notice = v;
                case "--k10tv" -> k10tv = v;
                case "--new-version" -> newVersion = v;
                case "--new-code" -> newCode = Integer.parseInt(v);
                case "--min-code" -> minCode = Integer.parseInt(v);
                case "--update-log" -> updateLog = v;
                case "--user" -> {
                    int c = v.indexOf(':');
                    if (c <= 0) usage("--user wants PHONE:PASSWORD");
                    accounts.register(v.substring(0, c), v.substring(c + 1));
                }
                default -> usage("unknown option " + opt);
            }
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("LotteryServer listening on " + server.getLocalPort());
        System.out.flush();
        while (true) {
            Socket s = server.accept();
            Thread t = new Thread(() -> serve(s), "conn-" + s.getPort());
            t.setDaemon(true);
            t.start();
        }
    }

    static void usage(String why) {
        System.err.println("LotteryServer: " + why);
        System.exit(2);
    }

    static synchronized void stdout(String line) {
        System.out.println(line);
        System.out.flush();
    }

    // ---- SOCKS5 (RFC 1928): no authentication, CONNECT only, served locally ----

    static void serve(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            s.setSoTimeout(30000);
            if (in.readUnsignedByte() != 5) return;
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            boolean noAuth = false;
            for (byte m : methods) noAuth |= m == 0;
            out.write(new byte[] {5, (byte) (noAuth ? 0 : 0xFF)});
            out.flush();
            if (!noAuth) return;
            int ver = in.readUnsignedByte(), cmd = in.readUnsignedByte();
            in.readUnsignedByte();
            int atyp = in.readUnsignedByte();
            if (atyp == 1) in.readFully(new byte[4]);
            else if (atyp == 3) in.readFully(new byte[in.readUnsignedByte()]);
            else if (atyp == 4) in.readFully(new byte[16]);
            else { socksReply(out, 8); return; }
            int dport = in.readUnsignedShort();
            // BIND and UDP ASSOCIATE get reply 7, "command not supported", where a full SOCKS5
            // proxy may carry them out.
            if (ver != 5 || cmd != 1) { socksReply(out, 7); return; }
            if (dport != 80 && dport != 2811 && dport != 2813 && dport != 2814) { socksReply(out, 5); return; }
            socksReply(out, 0);
            if (dport == 80) http(in, out);
            else push(s, in, out);
        } catch (EOFException | SocketException | SocketTimeoutException e) {
            // client went away
        } catch (Exception e) {
            System.err.println("LotteryServer: " + e);
        }
    }

    static void socksReply(OutputStream out, int rep) throws IOException {
        out.write(new byte[] {5, (byte) rep, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
    }

    // ---- HTTP/1.1: one request per connection ----

    static void http(InputStream in, OutputStream out) throws IOException {
        String[] request = readLine(in).split(" ");
        if (request.length < 2) return;
        int length = 0;
        // Only Content-Length sizes the body; a chunked Transfer-Encoding body, which HTTP/1.1
        // servers must accept, is not decoded, so its bytes are left unread.
        for (String h; !(h = readLine(in)).isEmpty(); ) {
            int c = h.indexOf(':');
            if (c > 0 && h.substring(0, c).trim().equalsIgnoreCase("Content-Length"))
                length = Integer.parseInt(h.substring(c + 1).trim());
        }
        byte[] body = new byte[length];
        new DataInputStream(in).readFully(body);
        String target = request[1].replaceFirst("^[a-zA-Z]+://[^/]*", "");
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = new HashMap<>();
        if (q >= 0) parseForm(target.substring(q + 1), params);
        parseForm(new String(body, StandardCharsets.UTF_8), params);
        Response r;
        try {
            r = route(path, params);
        } catch (RuntimeException e) {
            System.err.println("LotteryServer: " + path + ": " + e);
            r = new Response(500, "text/plain", "error".getBytes());
        }
        // Any status other than 200 or 404, which here means 500, gets the reason phrase "Error"
        // instead of the standard "Internal Server Error".
        String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : r.status == 404 ? " Not Found" : " Error")
                + "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(r.body);
        out.flush();
    }

    record Response(int status, String type, byte[] body) {}

    static Response ok(String type, String text) {
        return new Response(200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static Response xmlInt(int v) {
        return ok(XML, XML_HEAD + "<int xmlns=\"http://tempuri.org/\">" + v + "</int>");
    }

    static final Response NOT_FOUND = new Response(404, "text/plain", "not found".getBytes());

    static Response route(String path, Map<String, String> p) throws IOException {
        Matcher m;
        if ((m = DAT.matcher(path)).matches()) return dayFile(m.group(1));
        if ((m = INFO.matcher(path)).matches()) {
            long[] s = SCHEDULE.get(m.group(1));
            if (s == null) return NOT_FOUND;
            return ok("application/json", String.format("{\"PeriodCount\":%d,\"BeginTime\":%d,\"EndTime\":%d,"
                    + "\"AddMilliseconds\":%d}", s[0], s[1], s[2], s[3]));
        }
        if (MISS.matcher(path).matches()) return fileResponse(missFile, "application/octet-stream");
        int asmx = path.indexOf("/LotteryService.asmx/");
        if (asmx >= 0) return service(path.substring(path.lastIndexOf('/') + 1), p);
        switch (path) {
            case "/tvalish.txt":
                return ok("application/json", "{\"k10tv\":" + json(k10tv) + "}");
            case "/api/announcement":
                return ok("text/plain; charset=utf-8", notice);
            case "/api/get-verify-code":
                return xmlInt(accounts.sendCode(p.get("mobile"), true));
            case "/version/k10_TV.json":
            case "/version/k10_TV_2.json":
                return ok("application/json", "{\"new_version\":" + json(newVersion) + ",\"new_code\":" + newCode
                        + ",\"min_code\":" + minCode + ",\"update_log\":" + json(updateLog)
                        + ",\"apk_url\":\"http://updates.example/apk/k10.apk\"}");
            case "/apk/k10.apk":
                return fileResponse(apkFile, "application/vnd.android.package-archive");
            default:
                return NOT_FOUND;
        }
    }

    static Response service(String method, Map<String, String> p) {
        String mobile = p.get("mobile");
        switch (method) {
            case "GetNow":
                String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                return ok(XML, XML_HEAD + "<dateTime xmlns=\"http://tempuri.org/\">" + now + "</dateTime>");
            case "StationLogin":
                int id = accounts.login(mobile, p.get("password"));
                return ok(XML, XML_HEAD + "<string xmlns=\"http://tempuri.org/\">"
                        + (id > 0 ? "[" + id + ",0,2099-12-31]" : "[-1,0,0]") + "</string>");
            case "StationSignup1":
                return xmlInt(accounts.sendCode(mobile, false));
            case "StationSignup2":
                return xmlInt(accounts.useCode(mobile, p.get("rndKey"), p.get("password"), false));
            case "StationResetPassword":
                return xmlInt(accounts.useCode(mobile, p.get("rndKey"), p.get("password"), true));
            default:
                return NOT_FOUND;
        }
    }

    static Response dayFile(String day) {
        List<Draw> list = new ArrayList<>();
        for (Draw d : draws.get()) if (d.period.startsWith(day)) list.add(d);
        if (list.isEmpty()) return NOT_FOUND;
        list.sort(Comparator.comparing(d -> d.period));
        ByteBuffer buf = ByteBuffer.allocate(8 * list.size()).order(ByteOrder.LITTLE_ENDIAN);
        for (Draw d : list) {
            StringBuilder pairs = new StringBuilder();
            for (int n : d.numbers) pairs.append(String.format("%02d", n));
            buf.putLong(Long.parseLong(pairs.toString()) * 100 + Integer.parseInt(d.period.substring(6)));
        }
        return new Response(200, "application/octet-stream", buf.array());
    }

    static Response fileResponse(Path file, String type) throws IOException {
        if (file == null || !Files.isRegularFile(file)) return NOT_FOUND;
        return new Response(200, type, Files.readAllBytes(file));
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                if (line.size() == 0) throw new EOFException();
                break;
            }
            if (line.size() > 65536) throw new IOException("line too long");
            line.write(b);
        }
        String s = line.toString(StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            String k = e < 0 ? pair : pair.substring(0, e), v = e < 0 ? "" : pair.substring(e + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // malformed escape: skip the pair
            }
        }
    }

    /** JSON string literal with every non-ASCII character written as a backslash-u escape. */
    static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    // ---- Push: LOGIN line, then NOOP and each newly appended draw ----

    static void push(Socket s, InputStream in, OutputStream out) throws IOException {
        String[] f = readLine(in).split(":", -1);
        int id = -1;
        String password = null;
        if (f.length >= 3 && f[0].equals("LOGIN")) {
            try { id = Integer.parseInt(f[1].trim()); } catch (NumberFormatException ignored) { }
            // the last two fields are deviceType and lotteryId; a password may itself hold ':'
            password = f.length >= 5 ? String.join(":", Arrays.copyOfRange(f, 2, f.length - 2)) : f[2];
        }
        if (!accounts.checkId(id, password)) {
            send(out, "KEYERROR");
            return;
        }
        int sent = draws.get().size();
        send(out, "OK");
        s.setSoTimeout(0);
        Thread reader = new Thread(() -> { // whatever the client sends is ignored; its EOF ends the session
            try {
                while (in.read() >= 0) { }
            } catch (IOException ignored) { }
            try { s.close(); } catch (IOException ignored) { }
        }, "push-reader");
        reader.setDaemon(true);
        reader.start();
        long nextNoop = System.currentTimeMillis() + noopSeconds * 1000L;
        while (!s.isClosed()) {
            List<Draw> all = draws.get();
            if (all.size() < sent) sent = all.size(); // file was truncated: follow it, resend nothing
            for (; sent < all.size(); sent++) {
                Draw d = all.get(sent);
                send(out, d.period + ":" + d.text + ":" + d.md5);
            }
            if (noopSeconds > 0 && System.currentTimeMillis() >= nextNoop) {
                send(out, "NOOP");
                nextNoop += noopSeconds * 1000L;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void send(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    // ---- Draws file, re-read when its size or modification time changes ----

    record Draw(String period, int[] numbers, String text, String md5) {}

    static class Draws {
        private long size = -1, mtime = -1;
        private List<Draw> list = List.of();

        synchronized List<Draw> get() {
            long sz = -1, mt = -1;
            try {
                if (drawsFile != null && Files.isRegularFile(drawsFile)) {
                    sz = Files.size(drawsFile);
                    mt = Files.getLastModifiedTime(drawsFile).toMillis();
                }
            } catch (IOException ignored) { }
            if (sz == size && mt == mtime) return list;
            List<Draw> fresh = new ArrayList<>();
            try {
                if (sz >= 0) {
                    String md5 = "";
                    for (String line : Files.readAllLines(drawsFile, StandardCharsets.UTF_8)) {
                        if (line.isBlank()) continue;
                        Draw d = parse(line.trim(), md5);
                        if (d == null) System.err.println("LotteryServer: bad draw line skipped: " + line);
                        else { fresh.add(d); md5 = d.md5; }
                    }
                }
            } catch (IOException e) {
                System.err.println("LotteryServer: cannot read draws: " + e);
                return list; // keep the old list, try again next time
            }
            size = sz;
            mtime = mt;
            return list = List.copyOf(fresh);
        }

        static Draw parse(String line, String previousMd5) {
            String[] t = line.split("\\s+");
            if (t.length != 9 || !t[0].matches("\\d{8}")) return null;
            int[] n = new int[8];
            Set<Integer> seen = new HashSet<>();
            try {
                for (int i = 0; i < 8; i++) {
                    n[i] = Integer.parseInt(t[i + 1]);
                    if (n[i] < 1 || n[i] > 20 || !seen.add(n[i])) return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
            StringJoiner text = new StringJoiner(",");
            for (int x : n) text.add(Integer.toString(x));
            return new Draw(t[0], n, text.toString(), md5(previousMd5 + text));
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Accounts kept in memory; nobody is ever a paying (vip) user ----

    static class Accounts {
        private final Map<String, String> passwords = new HashMap<>(); // phone -> password
        private final Map<String, Integer> ids = new HashMap<>();      // phone -> id
        private final Map<String, String> codes = new HashMap<>();     // phone -> last code sent
        private final SecureRandom random = new SecureRandom();

        synchronized void register(String phone, String password) {
            ids.put(phone, ids.size() + 1);
            passwords.put(phone, password);
        }

        synchronized int login(String phone, String password) {
            return phone != null && password != null && password.equals(passwords.get(phone)) ? ids.get(phone) : -1;
        }

        synchronized boolean checkId(int id, String password) {
            for (Map.Entry<String, Integer> e : ids.entrySet())
                if (e.getValue() == id) return passwords.get(e.getKey()).equals(password);
            return false;
        }

        /** Signup (registered == false) wants an unknown phone; a reset code wants a known one. */
        synchronized int sendCode(String phone, boolean registered) {
            if (phone == null || phone.isEmpty() || ids.containsKey(phone) != registered) return -1;
            String code = Integer.toString(100000 + random.nextInt(900000));
            codes.put(phone, code);
            stdout("SMS " + phone + " " + code);
            return 0;
        }

        synchronized int useCode(String phone, String code, String password, boolean registered) {
            if (phone == null || code == null || password == null || ids.containsKey(phone) != registered
                    || !code.equals(codes.get(phone))) return -1;
            codes.remove(phone);
            if (registered) passwords.put(phone, password);
            else register(phone, password);
            return 0;
        }
    }
}
