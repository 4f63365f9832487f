/*
 * Receives the WeChat SDK's callbacks after a login or share request and turns them into app
 * broadcasts and a short status screen. onCreate and onNewIntent hand the incoming intent to the
 * SDK, which calls back onReq or onResp on this activity. onResp switches on the result code and
 * then on the response type: a login success broadcasts the authorization code under
 * "weixin_login_success", a share success only updates the text, and cancel or denial shows a
 * toast, each closing the screen after 700 ms. getWeChatAccessToken and getUserInfo chain two HTTP
 * calls, exchanging a code for a token and openid, then fetching the profile, which is broadcast
 * under the same action.
 */
package com.dalnoren.xinyann.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.WeiXinLoginReturnBean;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.retrofit.utils.BaseStringListener;
import com.dalnoren.xinyann.retrofit.utils.WeChatBasePresenter;
import com.dalnoren.xinyann.utils.DalnorenBroadcastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录和分享后的处理界面，工程的包名不能改动，否则无处理
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;
    /**
     * Filled from the user-info response in getUserInfo and copied into the broadcast bean.
     */
    private String openID = "" ;
    private String nickname = "" ;
    private String avatar_url = "" ;
    private String sex = "" ;
    private ImageView mImageBack ;
    private TextView mTxtResult ;
    private TextView mTxtTitle ;
    /**
     * Compared with resp.getType() in onResp to tell an authorization reply, which is cast to
     * SendAuth.Resp, from a share reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_callback);
        mImageBack = findViewById(R.id.image_wx_callback);
        mTxtResult = findViewById(R.id.tv_wx_callback_result);
        mTxtTitle = findViewById(R.id.tv_wx_callback_title);
        // Tapping the back image is the only way out when onResp reaches a case that does not
        // close the screen.
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Dispatches the launching intent to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current; unlike the first launch, a re-delivered intent
        // finishes the activity straight after dispatch, without the 700 ms status delay.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat to the app are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        /**
         * OK =0 用户成功<br>
         * AUTH_DENIED = -4 用户拒绝授权<br>
         * USER_CANCEL = -2 用户取消<br>
         */
        Log.e("日志分享",resp.errCode + "   ||  " + resp.getType());
        // The outer switch is on the result code and the inner switch on the response type; only
        // ERR_OK reaches the type check.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                //获取返回类型
                switch (resp.getType()){
                    case RETURN_MSG_TYPE_LOGIN:             //登录
                        // The login path broadcasts only the one-time code in the bean;
                        // getWeChatAccessToken is not started here.
                        String code = ((SendAuth.Resp)resp).code;
                        Log.e("code","code =   "+code);
                        //微信登录返回bean
                        WeiXinLoginReturnBean weiXinLoginReturnBean = new WeiXinLoginReturnBean();
                        weiXinLoginReturnBean.code = code ;

                        //放在广播中发送出去
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("weixindata",weiXinLoginReturnBean);
                        DalnorenBroadcastUtils dalnorenBroadcastUtils = new DalnorenBroadcastUtils(this);
                        dalnorenBroadcastUtils.sendBroadcast("weixin_login_success",bundle);

                        mTxtTitle.setText("微信授权");
                        mTxtResult.setText("微信授权成功，返回中...");
                        // The 700 ms delay keeps the status text visible before the activity
                        // closes; share and cancel use the same delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },700);

                        break;

                    case RETURN_MSG_TYPE_SHARE:                         //分享
                        Log.e("日志分享",resp.errCode + "   ||  " + resp.getType());
                        mTxtTitle.setText("微信分享");
                        mTxtResult.setText("微信分享完成，返回中...");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },700);
                        break;

                    // A success of any other response type is only logged and leaves the screen
                    // open.
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权时先提示登录失败，再继续走取消的处理
                Global.showToast("登录失败",this);
            // A denial therefore shows two toasts in order, "登录失败" and then "用户取消", and follows
            // the cancel handling.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Global.showToast("用户取消",this);
                mTxtTitle.setText("微信授权");
                mTxtResult.setText("用户取消，返回中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },700);
                break;
            // Other result codes are only logged, and the screen stays open.
            default:
                break;
        }


    }


    /**
     * 通过授权的 CODE换取 access_token
     * @param code 授权码
     */
    public void getWeChatAccessToken(String code){
        //请求授权接口获取授权码后用于换取access_token
        HashMap<String,String> map = new HashMap<String, String>();
        // Parameters for the OAuth access_token endpoint: app id, app secret, the code from the
        // login reply, and grant_type authorization_code.
        map.put("appid","YOUR_WECHAT_APP_ID");
        map.put("secret","YOUR_WECHAT_APP_SECRET");
        map.put("code",code);
        map.put("grant_type","authorization_code");

        new WeChatBasePresenter(WXEntryActivity.this)
                .progressShow(true,"正在登录微信")  //可以控制是否显示加载框
                .addRequestParams(map)              //添加传入参数
                .getWeChatAccessToken("https://api.weixin.qq.com/sns/oauth2/access_token?", new BaseStringListener() {
                    @Override
                    public void onSuccess(String s) {

                        // An empty body only shows a toast; no failure broadcast is sent and the
                        // activity stays open.
                        if(TextUtils.isEmpty(s)){
                            Global.showToast("数据返回错误，请检查网络重试...",WXEntryActivity.this);
                            return ;
                        }
                        //此时只得到了access_token和openid
                        //需要再通过access_token获取用户信息
                        Type type = new TypeToken<Map<String, Object>>(){}.getType();
                        // Gson parses into a generic map, so JSON numbers come back as Double and
                        // strings as String.
                        Map<String, Object> map = new Gson().fromJson(s, type);
                        String access_token = null;
                        if(map != null){
                            // Concatenating with "" turns a missing key into the text "null", so a
                            // body without access_token still reaches getUserInfo with
                            // access_token "null".
                            access_token = map.get("access_token") + "";
                            String openid = map.get("openid") + "";
                            getUserInfo(access_token ,openid);
                        }else{
                            //解析失败，广播登录失败
                            DalnorenBroadcastUtils dalnorenBroadcastUtils = new DalnorenBroadcastUtils(WXEntryActivity.this);
                            // Only a null parse result, such as a body that is the JSON literal
                            // null, sends weixin_login_failure with no extras and closes the
                            // screen.
                            dalnorenBroadcastUtils.sendBroadcast("weixin_login_failure",null);
                            finish();
                        }


                    }

                    @Override
                    public void onFailure(String s) {
                        Global.showToast("数据返回错误，请检查网络重试...",WXEntryActivity.this);
                    }

                    @Override
                    public void onError(String s) {
                        Global.showToast("数据返回错误，请检查网络重试...",WXEntryActivity.this);
                    }
                });
    }


    /**
     * 通过 access_token与openid认证获取个人信息数据
     * @param access_token
     * @param openid
     */
    public void getUserInfo(String access_token,String openid){
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("access_token",access_token);
        map.put("openid",openid);

        new WeChatBasePresenter(WXEntryActivity.this)
                .progressShow(true,"正在获取微信信息")  //可以控制是否显示加载框
                .addRequestParams(map)              //添加传入参数
                .getWeChatPersionInfo("https://api.weixin.qq.com/sns/userinfo?", new BaseStringListener() {
                    @Override
                    public void onSuccess(String s) {

                        if(TextUtils.isEmpty(s)){
                            Global.showToast("数据返回错误，请检查网络重试...",WXEntryActivity.this);
                            return ;
                        }
                        //解析用户信息
                        Type type = new TypeToken<Map<String, Object>>(){}.getType();
                        // Parsed the same way as the token response, so numbers arrive as Double
                        // and missing keys become "null" below.
                        Map<String, Object> map = new Gson().fromJson(s, type);

                        if(map != null){
                            openID = map.get("openid") + "" ;
                            nickname = map.get("nickname") + "" ;
                            avatar_url = map.get("headimgurl") + "" ;
                            // sex is a JSON number, so a value of 1 arrives as the Double 1.0 and
                            // is stored as the string "1.0".
                            sex = map.get("sex") + "" ;
                            //微信登录返回bean
                            WeiXinLoginReturnBean weiXinLoginReturnBean = new WeiXinLoginReturnBean();
                            weiXinLoginReturnBean.openid = openID ;
                            weiXinLoginReturnBean.headimgurl = avatar_url ;
                            weiXinLoginReturnBean.nickname = nickname ;
                            weiXinLoginReturnBean.sex = sex ;

                            //放在广播中发送出去
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("weixindata",weiXinLoginReturnBean);
                            DalnorenBroadcastUtils dalnorenBroadcastUtils = new DalnorenBroadcastUtils(WXEntryActivity.this);
                            dalnorenBroadcastUtils.sendBroadcast("weixin_login_success",bundle);
                        }else{
                            //解析失败，广播登录失败
                            DalnorenBroadcastUtils dalnorenBroadcastUtils = new DalnorenBroadcastUtils(WXEntryActivity.this);
                            dalnorenBroadcastUtils.sendBroadcast("weixin_login_failure",null);
                        }
                        // Finishes after either the success or the failure broadcast; the
                        // empty-body return above skips this.
                        finish();

                    }

                    @Override
                    public void onFailure(String s) {
                        Global.showToast("数据返回错误，请检查网络重试...",WXEntryActivity.this);
                    }

                    @Override
                    public void onError(String s) {
                        Global.showToast("数据返回错误，请检查网络重试...",WXEntryActivity.this);
                    }
                });
    }
}
