/*
 * Resets a password: the user enters a phone number, requests an SMS code, then submits phone,
 * code and new password. onClick validates the fields and calls getVeriCode or resetPwd. Both post
 * form parameters through MyBasePresenter. Each click re-reads the phone field into mPhone, so a
 * request always uses the number shown at click time. A successful code request starts the
 * countdown on the code button, and a successful reset closes the screen with the slide-out
 * transition.
 */
package com.dalnoren.xinyann.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.BaseDataBean;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.retrofit.utils.BaseListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;
import com.dalnoren.xinyann.view.CountDownTextView;

import java.util.HashMap;

/**
 * 忘记密码：手机号 + 短信验证码 + 新密码重置，成功后回到登录页
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditPhone;
    private EditText mEditVeriCode;
    private EditText mEditPwd;
    /**
     * The "get code" button itself; startTiming runs its countdown once the server accepts a send.
     */
    private CountDownTextView mTxtGetVeriCode;

    /**
     * Starts empty rather than null. Both click paths overwrite it from the phone field before any
     * request is sent.
     */
    private String mPhone = "";
    private String mVeriCode;
    private String mPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        mEditPhone = findViewById(R.id.edit_forget_pwd_phone);
        mEditVeriCode = findViewById(R.id.edit_forget_pwd_vericode);
        mEditPwd = findViewById(R.id.edit_forget_pwd_pwd);
        mTxtGetVeriCode = findViewById(R.id.tv_forget_pwd_get_veri_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_forget_pwd_back:
                finish(true);
                break;
            //获取验证码
            case R.id.tv_forget_pwd_get_veri_code:
                // The code request checks only for an empty number. The 11-digit length check is
                // applied only when resetting.
                mPhone = mEditPhone.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    Global.showToast(getString(R.string.input_phone_hint), this);
                } else {
                    getVeriCode();
                }
                break;
            //重置密码
            case R.id.tv_forget_pwd_confirm:
                mPhone = mEditPhone.getText().toString().trim();
                mVeriCode = mEditVeriCode.getText().toString().trim();
                mPassWord = mEditPwd.getText().toString().trim();
                // Checks run in order and stop at the first failure, so only one toast shows. For
                // example, a 10-digit phone with an empty code reports only the phone error.
                if (TextUtils.isEmpty(mPhone)) {
                    Global.showToast("请输入手机号码", this);
                } else if (mPhone.length() != 11) {
                    Global.showToast(getString(R.string.phone_input_error), this);
                } else if (TextUtils.isEmpty(mVeriCode)) {
                    Global.showToast("请输入验证码", this);
                } else if (TextUtils.isEmpty(mPassWord)) {
                    Global.showToast("请设置新密码", this);
                } else {
                    resetPwd();
                }
                break;
        }
    }

    public void getVeriCode() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mPhone);
        // Tags the SMS request with the reset purpose, alongside the phone number.
        paramsMap.put("event", "resetpwd");
        MyBasePresenter.getInstance(this)
                .progressShow(false, getResources().getString(R.string.loading))
                .addRequestParams(paramsMap)
                .postNetData(DataUrl.getUrl("api/sms/send"), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean baseData) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button usable for another try.
                        mTxtGetVeriCode.startTiming();
                    }

                    // Failure and error leave the screen as it is, so the user can correct input
                    // and try again.
                    @Override
                    public void onFailure(BaseDataBean data) {
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
    }

    public void resetPwd() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mPhone);
        paramsMap.put("code", mVeriCode);
        paramsMap.put("password", mPassWord);
        MyBasePresenter.getInstance(this)
                .progressShow(true, getResources().getString(R.string.loading))
                .addRequestParams(paramsMap)
                .postNetData(DataUrl.getUrl("api/user/resetpwd"), new BaseListener() {
                    // On success the user goes back to the screen beneath, which the in-line
                    // comment below names as the login page.
                    @Override
                    public void onSuccess(BaseDataBean baseData) {
                        //回到登录页，用新密码登录
                        finish(true);
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
    }
}
