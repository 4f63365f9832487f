/*
 * Writes images to files. saveImageToSD compresses a Bitmap to a given path and signals failure by
 * throwing IOException. saveBase64Picture decodes a base64 string, with or without a data-URI
 * prefix, into a new file named by time under the app path's "share" folder. It signals failure by
 * returning null.
 */
package com.dalnoren.xinyann.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dalnoren.xinyann.data.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到本地文件
 */
public class ImageUtils {

    /**
     * 将bitmap按格式和质量保存到path
     */
    public static void saveImageToSD(Context context, String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // The parent folder is made first so FileOutputStream can open a path inside a new folder.
        // If mkdirs fails and the folder still does not exist, that is reported as an IOException.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + dir);
        }
        // try-with-resources closes the stream even when compress fails and the exception is
        // thrown.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("图片压缩失败：" + path);
            }
        }
    }

    /**
     * 将base64图片（可带data:image/xxx;base64,前缀）保存为本地文件，返回本地路径，失败返回null
     */
    public static String saveBase64Picture(Context context, String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String ext = ".png";
        String data = base64;
        int comma = base64.indexOf(",");
        // Only a prefix starting with "data:" is stripped. "data:image/jpeg;base64,AAA" gives .jpg
        // and data "AAA", while a string without that prefix keeps .png and is decoded whole.
        if (base64.startsWith("data:") && comma > 0) {
            if (base64.substring(0, comma).contains("jpeg") || base64.substring(0, comma).contains("jpg")) {
                ext = ".jpg";
            }
            data = base64.substring(comma + 1);
        }
        // The name is the current time in milliseconds, so two saves in the same millisecond with
        // the same extension write the same file.
        File file = new File(Global.getPath(context) + File.separator + "share" + File.separator + System.currentTimeMillis() + ext);
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and the catch
            // below turns that into null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // If the folder cannot be made, opening the stream throws an IOException, which also
            // ends in null.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file.getAbsolutePath();
        } catch (IllegalArgumentException | IOException e) {
            Log.e("日志", "保存base64图片失败", e);
            return null;
        }
    }
}
