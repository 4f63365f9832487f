/*
 * Shows a web load-error message that also works as a retry button. Tapping it swaps the message
 * for a progress bar and notifies the refresh listener, and showError swaps the two back. All
 * three constructors share initView, which inflates view_web_load_error into this view.
 */
package com.dalnoren.xinyann.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnoren.xinyann.R;

public class WebLoadErrorView extends RelativeLayout implements View.OnClickListener
{
    private TextView mTxtError;
    private ProgressBar mProgressBarError;
    
    private View mView;
    private Context mContext;
    
    public WebLoadErrorView(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }
    
    public WebLoadErrorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }
    
    public WebLoadErrorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }
    
    private void initView()
    {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_web_load_error, this);
        mTxtError = mView.findViewById(R.id.tv_webview_error_view);
        mProgressBarError = mView.findViewById(R.id.progressbar_web_load_error);
        mTxtError.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            // The message becomes INVISIBLE, so the layout keeps its size while the bar shows. The
            // listener runs after the swap, so a synchronous showError call from it takes effect.
            case R.id.tv_webview_error_view:
                mTxtError.setVisibility(View.INVISIBLE);
                mProgressBarError.setVisibility(View.VISIBLE);
                onRefresh();
                break;
            
            default:
                break;
        }
    }
    
    public void showError()
    {
        mTxtError.setVisibility(View.VISIBLE);
        mProgressBarError.setVisibility(View.INVISIBLE);
    }
    
    private OnRefreshListener onRefreshListener;
    
    public void setOnRefreshListener(OnRefreshListener onRefreshListener)
    {
        this.onRefreshListener = onRefreshListener;
    }
    
    public interface OnRefreshListener
    {
        public void onRefresh();
    }
    
    /**
     * With no listener set, the progress bar simply stays visible.
     */
    private void onRefresh()
    {
        if (onRefreshListener != null)
        {
            onRefreshListener.onRefresh();
        }
    }
}
