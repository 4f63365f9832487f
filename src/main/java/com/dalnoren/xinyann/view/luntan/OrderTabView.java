/*
 * Provides a bar with four mutually exclusive tabs, an order button whose arrow image is rotated
 * by animations on each direction change, and a banner for unread messages. Taps pass through
 * FastClickUtils and are reported to one OnSelectedListener as a type code: 0 to 3 for tabs, 4 or
 * 5 for order changes. The direction lives in the static isDesc, which is shared by every instance
 * and reapplied in initView through resetOrderImage. isRoating, maintained by two animation
 * listeners, blocks order taps while those rotations run.
 */
package com.dalnoren.xinyann.view.luntan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.activity.WebActivity;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.utils.FastClickUtils;
import com.dalnoren.xinyann.utils.GlideUtils;

public class OrderTabView extends RelativeLayout implements View.OnClickListener
{
    private TextView mTxtTab0, mTxtTab1, mTxtTab2, mTxtTab3;
    private TextView[] mTxtTabs;
    private int mSelectTabIndex = 0;
    
    private ImageView mImageOrder, mImageNewMsgAvatar;
    private LinearLayout mLinearOrder;
    private RelativeLayout mRelativeNewMsg;
    private TextView mTxtNewMsgNum;
    
    private Context mContext;
    private View mView;
    
    public OrderTabView(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }
    
