/*
 * Sets up process-wide state once at start-up: it keeps the Application as a static context, fills
 * the API base address from a string resource, switches the X5 web kernel to the system WebView
 * with event reports off, and initialises OpenInstall, all before any screen runs.
 */
package com.dalnoren.xinyann.activity;

import android.app.Application;
import android.content.Context;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.DataUrl;
import com.fm.openinstall.OpenInstall;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsLogReport;

public class App extends Application {

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        //接口地址
        DataUrl.BASE_URL = getString(R.string.base_url);

        //X5：使用系统内核，不上传日志（须在创建WebView之前）
        QbSdk.forceSysWebView();
        TbsLogReport.getInstance(this).setShouldUploadEventReport(false);

        //唤醒数据
        OpenInstall.init(this);
    }
}
