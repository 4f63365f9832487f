/*
 * Gets the device position once for a caller that started this screen for a result. It asks for
 * fine-location permission, then starts a request through LocationUtil. On the first usable
 * callback it returns address, city code, latitude and longitude as string extras under result
 * code 1004. Denied permission or a null location shows the reason on screen and as a toast, then
 * closes without setting a result.
 */
package com.dalnoren.xinyann.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.utils.LocationUtil;
import com.dalnoren.xinyann.view.TopBarView;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 获取当前位置（页面的getlocation协议）：定位一次，成功后以1004返回地址、城市编码和经纬度
 */
public class ChooseLocationActivity extends BaseActivity {
    public static final int RESULT_LOCATION = 1004;

    private TextView mTxtState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        TopBarView topBar = findViewById(R.id.topbar_choose_location);
        topBar.setTitle("获取位置");
        mTxtState = findViewById(R.id.tv_choose_location_state);
        mTxtState.setText("定位中...");

        // The permission answer arrives asynchronously, and location starts only after it is
        // granted.
        new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
            if (granted) {
                startLocation();
            } else {
                locationFailed("没有定位权限");
            }
        });
    }

    private void startLocation() {
        new LocationUtil(this)
                .initLocationAndStart(true, 1000, true, null)
                .setAMapLocationChanged(new LocationUtil.AMapLocationChanged() {
                    @Override
                    public void aMapLocation(AMapLocation aMapLocation) {
                        // Callbacks may keep coming after finish(). This check stops a second
                        // setResult and finish.
                        if (isFinishing()) {
                            return;
                        }
                        if (aMapLocation == null) {
                            locationFailed("定位失败，请检查定位设置");
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra("address", aMapLocation.getAddress());
                        // The "citycode" extra carries the AMap adcode value.
                        data.putExtra("citycode", aMapLocation.getAdCode());
                        // Coordinates are sent as strings, e.g. 31.23 becomes "31.23", so the
                        // receiver must parse them back to numbers.
                        data.putExtra("lat", String.valueOf(aMapLocation.getLatitude()));
                        data.putExtra("lng", String.valueOf(aMapLocation.getLongitude()));
                        setResult(RESULT_LOCATION, data);
                        finish();
                    }
                });
    }

    private void locationFailed(String msg) {
        mTxtState.setText(msg);
        Global.showToast(msg, this);
        finish();
    }
}
