/*
 * Shows a bottom share sheet built from a map of share parameters and turns the tapped target into
 * a ShareAppUtils call. The constructor parses the map into either text mode (url, title,
 * description, thumbnail) or image mode (a base64 thumbnail saved to a local file). It then
 * inflates the sheet, wires each target to onClick and dims the host window to 0.8 alpha. onClick
 * records the chosen type, builds ShareAppUtils with the listener held at that moment and restores
 * full alpha, while the copy target writes the text fields to the clipboard instead.
 * setOnShareClickListener must be called before a tap, because ShareAppUtils receives whatever
 * listener is stored then.
 */
package com.dalnoren.xinyann.view.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.utils.ImageUtils;
import com.dalnoren.xinyann.utils.ShareAppUtils;

import java.util.Map;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener{

    /**
     * Target codes stored in mShareType and passed both to ShareAppUtils and to
     * OnShareClickListener.onShareClick.
     */
    public static final int SHARE_MOMENTS = 1,SHARE_WECHAT = 2,SHARE_QQ = 3,SHARE_QQZONE=4;
    String mShareUrl = "" ;//分享后跳转的地址
    String mShareTitle = "" ;//分享的标题
    String mShareDesc = "" ; //分享的描述内容
    String mShareImage = "" ; //分享的图片
    private int mShareType = -1 ;
    private View mView ;
    private String isLaHei = "0" ; //是否是拉黑
    private int mShareContentType = 0 ; //分享的内容类型 0:文字或者网址 1:图片
    private Button mCancle ;
    /**
     * Set only in image mode with a non-empty thumb and stays null otherwise; that value is what
     * the image-mode ShareAppUtils constructor receives.
     */
    private String mShareImgLocalPath  ;
    private TextView mTxtMoments ,mTxtWeChat ,mTxtQQ ,mTxtCopy,mTxtQQZone;
    private String user_id ;
    Context mContext ;
    ShareAppUtils mShareAppUtils ;

    /**
     * @param mContext
     */
    public SharePopupWindow(Context mContext ,Map<String ,String> shareMap) {
        super(mContext);
        this.mContext = mContext ;
        //解析参数
        if(TextUtils.equals(shareMap.get("type"),"img")){
            //分享图片
            mShareContentType = 1 ;
            // In image mode the thumb value is handed to ImageUtils.saveBase64Picture as image
            // data, and title, description and url keep their empty defaults.
            mShareImage = shareMap.get("thumb");
            if(!TextUtils.isEmpty(mShareImage)){
                //分享之前，将图片转成本地文件
                mShareImgLocalPath = ImageUtils.saveBase64Picture(mContext,mShareImage);
            }
        }else {
            //分享文字
            mShareContentType = 0;
            mShareUrl = shareMap.get("url");
            // An empty or missing url falls back to DataUrl.BASE_URL and an empty description
            // falls back to the app_desc string, while the title may stay null.
            mShareUrl = TextUtils.isEmpty(mShareUrl) ? DataUrl.BASE_URL : mShareUrl;
            mShareTitle = shareMap.get("title");
            mShareDesc = shareMap.get("content");
            mShareDesc = TextUtils.isEmpty(mShareDesc) ? mContext.getResources().getString(R.string.app_desc) : mShareDesc;
            mShareImage = shareMap.get("thumb");
            user_id = shareMap.get("user_id");
        }
        mView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_share,null);
        mCancle = mView.findViewById(R.id.share_btn_cancle) ;
        mTxtMoments = mView.findViewById(R.id.tv_share_moments);
        mTxtWeChat = mView.findViewById(R.id.tv_share_wechat);
        mTxtQQ = mView.findViewById(R.id.tv_share_qq);
        mTxtCopy = mView.findViewById(R.id.tv_share_copye);
        mTxtQQZone = mView.findViewById(R.id.tv_share_qqzone);
        //设置点击事件
        mTxtMoments.setOnClickListener(this);
        mTxtWeChat.setOnClickListener(this);
        mTxtQQ.setOnClickListener(this);
        mTxtCopy.setOnClickListener(this);
        mTxtQQZone.setOnClickListener(this);
        // Cancel dismisses and resets alpha itself; the dismiss listener below resets it as well,
        // so either path restores the host window.
        mCancle.setOnClickListener((v)->{
            dismiss();
            setWindowAlpha(1f);
        });
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.PopupWindowAnim);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        // Any dismissal, including a back press, brings the host window back to full opacity.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // Dimming is applied as soon as the sheet is constructed, not when it is shown.
        setWindowAlpha(0.8f);
    }


    @Override
    public void onClick(View v) {
        // Each share target dismisses first, then picks the ShareAppUtils constructor by content
        // type: the text one gets url, title, description and thumbnail, the image one only the
        // local path.
        if(v.getId() == R.id.tv_share_moments){
            dismiss();
            mShareType = SHARE_MOMENTS;
            if(mShareContentType == 0) {
                mShareAppUtils = new ShareAppUtils(mContext, mShareType, mShareUrl, mShareTitle, mShareDesc, mShareImage,onShareClickListener);
            }else{
                mShareAppUtils = new ShareAppUtils(mContext, mShareImgLocalPath, mShareType , onShareClickListener);
            }
            // Moments and WeChat also notify the listener through onShare after ShareAppUtils is
            // built.
            onShare(mShareType);
        }else if(v.getId() == R.id.tv_share_wechat){
            dismiss();
            mShareType = SHARE_WECHAT;
            if(mShareContentType == 0) {
                mShareAppUtils = new ShareAppUtils(mContext, mShareType, mShareUrl, mShareTitle, mShareDesc, mShareImage,onShareClickListener);
            }else {
                mShareAppUtils = new ShareAppUtils(mContext, mShareImgLocalPath, mShareType , onShareClickListener);
            }
            onShare(mShareType);
        }else if(v.getId() == R.id.tv_share_qq){
            dismiss();
            mShareType = SHARE_QQ;
            if(mShareContentType == 0) {
                mShareAppUtils = new ShareAppUtils(mContext, mShareType, mShareUrl, mShareTitle, mShareDesc, mShareImage,onShareClickListener);
            }else {
                mShareAppUtils = new ShareAppUtils(mContext, mShareImgLocalPath, mShareType , onShareClickListener);
            }
        }else if(v.getId() == R.id.tv_share_qqzone){
            dismiss();
            mShareType = SHARE_QQZONE ;
            if(mShareContentType == 0) {
                mShareAppUtils = new ShareAppUtils(mContext, mShareType, mShareUrl, mShareTitle, mShareDesc, mShareImage,onShareClickListener);
            }else {
                mShareAppUtils = new ShareAppUtils(mContext, mShareImgLocalPath, mShareType , onShareClickListener);
            }
        }else if(v.getId() == R.id.tv_share_copye){
            String content = "";
            if(!TextUtils.isEmpty(mShareTitle)){
                content += (mShareTitle + "&");
            }
            if(!TextUtils.isEmpty(mShareDesc)){
                content += (mShareDesc + "&");
            }
            if(!TextUtils.isEmpty(mShareUrl)){
                content += (mShareUrl);
            }
            // In image mode all three fields are empty, so nothing is copied and the early return
            // skips the dismiss below, leaving the sheet open.
            if(!TextUtils.isEmpty(content)) {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label",content);
                clipboardManager.setPrimaryClip(clipData);
                Global.showToast("分享内容已经复制到剪贴版",mContext);
                Log.e("日志","空的内容content="+content);
            }else{
                //提示空的内容
                Log.e("日志","空的内容");
                return ;
            }
        }
        // Reached after every branch except the empty copy; for share targets the sheet was
        // already dismissed at the top of the branch.
        dismiss();
        setWindowAlpha(1f);
    }

    /**
     *  设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void setWindowAlpha(float bgAlpha){
        Activity activity = (Activity)mContext;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha ;
        window.setAttributes(lp);
    }

    /**
     * Returns the last tapped share type, or -1 before any share target is tapped; copy and cancel
     * leave it unchanged.
     */
    public int getmShareType() {
        return mShareType;
    }



    /**
     * Null until setOnShareClickListener runs; onShare skips the callback while it is null.
     */
    private OnShareClickListener onShareClickListener ;
    public interface OnShareClickListener {
        /**
         * 分享回调，分享都回调这个方法
         * @param type
         */
        void onShareClick(int type);

        /**
         * 拉黑回调
         * @param isLaHei
         */
        void onPutInBlack(String isLaHei) ;
    }


    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public void onShare(int type) {
        if(onShareClickListener != null) {
            onShareClickListener.onShareClick(type);
        }
    }

}
