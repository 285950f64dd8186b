// Replacement for com.youyi.yypermissionlibrary (the maker's permission library), which no
// registry serves; written from this project's calls.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: storage (sdMIThree, sdThree, sd) and camera (cameraThree, camera). When
 * all are granted the listener hears result(true, "") at once; otherwise they are requested
 * through a headless fragment (tag "YYPerUtils") added to the caller's FragmentActivity, which
 * answers from onRequestPermissionsResult. The reason text is not shown.
 */
public class YYPerUtils {
    public static final String TAG = "YYPerUtils";
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static void sdMIThree(Context context, String reason, OnPerListener listener) {
        request(context, STORAGE, listener);
    }

    public static void sdThree(Context context, String reason, OnPerListener listener) {
        request(context, STORAGE, listener);
    }

    public static void sd(Context context, String reason, OnPerListener listener) {
        request(context, STORAGE, listener);
    }

    public static void cameraThree(Context context, String reason, OnPerListener listener) {
        request(context, CAMERA, listener);
    }

    public static void camera(Context context, String reason, OnPerListener listener) {
        request(context, CAMERA, listener);
    }

    /** Whether external storage is mounted. */
    public static boolean hasSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static void request(Context context, String[] permissions, OnPerListener listener) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.result(true, "");
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mListener = listener;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitNow();
        fragment.requestPermissions(permissions, 1);
    }

    /** The headless fragment that asks for the permissions and hands on the answer. */
    public static class PermissionFragment extends Fragment {
        private OnPerListener mListener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A fragment the system re-created (after a configuration change) has no listener.
            if (mListener != null) {
                mListener.result(granted, granted ? "" : "权限被拒绝");
            }
        }
    }
}
