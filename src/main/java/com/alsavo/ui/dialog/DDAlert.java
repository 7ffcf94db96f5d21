/*
 * Two static dialog builders on AlertDialog: a confirm box with cancel and OK buttons, and a list
 * menu whose entries can each be tinted. Each button or entry tap forwards the dialog, cast to
 * Dialog, to the matching listener.
 */
package com.alsavo.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alsavo.ui.utils.DDScreenUtils;

/**
 * 确认框和菜单框
 */
public class DDAlert {
    public interface OnAlertDialogCancelListener {
        void onCancel(Dialog dialog);
    }

    public interface OnAlertDialogOkListener {
        void onOK(Dialog dialog);
    }

    public interface OnAlertMenuSelect {
        void onClickMenu(Dialog dialog, int whichButton, String btnText);

        void onCancel(Dialog dialog);
    }

    public static void showAlertDialog(Activity activity, String title, String msg, String cancel, String ok,
                                       final OnAlertDialogCancelListener cancelListener,
                                       final OnAlertDialogOkListener okListener) {
        // Both listeners must be non-null, since each button calls its listener directly.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelListener.onCancel((Dialog) dialog);
                    }
                }).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okListener.onOK((Dialog) dialog);
                    }
                }).show();
    }

    /** colors: 每项的颜色, ""为默认 */
    public static void showAlertMenu(Activity activity, final String[] items, String[] colors,
                                     final OnAlertMenuSelect listener) {
        // colors must have at least as many entries as items; a null or empty entry leaves that
        // item in the default colour.
        CharSequence[] texts = new CharSequence[items.length];
        for (int i = 0; i < items.length; i++) {
            SpannableString text = new SpannableString(items[i]);
            if (!TextUtils.isEmpty(colors[i])) {
                // The span covers the whole text, so each entry is tinted in one colour.
                text.setSpan(new ForegroundColorSpan(DDScreenUtils.parseColor(colors[i])), 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            texts[i] = text;
        }
        new AlertDialog.Builder(activity).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped entry's index, so items[which] passes its original text
                // back.
                listener.onClickMenu((Dialog) dialog, which, items[which]);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only for this fixed cancel button, not for back or a tap outside the
                // dialog.
                listener.onCancel((Dialog) dialog);
            }
        }).show();
    }
}
