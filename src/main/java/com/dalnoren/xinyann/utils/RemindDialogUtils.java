/*
 * Shows the app's modal dialogs and routes their outcomes to listeners held on one instance. The
 * dialogs are a message with confirm and cancel, a confirm-only message, an agreement page in a
 * web view, and a comment input fragment. Each show method returns this, so
 * setOnConfirmClickListener can be chained afterwards. The listeners are read only when a button
 * is pressed or a dialog closes. The remind, confirm and agreement dialogs cast the context to
 * Activity to size themselves as a fraction of the display width.
 */
package com.dalnoren.xinyann.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.fragment.CommentDialogFragment;
import com.dalnoren.xinyann.view.MyWebView;
import com.dalnoren.xinyann.view.RemindView;

public class RemindDialogUtils {

    private Context mContext;
    /**
     * Receives the outcome of the remind, confirm and agreement dialogs but not the comment
     * dialog; while it is null, outcomes are dropped.
     */
    private OnConfirmClickListener onConfirmClickListener;
    private static AlertDialog mYouHuiDialog;
    private OnDaShangFinishedListener onDaShangFinishedListener;
    private onCommentListener onCommentListener;

    /**
     * A context that is not an Activity makes the three AlertDialog methods throw
     * ClassCastException when they size the window.
     */
    public RemindDialogUtils(Context context) {
        mContext = context;
    }

    public RemindDialogUtils showRemindDialog(String msg) {
        // "确定" is the default text for the confirm button.
        return showRemindDialog(msg, "确定");
    }

    /**
     * @param msg
     * @param sureTip 确定文本提示信息
     */
    public RemindDialogUtils showRemindDialog(String msg, String sureTip) {
        final RemindView remind = new RemindView(mContext);
        remind.setInfo(null, msg, sureTip);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Custom);
        builder.setView(remind);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // The dismiss listener reports cancel for the cancel button, outside touch and back; a
        // confirm click removes it before dismissing, so it reports onConfirmed alone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onCanceled();
            }
        });

        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is applied after show(), as 70% of the display width, so a 1080 px display
        // gives a 756 px dialog.
        lp.width = (int) (display.getWidth() * 0.7);
        dialog.getWindow().setAttributes(lp);

        remind.setOnConfirmClickListener(new RemindView.OnConfirmClickListener() {
            @Override
            public void onConfirmed() {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                // The listener is told only after the dialog is already closed.
                onConfirm();
            }

            @Override
            public void onCanceled() {
                dialog.dismiss();
            }
        });

        return this;
    }

    public RemindDialogUtils showCommentDialog(Activity activity, String hintStr) {
        // Any earlier fragment with the same tag is removed in the same transaction that shows the
        // new one, so repeated calls replace the dialog instead of stacking it.
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("InputDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        CommentDialogFragment fragment = CommentDialogFragment.newInstance(hintStr);
        fragment.show(ft, "InputDialogFragment");
        // onCommentListener is read at send time, so setonCommentListener may also be called after
        // this method returns.
        fragment.setDialogListener(new CommentDialogFragment.CommentDialogSendListener() {
            @Override
            public void sendComment(CommentDialogFragment fragment, String comment) {
                if (RemindDialogUtils.this.onCommentListener != null) {
                    RemindDialogUtils.this.onCommentListener.onComment(comment);
                }
            }
        });


        return this;
    }

    public RemindDialogUtils showConfirmDialog(String str, boolean noCancel) {
        final RemindView reminView = new RemindView(mContext);

        reminView.showOnlyConfirm();
        reminView.setInfo(null, str, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Custom);
        builder.setView(reminView);

        final AlertDialog dialog = builder.create();

        // 设置是否可以取消
        if (noCancel) {
            dialog.setCancelable(false);
        }
        dialog.show();
        // As in showRemindDialog, any close other than confirm reports onCanceled, and the confirm
        // path removes this listener first.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onCanceled();
            }
        });


        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // This dialog is wider at 80% of the display width: 1080 px gives 864 px.
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);

        reminView.setOnConfirmClickListener(new RemindView.OnConfirmClickListener() {
            @Override
            public void onConfirmed() {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                onConfirm();
            }

            @Override
            public void onCanceled() {
                dialog.dismiss();
            }
        });

        return this;
    }

    public RemindDialogUtils showXieYiDialog() {
        View xieyiView = LayoutInflater.from(mContext).inflate(R.layout.view_xieyi_yinsi_polic, null);
        MyWebView webView = xieyiView.findViewById(R.id.webview_xieyi);
        TextView tvRefuse = xieyiView.findViewById(R.id.tv_polic_refuse);
        TextView tvAgree = xieyiView.findViewById(R.id.tv_polic_agree);

        webView.setRefreshEnable(false);

        // The agreement text is loaded from a page bundled in the app's assets.
        webView.loadUrl("file:///android_asset/xieyi.html");
        webView.setShouldOverrideUrlLoading(new MyWebView.OnOverrideUrlLoadingListener() {
            @Override
            public void onOverrideUrlLoad(String href) {
                if (href.endsWith("fuwuxieyi")) {
                } else if (href.endsWith("yonghuzhengce")) {
                }
                // Every intercepted link opens the same external page through ACTION_VIEW,
                // whatever its href.
                Intent openLinkIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://portal.example/wap/page.html?id=2"));
                // If no activity can handle the intent, startActivity throws
                // ActivityNotFoundException.
                mContext.startActivity(openLinkIntent);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Custom);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The inflated layout replaces the window's content after show(), so the builder needs no
        // view of its own.
        dialog.getWindow().setContentView(xieyiView);

        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.7);
        dialog.getWindow().setAttributes(lp);

        // Back still closes the dialog, and because no dismiss listener is set here, that close
        // reports nothing to the listener.
        dialog.setCanceledOnTouchOutside(false);

        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses and then reports exactly one outcome, since no dismiss
                // listener can report a second one.
                dialog.dismiss();
                onCanceled();
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm();
            }
        });

        return this;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        onConfirmClickListener = listener;
    }

    /**
     * A missing listener is allowed; the outcome is then ignored.
     */
    private void onConfirm() {
        if (onConfirmClickListener != null) {
            onConfirmClickListener.onConfirmed();
        }
    }

    private void onCanceled() {
        if (onConfirmClickListener != null) {
            onConfirmClickListener.onCanceled();
        }
    }


    /**
     * onConfirmed fires once per confirm press, and onCanceled fires for the other ways a dialog
     * is closed.
     */
    public interface OnConfirmClickListener {
        void onConfirmed();

        void onCanceled();
    }

    public void setonCommentListener(onCommentListener listener) {
        onCommentListener = listener;
    }

    public interface onCommentListener {
        void onComment(String comment);
    }

    public void setOnDaShangFinishedListener(OnDaShangFinishedListener onDaShangFinishedListener) {
        this.onDaShangFinishedListener = onDaShangFinishedListener;
    }

    public interface OnDaShangFinishedListener {
        void daShangFinished(String comment);
    }
}
