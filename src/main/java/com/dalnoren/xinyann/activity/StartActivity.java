/*
 * Splash screen that decides when to open MainActivity. When this instance is not the task root
 * and came from the launcher or a VIEW intent, it only passes the intent to OpenInstall and
 * finishes. Otherwise it shows the agreement dialog while the xieyi_yinsi setting is empty, then
 * requests storage and location permissions. After that it starts a six-second skip countdown and,
 * in parallel, fetches the H5 address map. The timer, the skip button and the request callbacks
 * share two flags, isCountDownFinished and isH5UrlRequestFinished, and openMainActivity moves on
 * only once both are set. Wake-up data from onCreate or onNewIntent can set a global invite code.
 */
package com.dalnoren.xinyann.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.BaseDataBean;
import com.dalnoren.xinyann.bean.InviteCodeBean;
import com.dalnoren.xinyann.data.Constants;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.retrofit.utils.BaseListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;
import com.dalnoren.xinyann.utils.LocationUtil;
import com.dalnoren.xinyann.utils.RemindDialogUtils;
import com.dalnoren.xinyann.utils.SPUtils;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSizeConfig;

public class StartActivity extends BaseActivity {

    private static boolean firstEnter = true;

    RelativeLayout mRelaiveJump;
    private TextView mTxtJump;
    private ProgressBar mProgressBar;

