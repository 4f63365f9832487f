/*
 * Takes action requests from a web page, written either as a URL under indexNativeKey or as a JSON
 * object, and turns each into a DalnorenJsBean. It then dispatches on the bean's protocol to
 * native work: page navigation, gallery and image preview, share, dialogs, payment, account
 * binding, maps, and version or day/night queries. Results go back to the page by loading a
 * javascript: URL that calls c3_navtive_user.callback with the request's callback name and, for
 * some actions, one value escaped by escapeJs. The host sets the WebView with setWebview before
 * dispatching, and receives close, in-game, toolbar and loading events through three listener
 * interfaces. The latest request sits in static fields, so handlers that finish later capture
 * their own bean or callback string first.
 */
package com.dalnoren.xinyann.data;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.activity.ChooseLocationActivity;
import com.dalnoren.xinyann.activity.LoginActivity;
import com.dalnoren.xinyann.activity.WebActivity;
import com.dalnoren.xinyann.alipay.AliPayUtils;
import com.dalnoren.xinyann.bean.BaseDataBean;
import com.dalnoren.xinyann.bean.DalnorenJsBean;
import com.dalnoren.xinyann.bean.EventBus.MessageEvent;
import com.dalnoren.xinyann.bean.QQLoginReturnBean;
import com.dalnoren.xinyann.bean.WeiXinLoginReturnBean;
import com.dalnoren.xinyann.retrofit.utils.BaseListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;
import com.dalnoren.xinyann.utils.DalnorenBroadcastUtils;
import com.dalnoren.xinyann.utils.DateTime;
import com.dalnoren.xinyann.utils.MapUtils;
import com.dalnoren.xinyann.utils.QQLoginUtils;
import com.dalnoren.xinyann.utils.RemindDialogUtils;
import com.dalnoren.xinyann.utils.WeiXinLoginUtils;
import com.dalnoren.xinyann.view.EditTextItemView;
import com.dalnoren.xinyann.view.LoadingDialog;
import com.dalnoren.xinyann.view.MyProgressDialog;
import com.dalnoren.xinyann.view.widget.SharePopupWindow;
import com.dalnoren.xinyann.wxapi.WXPayUtils;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance is bound to one Context and one WebView. Several branches cast the Context to
 * Activity or AppCompatActivity, so those actions need an activity context.
 */
public class TypevauleGotoDictionary {
    /**
     * Protocol names compared with actionType. Most branches use startsWith, so a protocol such as
     * "share_x" still reaches the share branch, and the first matching branch in the if-chain
     * wins.
     */
    private final String GOTOPAGE = "gotopage";
    private final String CLOSE_WINDOW = "close_window";
    private final String REFRESH_WINDOW = "refresh_window";
    private final String CLOSE_OPEN_NEW_WINDOW = "close_open_new_window";
    private final String OPEN_NEW_WINDOW = "open_new_window";
    private final String SHARE = "share";
    private final String OPEN_GALLERY = "open_gallery";
    private final String LOGOUT = "logout";
    private final String GET_LOCATION = "getlocation";
    private final String LOAD_ALBUM = "load_album";
    private final String OPEN_LOADING = "coco_loading";//开启进度条
    private final String CLOSE_LOADING = "coco_close_loading";//关闭进度条
    private final String OPEN_ALERT = "open_alert";
    private final String OPEN_CONFIRM_ALERT = "confirm";
    private final String OPEN_ALERT_DIALOG = "open_alert_dialog";
    private final String OPEN_CONFIRM_DIALOG = "open_confirm_dialog";
    private final String PULL_REFRESH_WINDOW = "pull_refresh_window";
    private final String CALL_PAY = "payonline";
    private final String CALL_EDIT_DIALOG = "prompt";
    private final String OPEN_TAB_VIEW = "open_tabview";
    private final String START_CHAT = "start_chat";
    private final String FORBID_REFRESH = "ban_refresh";
    private final String SEND_GIFT = "give_gift";
    private final String RIGHT_BUTTON_ITEM = "right_button_item";//配置标题栏右侧按钮
    private final String COMMENT = "add_evas";
    private final String DASHANG = "add_reward";
    private final String OPEN_VIDEO = "open_video";
    private final String GET_VERSION = "get_version";
    private final String GET_DAYNIGHT_MODEL = "get_patt";
    private final String OPEN_MAP = "golocation";

    /**
     * Matched with contains rather than startsWith, so any protocol containing this text that no
     * earlier branch took is handled as account binding.
     */
    private static final String BIND_THIRD = "bind_third";//三方账号绑定


