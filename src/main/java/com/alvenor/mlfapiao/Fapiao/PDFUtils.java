package com.alvenor.mlfapiao.Fapiao;

import com.alvenor.mlfapiao.AD.MyApp;
import com.alvenor.mlfapiao.AD.OnBasicListener;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Merges images into one PDF with iText, one page per image, each page the image's size.
 */
public class PDFUtils {
    private static PDFUtils sInstance;

    private PDFUtils() {
    }

    public static synchronized PDFUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PDFUtils();
        }
        return sInstance;
    }

    /**
     * Writes name + ".pdf" in the app's files directory and reports result(true, its path) on
     * the calling thread; any failure (including no images) reports result(false, the reason).
     */
    public void imagesToPdf(String name, List<String> imagePaths, OnBasicListener listener) {
        File pdfFile = new File(MyApp.getContext().getFilesDir(), name + ".pdf");
        Document document = new Document();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(pdfFile);
            PdfWriter.getInstance(document, out);
            document.setMargins(0, 0, 0, 0);
            for (String path : imagePaths) {
                Image image = Image.getInstance(path);
                // The page size applies to the page opened next.
                document.setPageSize(new Rectangle(image.getWidth(), image.getHeight()));
                if (document.isOpen()) {
                    document.newPage();
                } else {
                    document.open();
                }
                image.setAbsolutePosition(0, 0);
                document.add(image);
            }
            document.close();
            out.close();
            out = null;
            listener.result(true, pdfFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            listener.result(false, "PDF生成失败：" + e.getMessage());
        }
    }
}
