package com.alvenor.mlfapiao.Util;

import android.graphics.Bitmap;

import com.alvenor.mlfapiao.AD.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to image files. Each method returns the written file's path, or null when the
 * file could not be written.
 */
public class ImgUtil {

    /**
     * Saves the bitmap as name + ".jpg" (JPEG) in the app's files directory.
     */
    public static String saveBitmapToAPPFile(Bitmap bitmap, String name) {
        return save(bitmap, new File(MyApp.getContext().getFilesDir(), name + ".jpg"), Bitmap.CompressFormat.JPEG);
    }

    /**
     * Saves the bitmap as PNG into file.
     */
    public static String saveBitmapToFilePng(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    /**
     * Saves the bitmap as JPEG beside path, under the same name with the .jpg extension; for
     * example a/b.png gives a/b.jpg.
     */
    public static String convertBitmap2Jpg(Bitmap bitmap, String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return save(bitmap, new File(file.getParentFile(), name + ".jpg"), Bitmap.CompressFormat.JPEG);
    }

    private static String save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
