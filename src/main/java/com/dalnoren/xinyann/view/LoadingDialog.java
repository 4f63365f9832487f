/*
 * A dialog that shows a progress spinner and one message line. It is built only through
 * getInstance() and shown by the caller. The message is chosen in the constructor and applied in
 * onCreate, after the layout has been inflated.
 */
package com.dalnoren.xinyann.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalnoren.xinyann.R;

/**
 * 加载中对话框：转圈和一行提示文字，没有文字时显示"加载中..."
 */
public class LoadingDialog extends AppCompatDialog {
    private String mMessage;

    private LoadingDialog(Context context, String message, boolean cancelable) {
        super(context, R.style.AlertDialog_Custom);
        // A null or empty message falls back to the loading string resource.
        mMessage = TextUtils.isEmpty(message) ? context.getString(R.string.loading) : message;
        setCancelable(cancelable);
        // Touches outside the dialog never dismiss it, even when cancelable lets the back key
        // close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 创建对话框，由调用方show()
     */
    public static LoadingDialog getInstance(Context context, String message, boolean cancelable) {
        return new LoadingDialog(context, message, cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_loading_dialog);
        TextView tvMessage = findViewById(R.id.tv_loading_dialog_msg);
        // Runs in onCreate because the text view exists only after setContentView.
        tvMessage.setText(mMessage);
    }
}
