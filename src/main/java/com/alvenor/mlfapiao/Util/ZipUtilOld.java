/*
 * Copies each listed file into a new ZIP archive as a top-level entry named after the file, then
 * tells the listener once, on the calling thread, whether the whole run finished without an
 * exception. Any failure along the way gives false.
 */
package com.alvenor.mlfapiao.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a ZIP archive, each file at the archive's top level under its own name.
 */
public class ZipUtilOld {

    public interface ZipListener {
        void result(boolean isSuccess);
    }

    /**
     * Writes the files into zip (replacing its contents), then reports on the calling thread.
     */
    public static void zipFiles(List<File> files, File zip, ZipListener listener) {
        boolean success;
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zip));
            // One 8 KB buffer is reused for every file, and each write copies only the len bytes
            // just read, so a short last read of 100 bytes writes just those 100.
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // ZipOutputStream throws on a second entry with the same name, so two files with
                // the same name in different folders end the run with false.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
            // Closing here writes the archive's central directory. Clearing out afterwards stops
            // the finally block from closing it a second time, and an exception while closing
            // still counts as a failed run.
            out.close();
            out = null;
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // out is still set here only after an exception, so the half-written stream and its
            // file are released before the result is reported.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        listener.result(success);
    }
}
