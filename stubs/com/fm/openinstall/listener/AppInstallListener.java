/*
 * Stand-in for the OpenInstall SDK's AppInstallListener: the install data, or the error.
 */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public interface AppInstallListener {
    void onInstallFinish(AppData appData, Exception error);
}
