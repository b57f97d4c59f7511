/*
 * Stand-in for the module's call-and-recharge server (the hosts behind Common.ADVERTISEURL,
 * Common.CALLBACKURL and Common.BALANCEURL): balance and callback-line queries, recharge cards,
 * ads and the callback call. It places no call; it records each accepted one (calls()).
 * Accounts, cards, line numbers and ads come from standin/callserver.json, loaded afresh by every
 * start(). Each request's md5 token is checked the way the app builds it: the posted fields
 * except time and token, sorted by name, as "k=v&k=v", then time, then Common.tianhanKey.
 * Plain JDK HttpServer on a free loopback port.
 */
package standin;

import com.example.callandchargemodule.Bean.Common;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class CallServer {
    private static HttpServer server;
    private static String base;
    private static JsonObject data;
    private static final List<Map<String, String>> CALLS = new ArrayList<>();
    private static final Object STATE = new Object(); // requests change the data one at a time

    private CallServer() {
    }

    /** Starts the server with the shipped data; returns its base, e.g. "http://127.0.0.1:4711". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            try (InputStreamReader in = new InputStreamReader(CallServer.class
                    .getResourceAsStream("/standin/callserver.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(in, JsonObject.class);
            }
            CALLS.clear();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", CallServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The callback calls accepted so far, each the posted fields. */
    public static List<Map<String, String>> calls() {
        synchronized (STATE) {
            return new ArrayList<>(CALLS);
        }
    }

    /** An account's balance as the server holds it, null for an unknown one. */
    public static BigDecimal balance(String mobile) {
        synchronized (STATE) {
            JsonObject account = data.getAsJsonObject("accounts").getAsJsonObject(mobile);
            return account == null ? null : account.get("balance").getAsBigDecimal();
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        TreeMap<String, String> form = new TreeMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] bytes = reply(ex.getRequestMethod(), ex.getRequestURI().getPath(), form).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String reply(String method, String path, TreeMap<String, String> form) {
        String act = path.equals("/api/agentad/index") ? "agentad" : form.getOrDefault("act", "");
        JsonObject reply;
        synchronized (STATE) {
            if (!"POST".equals(method) || !(act + path).matches(
                    "(balance|backline)/api/oem/query|recharge_card/api/combination/query"
                            + "|agentad/api/agentad/index|call/api/call/back|balance/api/query/balance")) {
                reply = answer(1000, "未知请求");
            } else if (!signed(form)) {
                reply = answer(1001, "签名错误");
            } else if (act.equals("agentad")) {
                JsonArray ads = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("ads")) {
                    JsonObject ad = new JsonObject();
                    ad.addProperty("img", local(e.getAsJsonObject().get("img").getAsString()));
                    ad.addProperty("url", local(e.getAsJsonObject().get("url").getAsString()));
                    ads.add(ad);
                }
                reply = ok(1, ads);
            } else {
                String mobile = form.get(act.equals("call") ? "call_mobile" : "mobile");
                JsonObject account = mobile == null ? null : data.getAsJsonObject("accounts").getAsJsonObject(mobile);
                if (account == null) {
                    reply = answer(1002, "账号不存在");
                } else if (act.equals("balance")) {
                    reply = ok(4000, account);
                } else if (act.equals("backline")) {
                    reply = ok(1, data.getAsJsonObject("line"));
                } else if (act.equals("call")) {
                    if (account.get("balance").getAsBigDecimal().signum() > 0) {
                        CALLS.add(new TreeMap<>(form));
                        reply = answer(2000, "呼叫成功");
                    } else {
                        reply = answer(2001, "余额不足");
                    }
                } else {
                    reply = recharge(account, form.get("card_number"), form.get("card_password"));
                }
            }
            return reply.toString();
        }
    }

    private static boolean signed(TreeMap<String, String> form) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().equals("time") && !e.getKey().equals("token")) {
                s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        s.append(form.getOrDefault("time", "")).append(Common.tianhanKey);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).equals(form.get("token"));
        } catch (Exception e) {
            return false;
        }
    }

    /** Adds an unused card's value to the account once and extends its validity by the card's days. */
    private static JsonObject recharge(JsonObject account, String number, String password) {
        JsonObject card = null;
        for (JsonElement e : data.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("number").getAsString().equals(number) && c.get("password").getAsString().equals(password)) {
                card = c;
            }
        }
        if (card == null) {
            return answer(3001, "卡号或密码错误");
        }
        if (card.has("used")) {
            return answer(3002, "该卡已被使用");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Calendar valid = Calendar.getInstance();
        try {
            Date old = format.parse(account.get("valid_time").getAsString());
            if (old.after(valid.getTime())) {
                valid.setTime(old);
            }
        } catch (ParseException e) {
            // an unreadable date counts as expired: the new validity starts today
        }
        valid.add(Calendar.DAY_OF_MONTH, card.get("days").getAsInt());
        BigDecimal balance = account.get("balance").getAsBigDecimal().add(card.get("value").getAsBigDecimal());
        account.addProperty("balance", balance);
        account.addProperty("valid_time", format.format(valid.getTime()));
        card.addProperty("used", true);

        JsonObject labels = data.getAsJsonObject("labels");
        JsonObject info = new JsonObject();
        info.addProperty("chargeInfo", labels.get("value").getAsString() + ":" + card.get("value").getAsString()
                + "\n" + labels.get("balance").getAsString() + ":" + balance.toPlainString()
                + "\n" + labels.get("valid_time").getAsString() + ":" + account.get("valid_time").getAsString()
                + "\n" + labels.get("days").getAsString() + ":" + card.get("days").getAsString());
        JsonObject arr = new JsonObject();
        arr.addProperty("card_no", number);
        info.add("chargeInfoArr", arr);
        return ok(1, info);
    }

    /** A path in the data file ("/ad/1") becomes an address on this server. */
    private static String local(String url) {
        return url.startsWith("/") ? base + url : url;
    }

    private static JsonObject ok(int code, JsonElement payload) {
        JsonObject o = answer(code, "成功");
        o.add("data", payload);
        return o;
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("data", ""); // every reply carries data, as the callers read it before the code
        return o;
    }
}
