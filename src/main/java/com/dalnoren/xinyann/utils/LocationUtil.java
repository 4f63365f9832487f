/*
 * Drives the location client and passes on each result. initLocationAndStart sets the options and
 * builds a client on the application context. It starts the client with this object as listener,
 * so every result arrives in onLocationChanged. There the raw result first goes to the optional
 * listener. In one-shot mode the client is then stopped and destroyed. Last, AMapLocationChanged
 * gets the location, or null when the error code shows failure. Set the callback before results
 * arrive; earlier results reach only the raw listener.
 */
package com.dalnoren.xinyann.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：定位成功把结果交给 AMapLocationChanged，失败时交 null
 */
public class LocationUtil implements AMapLocationListener {
    private Context mContext;
    private AMapLocationClient mLocationClient;
    private AMapLocationListener mListener;
    private AMapLocationChanged mAMapLocationChanged;
    private boolean isOnceLocation;

    public LocationUtil(Context context) {
        // The application context keeps the client from holding on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * @param onceLocation  只定位一次
     * @param interval      连续定位的间隔（毫秒）
     * @param deviceSensors 只用设备GPS定位（否则高精度：网络和GPS）
     * @param listener      另外接收原始定位结果，可为null
     */
    public LocationUtil initLocationAndStart(boolean onceLocation, int interval, boolean deviceSensors, AMapLocationListener listener) {
        isOnceLocation = onceLocation;
        mListener = listener;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(deviceSensors ? AMapLocationClientOption.AMapLocationMode.Device_Sensors
                : AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(onceLocation);
        option.setInterval(interval);
        // Asks for address fields in each result.
        option.setNeedAddress(true);
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
        return this;
    }

    public void setAMapLocationChanged(AMapLocationChanged aMapLocationChanged) {
        mAMapLocationChanged = aMapLocationChanged;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null) {
            mListener.onLocationChanged(aMapLocation);
        }
        // In one-shot mode the client is released after the first result, whether it succeeded or
        // failed. Setting mLocationClient to null keeps a later callback from destroying it again.
        if (isOnceLocation && mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // The raw listener above still got the failed result with its error code; only
        // AMapLocationChanged sees null. A null result also passes on as null.
        if (aMapLocation != null && aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            Log.e("定位失败", aMapLocation.getErrorCode() + "：" + aMapLocation.getErrorInfo());
            aMapLocation = null;
        }
        if (mAMapLocationChanged != null) {
            mAMapLocationChanged.aMapLocation(aMapLocation);
        }
    }

    public interface AMapLocationChanged {
        void aMapLocation(AMapLocation aMapLocation);
    }
}