    public OrderTabView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }
    
    public OrderTabView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }
    
    /**
     * Collects the four labels into mTxtTabs in index order, so onSelected can address tab i as
     * mTxtTabs[i]. It starts with tab 0 selected, matching the initial mSelectTabIndex of 0.
     */
    private void initView()
    {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_luntan_ordertab, this);
        mTxtTab0 = mView.findViewById(R.id.tv_ordertab_0);
        mTxtTab1 = mView.findViewById(R.id.tv_ordertab_1);
        mTxtTab2 = mView.findViewById(R.id.tv_ordertab_2);
        mTxtTab3 = mView.findViewById(R.id.tv_ordertab_3);
        
        mTxtTabs = new TextView[] {mTxtTab0, mTxtTab1, mTxtTab2, mTxtTab3};
        mLinearOrder = mView.findViewById(R.id.linear_ordertab_order);
        mImageOrder = mView.findViewById(R.id.image_luntan_order);
        mRelativeNewMsg = mView.findViewById(R.id.relative_luntan_new_msg);
        mImageNewMsgAvatar = mView.findViewById(R.id.image_luntan_new_msg_avatar);
        mTxtNewMsgNum = mView.findViewById(R.id.tv_luntan_new_msg_num);
        
        mTxtTab0.setOnClickListener(this);
        mTxtTab1.setOnClickListener(this);
        mTxtTab2.setOnClickListener(this);
        mTxtTab3.setOnClickListener(this);
        mLinearOrder.setOnClickListener(this);
        mRelativeNewMsg.setOnClickListener(this);
        
        animation1 = AnimationUtils.loadAnimation(mContext, R.anim.rotate1);
        animation2 = AnimationUtils.loadAnimation(mContext, R.anim.rotate2);
        animationFast = AnimationUtils.loadAnimation(mContext, R.anim.rotate_fast);
        // Both direction animations raise isRoating for their whole run, so an order tap cannot
        // start a rotation over a running one. animationFast has no listener and does not block
        // taps.
        animation1.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation arg0)
            {
                isRoating = true;
            }
            
            public void onAnimationRepeat(Animation arg0)
            {
                
            }
            
            public void onAnimationEnd(Animation arg0)
            {
                isRoating = false;
            }
        });
        
        animation2.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation arg0)
            {
                isRoating = true;
            }
            
            public void onAnimationRepeat(Animation arg0)
            {
                
            }
            
            public void onAnimationEnd(Animation arg0)
            {
                isRoating = false;
            }
        });
        
        mTxtTab0.setSelected(true);
        // Passes the shared static value, so a new instance starts from the direction left by
        // earlier ones.
        resetOrderImage(isDesc);
    }
    
    /**
     * When Global.USERINFOMAP is null, the banner is hidden whatever the count. Otherwise a
     * positive count shows the number followed by a fixed suffix (3 gives "3条新消息") and loads
     * headPic through GlideUtils with pic_default_icon, while zero or a negative count hides it.
     */
    public void updateNewMsg(int newMsgNum, String headPic)
    {
        if (Global.USERINFOMAP == null)
        {
            mRelativeNewMsg.setVisibility(View.GONE);
            return;
        }
        
        if (newMsgNum > 0)
        {
            mRelativeNewMsg.setVisibility(View.VISIBLE);
            mTxtNewMsgNum.setText(newMsgNum + "条新消息");
            GlideUtils.into(mContext,
                            headPic,
                            mImageNewMsgAvatar,
                            R.mipmap.pic_default_icon);
        }
        else
        {
            mRelativeNewMsg.setVisibility(View.GONE);
        }
    }
    
    private Animation animation1;
    private Animation animation2;
    private Animation animationFast;
    /**
     * True means descending. Every OrderTabView reads and writes this single value, and the click
     * handler flips it before notifying.
     */
    public static boolean isDesc = true;
    
    /**
     * Records the direction and, only for ascending, starts animationFast on the arrow 50 ms
     * later. Descending starts nothing. The Handler binds to the calling thread's Looper, so this
     * must run on a thread that has one, such as the main thread.
     */
    public void resetOrderImage(boolean isDesc)
    {
        OrderTabView.isDesc = isDesc;
        if (!isDesc)
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mImageOrder.startAnimation(animationFast);
                }
            }, 50);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Taps that FastClickUtils reports as too fast are dropped for every target, including the
        // banner.
        if (FastClickUtils.isFastClick())
            return;
        switch (v.getId())
        {
            case R.id.relative_luntan_new_msg:
                // An empty URL makes the tap do nothing. Otherwise WebActivity opens with the URL
                // in the "url" extra. One second later onNewMsgReaded fires, but only if a
                // listener is set at that moment.
                String url = Global.getH5Url("bbs_msg");
                if (TextUtils.isEmpty(url))
                {
                    return;
                }
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
                
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (onSelectedListener != null)
                        {
                            onSelectedListener.onNewMsgReaded();
                        }
                    }
                }, 1000);
    
                break;
            case R.id.linear_ordertab_order:
                // Ignored while a direction animation runs. From the default true, a tap plays
                // animation1, sets isDesc to false and reports 5. The next tap plays animation2,
                // sets it back to true and reports 4, so each code names the new direction.
                if (isRoating)
                    return;
                
                if (isDesc)
                {
                    mImageOrder.startAnimation(animation1);
                    isDesc = !isDesc;
                    onSelected(5);
                }
                else
                {
                    mImageOrder.startAnimation(animation2);
                    isDesc = !isDesc;
                    onSelected(4);
                }
                break;
            
            // Re-tapping the current tab does nothing. Tab 0 hides the order arrow image, and tabs
            // 1 to 3 show it again.
            case R.id.tv_ordertab_0:
                if (mSelectTabIndex == 0)
                    return;
                onSelected(0);
                mImageOrder.setVisibility(View.GONE);
                break;
            
            case R.id.tv_ordertab_1:
                if (mSelectTabIndex == 1)
                    return;
                mImageOrder.setVisibility(View.VISIBLE);
                onSelected(1);
                break;
            
            case R.id.tv_ordertab_2:
                if (mSelectTabIndex == 2)
                    return;
                mImageOrder.setVisibility(View.VISIBLE);
                onSelected(2);
                break;
            
            case R.id.tv_ordertab_3:
                if (mSelectTabIndex == 3)
                    return;
                mImageOrder.setVisibility(View.VISIBLE);
                onSelected(3);
                break;
            
            default:
                break;
        }
    }
    
    private boolean isRoating = false;
    
    private OnSelectedListener onSelectedListener;
    
    public void setOnSelectedListener(OnSelectedListener onSelectedListener)
    {
        this.onSelectedListener = onSelectedListener;
    }
    
    public interface OnSelectedListener
    {
        public void onSelected(int type);
        
        void onNewMsgReaded();
    }
    
    /**
     * The listener is notified first, for every type, before any highlight changes. For 0 to 3 the
     * loop selects exactly one label and clears the other three. For example, type 2 marks
     * mTxtTabs[2] and sets mSelectTabIndex to 2, the only place that index changes.
     */
    private void onSelected(int type)
    {
        if (onSelectedListener != null)
        {
            onSelectedListener.onSelected(type);
        }
        
        // types 4 and 5 are sort-order toggles and do not change the selected tab
        if (type >= 4)
        {
            return;
        }
        
        for (int i = 0; i < 4; i++)
        {
            if (i == type)
            {
                mSelectTabIndex = i;
                mTxtTabs[i].setSelected(true);
            }
            else
            {
                mTxtTabs[i].setSelected(false);
            }
        }
    }
}
