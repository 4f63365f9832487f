/*
 * Runs the sign-in screen, by phone and password or through QQ or WeChat authorization. Both
 * routes post to the server through MyBasePresenter. On success they store the returned "userinfo"
 * with Global.saveUserInfo, post MessageEvent(4) and close the screen. A third-party account the
 * server does not yet know is forwarded to RegisterActivity, carrying the platform, openid,
 * nickname and avatar. The activity subscribes to EventBus in onCreate, and a RegisterEvent tagged
 * 105 closes it.
 */
package com.dalnoren.xinyann.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.BaseDataBean;
import com.dalnoren.xinyann.bean.EventBus.MessageEvent;
import com.dalnoren.xinyann.bean.EventBus.RegisterEvent;
import com.dalnoren.xinyann.bean.QQLoginReturnBean;
import com.dalnoren.xinyann.bean.WeiXinLoginReturnBean;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.databinding.LoginBinding;
import com.dalnoren.xinyann.retrofit.utils.BaseListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;
import com.dalnoren.xinyann.utils.QQLoginUtils;
import com.dalnoren.xinyann.utils.WeiXinLoginUtils;
import com.dalnoren.xinyann.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LoginBinding mLoginBinding;

    /**
     * Filled from the input fields only when the login button is pressed, so login() must run
     * after onClick has validated them.
     */
    private String mPhone="";
    private String mPassWord="";

    /**
     * Each tap on a social login button builds a fresh helper and overwrites this reference.
     */
    private QQLoginUtils qqLoginUtils;
    private WeiXinLoginUtils weiXinLoginUtils;

    /**
     * Owned by threeOtherLogin, which shows it; every callback path of that request dismisses it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginBinding=DataBindingUtil.setContentView(this, R.layout.activity_login);
        // Registration is needed for onRegisterEvent to receive RegisterEvent posts.
        EventBus.getDefault().register(this);
        initView();
    }
    public void initView(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Checks the phone first and then the password, stopping at the first empty one, so
            // the request never goes out with an empty field.
            case R.id.tv_login_login ://登录
                mPhone=mLoginBinding.editLoginPhone.getText().toString();
                if(TextUtils.isEmpty(mPhone)){
                    Global.showToast(getString(R.string.login_phone_hint),this);
                    return;
                }
                mPassWord=mLoginBinding.editLoginPwd.getText().toString();
                if(TextUtils.isEmpty(mPassWord)){
                    Global.showToast(getString(R.string.login_pwd_hint),this);
                    return;
                }
                login();
                break;
            // Fast login and register both open RegisterActivity.
            case R.id.tv_login_fast_login ://快速登录
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class),true);
                break;
            case R.id.tv_login_forget_pwd ://忘记密码
                startActivity(new Intent(LoginActivity.this,ForgetPwdActivity.class),true);
                break;
            // Skip closes the login screen without signing in.
            case R.id.tv_login_jump ://跳过
                finish(true);
                break;
            case R.id.tv_login_register ://注册
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class),true);
                break;
            case R.id.tv_login_yinsi ://隐私
                // The privacy and terms pages both open WebActivity, with the URL returned by
                // Global.getH5Url for their key passed as the "url" extra.
                String url = Global.getH5Url("yinsi");
                Intent intent2=new Intent(LoginActivity.this,WebActivity.class);
                intent2.putExtra("url",url);
                startActivity(intent2);
                break;
            case R.id.tv_login_tiaokuan ://条款
                String url2 = Global.getH5Url("tiaokuan");
                Intent intent3=new Intent(LoginActivity.this,WebActivity.class);
                intent3.putExtra("url",url2);
                startActivity(intent3);
                break;
            case R.id.image_login_wechat ://微信登录
                wxLogin();
                break;
            case R.id.image_login_qq ://QQ登录
                qqLogin();
                break;
            // A selected eye means the password is currently shown as plain text. Pressing it
            // again masks the text, and the selected state is flipped afterwards to match.
            case R.id.image_login_eye:
                if(mLoginBinding.imageLoginEye.isSelected()){
                    mLoginBinding.editLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    mLoginBinding.editLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method resets the cursor, so it is put back at the
                // end of the text.
                mLoginBinding.editLoginPwd.setSelection(mLoginBinding.editLoginPwd.getText().toString().length());
                mLoginBinding.imageLoginEye.setSelected(!mLoginBinding.imageLoginEye.isSelected());
                break;
        }
    }

    /**
     * EventBus注册方法
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent event){
        // Only tag 105 has an effect: it closes this screen. Every other tag is ignored.
        switch (event.getEventTag()){
            case 105 :
                finish();
                break;
        }
    }

    /**
     * 登录
     */
    public void login(){
        // The server expects the phone number under "account".
        HashMap<String,String> params=new HashMap<>();
        params.put("account",mPhone);
        params.put("password",mPassWord);
        MyBasePresenter.getInstance(this)
                .progressShow(true, getString(R.string.waiting))
                .addRequestParams(params)
                .postNetData(DataUrl.getUrl("api/user/login"), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean dataBean) {
                        // Assumes the response is a map holding a "userinfo" map. A null response
                        // is a failed login, as in threeOtherLogin.
                        Map<String,Object> stringObjectMap=(Map<String, Object>)dataBean.response;
                        if(stringObjectMap==null){
                            Global.showToast("登录失败",LoginActivity.this);
                            return;
                        }
                        // The stored user info is the nested "userinfo" map, not the whole
                        // response.
                        Global.saveUserInfo(LoginActivity.this, (Map<String, Object>) stringObjectMap.get("userinfo"));
                        //存储并广播EventBus
                        EventBus.getDefault().post(new MessageEvent(4));
                        finish();
                    }

                    @Override
                    public void onFailure(BaseDataBean dataBean) {
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }

    /**
     * QQ登录
     */
    public void qqLogin(){
        qqLoginUtils=new QQLoginUtils(LoginActivity.this);
        qqLoginUtils.login().setQQLoginCompleteListener(new QQLoginUtils.QQLoginCompleteListener() {
            @Override
            public void logincomplete(QQLoginReturnBean qqLoginReturnBean) {
                // A null result ends the QQ flow without a message or a server call.
                if(qqLoginReturnBean==null){
                    return;
                }
                //登录成功 qqLoginReturnBean有返回的bean
                Log.e("QQ登录","信息："+qqLoginReturnBean.openid+"***"+qqLoginReturnBean.nickName+"***"+qqLoginReturnBean.avatarUrl);
                // The WeChat bean is passed as null, and threeOtherLogin reads only the bean that
                // matches the platform string.
                threeOtherLogin("qq",qqLoginReturnBean,null);
            }
        });
    }

    /**
     * 微信登录
     */
    public void wxLogin(){
        weiXinLoginUtils=new WeiXinLoginUtils(this);
        /****登录监听 */
        weiXinLoginUtils.login().setWXLoginCompleteListener(new WeiXinLoginUtils.WXLoginCompleteListener() {
            @Override
            public void logincomplete(WeiXinLoginReturnBean weiXinLoginReturnBean) {
                if(weiXinLoginReturnBean==null){
                    return;
                }
                Log.e("登录成功","  ||  "+weiXinLoginReturnBean.nickname);
                // Only the bean is passed, because in this path threeOtherLogin reads just its
                // code.
                threeOtherLogin("wechat",null,weiXinLoginReturnBean);
            }
        }).setWXLoginFailureListener(new WeiXinLoginUtils.WXLoginFailureListener() {
            @Override
            public void loginfailure() {
                Log.e("登录失败","ssssss");
            }
        });
    }

    /**
     * 授权登录
     * @param loginType
     * @param qqLoginReturnBean
     * @param weiXinLoginReturnBean
     */
    public void threeOtherLogin(String loginType,QQLoginReturnBean qqLoginReturnBean,WeiXinLoginReturnBean weiXinLoginReturnBean){
        // Shows its own dialog, which is why the presenter is later asked with
        // progressShow(false).
        loadingDialog = LoadingDialog.getInstance(this, "加载中...", true);
        loadingDialog.show();
        HashMap<String,String> params=new HashMap<>();
        // QQ sends the openid, token, expiry, nickname and avatar it got from the SDK. WeChat
        // sends only the authorization code and leaves the rest to the server. A loginType other
        // than "qq" or "wechat" would send only the empty map.
        if(TextUtils.equals("qq",loginType)){
            //qq
            params.put("platform","qq");
            params.put("openid",qqLoginReturnBean.openid);
            params.put("access_token",qqLoginReturnBean.access_token);
            params.put("expires_in",qqLoginReturnBean.expires_in);
            params.put("nickname",qqLoginReturnBean.nickName);
            params.put("avatar",qqLoginReturnBean.avatarUrl);
        }else if(TextUtils.equals("wechat",loginType)){
            //微信
            params.put("platform","wechat");
            params.put("code",weiXinLoginReturnBean.code);
        }
        MyBasePresenter.getInstance(this)
                .progressShow(false, "登录中...")
                .addRequestParams(params)
                .postNetData(DataUrl.getUrl("api/user/third"), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean dataBean) {
                        Map<String,Object> stringObjectMap=(Map<String, Object>)dataBean.response;
                        if(stringObjectMap==null){
                            loadingDialog.dismiss();
                            Global.showToast("登录失败",LoginActivity.this);
                            return;
                        }
                        // A "userinfo" that comes back as a List rather than a map means there is
                        // no bound account yet, so the user is sent to registration instead of
                        // being logged in.
                        if(stringObjectMap.get("userinfo") instanceof List){//为空
                            Map<String,Object> thirdInfo=(Map<String, Object>) stringObjectMap.get("thirdinfo");
                            Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
                            intent.putExtra("platform",loginType);
                            // For QQ the openid comes from the SDK bean. WeChat only sent a code,
                            // so its openid has to come from the server's "thirdinfo".
                            if(TextUtils.equals("qq",loginType)){
                                intent.putExtra("openid",qqLoginReturnBean.openid);
                            }else if(TextUtils.equals("wechat",loginType)){
                                String openid = (String) thirdInfo.get("openid");
                                if(!TextUtils.isEmpty(openid)){
                                    intent.putExtra("openid",openid);
                                }
                            }
                            Map<String,Object> userinfo = (Map<String, Object>) thirdInfo.get("userinfo");
                            String nickname = (String) userinfo.get("nickname");
                            String avatar = (String) userinfo.get("avatar");
                            // Nickname and avatar prefer the server's values. If they are empty,
                            // QQ falls back to the SDK bean, while WeChat sends the extra only
                            // when the server supplied it.
                            if(!TextUtils.isEmpty(nickname)){
                                intent.putExtra("nickname",nickname);
                            }else {
                                if(TextUtils.equals("qq",loginType)){
                                    intent.putExtra("nickname",qqLoginReturnBean.nickName);
                                }
                            }
                            if(!TextUtils.isEmpty(avatar)){
                                intent.putExtra("avatar",avatar);
                            }else {
                                if(TextUtils.equals("qq",loginType)){
                                    intent.putExtra("avatar",qqLoginReturnBean.avatarUrl);
                                }
                            }
                            // This screen stays open behind RegisterActivity.
                            startActivity(intent);
                            loadingDialog.dismiss();
                        }else {//不为空
                            Global.saveUserInfo(LoginActivity.this, (Map<String, Object>) stringObjectMap.get("userinfo"));
                            //存储并广播EventBus
                            EventBus.getDefault().post(new MessageEvent(4));
                            finish();
                            loadingDialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(BaseDataBean dataBean) {
                        // Only code 400 shows the hint to use account and password. Any other
                        // failure just closes the dialog.
                        if(dataBean.code==400){
                            Global.showToast("登录错误，请使用账号密码登录",LoginActivity.this);
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loadingDialog.dismiss();
                    }
                });
    }

}
