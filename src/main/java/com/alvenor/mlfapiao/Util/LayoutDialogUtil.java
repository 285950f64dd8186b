package com.alvenor.mlfapiao.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.alvenor.mlfapiao.R;

/**
 * The app's own dialogs, built in code: a confirm dialog, an image viewer, and the
 * payment-success notice.
 */
public class LayoutDialogUtil {
    private static LayoutDialogUtil sInstance;

    public interface OnResultClickListener {
        void result(boolean backValue);
    }

    private LayoutDialogUtil() {
    }

    public static synchronized LayoutDialogUtil getInstance() {
        if (sInstance == null) {
            sInstance = new LayoutDialogUtil();
        }
        return sInstance;
    }

    /**
     * A confirm dialog. The sure button reports result(true), the cancel button (shown when
     * showCancel) result(false). With sureIsSafe false the sure action is destructive and its
     * button is drawn in the warning colour.
     */
    public static void showSureDialog(Context context, boolean cancelable, String title, String message, boolean showCancel, boolean sureIsSafe, String cancelText, String sureText, final OnResultClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true);
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result(false);
                }
            });
        }
        AlertDialog dialog = builder.show();
        if (!sureIsSafe) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.warningColor));
        }
    }

    /**
     * Shows the image file at path in a dialog; tapping the image closes it.
     */
    public static void showImg(Context context, String path) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(imageView)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tells the user the payment succeeded; its button closes the activity.
     */
    public void showPayResult(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("支付成功")
                .setMessage("您已支付成功，感谢您的支持！")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
