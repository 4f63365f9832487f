/*
 * Shows a comment input dialog pinned to the bottom of the screen. newInstance puts the hint text
 * into the arguments, and onViewCreated reads it back, falling back to a default prompt. It then
 * focuses the field and opens the keyboard. On send, the text is trimmed and an empty result is
 * refused with a toast. Otherwise the keyboard is hidden, the text goes to the listener set
 * through setDialogListener, and the dialog clears and dismisses itself. onStart sizes the window
 * to full width with a transparent background.
 */
package com.dalnoren.xinyann.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.Global;

public class CommentDialogFragment extends DialogFragment {
    /**
     * Bundle key used both by newInstance to store the hint and by onViewCreated to read it, so
     * both sides must see the same value.
     */
    public static String MESSAGE_HINT = "";
    /**
     * Optional; when it is null, sent text is dropped and the dialog still dismisses.
     */
    private CommentDialogSendListener mDialogListener;

    public interface CommentDialogSendListener {
        //回调
        void sendComment(CommentDialogFragment dialog, String content);
    }

    public void setDialogListener(CommentDialogSendListener listener) {
        this.mDialogListener = listener;
    }

    public static CommentDialogFragment newInstance(String hint_msg) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        // Keeping the hint in the arguments lets it survive the framework re-creating the
        // fragment, since arguments are restored.
        args.putString(MESSAGE_HINT, hint_msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // 去掉Dialog的标题，需要在setContentView()之前调用
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Back press and a touch outside the window both dismiss the dialog.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.view_input_txt_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText editComment = view.findViewById(R.id.edit_input_dialog_content);
        TextView sendView = view.findViewById(R.id.edit_input_dialog_send);
        //设置提示文本
        String str_hint = getArguments().getString(MESSAGE_HINT);

        // A null or empty hint falls back to the default prompt.
        if (!TextUtils.isEmpty(str_hint)) {
            editComment.setHint(str_hint);
        } else {
            editComment.setHint("快来聊点什么吧...");
        }
        editComment.requestFocus();


        //弹出输入法
        editComment.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editComment, 0);
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调给activity 或 fragment
                String content = editComment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Global.showToast("请输入内容", getActivity());
                } else {
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editComment.getWindowToken(), 0);

                    // The listener gets the content before the field is cleared and the dialog
                    // dismissed.
                    if (mDialogListener != null) {
                        mDialogListener.sendComment(CommentDialogFragment.this, content);
                    }
                    editComment.setText("");
                    CommentDialogFragment.this.dismiss();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Bottom gravity, full width and wrap-content height make the dialog sit along the
            // screen's lower edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // A transparent window background leaves only the layout's own background visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        //去掉标题分割线
        Resources resources = getResources();
        // Looks up the platform's "titleDivider" id by name at runtime; it returns 0 when the id
        // does not exist, and then the step is skipped.
        int dividerId = resources.getIdentifier("titleDivider", "id", "android");
        if (dividerId > 0) {
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(resources.getColor(android.R.color.transparent));
            }
        }
    }
}
