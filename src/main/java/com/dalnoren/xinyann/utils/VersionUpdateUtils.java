/*
 * Asks the server whether a newer app version exists and, if so, shows an update dialog.
 * checkUpdate() posts the current version, copies the returned version data into static Constants
 * fields, and chooses between no dialog, an optional dialog and a forced one from the "enforce"
 * value. showUpdateDialog() later reads Constants.APK_URL when the update button is pressed, so
 * that static state links the two methods. Cancelling an optional update is reported through
 * OnCancelUpdateListener.
 */
package com.dalnoren.xinyann.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.BaseDataBean;
import com.dalnoren.xinyann.data.Constants;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.retrofit.utils.BaseListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;

import java.util.HashMap;
import java.util.Map;

public class VersionUpdateUtils {

    Context mContext;
    OnCancelUpdateListener onCancelUpdateListener;

    public VersionUpdateUtils(Context context) {
        mContext = context;
    }

    public void checkUpdate() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The app's current version is sent under the "version" key for the server to compare.
        map.put("version", Global.getAppVersion(mContext));

        // Failures and network errors are ignored, so a failed check simply shows nothing.
        MyBasePresenter.getInstance(mContext)
                .progressShow(false, "加载中...")
                .addRequestParams(map)
                .postNetData(
                        DataUrl.getUrl("api/index/version"),
                        new BaseListener() {

                            @Override
                            public void onSuccess(BaseDataBean bean) {
                                try {
                                    Map<String, Object> response = (Map<String, Object>) bean.response;
                                    // A missing "versiondata" entry, or one that is not a map,
                                    // means there is nothing to offer.
                                    if ((response != null) && (response.get("versiondata") instanceof Map)) {// 当有升级信息时才进行该步骤
                                        Map<String, Object> versiondata = (Map<String, Object>) response.get("versiondata");
                                        if (versiondata != null) {
                                            // Any entry that is not a String throws
                                            // ClassCastException here, which the catch below
                                            // swallows, so no dialog appears.
                                            Constants.FORCE_UPDATE = (String) versiondata.get("enforce");
                                            Constants.APK_URL = (String) versiondata.get("downloadurl");
                                            Constants.NEW_VERSION = (String) versiondata.get("newversion");
                                            Constants.UPDATE_DESC = (String) versiondata.get("upgradetext");
                                            // Example: enforce "0" shows nothing; "1" with a
                                            // download URL shows a closable dialog; "2" with a URL
                                            // shows a forced one.
                                            if (TextUtils.equals(Constants.FORCE_UPDATE, "0")) {
                                                return;// 无需升级
                                            }

                                            if (TextUtils.isEmpty(Constants.APK_URL)) {
                                                return;// 升级版本不可用
                                            }
                                            showUpdateDialog(TextUtils.equals(Constants.FORCE_UPDATE, "2"));
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(BaseDataBean bean) {
                            }

                            @Override
                            public void onError(String errorMessage) {
                            }
                        });
    }


    /**
     * 升级弹窗
     *
     * @param isForce 是否强制更新
     */
    private void showUpdateDialog(final boolean isForce) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_update, null);
        builder.setView(view);
        // The back key cannot dismiss the dialog in either mode; only the optional dialog also
        // closes on an outside touch.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!isForce);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This second call replaces the transparent background set just above.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rx_shape_dialog_window_trans_bg);
        // mContext must be an Activity here, or the cast throws.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the display width, e.g. 864 px on a 1080 px wide screen.
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);

        if (isForce) {
            // INVISIBLE keeps the close icon's space in the layout while hiding it; a hidden view
            // takes no clicks, so a forced dialog cannot be closed.
            view.findViewById(R.id.view_update_line).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.image_update_close).setVisibility(View.INVISIBLE);
        }
        view.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced dialog stays open after the download link is opened, so the user cannot
                // go back into the app without updating.
                if (!isForce) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APK_URL));
                // resolveActivity returns null when no installed app can open the URL, so the user
                // is told to install a browser instead of the app crashing.
                if (intent.resolveActivity(mContext.getPackageManager()) != null)
                    mContext.startActivity(intent);
                else
                    Toast.makeText(mContext, "请先安装浏览器再下载安装使用", Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.image_update_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only in optional mode, because the close icon is hidden when forced.
                dialog.dismiss();
                if (onCancelUpdateListener != null) {
                    onCancelUpdateListener.onCancelUpdate();
                }
            }
        });

    }

    /**
     * The listener is called only from the close icon, not when an optional dialog is dismissed by
     * an outside touch.
     */
    public void setOnCancelUpdateListener(OnCancelUpdateListener onCancelUpdateListener) {
        this.onCancelUpdateListener = onCancelUpdateListener;
    }

    public interface OnCancelUpdateListener {
        void onCancelUpdate();
    }
}
