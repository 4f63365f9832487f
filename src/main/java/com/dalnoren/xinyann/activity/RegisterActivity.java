/*
 * Collects a phone number, SMS code and password, asks api/sms/send for a code and submits the
 * account to api/user/register. The platform, openid, nickname and avatar extras read in onCreate
 * are carried into the register request, so an account reached from a third-party login can be
 * bound when it is created. onClick handles every control. The phone field is read again both when
 * a code is requested and when registering, and register() runs only after the local checks pass.
 * A successful registration hands the returned userinfo to Global.saveUserInfo, posts a
 * MessageEvent and a RegisterEvent on the default EventBus, and closes the screen.
 */
package com.dalnoren.xinyann.activity;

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
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.databinding.RegisterActivityBinding;
import com.dalnoren.xinyann.retrofit.utils.BaseListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;
import com.dalnoren.xinyann.utils.QQLoginUtils;
import com.dalnoren.xinyann.utils.WeiXinLoginUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    private RegisterActivityBinding mRBinding;
    private QQLoginUtils qqLoginUtils;
    private WeiXinLoginUtils weiXinLoginUtils;

    /**
     * Both come from the launching intent and are null when the extra is absent; register() sends
     * them only when both are non-empty.
     */
    private String mPlatform, mOpenid;//微信、qq的openid
    private String mNickname;
    private String mAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRBinding = DataBindingUtil.setContentView(this, R.layout.activity_register);

        mPlatform = getIntent().getStringExtra("platform");
        mOpenid = getIntent().getStringExtra("openid");
        mNickname = getIntent().getStringExtra("nickname");
        mAvatar = getIntent().getStringExtra("avatar");
        initView();
    }

    /**
     * Starts as the empty string; each click handler overwrites it with the trimmed field text
     * before it is used.
     */
    private String mPhone = "";
    private String mVeriCode;
    private String mPassWord;

    public void initView() {
        // Only logs the nickname and avatar extras received from the intent.
        Log.e("日志22","nickname = "+mNickname+"  vatar="+mAvatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_register_back:
                finish(true);
                break;
            //密码是否显示切换
            case R.id.image_register_eye:
                // The eye icon's selected state records whether the password is shown. Selected
                // means plain text, so a tap masks it again, and the state is flipped only after
                // the transformation has been applied.
                if (mRBinding.imageRegisterEye.isSelected()) {
                    mRBinding.editRegisterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mRBinding.editRegisterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the display change.
                mRBinding.editRegisterPwd.setSelection(mRBinding.editRegisterPwd.getText().toString().length());
                mRBinding.imageRegisterEye.setSelected(!mRBinding.imageRegisterEye.isSelected());
                break;

            //获取验证码
            case R.id.tv_register_get_veri_code:
                // Only emptiness is checked before a code is requested; the 11-character length
                // check applies only when registering.
                mPhone = mRBinding.editRegisterPhone.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    Global.showToast(getString(R.string.input_phone_hint), this);
                } else {
                    getVeriCode();
                }
                break;

            //去登录
            case R.id.tv_register_login:
                finish(true);
                break;

            //暂时跳过登录
            case R.id.tv_register_jump:
                // Posts the same RegisterEvent(105) that a successful register() posts, but
                // without creating an account.
                EventBus.getDefault().post(new RegisterEvent(105));
                finish(true);
                break;

            //注册按钮
            case R.id.tv_register_register:
                // All three fields are trimmed, so a password made only of spaces counts as empty,
                // and leading or trailing spaces are never sent.
                mPhone = mRBinding.editRegisterPhone.getText().toString().trim();
                mVeriCode = mRBinding.editRegisterVericode.getText().toString().trim();
                mPassWord = mRBinding.editRegisterPwd.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    Global.showToast("请输入手机号码", this);
                } else if (mPhone.length() != 11) {
                    Global.showToast(getString(R.string.phone_input_error), this);
                } else if (TextUtils.isEmpty(mVeriCode)) {
                    Global.showToast("请输入验证码", this);
                } else if (TextUtils.isEmpty(mPassWord)) {
                    Global.showToast("请设置密码", this);
                } else {
                    register();
                }

                break;
        }
    }

    /**
     * Sends mPhone with event=register and no progress indicator. startTiming is called on the
     * get-code control only from onSuccess.
     */
    public void getVeriCode() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mPhone);
        paramsMap.put("event", "register");

        MyBasePresenter.getInstance(this)
                .progressShow(false, getResources().getString(R.string.loading))
                .addRequestParams(paramsMap)
                .postNetData(DataUrl.getUrl("api/sms/send"), new BaseListener() {
                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onSuccess(BaseDataBean baseData) {
                        mRBinding.tvRegisterGetVeriCode.startTiming();
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {
                    }
                });
    }

    /**
     * Builds the request from the fields that onClick has just validated. Platform and openid are
     * added only as a pair and only when both are present. Nickname and avatar are each added on
     * their own, so a missing extra is left out of the request rather than sent empty.
     */
    public void register() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", mPhone);
        paramsMap.put("code", mVeriCode);
        paramsMap.put("password", mPassWord);

        if (!TextUtils.isEmpty(mPlatform) && !TextUtils.isEmpty(mOpenid)) {//qq或微信登录数据
            paramsMap.put("platform", mPlatform);
            paramsMap.put("openid", mOpenid);
        }

        if (!TextUtils.isEmpty(mNickname))
            paramsMap.put("nickname", mNickname);

        if (!TextUtils.isEmpty(mAvatar))
            paramsMap.put("avatar", mAvatar);

        // Unlike getVeriCode, this request shows the loading indicator.
        MyBasePresenter.getInstance(this)
                .progressShow(true, getResources().getString(R.string.loading))
                .addRequestParams(paramsMap)
                .postNetData(DataUrl.getUrl("api/user/register"), new BaseListener() {
                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onSuccess(BaseDataBean baseData) {
                        // The response is cast to a Map and its userinfo entry is passed on. A
                        // response of another shape throws an exception, which is caught and
                        // printed, and the events below are still posted.
                        try {
                            Map responseMap = (Map) baseData.response;
                            if (responseMap != null)
                                Global.saveUserInfo(RegisterActivity.this, (Map) responseMap.get("userinfo"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Posted after Global.saveUserInfo has been called, so subscribers
                        // reacting to these events run after that call.
                        EventBus.getDefault().post(new MessageEvent(5));
                        EventBus.getDefault().post(new RegisterEvent(105));
                       RegisterActivity.this.finish();
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {
                    }
                });
    }

}
