/*
 * Extends the Tencent SDK WebView to report scrolling to a single registered listener, telling the
 * top of the page apart from any other vertical offset.
 */
package com.dalnoren.xinyann.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class CustomWebView extends WebView {
    private OnScrollChangeListener mOnScrollChangeListener;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }




    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after the base handling, and only if one is set. At t 0 it gets
        // onPageTop; at any other offset, such as t 120, it gets onScrollChanged.
        super.onScrollChanged(l, t, oldl, oldt);
        if(mOnScrollChangeListener != null){
            if(t==0){   //已经到达内容顶部
                mOnScrollChangeListener.onPageTop();
            }else{
                mOnScrollChangeListener.onScrollChanged();
            }
        }
    }

    public interface OnScrollChangeListener{
        void onScrollChanged();
        void onPageTop();
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener){
        mOnScrollChangeListener = onScrollChangeListener;
    }

}
