/*
 * Replaces Android's PDF renderer under Robolectric with one backed by PDFBox. The renderer shadow
 * loads the whole document from the given descriptor when the renderer is constructed. openPage
 * builds a real PdfRenderer.Page, whose shadow takes the loaded document from the renderer's
 * shadow, so pages share it and must not be used after the renderer is closed. Page sizes come
 * from each page's crop box. Rendering draws the page to an image and copies its pixels into the
 * Android bitmap.
 */
package com.alvenor.mlfapiao;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stands in for Android's PDF renderer (android.graphics.pdf.PdfRenderer), which fails under
 * Robolectric: the document is loaded and drawn with PDFBox. Registered in robolectric.properties
 * together with {@link ShadowPage}.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The real renderer is kept so openPage can pass it to the Page constructor, which is how a
     * page finds this shadow.
     */
    @RealObject
    private PdfRenderer realRenderer;
    private PDDocument mDocument;
    private ParcelFileDescriptor mInput;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        mInput = input;
        mDocument = PDDocument.load(new FileInputStream(input.getFileDescriptor()));
    }

    @Implementation
    protected int getPageCount() {
        return mDocument.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Calling the real constructor through reflection lets Robolectric route it to
        // ShadowPage's __constructor__ with this renderer and the index.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        // Like Android's renderer, it owns the descriptor it was given.
        mDocument.close();
        // The descriptor is closed after the document, so PDFBox is finished with the loaded data
        // first.
        mInput.close();
    }

    /**
     * A page of the document: its size in points, drawn scaled to fill the bitmap on white.
     */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument mDocument;
        private int mIndex;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // The page holds no document of its own; it reads the one this renderer loaded, so
            // closing the renderer invalidates every open page.
            mDocument = ((ShadowPdfRenderer) Shadow.extract(renderer)).mDocument;
            mIndex = index;
        }

        @Implementation
        protected int getWidth() {
            // The crop box is in PDF points, truncated to int; a 600 by 400 point page reports a
            // width of 600 and a height of 400.
            return (int) mDocument.getPage(mIndex).getCropBox().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) mDocument.getPage(mIndex).getCropBox().getHeight();
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            int width = destination.getWidth();
            int height = destination.getHeight();
            PDRectangle box = mDocument.getPage(mIndex).getCropBox();
            // The scale fits the page width to the bitmap: a 1200-pixel-wide bitmap and a
            // 600-point page give a scale of 2, producing a 1200 by 800 image.
            BufferedImage page = new PDFRenderer(mDocument).renderImage(mIndex, width / box.getWidth());
            BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = scaled.createGraphics();
            // The rendered image is then stretched to the bitmap's exact size, so its height
            // matches even if the aspect ratio differs. destClip, transform and renderMode play no
            // part in this.
            graphics.drawImage(page, 0, 0, width, height, null);
            graphics.dispose();
            // getRGB returns ARGB ints row by row with a stride of the width, which is the layout
            // Bitmap.setPixels expects.
            destination.setPixels(scaled.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
        }

        @Implementation
        protected void close() {
        }
    }
}
