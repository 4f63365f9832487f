/*
 * Receives the WeChat SDK's payment result, shows it on screen, and closes itself after a short
 * delay on success or cancellation. Both onCreate and onNewIntent pass the launching intent to the
 * SDK, which calls back onResp with the response. On success a "paycomplete" broadcast is sent,
 * which the receiver registered in WXPayUtils listens for.
 */
package com.dalnoren.xinyann.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.Global;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity  extends  AppCompatActivity implements IWXAPIEventHandler {
	
	private ImageView mImageBack;
	private TextView mTxtPayState;
	
    private IWXAPI api;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_payresult);
		mImageBack = findViewById(R.id.image_wx_payresult_back);
		mTxtPayState = findViewById(R.id.tv_wx_payresult_state);
		// The API object must exist before handleIntent runs, and onNewIntent reuses it later.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}        	
        });
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the activity is reused instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled. Any other response type, or any error code besides the
		// three below, leaves the status text unchanged and the activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				mTxtPayState.setText("支付成功，返回中...");
		        Global.showToast("支付成功", getApplication().getApplicationContext());
				// The broadcast is sent before the delayed finish so the listener fires while this
				// screen closes. The cancel and error paths send nothing, so that listener is not
				// called for them.
				sendBroadcast(new Intent("paycomplete"));
                // The 1500 ms delay lets the user read the status before the activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
				break;
			case BaseResp.ErrCode.ERR_COMM:
				mTxtPayState.setText(String.format(getResources().getString(R.string.weixin_pay_state),"签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。"));
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				mTxtPayState.setText("支付取消，返回中...");
				Global.showToast("支付取消",getApplication().getApplicationContext());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
				break;
			}
		}
	}
}
