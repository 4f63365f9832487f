/*
 * Stand-in for the OpenInstall SDK's AppWakeUpListener: the wake-up data, or the error.
 */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public interface AppWakeUpListener {
    void onWakeUpFinish(AppData appData, Exception error);
}
