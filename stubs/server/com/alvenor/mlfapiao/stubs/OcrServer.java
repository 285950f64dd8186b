/*
 * Serves two handlers on a loopback port the system picks. The token handler adds a random token
 * to a shared synchronized set, and the invoice handler accepts only tokens from that set. It then
 * base64-decodes the image form field and maps the text of the image's QR code onto invoice
 * fields. start must run before port or stop, since both read the server it creates.
 */
package com.alvenor.mlfapiao.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stands in for the VAT-invoice OCR REST service (token endpoint and vat_invoice), which can't be
 * had here. It runs on 127.0.0.1 and reads the invoice from the image's QR code, whose text is
 * "01,&lt;type&gt;,&lt;code&gt;,&lt;number&gt;,&lt;amount&gt;,&lt;yyyyMMdd&gt;,&lt;check code&gt;,…";
 * everything it answers comes from the image. Tests point the fixed host here with
 * OkHttpUtils.initClient.
 */
public class OcrServer {
    private final Set<String> mTokens = Collections.synchronizedSet(new HashSet<String>());
    private final Random mRandom = new Random();
    private HttpServer mServer;

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/oauth/2.0/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Any request gets a token here, and it stays valid while the server runs whatever
                // expires_in says. The real token endpoint checks the caller's client credentials
                // before it issues one.
                String token = UUID.randomUUID().toString().replace("-", "");
                mTokens.add(token);
                JsonObject answer = new JsonObject();
                answer.addProperty("access_token", token);
                answer.addProperty("expires_in", 2592000);
                StubHttp.sendJson(exchange, answer);
            }
        });
        mServer.createContext("/rest/2.0/ocr/v1/vat_invoice", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = StubHttp.params(exchange.getRequestURI().getRawQuery());
                Map<String, String> form = StubHttp.params(StubHttp.body(exchange));
                if (!mTokens.contains(query.get("access_token"))) {
                    StubHttp.sendJson(exchange, error(110, "Access token invalid or no longer valid"));
                } else if (form.get("image") == null) {
                    StubHttp.sendJson(exchange, error(216101, "param image not exist"));
                } else {
                    StubHttp.sendJson(exchange, recognize(Base64.getMimeDecoder().decode(form.get("image"))));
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

    private JsonObject recognize(byte[] image) throws IOException {
        BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(image));
        if (bufferedImage == null) {
            return error(216201, "image format error");
        }
        String text;
        try {
            Map<DecodeHintType, Object> hints = new HashMap<>();
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new BufferedImageLuminanceSource(bufferedImage))), hints).getText();
        } catch (NotFoundException e) {
            return error(282103, "target recognize error");
        }
        String[] parts = text.split(",");
        if (parts.length < 7 || parts[5].length() != 8) {
            return error(282103, "target recognize error");
        }
        String date = parts[5];
        JsonObject words = new JsonObject();
        words.addProperty("InvoiceCode", parts[2]);
        words.addProperty("InvoiceNum", parts[3]);
        words.addProperty("TotalAmount", parts[4]);
        words.addProperty("InvoiceDate", date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日");
        words.addProperty("CheckCode", parts[6]);
        // The service answers the fields it finds nothing for empty; the QR code carries none of these.
        for (String name : new String[]{"PurchaserName", "SellerName", "AmountInFiguers"}) {
            words.addProperty(name, "");
        }
        for (String name : new String[]{"CommodityName", "CommodityType", "CommodityUnit", "CommodityNum",
                "CommodityAmount", "CommodityTaxRate", "CommodityTax"}) {
            words.add(name, new JsonArray());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", Math.abs(mRandom.nextLong()));
        answer.addProperty("words_result_num", words.size());
        answer.add("words_result", words);
        return answer;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        answer.addProperty("error_msg", msg);
        return answer;
    }
}
