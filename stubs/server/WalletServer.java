/*
 * Stand-in for the wallet app's server, which cannot be had here: HTTPS on this machine, state in
 * memory per user_id, every answer computed from that state. JDK only. Start from the project root:
 *   java stubs/server/WalletServer.java [--port 47443] [--version 1.0] [--impressions 5] [--clicks 5]
 *        [--installs 1] [--timer 10000] [--timer1 5000] [--impression-rate 1] [--click-rate 2]
 *        [--install-rate 10] [--bonus 5] [--keystore stubs/server/server.p12]
 * Values marked (enc) are hex of AES/CBC/PKCS5Padding under the app's key and IV (res/values).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WalletServer {

    static final String KEY = "fenbetorwalletk1";
    static final String IV = "fenbetorwalletiv";

    final Map<String, String> options = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();

    static class User {
        LocalDate day;
        int[] done = new int[3];
        int[] earned = new int[3];
        int credited;
        int withdrawn;
        LocalDate lastBonus;
        List<String[]> withdrawals = new ArrayList<>();
    }

    public static void main(String[] args) throws Exception {
        WalletServer server = new WalletServer();
        String[][] defaults = {{"port", "47443"}, {"version", "1.0"}, {"impressions", "5"}, {"clicks", "5"},
                {"installs", "1"}, {"timer", "10000"}, {"timer1", "5000"}, {"impression-rate", "1"},
                {"click-rate", "2"}, {"install-rate", "10"}, {"bonus", "5"}, {"keystore", "stubs/server/server.p12"}};
        for (String[] d : defaults) {
            server.options.put(d[0], d[1]);
        }
        for (int i = 0; i + 1 < args.length; i += 2) {
            server.options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        server.start();
    }

    int option(String name) {
        return Integer.parseInt(options.get(name));
    }

    void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(options.get("keystore"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", option("port")), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", this::handle);
        server.start();
        System.out.println("WalletServer listening on https://localhost:" + option("port") + "/");
    }

    void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String api = exchange.getRequestURI().getPath().substring("/api/".length());
        String token = exchange.getRequestHeaders().getFirst("rendom");
        String data;
        try {
            if (token != null && !issuedTokens.contains(token)) {
                data = "\"status\":\"9\"";
            } else {
                data = answer(api, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String fresh = UUID.randomUUID().toString();
        issuedTokens.add(fresh);
        byte[] out = ("{\"data\":{" + data + "},\"headers\":{\"rendom\":\"" + fresh + "\"}}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The "data" members of the answer to one API call, or null for an unknown path. */
    synchronized String answer(String api, Map<String, String> params) throws Exception {
        if (api.equals("version")) {
            return status(options.get("version").equals(params.get("version")) ? "1" : "0");
        }
        User user = users.computeIfAbsent(params.getOrDefault("user_id", ""), id -> new User());
        if (!LocalDate.now().equals(user.day)) {
            user.day = LocalDate.now();
            user.done = new int[3];
            user.earned = new int[3];
        }
        switch (api) {
            case "task": {
                int[] targets = {option("impressions"), option("clicks"), option("installs")};
                String current = "0";
                for (int k = 2; k >= 0; k--) {
                    if (user.done[k] < targets[k]) {
                        current = String.valueOf(k + 1);
                    }
                }
                return status("1") + ",\"task\":" + kinds(targets) + ",\"completed\":" + kinds(user.done)
                        + ",\"timer\":\"" + enc(options.get("timer")) + "\",\"timer1\":\"" + enc(options.get("timer1"))
                        + "\",\"currunt_task\":\"" + enc(current) + "\",\"earning_price\":{\"impression_earn\":\""
                        + enc("" + user.earned[0]) + "\",\"click_earn\":\"" + enc("" + user.earned[1])
                        + "\",\"install_earn\":\"" + enc("" + user.earned[2]) + "\"}";
            }
            case "work": {
                int k = List.of("1", "2", "3").indexOf(params.get("task"));
                if (k < 0) {
                    return status("0");
                }
                if (k == 2 && "0".equals(params.get("dump"))) {
                    return status("1");
                }
                int rate = option(new String[]{"impression-rate", "click-rate", "install-rate"}[k]);
                user.done[k]++;
                user.earned[k] += rate;
                user.credited += rate;
                return status("1");
            }
            case "balance":
                return status("1") + ",\"balance\":{\"total\":\"" + enc("" + (user.credited - user.withdrawn))
                        + "\",\"withdrawal\":\"" + enc("" + user.withdrawn) + "\"}";
            case "daily_check":
                if (LocalDate.now().equals(user.lastBonus)) {
                    return status("0");
                }
                user.lastBonus = LocalDate.now();
                user.credited += option("bonus");
                return status("1");
            case "withdraw": {
                int amount;
                try {
                    amount = Integer.parseInt(params.getOrDefault("amount", ""));
                } catch (NumberFormatException e) {
                    return status("0");
                }
                if (amount <= 0 || amount > user.credited - user.withdrawn) {
                    return status("0");
                }
                user.withdrawn += amount;
                String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                user.withdrawals.add(0, new String[]{params.getOrDefault("mobile", ""), "" + amount, date, "2"});
                return status("1");
            }
            case "withdraw_history": {
                StringBuilder list = new StringBuilder();
                for (String[] w : user.withdrawals) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"mobile\":\"").append(enc(w[0]))
                            .append("\",\"amount\":\"").append(enc(w[1])).append("\",\"pay_datetime\":\"")
                            .append(enc(w[2])).append("\",\"status\":\"").append(enc(w[3])).append("\"}");
                }
                return status("1") + ",\"withdraw\":[" + list + "]";
            }
            default:
                return null;
        }
    }

    static String status(String status) {
        return "\"status\":\"" + status + "\"";
    }

    static String kinds(int[] values) throws Exception {
        return "{\"impression\":\"" + enc("" + values[0]) + "\",\"click\":\"" + enc("" + values[1])
                + "\",\"installed\":\"" + enc("" + values[2]) + "\"}";
    }

    static String enc(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
