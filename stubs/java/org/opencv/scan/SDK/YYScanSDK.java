// Plain stand-in for the camera's document scan of org.opencv.scan (the maker's scanner library,
// which no registry serves); written from this project's calls.
package org.opencv.scan.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera: the newest image file anywhere under the public DCIM directory is the shot. It is
 * decoded and handed on at once as result(true, [bitmap]); no image (or one that does not
 * decode) gives result(false, empty list).
 */
public class YYScanSDK {
    private static final YYScanSDK INSTANCE = new YYScanSDK();

    /** Hears the scanned pages. */
    public interface OnBitmapListResultListener {
        void result(boolean success, List<Bitmap> bitmaps);
    }

    public static YYScanSDK getInstance() {
        return INSTANCE;
    }

    public void cameraScan(Context context, OnBitmapListResultListener listener) {
        cameraScanOne(context, listener);
    }

    public void cameraScanOne(Context context, OnBitmapListResultListener listener) {
        File newest = newest(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), null);
        List<Bitmap> bitmaps = new ArrayList<>();
        Bitmap bitmap = newest == null ? null : BitmapFactory.decodeFile(newest.getAbsolutePath());
        if (bitmap != null) {
            bitmaps.add(bitmap);
        }
        listener.result(bitmap != null, bitmaps);
    }

    private static File newest(File dir, File best) {
        File[] files = dir.listFiles();
        if (files == null) {
            return best;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                best = newest(file, best);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|webp|bmp)")
                    && (best == null || file.lastModified() > best.lastModified())) {
                best = file;
            }
        }
        return best;
    }
}
