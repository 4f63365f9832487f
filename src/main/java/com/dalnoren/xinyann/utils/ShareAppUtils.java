/*
 * Shares a web link or a single image to WeChat chats, WeChat Moments, QQ or QQ Zone. Each
 * instance does its work from the constructor: it asks Glide for a bitmap, and the load callback
 * stores it in shareBitmap and calls the share method picked by the flag. Link sharing continues
 * even when the image fails to load, falling back to the launcher icon or the image URL. Image
 * sharing stops with a toast if the load fails. QQ results come back through the listener fields,
 * which report the platform to the caller's OnShareClickListener on success.
 */
package com.dalnoren.xinyann.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.view.widget.SharePopupWindow;
import com.dalnoren.xinyann.wxapi.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ShareAppUtils {

    private String mShareUrl;

    private String mShareTitle;

    private String mShareDesc;

    private String mShareImage;

    /**
     * One of the SharePopupWindow share constants; only the link constructor sets it, and a value
     * matching none of them shares nothing.
     */
    private int mShareFlag;

    private Context mContext;

    /**
     * Set by the Glide success callback; stays null when the load fails.
     */
    private Bitmap shareBitmap;

    /**
     * Receives the platform constant after a QQ or QQ Zone share completes; may be null.
     */
    private SharePopupWindow.OnShareClickListener onShareClickListener;

    /**
     * The share starts as soon as Glide finishes loading image, so no further call is needed after
     * construction.
     */
    public ShareAppUtils(Context context, int shareFlag, final String url, String title, String desc,
                         final String image, SharePopupWindow.OnShareClickListener shareClickListener) {

        mContext = context;
        mShareUrl = url;
        // A null or empty title falls back to the app name.
        if (TextUtils.isEmpty(title))
            mShareTitle = mContext.getResources().getString(R.string.app_name);
        else
            mShareTitle = title;
        mShareDesc = desc;
        mShareImage = image;
        mShareFlag = shareFlag;

        onShareClickListener = shareClickListener;

        // Glide delivers the bitmap asynchronously; shareBitmap is only valid inside these
        // callbacks.
        Glide.with(mContext).asBitmap().load(mShareImage).into(
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        shareBitmap = resource;
                        if (mShareFlag == SharePopupWindow.SHARE_QQ) {
                            shareToQQ();
                        } else if (mShareFlag == SharePopupWindow.SHARE_MOMENTS) {
                            shareToMoment();
                        } else if (mShareFlag == SharePopupWindow.SHARE_WECHAT) {
                            shareToWeiXin();
                        }else if (mShareFlag == SharePopupWindow.SHARE_QQZONE) {
                            shareToQQZone();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure shareBitmap stays null; the WeChat methods then use the
                        // launcher icon and the QQ methods do not read it.
                        super.onLoadFailed(errorDrawable);
                        if (mShareFlag == SharePopupWindow.SHARE_QQ) {
                            shareToQQ();
                        } else if (mShareFlag == SharePopupWindow.SHARE_MOMENTS) {
                            shareToMoment();
                        } else if (mShareFlag == SharePopupWindow.SHARE_WECHAT) {
                            shareToWeiXin();
                        }else if (mShareFlag == SharePopupWindow.SHARE_QQZONE) {
                            shareToQQZone();
                        }
                    }
                }
        );
    }

    /**
     * Image-only share; unlike the link constructor, it gives up if the bitmap cannot load.
     */
    public ShareAppUtils(Context context, String imagePath, final int shareImgFlag,
                           SharePopupWindow.OnShareClickListener shareClickListener) {

        mContext = context;
        mShareImage = imagePath;
        onShareClickListener = shareClickListener;

        Glide.with(mContext).asBitmap().load(imagePath).into(
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        shareBitmap = resource;
                        if (shareImgFlag == SharePopupWindow.SHARE_QQ) {
                            shareImageToQQ();
                        } else if (shareImgFlag == SharePopupWindow.SHARE_MOMENTS) {
                            shareImageToMoment();
                        } else if (shareImgFlag == SharePopupWindow.SHARE_WECHAT) {
                            shareImageToWeiXin();
                        }else if (shareImgFlag == SharePopupWindow.SHARE_QQZONE) {
                            shareImageToQQZONE();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // No share method is called here, because the image methods need a loaded
                        // bitmap.
                        Global.showToast("图片加载失败，无法分享", mContext);
                    }
                }
        );

    }

    /**
     * shareImage to weixin
     */
    public void shareImageToWeiXin() {
        // A fresh API object is created and registered on every share.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");//微信注册
        //初始化一个WXImageObject对象，填写分享的图片
        Bitmap bitmap = shareBitmap;
        WXImageObject imageObject = new WXImageObject(bitmap);
        //用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        int Thumb_size = 60;
        // The chat thumbnail is a 60x60 copy of the full image, which itself is sent whole in
        // imageObject.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, Thumb_size, Thumb_size, false);
        byte[] result = Util.bmpToByteArray(thumbBmp, false);
        msg.thumbData = result;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        // Chat scene; shareImageToMoment is the same apart from the Timeline scene and filtered
        // scaling.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用api接口，发送数据到微信
        api.sendReq(req);
    }
    /**
     * shareImage to moment
     *
     */
    public void shareImageToMoment() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");//微信注册
        //初始化一个WXImageObject对象，填写分享的图片
        Bitmap bitmap = shareBitmap;
        WXImageObject imageObject = new WXImageObject(bitmap);
        //用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        int Thumb_size = 60;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, Thumb_size, Thumb_size, true);
        byte[] result = Util.bmpToByteArray(thumbBmp, false);
        msg.thumbData = result;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
        //调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * shareImage to qq
     */
    public void shareImageToQQ() {
        // A new SDK instance is built from the application context on each share.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());    // 每次都新建
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        // One fixed file path is reused by both image methods and the icon fallback in shareToQQ,
        // so each save overwrites the last.
        String savePath = Global.getPath(mContext) + File.separator + "thumbnail" + File.separator + "sharepic.png";
        try {
            // The QQ image share takes a local file path, so the bitmap is written to disk as PNG
            // first; on failure a toast is shown and nothing is shared.
            ImageUtils.saveImageToSD(mContext, savePath, shareBitmap, Bitmap.CompressFormat.PNG, 70);
        } catch (IOException e) {
            e.printStackTrace();
            Global.showToast("图片保存失败，无法分享", mContext);
            return;
        }
        params.putString("imageLocalUrl", savePath);
        params.putString("appName", mContext.getResources().getString(R.string.app_name));
        // The cast requires mContext to be an Activity; any other Context throws
        // ClassCastException here.
        tencent.shareToQQ((Activity) mContext, params, qqShareImgListener);
    }
    public void shareImageToQQZONE() {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());    // 每次都新建
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        String savePath = Global.getPath(mContext) + File.separator + "thumbnail" + File.separator + "sharepic.png";
        try {
            ImageUtils.saveImageToSD(mContext, savePath, shareBitmap, Bitmap.CompressFormat.PNG, 70);
        } catch (IOException e) {
            e.printStackTrace();
            Global.showToast("图片保存失败，无法分享", mContext);
            return;
        }
        params.putString("imageLocalUrl", savePath);
        params.putString("appName", mContext.getResources().getString(R.string.app_name));
        // Same steps as shareImageToQQ apart from this extra cflag entry and the zone listener.
        params.putInt("cflag", 0x01);
        tencent.shareToQQ((Activity) mContext, params, qqZoneShareImgListener);
    }

    private String buildTransaction(final String type) {
        // Gives a unique transaction id, e.g. "webpage" followed by the current milliseconds; a
        // null type yields the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 微信分享
     *
     */
    private void shareToWeiXin() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        //填写网页的url
        webpage.webpageUrl = mShareUrl;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //填写网页标题、描述、位图
        msg.title = mShareTitle;
        msg.description = mShareDesc;
        // A failed Glide load leaves shareBitmap null, so the launcher icon is decoded and stored
        // in the field for any later call.
        if (shareBitmap == null)
            shareBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        int Thumb_size = 80;
        // Link thumbnails are 80x80 with filtering, larger than the 60x60 used for image shares.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, Thumb_size, Thumb_size, true);
        byte[] result = Util.bmpToByteArray(thumbBmp, true);
        // 检测图片大小
        long length = 0;
        for (int i = 0; i < result.length; i++) {
            length += result[i];
        }
        Log.e("日志","图片大小=="+length);
        msg.thumbData = result;
        //微信分享，需要对请求进行构造，并且调用微信的接口进行发送。
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Unlike the image shares' fixed "img", each link request gets a time-based id.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }

    /**
     * 分享到朋友圈
     *
     */
    private void shareToMoment() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        //填写网页的url
        webpage.webpageUrl = mShareUrl;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //填写网页标题、描述、位图
        msg.title = mShareTitle;
        msg.description = mShareDesc;
        if (shareBitmap == null)
            shareBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        int Thumb_size = 80;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, Thumb_size, Thumb_size, true);
        byte[] result = Util.bmpToByteArray(thumbBmp, true);
        // 检测图片大小
        long length = 0;
        for (int i = 0; i < result.length; i++) {
            length += result[i];
        }
        Log.e("日志","图片大小=="+length);
        msg.thumbData = result;
        //微信分享，需要对请求进行构造，并且调用微信的接口进行发送。
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Timeline scene posts to Moments; otherwise this matches shareToWeiXin.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);

    }

    /**
     * 分享到qq
     */
    public void shareToQQ() {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());    // 每次都新建
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareTitle);
        params.putString("summary", mShareDesc);
        params.putString("targetUrl", mShareUrl);//这条分享消息被好友点击后的跳转URL。
        // A remote image is passed by URL; otherwise the loaded shareBitmap is ignored and the
        // launcher icon is saved and shared instead.
        if (!TextUtils.isEmpty(mShareImage) && (mShareImage.startsWith("http") || mShareImage.startsWith("https"))) {
            params.putString("imageUrl", mShareImage);
        } else {
            String savePath = Global.getPath(mContext) + File.separator + "thumbnail" + File.separator + "sharepic.png";
            //没有网络图片时，保存应用图标到本地后分享
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            try {
                ImageUtils.saveImageToSD(mContext, savePath, bitmap, Bitmap.CompressFormat.PNG, 70);
                // Set only after a successful save; if saving throws, the share still goes out
                // without an image.
                params.putString("imageLocalUrl", savePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        params.putString("appName", mContext.getResources().getString(R.string.app_name));
        tencent.shareToQQ((Activity) mContext, params, qqShareListener);

    }

    public void shareToQQZone() {
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());    // 每次都新建
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareTitle);
        params.putString("summary", mShareDesc);
        params.putString("targetUrl", mShareUrl);
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(mShareImage);
        // The zone share reads a list of image URLs; mShareImage is added as is, even when null or
        // empty.
        params.putStringArrayList("imageUrl", imgUrlList);
        // The actual zone call is posted to the SDK's main-thread handler.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                tencent.shareToQzone((Activity) mContext, params, qqZoneShareListener);
            }
        });
    }

    /**
     * Each listener toasts on cancel or error, e.g. message "x" with code 3 shows "x-3", and
     * reports only success to onShareClickListener.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Global.showToast("用户取消", mContext);
        }

        @Override
        public void onComplete(Object response) {
            if (onShareClickListener != null)
                onShareClickListener.onShareClick(SharePopupWindow.SHARE_QQ);
        }

        @Override
        public void onError(UiError e) {
            Global.showToast(e.errorMessage + "-" + e.errorCode, mContext);
        }
    };

    /**
     * Reports SHARE_QQZONE on success; otherwise behaves the same as qqShareListener.
     */
    public IUiListener qqZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Global.showToast("用户取消", mContext);
        }

        @Override
        public void onComplete(Object response) {
            if (onShareClickListener != null)
                onShareClickListener.onShareClick(SharePopupWindow.SHARE_QQZONE);
        }

        @Override
        public void onError(UiError e) {
            Global.showToast(e.errorMessage + "-" + e.errorCode, mContext);
        }
    };

    /**
     * Same behaviour as qqShareListener; used by shareImageToQQ.
     */
    public IUiListener qqShareImgListener = new IUiListener() {
        @Override
        public void onCancel() {
            Global.showToast("用户取消", mContext);
        }

        @Override
        public void onComplete(Object response) {
            if (onShareClickListener != null)
                onShareClickListener.onShareClick(SharePopupWindow.SHARE_QQ);
        }

        @Override
        public void onError(UiError e) {
            Global.showToast(e.errorMessage + "-" + e.errorCode, mContext);
        }
    };

    /**
     * Same behaviour as qqZoneShareListener; used by shareImageToQQZONE.
     */
    public IUiListener qqZoneShareImgListener = new IUiListener() {
        @Override
        public void onCancel() {
            Global.showToast("用户取消", mContext);
        }

        @Override
        public void onComplete(Object response) {
            if (onShareClickListener != null)
                onShareClickListener.onShareClick(SharePopupWindow.SHARE_QQZONE);
        }

        @Override
        public void onError(UiError e) {
            Global.showToast(e.errorMessage + "-" + e.errorCode, mContext);
        }
    };
}
