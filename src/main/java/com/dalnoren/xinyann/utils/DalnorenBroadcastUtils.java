/*
 * Sends a broadcast that setPackage limits to this app's own package. The optional Bundle's
 * entries are copied into the Intent's extras, and a null bundle sends the bare action.
 */
package com.dalnoren.xinyann.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 应用内广播：只发给本应用，Bundle里的数据作为Intent的extras
 */
public class DalnorenBroadcastUtils {
    private Context mContext;

    public DalnorenBroadcastUtils(Context context) {
        mContext = context;
    }

    public void sendBroadcast(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.sendBroadcast(intent);
    }
}
