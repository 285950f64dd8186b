// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnDateBackRange;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnViewBack;

import java.util.Calendar;

/**
 * Toasts and the app's common dialogs (input, list menus, a custom layout, a date range), all
 * built from Android's own android.app dialogs and widgets.
 */
public class YYSDK {
    private static final YYSDK INSTANCE = new YYSDK();

    /** The kinds of toast; here they differ only in name. */
    public enum YToastEnum {
        success, err, warn, info
    }

    public static YYSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a short Toast with the message. Needs no Context (it uses the running application)
     * and may be called from any thread: off the main thread it is posted to the main looper.
     */
    public static void toast(YToastEnum type, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The check that the app is signed by its maker. This replacement cannot check it and always
     * refuses.
     */
    public boolean isRightSign(SignEnum signEnum) {
        return false;
    }

    /** A dialog with one EditText (hint and initial text); "确定" hands on the text, "取消" closes. */
    public void showEdit(Context context, String title, String hint, String text,
                         final OnInputConfirmListener listener) {
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setText(text);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** A list at the bottom of the screen; the tapped position and text are handed on. */
    public void showBottomListMenu(Context context, String title, String[] items, OnSelectListener listener) {
        AlertDialog dialog = listDialog(context, title, items, listener);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /** A list of items (the icons and the anchor are not used); the tapped position and text are handed on. */
    public void showPopup(Context context, String[] items, int[] icons, View anchor, OnSelectListener listener) {
        listDialog(context, null, items, listener);
    }

    private AlertDialog listDialog(Context context, String title, final String[] items,
                                   final OnSelectListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelect(which, items[which]);
                    }
                })
                .show();
    }

    /**
     * Shows the layout in an XDialog (full width at the bottom when bottom is true), then hands on
     * the dialog and the inflated view.
     */
    public void showDefine(Context context, boolean cancelOutside, boolean bottom, int layoutId,
                           OnViewBack onViewBack) {
        XDialog xDialog = new XDialog(context);
        xDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        xDialog.setContentView(view);
        xDialog.setCanceledOnTouchOutside(cancelOutside);
        if (bottom) {
            xDialog.getWindow().setGravity(Gravity.BOTTOM);
            xDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        xDialog.show();
        onViewBack.result(xDialog, view);
    }

    /**
     * Picks a start date and then an end date with two DatePickerDialogs, both opening at today,
     * and hands on both with months counted from 1. The two flags and the six preset values
     * (callers pass 0) are not used.
     */
    public void choseDateRange(final Context context, boolean flag1, boolean flag2,
                               int startYear, int startMonth, int startDay,
                               int endYear, int endMonth, int endDay,
                               final OnDateBackRange listener) {
        final Calendar today = Calendar.getInstance();
        DatePickerDialog start = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int sYear, final int sMonth, final int sDay) {
                DatePickerDialog end = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int eYear, int eMonth, int eDay) {
                        listener.result(sYear, sMonth + 1, sDay, eYear, eMonth + 1, eDay);
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                end.setTitle("结束日期");
                end.show();
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        start.setTitle("开始日期");
        start.show();
    }
}
