// Plain stand-in for the device file browser that com.youyi.yyfilepickerlibrary (the maker's file
// picker, which no registry serves) opens; written from this project's calls.
package com.youyi.yyfilepickerlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The file browser: lists the files ending in "."+ext (any case) in the public Download
 * directory, or anywhere under external storage when folder is true, by path, in a list dialog.
 * The tapped one gives result(true, "", [path]); none there, or the dialog cancelled, gives
 * result(false, message, empty list).
 */
public class YYPickSDK {
    /** Hears the picked file paths, or why there are none. */
    public interface OnPickListener {
        void result(boolean success, String msg, List<String> paths);
    }

    private final Context mContext;

    private YYPickSDK(Context context) {
        mContext = context;
    }

    public static YYPickSDK getInstance(Context context) {
        return new YYPickSDK(context);
    }

    /** Lets one file be picked; count is not used (callers ask for one). */
    public void choseFile(String ext, int count, boolean folder, final OnPickListener listener) {
        final List<String> paths = new ArrayList<>();
        if (folder) {
            collect(Environment.getExternalStorageDirectory(), "." + ext.toLowerCase(), true, paths);
        } else {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "." + ext.toLowerCase(), false, paths);
        }
        if (paths.isEmpty()) {
            listener.result(false, "没有找到" + ext + "文件", new ArrayList<String>());
            return;
        }
        Collections.sort(paths);
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(paths.get(i)).getName();
        }
        new AlertDialog.Builder(mContext)
                .setTitle("选择文件")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> picked = new ArrayList<>();
                        picked.add(paths.get(which));
                        listener.result(true, "", picked);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.result(false, "已取消", new ArrayList<String>());
                    }
                })
                .show();
    }

    private static void collect(File dir, String suffix, boolean recursive, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    collect(file, suffix, true, out);
                }
            } else if (file.getName().toLowerCase().endsWith(suffix)) {
                out.add(file.getAbsolutePath());
            }
        }
    }
}
