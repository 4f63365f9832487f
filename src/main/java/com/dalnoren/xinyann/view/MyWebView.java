/*
 * Wraps a Tencent X5 web view in a pull-to-refresh layout with a progress bar, an optional loading
 * dialog and an error view that replaces the page on network failures. initView runs from every
 * constructor and finds the views that all later callbacks use. loadUrl sets up the settings and
 * installs the chrome client for file picking, progress, titles and full-screen video. It also
 * installs the navigation client, which sends each link to a dialer, an external app, a payment
 * intent, the JavaScript action dictionary or a new WebActivity, and then loads the page with a
 * stored token. Page scripts reach the host through the CocoObj bridge, which builds one
 * TypevauleGotoDictionary on first use and runs actions only while the current URL is on an app
 * host.
 */
package com.dalnoren.xinyann.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.activity.WebActivity;
import com.dalnoren.xinyann.bean.DalnorenJsBean;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.data.TypevauleGotoDictionary;
import com.dalnoren.xinyann.view.widget.CustomWebView;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyWebView extends RelativeLayout {
    View mView;
    /**
     * Current page URL. loadUrl sets it and adds the token parameter, onPageStarted and in-place
     * navigation replace it, and isAppPage checks it before any bridge action runs.
     */
    String mUrl = "";
    CustomWebView webView;
    public static final int FILECHOOSER_RESULTCODE = 1001;
    /**
     * Request code for both the gallery pick and the generic file chooser; the hosting Activity
     * receives either result under this code.
     */
    public static final int REQUEST_SELECT_FILE = 1000;
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. It is answered with null and cleared when camera
     * permission is denied; otherwise it stays set for the Activity result path.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Sent as the isNoHeader extra when a link opens in a new WebActivity.
     */
    boolean hideTopbar = false;
    /**
     * Set only by the (Context, boolean) constructor before initView runs. It decides whether
     * initView shows the loading dialog and whether the bridge's showLoading does anything.
     */
    private boolean isShowLoading = false;
    Context mContext;
    /**
     * Created on the first AppAction call and reused after that; until then setSelectedImageList
     * has nowhere to deliver the list.
     */
    public TypevauleGotoDictionary typevauleGotoDictionary;
    SetTitleListener settitlelistener;
    SmartRefreshLayout refreshLayout;
    OnRefreshFinished onRefreshFinished;

    private ProgressBar mProgressBar;
    private FrameLayout mFrameRoot;
    /**
     * Full-screen video state: the custom view shown by onShowCustomView, the web view it
     * replaced, and the callback to notify when leaving full screen.
     */
    private View myVideoView;
    private View myNormalView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    private WebLoadErrorView mErrorView;
    private LoadingDialog mLoadingDialog;
    /**
     * Set when a host, connect or timeout error shows the error view. onPageFinished hides the
     * error view only while this is false, so a failed load that still finishes keeps the error
     * visible.
     */
    private boolean isLoadError;

    public MyWebView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * The only constructor that sets isShowLoading, and it assigns the flag before initView so the
     * dialog decision sees it.
     */
    public MyWebView(Context context, boolean isShowLoading) {
        super(context);
        mContext = context;
        this.isShowLoading = isShowLoading;
        initView();
    }

    public interface OnRefreshFinished{
        void refreshFinished();
    }

    public void setOnRefreshFinished(OnRefreshFinished onRefreshFinished){
        this.onRefreshFinished = onRefreshFinished;
    }

    /**
     * Runs from every constructor, so the views, the refresh listener and the scroll listener
     * exist before loadUrl installs clients that use them.
     */
    @SuppressLint("ResourceType")
    private void initView() {
        // Attaching to this makes inflate return this view, so mView and the plain findViewById
        // calls search the same tree.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_webview, this);

        webView = mView.findViewById(R.id.view_webview);
        mErrorView = mView.findViewById(R.id.error_webview);
        mProgressBar = findViewById(R.id.progressbar_webview);
        mFrameRoot = findViewById(R.id.frame_webview_root);
        // Matches the 0 to 100 range that onProgressChanged reports.
        mProgressBar.setMax(100);

        // An exception while creating or showing the dialog is only logged. mLoadingDialog may
        // then stay null, and every later use checks for that.
        try {
            if (isShowLoading) {
                mLoadingDialog = LoadingDialog.getInstance(mContext, null, true);
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //下拉刷新事件
        refreshLayout = findViewById(R.id.refreshlayout_view_webview);

        // Pull-to-refresh reloads the current entry instead of calling loadUrl, so the settings
        // and the token are not applied again. onPageFinished ends the refresh animation.
        refreshLayout.setOnRefreshListener((layout) -> {
            reLoadUrl();
        });

        // In night mode the web view stays hidden until onPageFinished makes it visible.
        if (Global.isNightModel){
            webView.setVisibility(View.GONE);
        }else {
            webView.setVisibility(View.VISIBLE);
        }

        //监听滑动
        webView.setOnScrollChangeListener(new CustomWebView.OnScrollChangeListener() {
            @Override
            public void onPageTop() {
                // At the top, refresh is turned back on only if setRefreshEnable has not turned it
                // off, so the disable from setGame survives scrolling.
                if (isCanRefresh){
                    refreshLayout.setEnableRefresh(true);
                }
            }

            @Override
            public void onScrollChanged() {
                // Any scroll away from the top disables pull-to-refresh, so a downward drag inside
                // the page is not taken as a refresh.
                refreshLayout.setEnableRefresh(false);
            }
        });
    }

    /**
     * Sets up the web view and loads url. Each call installs new chrome and navigation clients and
     * registers a new bridge object.
     */
    public void loadUrl(String url) {
        mUrl = url;
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebContentsDebuggingEnabled(true);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        // getX5WebViewExtension can return null, so the scroll-bar calls are guarded.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);//水平不显示小方块
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false); //垂直不显示小方块
        }

        webView.setWebChromeClient(new WebChromeClient() {
            // For Android > 5.0
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                uploadMessage = uploadMsg;
                if (TextUtils.equals(fileChooserParams.getAcceptTypes()[0], "image/*")) {
                    //选择图片，需要相机权限
                    AndPermission.with(mContext)
                            .runtime()
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    openGallery();
                                }
                            }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> permissions) {
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }
                        }
                    }).start();
                } else {
                    // Any other type opens a picker for any openable document, and its result
                    // reaches the Activity under the same request code as the gallery pick.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");      //指定文件类型
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_SELECT_FILE);
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                try {
                    // At 100 the bar is hidden and any loading dialog is cancelled; below 100 the
                    // bar tracks the value.
                    if (newProgress == 100) {
                        //加载完毕
                        mProgressBar.setVisibility(View.GONE);
                        if (mLoadingDialog != null) {
                            mLoadingDialog.cancel();
                        }
                    } else {
                        //加载中，显示进度
                        mProgressBar.setProgress(newProgress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                //设置标题
                if (!TextUtils.isEmpty(title) && !title.contains("dalnoren.com") && !title.contains("404") && title.length() < 20) {
                    setTitle(title);
                } else {
                    setTitle(getResources().getString(R.string.app_name));
                }
            }

            //播放网络视频时全屏会被调用的方法
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                Log.e("日志", "全屏11111 22222");
                // Swaps the web view for the video view in the same parent. The removed web view
                // and the callback are kept so onHideCustomView can put the page back.
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                parent.addView(view);

                // 记录全屏的View
                myVideoView = view;
                // 记录非全屏view
                myNormalView = webView;
                // 记录回调
                mCustomViewCallback = customViewCallback;
            }

            //视频播放退出全屏会被调用的
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                Log.e("日志", "全屏3333333 ");
                //回调以告知浏览器退出全屏
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    // 将记录清零
                    mCustomViewCallback = null;
                }
                if (myVideoView != null) {
                    ViewGroup parent = (ViewGroup) myVideoView.getParent();
                    parent.removeView(myVideoView);
                    parent.addView(myNormalView);
                }
            }
        });
        // Exposes the bridge to page JavaScript as CocoObj. Its AppAction is the same entry that
        // shouldOverrideUrlLoading uses for app-action links.
        webView.addJavascriptInterface(new getHtmlObject(), "CocoObj");
        // Adds a separator and a marker to the user agent string the view already has.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ";" + "Coco3gAppAndroid");
        //缓存相关
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The files directory path gets webview added with no separator, so a directory ending in
        // files gives one ending in fileswebview.
        String cacheDirPath = mContext.getFilesDir().getAbsolutePath() + "webview";
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("coco3g协议", url);
                // Agreement and policy links, recognised by fixed suffixes, go to the host's
                // listener and are not loaded; with no listener they are dropped.
                if (url.endsWith("fuwuxieyi") || url.endsWith("yinsizhengce")){//服务协议跳转
                    if (onOverrideUrlLoadingListener != null) {
                        onOverrideUrlLoadingListener.onOverrideUrlLoad(url);
                    }
                    return true;
                }
                // A link to the page already shown is treated as going back.
                if (TextUtils.equals(webView.getUrl(), url)) {
                    webView.goBack();
                    return true;
                }
                if (url.startsWith("tel:")){  //拨打电话
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                    return true;
                }
                // Links with the app-action prefix take the same path as a CocoObj.AppAction call,
                // including its app-host check on mUrl.
                if (!TextUtils.isEmpty(url) && url.startsWith("http://dalnoren-app")) {
                    //与CocoObj.AppAction走同一个带监听的字典
                    new getHtmlObject().AppAction(url);
                    return true;
                } else if (url.startsWith("mqqwpa://im/chat?")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    } else {
                        Global.showToast("请检查是否安装了QQ", mContext);
                    }
                    return true;
                } else if (url.startsWith("tencent://message")) {
                    // Message links are rebuilt as mqqwpa chat links from their uin parameter.
                    // When parsing gives no map or the uin is empty, the link is simply dropped.
                    HashMap<String, String> parems = Global.parseCustomUrl(url);
                    if (parems == null) {
                        return true;
                    }
                    String qq = parems.get("uin");
                    if (TextUtils.isEmpty(qq)) {
                        return true;
                    } else {
                        String str = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(intent);
                        } else {
                            Global.showToast("请检查是否安装了QQ", mContext);
                        }
                        return true;
                    }
                } else if (url.startsWith("http://wpa.qq.com/msgrd?")) {
                    // Same rebuild as the message scheme: the uin parameter becomes an mqqwpa chat
                    // link, and a missing map or empty uin drops the link.
                    HashMap<String, String> parems = Global.parseCustomUrl(url);
                    if (parems == null) {
                        return true;
                    }
                    String qq = parems.get("uin");
                    if (TextUtils.isEmpty(qq)) {
                        return true;
                    } else {
                        String str = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(intent);
                        } else {
                            Global.showToast("请检查是否安装了QQ", mContext);
                        }
                        return true;
                    }
                } else if (url.startsWith("alipays") || url.startsWith("weixin") || url.startsWith("mqqapi")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    } else {
                        if (url.startsWith("alipays")) {
                            Global.showToast("请检查是否安装了\"支付宝\"", mContext);
                        } else if (url.startsWith("weixin")) {
                            Global.showToast("请检查是否安装了\"微信\"", mContext);
                        } else if (url.startsWith("mqqapi")) {
                            Global.showToast("请检查是否安装了\"QQ\"", mContext);
                        }
                    }
                    return true;
                } else if (url.contains("platformapi/start")) {
                    starPayActivity(url);
                    return true;
                } else if (url.contains("upwrp://uppayservice/")) {
                    starPayActivity(url);
                    return true;
                } else if (url.startsWith("mqqwpa")) { //QQ协议加载
                    // Any other mqqwpa link stops the current load and is handed straight to
                    // startActivity.
                    view.stopLoading();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } else if (url.startsWith("http://dalnoren-app/page=payonline")) { //支付协议
                    HashMap<String, String> parems = Global.parseCustomUrl(url);
                    String pay_url = URLDecoder.decode(parems.get("payurl"));
                    Log.e("支付协议", pay_url);
                    if (!TextUtils.isEmpty(pay_url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pay_url));
                        view.getContext().startActivity(intent);
                    }
                    return true;
                } else {
                    // Other links either replace the page in this view or, after
                    // setCurrWebLoadUrl(false), open a new WebActivity for result 103 with the URL
                    // and the top-bar flag. In-place loads add neither the token nor the extra
                    // headers.
                    if (isCurrWebLoadUrl) {
                        mUrl = url;
                        webView.loadUrl(mUrl);
                    } else {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("isNoHeader", hideTopbar);
                        ((AppCompatActivity) mContext).startActivityForResult(intent, 103);
                    }
                }
                return true;
            }

            /**
             * 开始加载
             */
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                mUrl = url;    //当前页，原生接口只认本应用的页面
            }

            /**
             * 加载完成
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Reveals the web view hidden in night mode, notifies both listeners, ends the
                // refresh animation and closes the dialog. It hides the error view only when this
                // load set no error.
                super.onPageFinished(view, url);
                try {
                    webView.setVisibility(View.VISIBLE);
                    if (onRefreshFinished != null) {
                        onRefreshFinished.refreshFinished();
                    }
                    if (onLoadingCompleted != null){
                        onLoadingCompleted.onLoadingCompleted();
                    }
                    refreshLayout.finishRefresh();
                    if (mLoadingDialog != null) {
                        mLoadingDialog.cancel();
                    }

                    if (!isLoadError) {
                        showErrorView(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 证书错误
             */
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every certificate error cancels the request, so the load stops instead of going
                // on.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Log.e("日志", "webview错误：" + errorCode);
                // Only host lookup, connect and timeout errors switch to the error view; other
                // codes are just logged.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    showErrorView(true);
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                Log.e("日志", "webview http错误" + webResourceResponse.getStatusCode());
            }
        });

        // With a user map present, the cookie string held for the key cookie is set on mUrl and
        // synced. This happens before the token is added, so it uses the URL as passed in.
        if (Global.USERINFOMAP != null && !TextUtils.isEmpty(Global.USERINFOMAP.get("id") + "")) {
            CookieSyncManager.createInstance(mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieString = cookieManager.getCookie("cookie");
            cookieManager.setCookie(mUrl, cookieString);
            CookieSyncManager.getInstance().sync();
        }

        try {
            // The token is added as a query parameter. A URL without ? gets ?token=, one ending in
            // ? gets token=, and any other gets &token=; for example, page.html?a=1 becomes
            // page.html?a=1&token=T.
            String token = (String) Global.readSerializeData(mContext, "token");
            if (!TextUtils.isEmpty(token)) {
                if (!mUrl.contains("?")) {
                    mUrl = mUrl + "?token=" + token;
                } else {
                    if (mUrl.endsWith("?")) {
                        mUrl = mUrl + "token=" + token;
                    } else {
                        mUrl = mUrl + "&token=" + token;
                    }
                }
            }
            Log.e("日志", "加载url::" + url);
            // The request also carries the headers built by Global.getTokenTimeStampHeader. Any
            // exception in this block is logged and the page is not loaded.
            webView.loadUrl(mUrl, Global.getTokenTimeStampHeader(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the loading dialog only when it exists and is showing; any failure is logged.
     */
    public void closeLoading() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses an intent: URI and starts it with the component and selector cleared, the browsable
     * category added and the four URI permission grant flags removed. Parse errors, or failures
     * such as no app to handle it, are logged and the link is dropped.
     */
    private void starPayActivity(String action) {
        try {
            Intent intent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载地址
     */
    public void reLoadUrl() {
        // Reloads the current entry as it is; both pull-to-refresh and the error view's retry use
        // this.
        webView.reload();
        Log.e("日志", "刷新webview8888888");
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * Keeps the caller's refresh choice so onPageTop does not turn refresh back on after
     * setRefreshEnable turned it off.
     */
    private boolean isCanRefresh = true;

    public void setGame(boolean isGame) {
        // Turns pull-to-refresh off no matter what the argument is.
        setRefreshEnable(false);
    }

    /**
     * True by default, so ordinary links load in this view; false sends them to a new WebActivity.
     */
    private boolean isCurrWebLoadUrl = true;

    public void setCurrWebLoadUrl(boolean currWebLoadUrl) {
        isCurrWebLoadUrl = currWebLoadUrl;
    }

    public void execJsUrl(String js) {
        // Hands the string straight to the web view, skipping the settings, cookie and token steps
        // of loadUrl.
        webView.loadUrl(js);
    }

    public WebView getCurrentWebview() {
        return webView;
    }

    public String getCurrentUrl() {
        // Returns the last recorded URL, which may carry the token parameter added in loadUrl.
        return mUrl;
    }

    public void setHideTopbar(boolean hideTopbar) {
        this.hideTopbar = hideTopbar;
    }

    public interface ConfigTopBarMenu {
        void configmenu(DalnorenJsBean dalnorenJsBean);
    }

    ConfigTopBarMenu configtopbarmenu;

    public void setSelectedImageList(ArrayList<LocalMedia> selectList) {
        // Passes the picked media to the dictionary; before the first bridge action there is no
        // dictionary and the list is dropped.
        if (typevauleGotoDictionary != null)
            typevauleGotoDictionary.setSelectedImageList(selectList);
    }

    public void setRefreshEnable(boolean canRefresh) {
        // Saves the flag for onPageTop and applies it to the refresh layout right away.
        this.isCanRefresh = canRefresh;
        refreshLayout.setEnableRefresh(canRefresh);
    }

    private void openGallery() {
        // Opens the system image picker; the chosen image returns to the Activity under
        // REQUEST_SELECT_FILE.
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) mContext).startActivityForResult(i, REQUEST_SELECT_FILE);
    }

    /**
     * 保存资料
     */
    public void save() {
        // Runs a click on the page element with id dosubmit through the page's dollar function, so
        // it needs a page that defines both.
        webView.loadUrl("javascript:$('#dosubmit').click();");
    }

    //设置加载出错的页面,是否显示错误页面
    private void showErrorView(boolean type) {
        // true replaces the web frame with the error view. When the error view was hidden, it also
        // installs a retry that clears the flag and reloads; when it is already visible, only the
        // error content is shown again. false clears the flag and brings the frame back.
        if (type) {
            isLoadError = true;
            if (mErrorView.getVisibility() == View.GONE) {
                mErrorView.showError();
                mFrameRoot.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.setOnRefreshListener(new WebLoadErrorView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isLoadError = false;
                        reLoadUrl();
                    }
                });
            } else {
                mErrorView.showError();
            }
        } else {
            isLoadError = false;
            mFrameRoot.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
        }
    }


    public void setOnTitleListener(SetTitleListener settitlelistener) {
        this.settitlelistener = settitlelistener;
    }

    private void setTitle(String title) {
        Log.e("标题", title);
        // Titles ending in .html are logged but not forwarded, so a page whose title is a file
        // name does not replace the host's title.
        if (settitlelistener != null && !title.endsWith(".html"))
            settitlelistener.setTitle(title);
    }

    public interface SetTitleListener {
        void setTitle(String title);
    }

    public void setOnConfigMenuListener(ConfigTopBarMenu currmenu) {
        configtopbarmenu = currmenu;
    }

    private void configTopMenu(DalnorenJsBean dalnorenJsBean) {
        if (configtopbarmenu != null)
            configtopbarmenu.configmenu(dalnorenJsBean);
    }

    //监听加载完成
    public OnLoadingCompleted onLoadingCompleted;
    //给view定义接口
    public interface OnLoadingCompleted {
        void onLoadingCompleted();
    }
    public void setOnLoadingCompleted(OnLoadingCompleted onLoadingCompleted){
        this.onLoadingCompleted = onLoadingCompleted;
    }

    /**
     * JavaScript bridge exposed as CocoObj. Page scripts call AppAction off the UI thread, so the
     * dictionary work is posted to the UI thread.
     */
    public class getHtmlObject {
        @JavascriptInterface
        public void AppAction(final String action) {
            // The dictionary is built once. Its listeners read this view's listener fields each
            // time an event fires, so listeners set later still receive events.
            if (typevauleGotoDictionary == null) {
                typevauleGotoDictionary = new TypevauleGotoDictionary(mContext);
                typevauleGotoDictionary.setWebview(webView);
                typevauleGotoDictionary.setOnConfigureToolbarRightListener(new TypevauleGotoDictionary.OnConfigureToolbarRightListener() {
                    @Override
                    public void configureToolbarRight(DalnorenJsBean dalnorenJsBean) {
                        configTopMenu(dalnorenJsBean);
                    }

                    @Override
                    public void showLoading(String message) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Does nothing unless the view was created with loading enabled.
                                // It creates the dialog when none exists, or shows the existing
                                // one when it is hidden.
                                if (isShowLoading) {
                                    //创建LoadingDialog对象
                                    try {
                                        if (mLoadingDialog == null) {
                                            mLoadingDialog = LoadingDialog.getInstance(mContext, "加载中...", true);
                                        } else if (!mLoadingDialog.isShowing()) {
                                            mLoadingDialog.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void closeLoading() {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mLoadingDialog != null) {
                                        mLoadingDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                });
                typevauleGotoDictionary.setOnCloseClickListener(new TypevauleGotoDictionary.OnCloseClickListener() {
                    @Override
                    public void onClosed(boolean isBack) {
                        if (onCloseClickListener != null){
                            onCloseClickListener.onClosed(isBack);
                        }
                    }
                });
                typevauleGotoDictionary.setOnInGameListener(new TypevauleGotoDictionary.OnInGameListener() {
                    @Override
                    public void inGame() {
                        if (onInGameListener != null){
                            onInGameListener.inGame();
                        }
                    }
                });
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mUrl is read when the posted task runs, not when the call arrived. An action
                    // is dropped when the scheme and authority of mUrl match no app URL.
                    if (isAppPage(mUrl)) {
                        typevauleGotoDictionary.gotoViewChoose(action);
                    }
                }
            });
        }
    }

    /**
     * 是否为本应用的页面：与 BASE_URL 或 H5 地址同一协议和主机
     */
    private boolean isAppPage(String url) {
        // Compares only scheme and authority with BASE_URL and each value in Global.H5Map; paths
        // and queries are ignored. For example, a page on port 8080 does not match an app URL on
        // the same host with no port.
        ArrayList<Object> appUrls = new ArrayList<>();
        appUrls.add(DataUrl.BASE_URL);
        if (Global.H5Map != null) {
            appUrls.addAll(Global.H5Map.values());
        }
        Uri page = Uri.parse(String.valueOf(url));
        for (Object appUrl : appUrls) {
            Uri app = Uri.parse(String.valueOf(appUrl));
            if (TextUtils.equals(page.getScheme(), app.getScheme()) && TextUtils.equals(page.getAuthority(), app.getAuthority())) {
                return true;
            }
        }
        return false;
    }

    public interface OnCloseClickListener{
        void onClosed(boolean isBack);
    }

    private OnCloseClickListener onCloseClickListener;
    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener){
        this.onCloseClickListener = onCloseClickListener;
    }

    private OnInGameListener onInGameListener;
    public void setOnInGameListener(OnInGameListener onInGameListener){
        this.onInGameListener = onInGameListener;
    }

    public interface OnInGameListener{
        void inGame();
    }

    /**
     * Receives the agreement and policy links caught in shouldOverrideUrlLoading; while it is
     * unset those links are dropped.
     */
    private OnOverrideUrlLoadingListener onOverrideUrlLoadingListener;

    public interface OnOverrideUrlLoadingListener{
        void onOverrideUrlLoad(String url);
    }

    /**
     * 设置服务协议、隐私政策链接的跳转监听
     */
    public void setShouldOverrideUrlLoading(OnOverrideUrlLoadingListener onOverrideUrlLoadingListener){
        this.onOverrideUrlLoadingListener = onOverrideUrlLoadingListener;
    }

}