    /**
     * Requests whose text starts with this prefix are read as protocol-plus-query. Any other text
     * is parsed as JSON.
     */
    private String indexNativeKey = "http://dalnoren-app/";
    Context mContext;
    WebView mWebview;
    /**
     * Static, so it is shared by every instance and replaced on each gotoViewChoose call. Code
     * that runs after a dialog, payment or login finishes must not read it then, because a later
     * request may have replaced it.
     */
    public static DalnorenJsBean mCurrDalnorenJaBean;
    /**
     * Assigned only on the URL path. After a JSON request it still holds the map from the last URL
     * request.
     */
    public static HashMap<String, String> mCurrHashMap;
    /**
     * Shared by every date dialog. Only its date fields are overwritten on each pick, so the time
     * of day stays whatever it was when the instance was created.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private SharePopupWindow mSharePopupWindow;
    private ArrayList<LocalMedia> selectList = new ArrayList<>();
    private MyProgressDialog myProgressDialog;
    private OnCloseClickListener onCloseClickListener;
    private OnInGameListener onInGameListener;//跳转游戏中


    /**
     * Only stores the context. The WebView must come later through setWebview.
     */
    public TypevauleGotoDictionary(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Must be called before any action that loads a URL or a callback, because those branches use
     * mWebview directly.
     */
    public void setWebview(WebView mWebview) {
        this.mWebview = mWebview;
    }

    /**
     * Parses the request, keeps it in the static fields, then runs the first branch whose protocol
     * test matches. Some branches finish at once, while others open a dialog or start an activity
     * and answer the page later from a listener.
     */
    public void gotoViewChoose(String url) {
        Log.e("日志JS_Action", url);
        Map<String, String> nativeMap = null;
        //date里面是一个json字符串
        String actionType = null;
        if (url.startsWith(indexNativeKey)) {
            //链接协议：http://dalnoren-app/协议名?参数，参数即data，callback参数为回调
            mCurrHashMap = Global.parseCustomUrl(url);
            mCurrDalnorenJaBean = new DalnorenJsBean();
            // The text after the prefix is cut at the first '?'. With no '?', the whole remainder
            // is the protocol.
            mCurrDalnorenJaBean.protocol = url.substring(indexNativeKey.length()).split("\\?")[0];
            // A missing callback key becomes "" rather than null, so the generated JS passes an
            // empty name.
            mCurrDalnorenJaBean.callback = mCurrHashMap.containsKey("callback") ? mCurrHashMap.get("callback") : "";
            mCurrDalnorenJaBean.data = mCurrHashMap;
        } else {
            // Gson fills protocol, callback and data from the JSON. A JSON object in data arrives
            // as a Map, while any other shape leaves nativeMap null below.
            mCurrDalnorenJaBean = new Gson().fromJson(url, DalnorenJsBean.class);
        }
        actionType = mCurrDalnorenJaBean.protocol;
        //本次请求的bean：支付、弹窗等稍后完成时回调它，而不是之后的请求覆盖的静态bean
        DalnorenJsBean jsBean = mCurrDalnorenJaBean;

        // nativeMap stays null unless data is a Map. Branches that read it without a null check
        // rely on the page always sending data for those protocols.
        if (mCurrDalnorenJaBean.data instanceof Map) {
            nativeMap = (Map) mCurrDalnorenJaBean.data;
        }

        Log.e("日志JS_callback", "" + mCurrDalnorenJaBean.callback);

        // Tested first, so any protocol beginning with "gotopage" is handled here whatever follows
        // it.
        if (actionType.startsWith(GOTOPAGE)) {
            String gotoUrl = nativeMap.get("url");
            String target = nativeMap.get("target");
            Log.e("日志", "打开当前页面：" + target);
            try {
                // Decodes percent-escapes in the url value. If decoding throws, gotoUrl keeps the
                // raw value read above.
                gotoUrl = URLDecoder.decode(nativeMap.get("url"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // "self" and any other target, null included, load in the current WebView. Only
            // "blank" opens a new WebActivity, started for a result with request code 103.
            if (TextUtils.equals(target, "self")) {
                mWebview.loadUrl(gotoUrl);
            } else if (TextUtils.equals(target, "blank")) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", gotoUrl);
                ((Activity) mContext).startActivityForResult(intent, 103);
            } else {
                mWebview.loadUrl(gotoUrl);
            }
            Log.e("日志", "打开当前页面" + gotoUrl);
        } else if (actionType.startsWith(OPEN_GALLERY)) {
            // nativeMap is assigned twice in this method, so it is not effectively final. The
            // lambda needs this final copy.
            Map<String, String> finalNativeMap1 = nativeMap;

            // The subscriber runs when the camera permission result arrives. A non-empty token is
            // saved whether or not permission was granted.
            new RxPermissions((AppCompatActivity) mContext)
                    .request(Manifest.permission.CAMERA).subscribe(granted -> {
                String token = finalNativeMap1.get("token");
                if (!TextUtils.isEmpty(token)) {
                    Global.serializeData(mContext, token, "token");
                }
                if (granted) {
                    // The gallery opens only when permission is granted and is_shoot is not "1".
                    // With is_shoot "1", this branch does nothing more after saving the token.
                    if (!TextUtils.equals("1", finalNativeMap1.get("is_shoot"))) {
                        openGallery(finalNativeMap1.get("need_nums"), finalNativeMap1.get("file_type"));
                    }
                }
            });


        } else if (actionType.startsWith(SHARE)) {
            // The popup is built from the request map, so without data nothing is shown.
            if (nativeMap == null) {
                return;
            }
            mSharePopupWindow = new SharePopupWindow(mContext, nativeMap);

            // 整个activity最外层的view
            View contentView = ((Activity) mContext).findViewById(android.R.id.content);
            // Anchored to the activity's root content view and shown at the bottom centre, with no
            // offset.
            mSharePopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


            mSharePopupWindow.setOnShareClickListener(new SharePopupWindow.OnShareClickListener() {
                @Override
                public void onShareClick(int platform) {
                    // Called back with no value, whichever platform was picked.
                    String js = "javascript:c3_navtive_user.callback('" + escapeJs(jsBean.callback) + "')";
                    mWebview.loadUrl(js);
                    Log.e("日志", "回调= " + js);
                }

                @Override
                public void onPutInBlack(String userId) {

                }
            });
        } else if (actionType.startsWith(CLOSE_WINDOW)) {
            // isrefresh equal to "1" passes needRefresh=true to the close listener. Any other
            // value, missing included, passes false.
            closeCurrActivity(TextUtils.equals(nativeMap.get("isrefresh"), "1"));
        } else if (actionType.startsWith(REFRESH_WINDOW)) {
            mWebview.reload();
        } else if (actionType.startsWith(CLOSE_OPEN_NEW_WINDOW)) {
            // Exceptions inside are printed, and the page is still closed below in every case.
            try {
                String newTag = nativeMap.get("newtag");
                // "login" and "nologin" start LoginActivity, post MessageEvent(6) on the default
                // EventBus, then call back. "kefu" only posts MessageEvent(8).
                if ("login".equalsIgnoreCase(newTag) || newTag.equalsIgnoreCase("nologin")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    EventBus.getDefault().post(new MessageEvent(6));
                    String js = "javascript:c3_navtive_user.callback('" + escapeJs(mCurrDalnorenJaBean.callback) + "')";
                    mWebview.loadUrl(js);
                } else if ("kefu".equalsIgnoreCase(newTag)) {
                    EventBus.getDefault().post(new MessageEvent(8));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs for every newtag, including unrecognised ones, and never asks for a refresh.
            closeCurrActivity(false);

        } else if (actionType.startsWith(OPEN_NEW_WINDOW)) {
            // An empty or missing newtag ends the branch with no effect.
            String newTag = nativeMap.get("newtag");
            if (TextUtils.isEmpty(newTag)) {
                return;
            }
            // "userpage" matches but does nothing.
            if (newTag.equalsIgnoreCase("userpage")) {

            } else if (newTag.equalsIgnoreCase("login") || newTag.equalsIgnoreCase("nologin")) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                // LoginActivity starts at once. Closing the current page is posted 1000 ms later
                // on a Handler of the calling thread's looper.
                new Handler().postDelayed(() -> {
                    closeCurrActivity(false);
                }, 1000);
            } else if (newTag.equalsIgnoreCase("ingame")) {
                // The game URL is requested only when playtype is non-empty. The in-game listener
                // is notified either way.
                String playType = nativeMap.get("playtype");
                String gameCode = nativeMap.get("gamecode");
                if (!TextUtils.isEmpty(playType)) {
                    getGameUrl(playType, gameCode);
                }
                if (onInGameListener != null) {
                    onInGameListener.inGame();
                }
            }
        } else if (actionType.startsWith(LOGOUT)) {

            // Same steps as the login tag of close_open_new_window, but the current page stays
            // open.
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            EventBus.getDefault().post(new MessageEvent(6));
            String js = "javascript:c3_navtive_user.callback('" + escapeJs(mCurrDalnorenJaBean.callback) + "')";
            mWebview.loadUrl(js);
        } else if (actionType.startsWith(PULL_REFRESH_WINDOW)) {
            // Sends the "return_update_flag" broadcast with no payload, and sends nothing back to
            // the page.
            new DalnorenBroadcastUtils(mContext).sendBroadcast("return_update_flag", null);
        } else if (actionType.startsWith(GET_LOCATION)) {
            //获取位置
            Intent intent = new Intent(mContext, ChooseLocationActivity.class);
            ((Activity) mContext).startActivityForResult(intent, 24);
        } else if (actionType.startsWith(LOAD_ALBUM)) {
            //执行图片浏览器
            String picarr = nativeMap.get("pic");
            // An empty or missing pic value shows nothing.
            if (TextUtils.isEmpty(picarr)) {
                return;
            }
            // Example: pic "a.jpg,b.jpg" becomes two LocalMedia items with those paths, in that
            // order.
            String[] picStrs = picarr.split(",");
            ArrayList<LocalMedia> selectList = new ArrayList<>();
            for (int i = 0; i < picStrs.length; i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(picStrs[i]);
                selectList.add(localMedia);
            }
            // index picks the first image shown. Missing or empty means 0, and "1" would open on
            // b.jpg in the example above.
            int index = Integer.parseInt(TextUtils.isEmpty(nativeMap.get("index")) ? "0" : nativeMap.get("index"));
            PictureSelector.create((Activity) mContext)
                    .externalPicturePreview(index, selectList);
        } else if (actionType.startsWith(OPEN_LOADING)) {

            // Loading indicators are delegated to the toolbar listener with a null message. With
            // no listener set, both loading actions do nothing.
            if (onConfigureToolbarRightListener != null) {
                onConfigureToolbarRightListener.showLoading(null);
            }
        } else if (actionType.startsWith(CLOSE_LOADING)) {
            if (onConfigureToolbarRightListener != null) {
                onConfigureToolbarRightListener.closeLoading();
            }
        } else if (actionType.startsWith(OPEN_CONFIRM_ALERT)) {
            // Text comes from message, or from msg when message is empty. The same fallback is
            // used by the other three alert branches.
            String contentString = nativeMap.get("message");
            if (TextUtils.isEmpty(contentString)) {
                contentString = nativeMap.get("msg");
            }
            openAlertDialog(nativeMap.get("title"), contentString, mCurrDalnorenJaBean.callback, true);

        } else if (TextUtils.equals(actionType, OPEN_ALERT)) {
            // Exact match here and for open_alert_dialog, because "open_alert_dialog" also starts
            // with "open_alert". A startsWith test would send it to the toast.
            String contentString = nativeMap.get("message");
            if (TextUtils.isEmpty(contentString)) {
                contentString = nativeMap.get("msg");
            }
            // Only a toast. No callback is sent to the page.
            Global.showToast(contentString, mContext);
        } else if (TextUtils.equals(actionType, OPEN_ALERT_DIALOG)) {
            String contentString = nativeMap.get("message");
            if (TextUtils.isEmpty(contentString)) {
                contentString = nativeMap.get("msg");
            }
            // OK only, with no cancel button. OK still fires the callback.
            openAlertDialog(nativeMap.get("title"), contentString, mCurrDalnorenJaBean.callback, false);

        } else if (actionType.startsWith(OPEN_CONFIRM_DIALOG)) {
            String contentString = nativeMap.get("message");
            if (TextUtils.isEmpty(contentString)) {
                contentString = nativeMap.get("msg");
            }
            // Same result as the "confirm" protocol: OK and Cancel, with only OK calling back.
            openAlertDialog(nativeMap.get("title"), contentString, mCurrDalnorenJaBean.callback, true);

        } else if (actionType.startsWith(CALL_PAY)) {
            //支付
            try {
                // gotourl controls what happens after payment. "close" finishes the activity, any
                // other non-empty value is loaded in the WebView, and empty leaves the page as is.
                String payway = nativeMap.get("payment");
                String gotourl = nativeMap.get("gotourl");
                // Payment type is compared case-insensitively. Exceptions from either path are
                // printed and nothing is sent to the page.
                if (payway.equalsIgnoreCase("alipay")) {
                    // The "data" value of the map is passed to payV2. The listener is attached to
                    // the object payV2 returns, and only its success callback answers the page.
                    new AliPayUtils(mContext).payV2(nativeMap.get("data")).setOnPaySuccessListener(new AliPayUtils.OnPaySuccessListener() {
                        @Override
                        public void onPaySuccessed() {
                            String js = "javascript:c3_navtive_user.callback('" + escapeJs(jsBean.callback) + "')";
                            mWebview.loadUrl(js);
                            Log.e("日志", "支付宝支付成功回调js =" + js);
                            if (TextUtils.equals("close", gotourl)) {
                                ((AppCompatActivity) mContext).finish();
                            } else if (!TextUtils.isEmpty(gotourl)) {
                                // The new URL is loaded, and 2000 ms later the WebView history is
                                // cleared, so Back no longer returns to pages before it.
                                mWebview.loadUrl(gotourl);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebview.clearHistory();
                                    }
                                }, 2000);
                            }
                        }
                    });
                } else if (payway.equalsIgnoreCase("weixin")) {
                    // The whole request map goes to WXPayUtils. The listener is set before
                    // sendPayReq, so it is in place before the request goes out.
                    new WXPayUtils(mContext, nativeMap).setOnPayCompleteListener(new WXPayUtils.OnPayCompleteListener() {
                        @Override
                        public void payComplete(int status) {
                            // The page gets the same bare callback whatever status is passed in.
                            String js = "javascript:c3_navtive_user.callback('" + escapeJs(jsBean.callback) + "')";
                            mWebview.loadUrl(js);
                            Log.e("日志", "微信支付成功回调");
                            if (TextUtils.equals("close", gotourl)) {
                                ((AppCompatActivity) mContext).finish();
                            } else if (!TextUtils.isEmpty(gotourl)) {
                                mWebview.loadUrl(gotourl);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebview.clearHistory();
                                    }
                                }, 2000);
                            }
                        }
                    }).sendPayReq();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (actionType.startsWith(CALL_EDIT_DIALOG)) {
            // Format, default value and choices are all read from the request map.
            callEditDialog(nativeMap);
        } else if (actionType.startsWith(OPEN_TAB_VIEW)) {

        } else if (actionType.startsWith(START_CHAT)) {
            String username = nativeMap.get("nickname");
            String userId = nativeMap.get("touserid");
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userId)) {
                return;
            }
        } else if (actionType.startsWith(FORBID_REFRESH)) {
            // Works like gotopage, but the url is not URL-decoded, and in-place loads add headers
            // from Global.getTokenTimeStampHeader.
            String target = nativeMap.get("target");
            if (TextUtils.equals(target, "self")) {
                String newUrl = nativeMap.get("url");
                mWebview.loadUrl(newUrl, Global.getTokenTimeStampHeader(mContext));
            } else if (TextUtils.equals(target, "blank")) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", nativeMap.get("url"));
                // New windows opened from this branch get refresh=false as an extra.
                intent.putExtra("refresh", false);
                ((Activity) mContext).startActivityForResult(intent, 103);
            } else {
                String newUrl = nativeMap.get("url");
                mWebview.loadUrl(newUrl, Global.getTokenTimeStampHeader(mContext));
            }
        } else if (actionType.startsWith(SEND_GIFT)) {

        } else if (actionType.startsWith(RIGHT_BUTTON_ITEM)) {
            // Passes the whole current bean to the toolbar listener right away. Nothing happens
            // when no listener is set.
            configureToolbarRight(mCurrDalnorenJaBean);
        } else if (actionType.startsWith(COMMENT)) {
            // content fills the comment dialog. The text the user submits comes back as the
            // callback's second argument.
            String content = nativeMap.get("content");
            new RemindDialogUtils(mContext).showCommentDialog((Activity) mContext, content).setonCommentListener(new RemindDialogUtils.onCommentListener() {
                @Override
                public void onComment(String comment) {
                    String js = "javascript:c3_navtive_user.callback('" + escapeJs(jsBean.callback) + "','" + escapeJs(comment) + "');";
                    mWebview.loadUrl(js);
                }
            });
        } else if (actionType.startsWith(DASHANG)) {
            //打赏
        } else if (actionType.startsWith(OPEN_VIDEO)) {

        } else if (actionType.startsWith(GET_VERSION)) {
            // Answered at once, so reading the static bean's callback here still gives this
            // request's callback.
            String version = Global.getAppVersion(mContext);
            String js = "javascript:c3_navtive_user.callback('" + escapeJs(mCurrDalnorenJaBean.callback) + "','" + escapeJs(version) + "');";
            mWebview.loadUrl(js);
        } else if (actionType.startsWith(GET_DAYNIGHT_MODEL)) {
            String result = "";
            // The result is always one of two fixed literals, so it is added without escaping.
            if (Global.isNightModel) {
                result = "night";
            } else {
                result = "day";
            }

            String js = "javascript:c3_navtive_user.callback('" + escapeJs(mCurrDalnorenJaBean.callback) + "','" + result + "');";
            mWebview.loadUrl(js);
            Log.e("日志", "加载js111: " + js);
        } else if (actionType.startsWith(OPEN_MAP)) {
            //打开地图导航
            String latStr = nativeMap.get("lat");
            String lngStr = nativeMap.get("lng");
            String endAdd = nativeMap.get("title");


            // Both coordinates are required and are passed on as strings. A missing title falls
            // back to the default label.
            if (TextUtils.isEmpty(latStr) || TextUtils.isEmpty(lngStr)) {
                return;
            }
            if (TextUtils.isEmpty(endAdd)) {
                endAdd = "目的地";
            }
            new MapUtils().showMap(mContext, latStr, lngStr, endAdd);
        } else if (actionType.contains(BIND_THIRD)) {
            //绑定三方账号
            String type = nativeMap.get("type");
            // Only "qq" and "wechat" are handled. Any other type does nothing.
            if (TextUtils.equals(type, "qq")) {
                //qq的三方账号绑定
                new QQLoginUtils(mContext).login().setQQLoginCompleteListener(new QQLoginUtils.QQLoginCompleteListener() {
                    @Override
                    public void logincomplete(QQLoginReturnBean returnBean) {
                        // A missing result or empty openid sends nothing back.
                        if (returnBean == null || TextUtils.isEmpty(returnBean.openid)) {
                            return;
                        }
                        Log.e("QQ登录", "信息：" + returnBean.openid + "***" + returnBean.nickName + "***" + returnBean.avatarUrl);
                        // The whole result bean goes to the page as a JSON string. escapeJs keeps
                        // its backslashes and any single quotes from ending the JS literal early.
                        String json = new Gson().toJson(returnBean);
                        Log.e("日志", "回调内容= " + json);
                        String js = "javascript:c3_navtive_user.callback('" + escapeJs(jsBean.callback) + "','" + escapeJs(json) + "');";
                        mWebview.loadUrl(js);
                    }
                });
            } else if (TextUtils.equals(type, "wechat")) {
                //微信的
                new WeiXinLoginUtils(mContext).login().setWXLoginCompleteListener(new WeiXinLoginUtils.WXLoginCompleteListener() {
                    @Override
                    public void logincomplete(WeiXinLoginReturnBean returnBean) {
                        Log.e("登录成功" , returnBean.code + "  ||  " + returnBean.nickname);

                        // Same reply format as the qq branch: the serialized result bean is the
                        // second callback argument.
                        String json = new Gson().toJson(returnBean);
                        Log.e("日志", "回调内容= " + json);
                        String js = "javascript:c3_navtive_user.callback('" + escapeJs(jsBean.callback) + "','" + escapeJs(json) + "');";
                        mWebview.loadUrl(js);
                    }
                });
            }


        }

    }

    private void closeProgressDia() {
        try {
            if (myProgressDialog != null || myProgressDialog.isShowing()) {
                myProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectedImageList(ArrayList<LocalMedia> selectList) {
        this.selectList = selectList;
    }

    /**
     * 打开图库
     */
    public void openGallery(String need_nums, String file_type) {
        // file_type "1" opens the video picker, which takes exactly one item. Any other value,
        // null included, picks images.
        if (TextUtils.equals(file_type, "1")) {  //相册选视频
            PictureSelector.create((Activity) mContext)
                    .openGallery(PictureMimeType.ofVideo())
                    .maxSelectNum(1)
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(false)// 是否压缩
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            // need_nums defaults to 1. Example: "3" opens multi-select with up to 3 images,
            // compressed and not cropped, while "1" or empty gives one image with a 1:1 crop.
            // Every variant returns its result to the host activity under
            // PictureConfig.CHOOSE_REQUEST.
            int maxtNum = Integer.parseInt(TextUtils.isEmpty(need_nums) ? "1" : need_nums);//选几张
            if (maxtNum == 1) {//一张裁剪
                PictureSelector.create((Activity) mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .previewImage(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .enableCrop(true)
                        .compress(false)// 是否压缩
                        .minimumCompressSize(500)// 小于500kb的图片不压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .freeStyleCropEnabled(true)
                        .withAspectRatio(1, 1)
                        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {//多张不裁剪
                PictureSelector.create((Activity) mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(maxtNum)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .previewVideo(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(true)// 是否压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .circleDimmedLayer(false)// 是否圆形裁剪
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }

    }

    /**
     * 弹出警告框
     *
     * @param title
     * @param messgae
     */
    public void openAlertDialog(String title, String messgae, String callBackTag, boolean showCancel) {
        // The callback name comes in as a parameter, bound when the dialog is built. OK sends it
        // with no value, and Cancel, shown only when showCancel is true, just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Custom);
        builder.setTitle(title).setMessage(messgae);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String js = "javascript:c3_navtive_user.callback('" + escapeJs(callBackTag) + "');";
                mWebview.loadUrl(js);
            }
        });

        if (showCancel) {
            builder.setNegativeButton("取消", null);
        }

        builder.create().show();
    }

    /**
     * 弹出编辑框
     */
    private void callEditDialog(Map<String, String> nativeMap) {
        // Handles two formats. "radio" opens a single-choice list and needs non-empty
        // primaryValues. "text" opens a plain input when type is empty, and a date picker
        // otherwise, with type used as the date format. Any other format shows nothing.
        if (nativeMap == null) {
            return;
        }
        String defaultValue = nativeMap.get("defaultValue");
        String format = nativeMap.get("format");
        if ("radio".equalsIgnoreCase(format)) {

            String primaryValues = nativeMap.get("primaryValues");
            if (!TextUtils.isEmpty(primaryValues)) {
                openRadioDialog(defaultValue, primaryValues, nativeMap);
            }
        } else if ("text".equalsIgnoreCase(format)) {
            String timeType = nativeMap.get("type");
            if (TextUtils.isEmpty(timeType)) {
                //普通输入框
                openTextDialog(defaultValue, nativeMap);
            } else {
                //日期/时间输入框
                openDateTimeDialog(defaultValue, timeType, nativeMap);
            }
        }
    }

    private void openRadioDialog(String defaultValue, String primaryValues, Map<String, String> nativeMap) {
        // A choice is made after this method returns, so the callback is read now. By then the
        // static bean may hold a later request.
        String callback = mCurrDalnorenJaBean.callback;    //本次请求的回调，选中时再读静态bean可能已是之后的请求
        ArrayList<LinkedTreeMap> userInfoItems = null;
        try {
            // primaryValues is URL-decoded, then parsed as a JSON array of objects with name and
            // id. Example: [{"name":"A","id":1},{"name":"B","id":2}] gives the labels A and B. Any
            // decode or parse failure leaves the list null, and no dialog is shown.
            String primaryValuesDecode = URLDecoder.decode(primaryValues, "utf-8");
            userInfoItems = new Gson().fromJson(primaryValuesDecode, ArrayList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userInfoItems == null || userInfoItems.size() <= 0) {
            return;
        }
        // 设置参数
        final String[] loves;
        int checkedItem = 0;
        loves = new String[userInfoItems.size()];
        final String[] ids = new String[userInfoItems.size()];
        for (int i = 0; i < userInfoItems.size(); i++) {
            LinkedTreeMap map = userInfoItems.get(i);
            loves[i] = (String) map.get("name");
            //Gson 把数字 id 读成 Double（1 读成 1.0），按原样的数字文本取
            ids[i] = map.get("id") instanceof Number ? new BigDecimal("" + map.get("id")).stripTrailingZeros().toPlainString() : "" + map.get("id");
            // Matched case-insensitively against defaultValue. With the example above and
            // defaultValue "2", item 1 (B) starts checked. With no match, the first item is
            // checked.
            if (ids[i].equalsIgnoreCase(defaultValue)) {
                checkedItem = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Custom);
        builder.setTitle("单选");
        builder.setSingleChoiceItems(loves, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping an item answers at once with that item's id, closes the dialog, and
                // sends the "return_update_flag" broadcast. There is no separate OK button.
                String js = "javascript:c3_navtive_user.callback('" + escapeJs(callback) + "','" + escapeJs(ids[which]) + "');";
                mWebview.loadUrl(js);
                dialog.dismiss();
                new DalnorenBroadcastUtils(mContext).sendBroadcast("return_update_flag", null);
            }
        });
        builder.setCancelable(true);
        builder.create().show();

    }

    private void openTextDialog(String defaultValue, Map<String, String> nativeMap) {
        String callback = mCurrDalnorenJaBean.callback;    //本次请求的回调
        // Pre-filled with defaultValue. OK returns the current text as the second callback
        // argument, and Cancel sends nothing.
        final EditTextItemView edit = new EditTextItemView(mContext, null);
        edit.setText(defaultValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Custom);
        builder.setTitle("信息").setView(edit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = edit.getText();
                        String js = "javascript:c3_navtive_user.callback('" + escapeJs(callback) + "','" + escapeJs(text) + "');";
                        mWebview.loadUrl(js);
                    }
                }
        ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    private void openDateTimeDialog(String defaultValue, final String timeType, Map<String, String> nativeMap) {
        String callback = mCurrDalnorenJaBean.callback;    //本次请求的回调
        // Used when defaultValue is empty or unreadable. The value is split on '-' into year,
        // month and day. If a later part fails to parse, the parts already read are kept and the
        // rest stay at these defaults.
        int year = 2000;
        int month = 1;
        int day = 1;
        try {
            if (!TextUtils.isEmpty(defaultValue)) {
                String[] dateStrings = defaultValue.split("-");
                year = Integer.parseInt(dateStrings[0]);
                month = Integer.parseInt(dateStrings[1]);
                day = Integer.parseInt(dateStrings[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // DatePickerDialog counts months from 0, so month - 1 is passed. Month 1 opens on January.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                android.R.style.Theme_DeviceDefault_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only the date fields of the shared calendar change. The time of day stays as it
                // was, so the formatted result can include it if the pattern asks for time.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // timeType is the format pattern from the request, applied to the picked instant
                // by DateTime.getDateFormated.
                String birthday = DateTime.getDateFormated(timeType, calendar.getTimeInMillis());

                String js = "javascript:c3_navtive_user.callback('" + escapeJs(callback) + "','" + escapeJs(birthday) + "');";
                mWebview.loadUrl(js);
            }

        }, year, month - 1, day);
        datePickerDialog.show();
    }

    /**
     * Asks the server for a game link, then opens it in a WebActivity marked isgame. The only
     * caller shown already skips an empty playType, so the toast guard here covers other callers.
     */
    private void getGameUrl(String playType, String gameCode) {
        if (TextUtils.isEmpty(playType)) {
            Global.showToast("维护中...", mContext);
            return;
        }
        // The method shows its own loading dialog and turns off the presenter's progress display.
        // Success (in finally), failure and error each cancel it, so it closes on every path the
        // listener reports.
        LoadingDialog loading = LoadingDialog.getInstance(mContext, null, true);
        loading.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("playtype", playType);
        params.put("gamecode", gameCode);

        // Posts playtype and gamecode to the URL that DataUrl returns for "login_plat".
        MyBasePresenter.getInstance(mContext).progressShow(false, "加载中...")
                .addRequestParams(params).postNetData(DataUrl.getUrl("login_plat"),
                new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean baseBean) {
                        try {
                            // Only a Map response with a non-empty linkurl opens a page. Any other
                            // response just closes the loading dialog.
                            if (baseBean.response instanceof Map) {
                                String gameUrl = (String) ((Map) baseBean.response).get("linkurl");

                                if (TextUtils.isEmpty(gameUrl)) {
                                    return;
                                }
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("url", gameUrl);
                                intent.putExtra("isgame", true);
                                mContext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            loading.cancel();
                        }
                    }

                    @Override
                    public void onFailure(BaseDataBean baseBean) {
                        loading.cancel();
                    }

                    @Override
                    public void onError(String msg) {
                        loading.cancel();
                    }
                });
    }

    /**
     * 转义反斜杠和单引号，避免破坏js字符串
     */
    private static String escapeJs(String text) {
        // A null input returns null, which string concatenation then writes into the script as the
        // text null.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped. Otherwise the backslash added before
        // each quote would be doubled too. Example: it's becomes it\'s, and a\b becomes a\\b.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Receives the toolbar configuration and the loading show/close requests. While it is null,
     * those actions are ignored.
     */
    private OnConfigureToolbarRightListener onConfigureToolbarRightListener;

    public void setOnConfigureToolbarRightListener(OnConfigureToolbarRightListener onConfigureToolbarRightListener) {
        this.onConfigureToolbarRightListener = onConfigureToolbarRightListener;
    }

    /**
     * Implemented by the host, which builds the right-side toolbar button from the raw request
     * bean and owns the loading indicator.
     */
    public interface OnConfigureToolbarRightListener {
        void configureToolbarRight(DalnorenJsBean dalnorenJsBean);

        void showLoading(String msg);

        void closeLoading();
    }

    /**
     * Public, so the host can also pass a bean itself. Without a listener it does nothing.
     */
    public void configureToolbarRight(DalnorenJsBean dalnorenJsBean) {
        if (onConfigureToolbarRightListener != null) {
            onConfigureToolbarRightListener.configureToolbarRight(dalnorenJsBean);
        }
    }

    /**
     * 点击关闭按钮时的操作
     */
    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    /**
     * needRefresh is true only for close_window requests with isrefresh "1".
     */
    public interface OnCloseClickListener {
        void onClosed(boolean needRefresh);
    }

    /**
     * Closing is left to the host. With no listener set, close requests do nothing.
     */
    private void closeCurrActivity(boolean needRefresh) {
        if (onCloseClickListener != null) {
            onCloseClickListener.onClosed(needRefresh);
        }
    }

    public void setOnInGameListener(OnInGameListener onInGameListener) {
        this.onInGameListener = onInGameListener;
    }

    /**
     * Fired for every "ingame" open_new_window request, whether or not a game URL was requested.
     */
    public interface OnInGameListener {
        void inGame();
    }


}
