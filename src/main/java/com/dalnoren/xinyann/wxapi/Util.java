/*
 * Holds a helper that turns a Bitmap into PNG bytes for SDK calls that take image data.
 */
package com.dalnoren.xinyann.wxapi;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class Util {
    private static final String TAG = "SDK_Sample.Util";

    /**
     * PNG is lossless, so the quality value 100 has no effect; the stream is closed after its
     * bytes are copied out.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("日志","图片转换失败111");
        }
        return result;
    }
}
