// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One shared progress dialog (a spinner and a message), shown with show() and closed with
 * hidden(). A plain android.app.Dialog, so it is not taken for an AlertDialog.
 */
public class LoadingDialog {
    /** Where the dialog sits. */
    public enum DialogType {
        CENTER
    }

    private static Dialog sDialog;

    /** Closes any dialog still shown and shows a new one with the message. */
    public static void show(Context context, DialogType type, boolean cancelable, String msg) {
        hidden();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(msg);
        layout.addView(textView);
        sDialog = new Dialog(context);
        sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sDialog.setContentView(layout);
        sDialog.setCancelable(cancelable);
        sDialog.show();
    }

    public static void hidden() {
        if (sDialog != null && sDialog.isShowing()) {
            try {
                sDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Its activity's window is already gone.
            }
        }
        sDialog = null;
    }
}