    private String mPhone = "";
    private String mPassWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Not being the task root means other screens of the task are below this one. A launcher
        // or VIEW launch then only delivers wake-up data and finishes, so those screens stay in
        // front and no countdown starts.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            // getAction() can be null, so the constants are compared with it, not it with them.
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
                finish();
                return;
            } else if (Intent.ACTION_VIEW.equals(action)) {
                OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_start);
        // Hides the navigation and status bars. Immersive sticky lets a swipe show them briefly
        // without clearing the flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        init();

        // Wake-up data is also read on a normal start, after init has begun the agreement or
        // permission flow.
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

    }

    /**
     * Both start false and are only ever set to true; openMainActivity needs both.
     */
    private boolean isH5UrlRequestFinished;// 是否H5地址请求完成
    private boolean isCountDownFinished;//倒计时是否结束

    private void init() {
        mRelaiveJump = findViewById(R.id.relative_start_jump);
        mTxtJump = findViewById(R.id.tv_start_jump);
        mProgressBar = findViewById(R.id.progressbar_start);

        // A 6 s timer with 1 s ticks. Ticks can land a little early, so a tick with less than 1000
        // ms left (for example 900 / 1000 = 0) is treated as the end; when the last tick has a full
        // second left, onFinish ends it.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    if (millisUntilFinished / 1000 == 0) {
                        mTxtJump.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        isCountDownFinished = true;
                        openMainActivity();

                    } else {
                        // Shows whole seconds left, truncated, so 5400 ms displays 5.
                        mTxtJump.setText("跳过 " + (millisUntilFinished / 1000));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                isCountDownFinished = true;
                openMainActivity();
            }
        };

        // Skip cancels the timer so no later tick or onFinish runs, but the move to MainActivity
        // still waits for the H5 request.
        mRelaiveJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTxtJump.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);

                isCountDownFinished = true;
                countDownTimer.cancel();
                openMainActivity();

            }
        });

        firstEnter = false; //首次启动修改状态

        Global.getScreenWH(this);
        Log.e("日志", "屏幕宽度dp-- " + AutoSizeConfig.getInstance().getScreenWidth() + " !!高度：" + AutoSizeConfig.getInstance().getScreenHeight());

        Map<String, String> accountInfo = SPUtils.getAccountInfo(this);
        if (accountInfo != null) {
            mPhone = accountInfo.get("username");
            mPassWord = accountInfo.get("password");
        }

        // An empty setting means the dialog has not been confirmed yet. Confirming saves "1" so
        // later starts skip the dialog. Cancelling finishes this screen without starting the timer
        // or the request.
        isFirstIn = SPUtils.getSetting(this, "xieyi_yinsi");
        if (TextUtils.isEmpty(isFirstIn)) {
            new RemindDialogUtils(this).showXieYiDialog().setOnConfirmClickListener(new RemindDialogUtils.OnConfirmClickListener() {
                @Override
                public void onConfirmed() {
                    SPUtils.saveSetting(StartActivity.this, "xieyi_yinsi", "1");
                    // Both paths post message 1; handleMessage does not look at the message code.
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onCanceled() {
                    StartActivity.this.finish();
                }
            });
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    private String isFirstIn;

    CountDownTimer countDownTimer;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                RxPermissions mRxPermission = new RxPermissions(StartActivity.this);
                mRxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(aBoolean -> {
                    mRelaiveJump.setVisibility(View.VISIBLE);
                    countDownTimer.start();

                    getH5Url();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Parses a wake-up's custom data as JSON into InviteCodeBean. A non-empty recom becomes
     * Constants.INVITE_CODE, so {"recom":"abc"} sets it to abc. Empty data is only logged.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            appData.getChannel();//获取渠道参数

            String installData = appData.getData();//获取自定义数据
            Log.e("日志", "分享--getInstall : installData = " + installData);
            if (!TextUtils.isEmpty(installData)) {
                InviteCodeBean inviteCodeBean = new Gson().fromJson(installData, InviteCodeBean.class);
                if (inviteCodeBean != null && !TextUtils.isEmpty(inviteCodeBean.recom)) {
                    Constants.INVITE_CODE = inviteCodeBean.recom;
                    Log.e("日志", "分享--getInstall : installData = " + inviteCodeBean.recom);

                }
            } else {
                Log.e("日志", "分享--getInstall : installData = " + installData);
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent delivered to this running instance is passed to OpenInstall too, so its
        // wake-up data is read as well.
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
        Log.e("日志", "分享--getInstall : 1111111111111 ");
    }

    /**
     * Writes a non-null result into both the mLocation* and the mHome* globals, so the home
     * position starts out equal to the current one.
     */
    private void startLocation() {
        new LocationUtil(this)
                .initLocationAndStart(true, 1000, false, null)
                .setAMapLocationChanged(new LocationUtil.AMapLocationChanged() {
                    @Override
                    public void aMapLocation(AMapLocation aMapLocation) {
                        if (aMapLocation != null) {
                            Global.mLocationLat = aMapLocation.getLatitude();
                            Global.mLocationLng = aMapLocation.getLongitude();
                            Global.mLocationCity = aMapLocation.getCity();
                            Global.mLocationCityAdcode = aMapLocation.getAdCode();

                            Global.mHomeLat = aMapLocation.getLatitude();
                            Global.mHomeLng = aMapLocation.getLongitude();
                            Global.mHomeCity = aMapLocation.getCity();
                            Global.mHomeCityCode = aMapLocation.getAdCode();
                            Log.e("定位结果", " lat:" + Global.mLocationLat + "  lng;" + Global.mLocationLng + "  城市：" + aMapLocation.getCity());
                        }
                    }
                });
    }

    public void getH5Url() {

        // Skips the request once the activity is destroyed, for example if the user left before
        // the permission result arrived.
        if (isDestroyed())
            return;
        HashMap<String, String> paramsMap = new HashMap<>();

        // Sends an empty parameter map without a progress indicator. Every outcome marks the
        // request finished, so a failed request holds up nothing beyond the countdown.
        MyBasePresenter.getInstance(this)
                .progressShow(false, "加载中...")
                .addRequestParams(paramsMap)
                .postNetData(DataUrl.getUrl("api/index/h5url"), new BaseListener() {
                    @Override
                    public void onError(String msg) {
                        // Without the map MainActivity asks for it again, so the start goes on.
                        isH5UrlRequestFinished = true;
                        openMainActivity();
                    }

                    @Override
                    public void onSuccess(BaseDataBean baseData) {
                        // Stored before the flag is set, so MainActivity finds the map when this
                        // call opens it.
                        Global.H5Map = (Map) baseData.response;

                        isH5UrlRequestFinished = true;
                        openMainActivity();
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {
                        isH5UrlRequestFinished = true;
                        openMainActivity();
                    }
                });
    }

    private void openMainActivity() {
        // Both the timer tick and the request callback call this; whichever finishes second does
        // the navigation, once: a later tick, onFinish or skip tap finds the screen finishing.
        if (isH5UrlRequestFinished && isCountDownFinished && !isFinishing()) {
            startActivity(new Intent(StartActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back cancels the countdown. If it had not finished yet, isCountDownFinished stays false,
        // so neither a tick nor the request callback can open MainActivity after the user leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                countDownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Cancelling here covers exits other than Back. The try also catches the null timer
            // left when onCreate finished early, before init ran.
            wakeUpAdapter = null;
            countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
