/*
 * A LinearLayout that builds one single-line EditText in code and lets callers set and read its
 * text through this wrapper rather than through the inner field.
 */
package com.dalnoren.xinyann.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.Global;

/**
 * 对话框里的单行输入框
 */
public class EditTextItemView extends LinearLayout {
    private EditText mEditText;

    public EditTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Side padding of 20 dp and top padding of 10 dp, converted to pixels for this device's
        // density.
        int padding = Global.dipTopx(context, 20);
        setPadding(padding, Global.dipTopx(context, 10), padding, 0);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setTextSize(15);
        mEditText.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        mEditText.setText(text);
        if (text != null) {
            // Puts the cursor after the new text so typing continues at its end; a null text skips
            // this step so length() is never called on null.
            mEditText.setSelection(text.length());
        }
    }

    public String getText() {
        // Gives an empty string, not null, when nothing has been typed.
        return mEditText.getText().toString();
    }
}
