// Plain stand-in for the device gallery that com.youyi.yychosesdk (the maker's photo picker,
// which no registry serves) opens; written from this project's calls.
package com.youyi.yychosesdk.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.youyi.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The gallery: lists the images (jpg, jpeg, png, webp, bmp, gif) in the public Pictures
 * directory, newest first, in a list dialog. The tapped one goes to onResult; none there, or the
 * dialog cancelled, gives onCancel.
 */
public class YYChoseSDK {
    /** Hears the picked photos, or that nothing was picked. */
    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }

    private final Context mContext;

    private YYChoseSDK(Context context) {
        mContext = context;
    }

    public static YYChoseSDK getInstance(Context context) {
        return new YYChoseSDK(context);
    }

    /** Lets one image be picked; the first argument and count are not used (callers ask for one). */
    public void chosePic(boolean camera, int count, final OnSelectListener listener) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] found = dir.listFiles();
        final List<File> images = new ArrayList<>();
        if (found != null) {
            for (File file : found) {
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|webp|bmp|gif)")) {
                    images.add(file);
                }
            }
        }
        if (images.isEmpty()) {
            listener.onCancel();
            return;
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        String[] names = new String[images.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = images.get(i).getName();
        }
        new AlertDialog.Builder(mContext)
                .setTitle("选择图片")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Photo> photos = new ArrayList<>();
                        photos.add(new Photo(images.get(which).getAbsolutePath()));
                        listener.onResult(photos, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
