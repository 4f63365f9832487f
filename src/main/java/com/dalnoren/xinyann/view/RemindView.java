/*
 * A vertical prompt layout inflated from a layout resource, with a title, a message, and cancel
 * and confirm text views. setInfo fills in the texts, showOnlyConfirm hides the cancel button and
 * its separator, and clicks on the two buttons go through onClick to a single
 * OnConfirmClickListener. The view closes nothing itself, and clicks do nothing while no listener
 * is set.
 */
package com.dalnoren.xinyann.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoren.xinyann.R;

/**
 * 提示框内容：标题、消息、取消与确定按钮，按钮结果交给 OnConfirmClickListener
 */
public class RemindView extends LinearLayout implements View.OnClickListener {

    private TextView mTxtTitle, mTxtMsg, mTxtCancel, mTxtConfirm;
    /**
     * The separator next to the cancel button, hidden together with it so no stray line is left.
     */
    private View mLineButtons;
    private OnConfirmClickListener onConfirmClickListener;

    public RemindView(Context context) {
        super(context);
        // Inflated with this view as the parent, so the layout's views become its children and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_remind, this);
        setOrientation(VERTICAL);
        mTxtTitle = findViewById(R.id.tv_remind_title);
        mTxtMsg = findViewById(R.id.tv_remind_msg);
        mTxtCancel = findViewById(R.id.tv_remind_cancel);
        mTxtConfirm = findViewById(R.id.tv_remind_confirm);
        mLineButtons = findViewById(R.id.view_remind_line);
        mTxtCancel.setOnClickListener(this);
        mTxtConfirm.setOnClickListener(this);
    }

    /**
     * 标题为空时不显示标题；sureTip 为空时确定按钮保留默认文字
     */
    public void setInfo(String title, String msg, String sureTip) {
        if (TextUtils.isEmpty(title)) {
            mTxtTitle.setVisibility(View.GONE);
        } else {
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitle.setText(title);
        }
        mTxtMsg.setText(msg);
        if (!TextUtils.isEmpty(sureTip)) {
            mTxtConfirm.setText(sureTip);
        }
    }

    /**
     * 只显示确定按钮
     */
    public void showOnlyConfirm() {
        // No method here makes the cancel button visible again.
        mTxtCancel.setVisibility(View.GONE);
        mLineButtons.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, so the view id decides which callback runs.
        if (onConfirmClickListener == null) return;
        if (v.getId() == R.id.tv_remind_confirm) {
            onConfirmClickListener.onConfirmed();
        } else if (v.getId() == R.id.tv_remind_cancel) {
            onConfirmClickListener.onCanceled();
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        onConfirmClickListener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirmed();

        void onCanceled();
    }
}
