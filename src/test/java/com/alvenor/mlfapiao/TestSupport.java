package com.alvenor.mlfapiao;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for asynchronous work, resetting the app's singletons between
 * Robolectric runs, and invoices made as images and PDFs that carry a QR code.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Each Robolectric test has a new application: singletons made from the last one go. */
    public static void resetSingletons() throws Exception {
        for (String name : new String[]{"com.alvenor.mlfapiao.Bean.FaPiaoBeanSqlUtil",
                "com.alvenor.mlfapiao.Bean.RemarkBeanSqlUtil"}) {
            Field field = Class.forName(name).getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps its roots statically, made from the first test's files directory.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The QR text of a Chinese VAT invoice. */
    public static String qrText(String code, String number, String amount, String yyyyMMdd) {
        return "01,04," + code + "," + number + "," + amount + "," + yyyyMMdd + ",12345678901234567890,";
    }

    /** An invoice picture: white paper with the QR code in a corner. */
    public static BufferedImage invoiceImage(String qrText) throws Exception {
        BufferedImage qr = MatrixToImageWriter.toBufferedImage(
                new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 240, 240));
        BufferedImage page = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 400);
        g.drawImage(qr, 20, 20, null);
        g.dispose();
        return page;
    }

    public static File invoiceJpeg(String qrText, File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(invoiceImage(qrText), "jpg", file);
        return file;
    }

    /** A PDF with one page per QR text (none: a PDF with no page). */
    public static File invoicePdf(File file, String... qrTexts) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (String text : qrTexts) {
                PDPage page = new PDPage(new PDRectangle(600, 400));
                document.addPage(page);
                PDImageXObject image = LosslessFactory.createFromImage(document, invoiceImage(text));
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.drawImage(image, 0, 0, 600, 400);
                }
            }
            document.save(file);
        }
        return file;
    }

    /** A client that sends requests for each host in the map to 127.0.0.1 on its port, over http. */
    public static OkHttpClient client(Map<String, Integer> ports) {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            Integer port = ports.get(url.host());
            return chain.proceed(port == null ? chain.request() : chain.request().newBuilder()
                    .url(url.newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build());
        }).build();
    }
}
