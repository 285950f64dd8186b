// Stands in for WeChat's HTTP API (api.weixin.qq.com), which can't be had here.
package com.alvenor.mlfapiao.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * STAND-IN for WeChat's HTTP API (api.weixin.qq.com), which can't be had here: a small server on
 * 127.0.0.1 that answers the calls the app makes, in WeChat's JSON shapes.
 * <ul>
 * <li>GET /cgi-bin/token → {"access_token": ACCESS_TOKEN, "expires_in": 7200}</li>
 * <li>GET /cgi-bin/ticket/getticket?access_token=ACCESS_TOKEN&amp;type=wx_card →
 * {"errcode":0, "errmsg":"ok", "ticket": TICKET, "expires_in": 7200}</li>
 * <li>POST /card/invoice/reimburse/getinvoicebatch?access_token=ACCESS_TOKEN with
 * {"item_list":[{"card_id","encrypt_code"}]} → {"errcode":0, "errmsg":"ok", "item_list":[{card_id,
 * payee, user_info:{fee, title, billing_time, billing_code, pdf_url, info:[{name}]}}]} for the
 * invoices registered with registerInvoice; an unknown card_id → errcode 72015 "invalid card_id";
 * a wrong access_token → errcode 40001.</li>
 * <li>GET /stub-pdf/&lt;card_id&gt; → the registered PDF (the pdf_url above points here, as
 * https://api.weixin.qq.com/stub-pdf/&lt;card_id&gt;).</li>
 * <li>GET /sns/oauth2/access_token?code=C → {"access_token":"sns_token_C", "openid": openidFor(C), ...};
 * no code → errcode 40029.</li>
 * <li>GET /sns/userinfo?access_token&amp;openid → {"openid", "nickname": nicknameFor(openid)} when
 * the token was issued for that openid; otherwise errcode 40003.</li>
 * </ul>
 * Tests start it, register invoices, and hand {@link #client(int)} to OkHttpUtils.initClient so
 * requests to api.weixin.qq.com come here. No real network is used.
 */
public class WxApiServer {

    public static final String HOST = "api.weixin.qq.com";
    public static final String ACCESS_TOKEN = "stub_access_token";
    public static final String TICKET = "stub_wx_card_ticket";

    private final Gson mGson = new Gson();
    private final Map<String, JsonObject> mInvoices = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mPdfs = new ConcurrentHashMap<>();
    private final Map<String, String> mSnsTokens = new ConcurrentHashMap<>();
    private HttpServer mServer;

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /**
     * Makes an invoice that getinvoicebatch answers for cardId.
     *
     * @param fee         the amount including tax, in cents
     * @param title       the buyer (invoice title)
     * @param billingTime the invoice date, in seconds since the epoch
     * @param billingCode the invoice number
     * @param payee       the seller who issued it
     * @param itemName    info[0].name, the first line of goods
     * @param pdf         the PDF served at its pdf_url; null makes that URL answer 404
     */
    public void registerInvoice(String cardId, int fee, String title, long billingTime, String billingCode,
                                String payee, String itemName, byte[] pdf) {
        JsonObject info = new JsonObject();
        info.addProperty("name", itemName);
        JsonArray infoList = new JsonArray();
        infoList.add(info);

        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("fee", fee);
        userInfo.addProperty("title", title);
        userInfo.addProperty("billing_time", billingTime);
        userInfo.addProperty("billing_code", billingCode);
        userInfo.addProperty("pdf_url", "https://" + HOST + "/stub-pdf/" + cardId);
        userInfo.add("info", infoList);

        JsonObject item = new JsonObject();
        item.addProperty("card_id", cardId);
        item.addProperty("payee", payee);
        item.add("user_info", userInfo);

        mInvoices.put(cardId, item);
        if (pdf != null) {
            mPdfs.put(cardId, pdf);
        }
    }

    /**
     * The openid that /sns/oauth2/access_token gives for a code.
     */
    public static String openidFor(String code) {
        return "openid_" + code;
    }

    /**
     * The nickname that /sns/userinfo gives for an openid.
     */
    public static String nicknameFor(String openid) {
        return "微信用户_" + openid;
    }

    /**
     * Sends requests for api.weixin.qq.com (https) to http://127.0.0.1:port; leaves others alone.
     */
    public static Interceptor interceptor(final int port) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url();
                if (HOST.equals(url.host())) {
                    url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        };
    }

    /**
     * A client for OkHttpUtils.initClient that talks to this stand-in instead of WeChat.
     */
    public static OkHttpClient client(int port) {
        return new OkHttpClient.Builder().addInterceptor(interceptor(port)).build();
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubHttp.params(exchange.getRequestURI().getRawQuery());

        if (path.equals("/cgi-bin/token")) {
            JsonObject res = new JsonObject();
            res.addProperty("access_token", ACCESS_TOKEN);
            res.addProperty("expires_in", 7200);
            StubHttp.sendJson(exchange, res);

        } else if (path.equals("/cgi-bin/ticket/getticket")) {
            if (!ACCESS_TOKEN.equals(query.get("access_token"))) {
                StubHttp.sendJson(exchange, error(40001, "invalid credential, access_token is invalid or not latest"));
                return;
            }
            JsonObject res = new JsonObject();
            res.addProperty("errcode", 0);
            res.addProperty("errmsg", "ok");
            res.addProperty("ticket", TICKET);
            res.addProperty("expires_in", 7200);
            StubHttp.sendJson(exchange, res);

        } else if (path.equals("/card/invoice/reimburse/getinvoicebatch")) {
            if (!ACCESS_TOKEN.equals(query.get("access_token"))) {
                StubHttp.sendJson(exchange, error(40001, "invalid credential, access_token is invalid or not latest"));
                return;
            }
            JsonObject body = mGson.fromJson(StubHttp.body(exchange), JsonObject.class);
            JsonArray items = new JsonArray();
            for (JsonElement element : body.getAsJsonArray("item_list")) {
                JsonObject item = mInvoices.get(element.getAsJsonObject().get("card_id").getAsString());
                if (item == null) {
                    StubHttp.sendJson(exchange, error(72015, "invalid card_id"));
                    return;
                }
                items.add(item);
            }
            JsonObject res = new JsonObject();
            res.addProperty("errcode", 0);
            res.addProperty("errmsg", "ok");
            res.add("item_list", items);
            StubHttp.sendJson(exchange, res);

        } else if (path.startsWith("/stub-pdf/")) {
            byte[] pdf = mPdfs.get(path.substring("/stub-pdf/".length()));
            if (pdf == null) {
                StubHttp.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            StubHttp.send(exchange, 200, "application/pdf", pdf);

        } else if (path.equals("/sns/oauth2/access_token")) {
            String code = query.get("code");
            if (code == null || code.isEmpty()) {
                StubHttp.sendJson(exchange, error(40029, "invalid code"));
                return;
            }
            String token = "sns_token_" + code;
            mSnsTokens.put(token, openidFor(code));
            JsonObject res = new JsonObject();
            res.addProperty("access_token", token);
            res.addProperty("expires_in", 7200);
            res.addProperty("refresh_token", "sns_refresh_" + code);
            res.addProperty("openid", openidFor(code));
            res.addProperty("scope", "snsapi_userinfo");
            StubHttp.sendJson(exchange, res);

        } else if (path.equals("/sns/userinfo")) {
            String openid = query.get("openid");
            if (openid == null || !openid.equals(mSnsTokens.get(query.get("access_token")))) {
                StubHttp.sendJson(exchange, error(40003, "invalid openid"));
                return;
            }
            JsonObject res = new JsonObject();
            res.addProperty("openid", openid);
            res.addProperty("nickname", nicknameFor(openid));
            StubHttp.sendJson(exchange, res);

        } else {
            StubHttp.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private static JsonObject error(int errcode, String errmsg) {
        JsonObject res = new JsonObject();
        res.addProperty("errcode", errcode);
        res.addProperty("errmsg", errmsg);
        return res;
    }
}
