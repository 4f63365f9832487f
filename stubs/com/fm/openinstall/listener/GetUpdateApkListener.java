/*
 * Stand-in for the OpenInstall SDK's GetUpdateApkListener: the copied apk, or null.
 */
package com.fm.openinstall.listener;

import java.io.File;

public interface GetUpdateApkListener {
    void onGetFinish(File file);
}
