/*
 * A progress dialog with the app's dialog style, made and shown in a single show() call that
 * returns the dialog so the caller can dismiss it later.
 */
package com.dalnoren.xinyann.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.dalnoren.xinyann.R;

/**
 * 网络请求时的进度对话框
 */
public class MyProgressDialog extends ProgressDialog {

    private MyProgressDialog(Context context) {
        super(context, R.style.AlertDialog_Custom);
    }

    public static MyProgressDialog show(Context context, String message, boolean indeterminate, boolean cancelable) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // Touches outside never close it; whether the back key does depends on cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
