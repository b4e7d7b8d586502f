// Stand-in for the payment server behind UmfHttpManager (a billing service): a JDK HTTP server on
// 127.0.0.1 that registers orders in memory and answers WeChat pay parameters for them. Every order is
// UNPAID unless the caller marks it paid with setPaid.
package com.evrera.pay.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UmfPayServerStub {

    private static final String[] REQUIRED = {"appid", "merIds", "tradeNo", "orderAmount", "sign"};

    private final HttpServer server;
    private final String wxAppId;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    /** Starts on a free port of 127.0.0.1; wxAppId is the WeChat app id handed out with pay parameters. */
    public UmfPayServerStub(String wxAppId) throws IOException {
        this.wxAppId = wxAppId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/umfpay";
    }

    public void setPaid(String tradeNo) {
        paid.add(tradeNo);
    }

    /** The order request as received, or null. */
    public JSONObject order(String tradeNo) {
        return orders.get(tradeNo);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            answer = answer(new JSONObject(read(exchange.getRequestBody())));
        } catch (Exception e) {
            put(answer, "retCode", "0099", "retMsg", "报文格式错误");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(JSONObject req) throws Exception {
        JSONObject answer = new JSONObject();
        if (!"500003".equals(req.optString("funcCode"))) {
            return put(answer, "retCode", "0098", "retMsg", "不支持的功能码");
        }
        for (String key : REQUIRED) {
            if (req.optString(key).isEmpty()) {
                return put(answer, "retCode", "0001", "retMsg", "参数缺失：" + key);
            }
        }
        String tradeNo = req.getString("tradeNo");
        JSONObject order = orders.get(tradeNo);
        if (order == null) {
            order = req;
            order.put("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
            orders.put(tradeNo, order);
        }
        put(answer, "retCode", "0000", "retMsg", "成功", "tradeNo", tradeNo,
                "tradeState", paid.contains(tradeNo) ? "PAID" : "UNPAID",
                "appId", wxAppId, "partnerId", order.getString("merIds"), "prepayId", order.getString("prepayId"),
                "nonceStr", UUID.randomUUID().toString().replace("-", ""),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
        String signText = "appid=" + wxAppId + "&noncestr=" + answer.getString("nonceStr") + "&package=Sign=WXPay"
                + "&partnerid=" + answer.getString("partnerId") + "&prepayid=" + answer.getString("prepayId")
                + "&timestamp=" + answer.getString("timeStamp");
        return put(answer, "sign", md5(signText));
    }

    private static JSONObject put(JSONObject json, String... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
