/*
 * Stand-in for WeChat's sign-in API (api.weixin.qq.com): sns/oauth2/access_token swaps an auth code it
 * issued for an access token + openid, sns/userinfo answers that token with the user's openid and
 * nickname; anything else gets errcode/errmsg. Plain JDK HttpServer on a free loopback port.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WeChatApiServer {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();  // code -> openid
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>(); // token -> openid
    private static final Map<String, String> NICKNAMES = new ConcurrentHashMap<>(); // openid -> nickname
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static HttpServer server;

    private WeChatApiServer() {
    }

    /** Starts the server; returns its base, e.g. "http://127.0.0.1:4711/". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/sns/oauth2/access_token", WeChatApiServer::accessToken);
            server.createContext("/sns/userinfo", WeChatApiServer::userInfo);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        CODES.clear();
        TOKENS.clear();
        NICKNAMES.clear();
    }

    /** A user signs in: returns the one-use auth code WeChat hands the app for this user. */
    public static String issueCode(String openid, String nickname) {
        NICKNAMES.put(openid, nickname);
        String code = "code" + SEQ.incrementAndGet();
        CODES.put(code, openid);
        return code;
    }

    private static void accessToken(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        // appid and secret are not read here, unlike WeChat's endpoint, which rejects a request
        // without the app's valid id and secret; only grant_type and a live code count.
        String openid = "authorization_code".equals(q.get("grant_type")) && q.get("code") != null
                ? CODES.remove(q.get("code")) : null;
        if (openid == null) {
            send(ex, error(40029, "invalid code"));
            return;
        }
        String token = "token" + SEQ.incrementAndGet();
        // Tokens never expire here although the reply gives expires_in 7200; WeChat's tokens lapse
        // after that many seconds.
        TOKENS.put(token, openid);
        send(ex, json("access_token", token, "expires_in", 7200, "refresh_token", "r" + token,
                "openid", openid, "scope", "snsapi_userinfo"));
    }

    private static void userInfo(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String openid = q.get("access_token") == null ? null : TOKENS.get(q.get("access_token"));
        if (openid == null || !openid.equals(q.get("openid"))) {
            send(ex, error(40001, "invalid credential, access_token is invalid or not latest"));
            return;
        }
        // Only these four fields come back; WeChat's reply also carries fields such as province,
        // city, country and privilege.
        send(ex, json("openid", openid, "nickname", NICKNAMES.get(openid), "sex", 0, "headimgurl", ""));
    }

    private static JSONObject error(int code, String msg) {
        return json("errcode", code, "errmsg", msg);
    }

    private static JSONObject json(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(m);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
