/*
 * Hosts a MyWebView page that is set up by intent extras and by query parameters parsed from its
 * URL, and passes results from native screens back to the page's JavaScript. onCreate reads the
 * extras before calling super.onCreate, builds the views, loads the URL, and then picks the status
 * bar and title styling from the "noheader" and "ban_refresh" parameters. The page reaches native
 * code through MyWebView listeners: title changes update the top bar, and a one-item menu config
 * becomes a right-hand top bar button whose click calls c3_navtive_user.callback with the page's
 * callback id and a JSON payload. onActivityResult sends location picks and the URLs of uploaded
 * images back through the same callback, and every string put into these script URLs goes through
 * toJsString.
 */
package com.dalnoren.xinyann.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.JsCallBackDataBean;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.data.TypevauleGotoDictionary;
import com.dalnoren.xinyann.retrofit.utils.IAttachmentUploadListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;
import com.dalnoren.xinyann.utils.GlideUtils;
import com.dalnoren.xinyann.utils.UploadAttachmentUtils;
import com.dalnoren.xinyann.view.MyWebView;
import com.dalnoren.xinyann.view.TopBarView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class WebActivity extends BaseActivity implements CancelAdapt {
    private TopBarView mTopBar;
    private MyWebView mWebView;
    private String mTitle = "";
    private String url = "";
    private boolean canRefresh = true;
    private LinearLayout mLinearTitle;

    private final String NOHEADER = "noheader"; //url参数，标题样式
    public static final String BAN_REFRESH = "ban_refresh"; //禁止下拉刷新

    private boolean isCurrWebLoadUrl = true;    //表示webview在当前activity加载还是单独加载
    private boolean isNoHeader = false;         //表示不显示标题栏

    private TypevauleGotoDictionary typevauleGotoDictionary;    //字典

    /**
     * Holds the images from the latest picker result; it is replaced on each result and, once the
     * upload finishes, handed to the web view and the dictionary.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; missing ones leave title and url null, refresh
        // and isCurrWeb true, and isNoHeader false.
        mTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        canRefresh = getIntent().getBooleanExtra("refresh", true);
        isCurrWebLoadUrl = getIntent().getBooleanExtra("isCurrWeb", true);
        isNoHeader = getIntent().getBooleanExtra("isNoHeader", false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Global.getScreenWH(this);
        // Must run before the lines below, which use mWebView and mTopBar.
        initView();
        mWebView.setCurrWebLoadUrl(isCurrWebLoadUrl);
        // This extra can only switch game mode on; when it is absent or false, MyWebView keeps its
        // own default.
        if (getIntent().getBooleanExtra("isgame", false)) {
            mWebView.setGame(true);
        }
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
            mWebView.setOnCloseClickListener(new MyWebView.OnCloseClickListener() {
                @Override
                public void onClosed(boolean returnLast) {
                    if (returnLast) {
                        // Result 104 is the code that onActivityResult answers with a reload when
                        // the request code was 103, so a WebActivity that started this one with
                        // request 103 refreshes its own page when this one closes this way.
                        setResult(104);
                    }
                    finish();
                }
            });
        }

        //隐藏header
        if (isNoHeader) {
            // Hides the whole top bar; the noheader URL parameter handled below hides only
            // mLinearTitle.
            mTopBar.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(url)) {
            // The result may be null, so every read of it below is guarded.
            HashMap<String, String> parameter = Global.parseCustomUrl(url);
            // Taken only when noheader is present and non-empty; for example, a URL carrying
            // noheader=2 comes here, while a URL without it gets the app-coloured status bar
            // further down.
            if (parameter != null && !TextUtils.isEmpty(parameter.get(NOHEADER))) {
                String style = parameter.get(NOHEADER);
                // Below Android 6.0 the status bar uses transparent1 with dark font whatever the
                // night mode; from 6.0 on its colour and font follow Global.isNightModel.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {    //6.0以下版本
                    ImmersionBar.with(this)
                            .reset()
                            .statusBarDarkFont(true)
                            .fitsSystemWindows(true)
                            .statusBarColor(R.color.transparent1)
                            .init();
                } else {
                    //夜间模式判断
                    if (Global.isNightModel) {
                        ImmersionBar.with(this)
                                .reset()
                                .statusBarDarkFont(false)
                                .fitsSystemWindows(true)
                                .statusBarColor(R.color.night_model_base_color_1e1e1e)
                                .init();
                    } else {
                        ImmersionBar.with(this)
                                .reset()
                                .statusBarDarkFont(true)
                                .fitsSystemWindows(true)
                                .statusBarColor(R.color.white)
                                .init();
                    }

                }
                // Style "1" hides only the title row and keeps the status bar set above; style "2"
                // also hides it and re-initialises the bar as transparent; any other value keeps
                // the title row visible.
                if (TextUtils.equals(style, "1")) {
                    //隐藏标题
                    mLinearTitle.setVisibility(View.GONE);
                } else if (TextUtils.equals(style, "2")) {
                    //隐藏标题，透明状态栏
                    mLinearTitle.setVisibility(View.GONE);

                    // reset() drops the styling applied just above, and fitsSystemWindows(false)
                    // lets the page draw under the transparent status bar.
                    ImmersionBar.with(this)
                            .reset()
                            .transparentStatusBar()
                            .fitsSystemWindows(false)
                            .init();
                } else {
                    //使用app标题
                    mLinearTitle.setVisibility(View.VISIBLE);
                }
            } else {    //使用统一的app颜色标题
                //夜间模式判断
                if (Global.isNightModel) {
                    // Reached with no noheader value or a null parse result; the status bar takes
                    // the night colour or colorPrimary, and mLinearTitle keeps its layout
                    // visibility.
                    ImmersionBar.with(this)
                            .reset()
                            .statusBarDarkFont(false)
                            .fitsSystemWindows(true)
                            .statusBarColor(R.color.night_model_base_color_1e1e1e)
                            .init();
                } else {
                    ImmersionBar.with(this)
                            .reset()
                            .statusBarDarkFont(true)
                            .fitsSystemWindows(true)
                            .statusBarColor(R.color.colorPrimary)
                            .init();
                }
            }


            //禁止下拉刷新
            if (parameter != null && TextUtils.equals(parameter.get(BAN_REFRESH), "1")) {
                // Only the exact value "1" turns refresh off; this can override the refresh extra
                // applied in initView but never turns refresh back on.
                mWebView.setRefreshEnable(false);
            }
        }
    }


    @Override
    protected boolean isNeedInitStatusBar() {
        return true;
    }

    private void initView() {
        mTopBar = findViewById(R.id.topbar_my_webview);
        mTopBar.setTitle(mTitle);
        mLinearTitle = findViewById(R.id.linear_webview_title);

        mWebView = findViewById(R.id.view_my_webview);
        // Applies the refresh extra; a ban_refresh=1 parameter in the URL can turn it off again
        // later in onCreate.
        mWebView.setRefreshEnable(canRefresh);

        //监听html h5的标题变化
        mWebView.setOnTitleListener(title -> mTopBar.setTitle(title));

        //h5配置topbar右边菜单
        mWebView.setOnConfigMenuListener(bean -> {
            // bean.data is read as a list of string maps, each item giving title, returnTag and
            // tagType keys.
            ArrayList<Map<String, String>> menuList = (ArrayList<Map<String, String>>) bean.data;
            if (menuList == null || menuList.size() <= 0) {
                return;
            }

            // Only a one-item menu is applied; a null or empty list returns early, and longer
            // lists are not handled here.
            if (menuList.size() == 1) {
                String title = menuList.get(0).get("title");
                String returnTag = menuList.get(0).get("returnTag");
                String type = menuList.get(0).get("tagType");
                // Building and attaching views must happen on the UI thread, so the work is posted
                // there rather than run on whatever thread delivered the listener call.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        configTopBarMenuFromHtml(title, returnTag, bean.callback);
                    }
                });
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pairs with setResult(104) in the close listener of a child WebActivity.
        if (requestCode == 103 && resultCode == 104) {  //刷新页面
            mWebView.reLoadUrl();
        }

        // Matched on the result code alone; the reply goes to the callback held in
        // TypevauleGotoDictionary.mCurrDalnorenJaBean, and the payload carries the address, city
        // code and coordinates.
        if (resultCode == ChooseLocationActivity.RESULT_LOCATION) {   //当前位置数据
            String address = data.getStringExtra("address");
            String citycode = data.getStringExtra("citycode");
            String lat = data.getStringExtra("lat");
            String lng = data.getStringExtra("lng");

            JsCallBackDataBean bean = new JsCallBackDataBean();
            bean.returnTag = TypevauleGotoDictionary.mCurrDalnorenJaBean.callback;
            bean.lat = lat;
            bean.lng = lng;
            bean.citycode = citycode;
            bean.address = address;

            String dataStr = new Gson().toJson(bean);
            // Both arguments become JS string literals, so the page receives the JSON as text:
            // with callback cb and dataStr {"lat":"1"}, the script is
            // javascript:c3_navtive_user.callback("cb","{\"lat\":\"1\"}");.
            String url = "javascript:c3_navtive_user.callback(" + toJsString(TypevauleGotoDictionary.mCurrDalnorenJaBean.callback) + "," + toJsString(dataStr) + ");";
            mWebView.execJsUrl(url);
        }


        //获取选择的图片，准备处理
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
            Log.e("选择图片", "onActivityResult:" + selectList.size());

            if (selectList != null && selectList.size() != 0) {
                uploadMoreImages();
            } else {
                Global.showToast("选择头像失败", WebActivity.this);
            }
        }
    }

    //上传多张图片(上传完成后，再使用js回调)
    public void uploadMoreImages() {
        //处理图片
        ArrayList<String> imageUlrs = new ArrayList<>();
        // Picks one path per image: cropped and not compressed gives the crop path, not compressed
        // gives the original path, and compressed gives the compressed path, so compression wins
        // over cropping.
        for (int i = 0; i < selectList.size(); i++) {
            LocalMedia localMedia = selectList.get(i);
            String url;
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                url = localMedia.getCutPath();
            } else if (!localMedia.isCompressed()) {
                url = localMedia.getPath();
            } else {
                url = localMedia.getCompressPath();
            }
            imageUlrs.add(url);
        }

        final String callback = TypevauleGotoDictionary.mCurrDalnorenJaBean.callback;    //本次选图请求的回调，上传完成前可能有新的请求
        MyBasePresenter presenter = new MyBasePresenter(this);
        presenter.uploadFile(imageUlrs, true, new IAttachmentUploadListener() {
            @Override
            public void onSingleSuccess(int position, UploadAttachmentUtils.ImageAdapterMode adapterMode) {

            }

            @Override
            public void onAllSuccess(ArrayList<UploadAttachmentUtils.ImageAdapterMode> list) {
                // Joins the uploaded URLs with commas: for a and b the loop gives "a,b," and the
                // trailing comma is then cut to "a,b"; a null or empty list leaves "" and the
                // callback receives an empty string.
                String path = "";
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        //处理list的数据
                        String urlStr = list.get(i).url;
                        path = path + urlStr + ",";
                    }
                }

                if (!TextUtils.isEmpty(path)) {
                    path = path.substring(0, path.length() - 1);
                }

                Log.e("上传成功的path", path);
                String url = "javascript:c3_navtive_user.callback(" + toJsString(callback) + "," + toJsString(path) + ");";
                mWebView.getCurrentWebview().loadUrl(url);

                // The selected images are shared with the web view and the dictionary only after
                // the upload has succeeded and the page callback has been sent.
                if (mWebView != null) {
                    mWebView.setSelectedImageList(selectList);
                }
                if (typevauleGotoDictionary != null) {
                    typevauleGotoDictionary.setSelectedImageList(selectList);
                }
            }

            @Override
            public void onInterrupt() {

            }
        });
    }


    /**
     * 配置topbar右边的文字或图片按钮
     *
     * @param menuList 菜单列表
     */
    public void setTopbarRightView(ArrayList<Map<String, String>> menuList) {
        // A null list leaves the top bar unchanged.
        if (menuList == null) {
            return;
        }

        for (int i = 0; i < menuList.size(); i++) {
            Map<String, String> menuItem = menuList.get(i);
            final String title = menuItem.get("title");
            final String url = menuItem.get("url");

            // An item titled "add" gets no view in this method.
            if (TextUtils.equals(title, "add")) {    //优先处理加号的情况
                //暂不处理这里
            } else {
                if (title.startsWith("http://") || title.startsWith("https://")) {
                    //如果是图片
                    ImageView imageView = new ImageView(WebActivity.this);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到新页面
                            Intent intent = new Intent(WebActivity.this, WebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                    GlideUtils.into(WebActivity.this, title, imageView, R.mipmap.pic_default_icon);
                    mTopBar.setRightView(imageView);
                } else {
                    //如果是文字
                    TextView textView = new TextView(WebActivity.this);
                    textView.setText(title);
                    textView.setTextSize(14);
                    textView.setTextColor(ContextCompat.getColor(WebActivity.this, R.color.text_color_1));
                    // Padding is left 0, top 3dp, right 10dp and bottom 3dp.
                    textView.setPadding(0,
                            Global.dipTopx(WebActivity.this, 3),
                            Global.dipTopx(WebActivity.this, 10),
                            Global.dipTopx(WebActivity.this, 3));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到新页面
                            Intent intent = new Intent(WebActivity.this, WebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                    mTopBar.setRightView(textView);
                }


            }
        }

    }


    /**
     * 配置topbar的右边菜单
     * 一个菜单。
     *
     * @param s         标题或者url
     * @param returnTag js回调tag值
     * @param callback  js回调标记
     */
    final void configTopBarMenuFromHtml(String s, String returnTag, String callback) {

        // A null or empty value returns without changing the top bar.
        if (TextUtils.isEmpty(s)) {
            return;
        }

        // Three forms: "add" shows a built-in icon, an http(s) value shows an image loaded from
        // it, and anything else is shown as text; in every form a click sends a payload whose only
        // value set here is returnTag.
        if (TextUtils.equals(s, "add")) {
            // A 27dp square centred vertically with 5dp padding on each side, which leaves a 17dp
            // area for the icon, plus a 10dp right margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Global.dipTopx(WebActivity.this, 27), Global.dipTopx(WebActivity.this, 27));
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            final ImageView imageView = new ImageView(WebActivity.this);
            imageView.setImageResource(R.drawable.pic_add_guanzhu_icon);
            params.rightMargin = Global.dipTopx(WebActivity.this, 10);
            imageView.setLayoutParams(params);
            int padding = Global.dipTopx(WebActivity.this, 5);
            imageView.setPadding(padding, padding, padding, padding);
            mTopBar.setRightView(imageView);
            imageView.setOnClickListener(view -> {

                JsCallBackDataBean bean = new JsCallBackDataBean();
                bean.returnTag = returnTag;
                String dataStr = new Gson().toJson(bean);
                String url = "javascript: c3_navtive_user.callback(" + toJsString(callback) + "," + toJsString(dataStr) + ");";

                mWebView.execJsUrl(url);
            });
        } else if (s.startsWith("http://") || s.startsWith("https://")) {
            // Width wraps the image and height is 35dp, converted with AutoSizeUtils since this
            // activity implements CancelAdapt.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AutoSizeUtils.dp2px(WebActivity.this, 35));
            final ImageView imageView = new ImageView(WebActivity.this);
            params.rightMargin = Global.dipTopx(WebActivity.this, 10);
            imageView.setLayoutParams(params);
            mTopBar.setRightView(imageView);
            imageView.setOnClickListener(view -> {

                JsCallBackDataBean bean = new JsCallBackDataBean();
                bean.returnTag = returnTag;
                String dataStr = new Gson().toJson(bean);
                String url = "javascript: c3_navtive_user.callback(" + toJsString(callback) + "," + toJsString(dataStr) + ");";

                mWebView.execJsUrl(url);
            });

            //使用glide加载图片
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.pic_default_icon)
                    .error(R.mipmap.pic_default_icon)
                    .centerInside()
                    .fallback(R.mipmap.pic_default_icon);
            // The default icon is shown while loading, on a load error and when the URL is null,
            // and centerInside scales the image to fit without cropping.
            Glide.with(WebActivity.this)
                    .load(s)
                    .apply(requestOptions)
                    .into(imageView);
        } else {    //使用text
            //动态使用控件
            final TextView textMenu = new TextView(WebActivity.this);
            textMenu.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            textMenu.setText(s);
            textMenu.setTextSize(14);
            int padding = Global.dipTopx(WebActivity.this, 10);
            textMenu.setPadding(padding, padding, padding, padding);
            textMenu.setTextColor(getResources().getColor(R.color.text_color_1));
            mTopBar.setRightView(textMenu);
            // For text, the click is set through mTopBar's right-side listener, not on the
            // TextView itself.
            mTopBar.setOnClickRightListener(() -> {

                JsCallBackDataBean bean = new JsCallBackDataBean();
                bean.returnTag = returnTag;
                String dataStr = new Gson().toJson(bean);
                String url = "javascript:c3_navtive_user.callback(" + toJsString(callback) + "," + toJsString(dataStr) + ");";

                mWebView.execJsUrl(url);
            });
        }
    }

    /**
     * 配置topbar的右边图片菜单
     *
     * @param s         图片url
     * @param returnTag js回调tag值
     * @param callback  js回调标记
     */
    private void configTopBarTwoMenuFromHtml(String s, String returnTag, String callback) {

        if (TextUtils.isEmpty(s)) {
            return;
        }

        // Only http(s) values get a view; any other non-empty string leaves the top bar unchanged.
        if (s.startsWith("http://") || s.startsWith("https://")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final ImageView imageView = new ImageView(WebActivity.this);
            params.rightMargin = Global.dipTopx(WebActivity.this, 10);
            imageView.setLayoutParams(params);
            // 10dp of padding on every side, with the ImageView sized to wrap its content.
            int padding = Global.dipTopx(WebActivity.this, 10);
            imageView.setPadding(padding, padding, padding, padding);
            mTopBar.setRightView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JsCallBackDataBean bean = new JsCallBackDataBean();
                    bean.returnTag = returnTag;
                    String dataStr = new Gson().toJson(bean);
                    String url = "javascript: c3_navtive_user.callback(" + toJsString(callback) + "," + toJsString(dataStr) + ");";

                    mWebView.execJsUrl(url);
                }
            });

            GlideUtils.into(WebActivity.this, s, imageView, R.mipmap.pic_default_icon);
        }
    }

    /**
     * 将字符串转换为js字符串字面量
     */
    private static String toJsString(String value) {
        // String.valueOf turns null into the text "null", and Gson's string encoding adds quotes
        // and escapes special characters, so a"b becomes "a\"b", which the script can take as a
        // string literal.
        return new Gson().toJson(String.valueOf(value));
    }


}
