/*
 * Stand-in for the OpenInstall SDK's AppWakeUpAdapter: only wake-ups that carry data reach onWakeUp.
 */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter implements AppWakeUpListener {

    public abstract void onWakeUp(AppData appData);

    @Override
    public void onWakeUpFinish(AppData appData, Exception error) {
        if (appData != null) {
            onWakeUp(appData);
        }
    }
}
