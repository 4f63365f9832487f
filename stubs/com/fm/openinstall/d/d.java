/*
 * Stand-in for the OpenInstall SDK's apk copier (com.fm.openinstall.d.d): copies the installed apk
 * to a file the app may share and reports the copy (null when it failed).
 */
package com.fm.openinstall.d;

import com.fm.openinstall.listener.GetUpdateApkListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class d extends Thread {

    private final String sourcePath;
    private final String targetPath;
    private final GetUpdateApkListener listener;

    public d(String sourcePath, String targetPath, GetUpdateApkListener listener) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        File target = new File(targetPath);
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            com.fm.openinstall.f.b.c("copy apk: " + e.getMessage());
            target = null;
        }
        listener.onGetFinish(target);
    }
}
