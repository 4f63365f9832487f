/*
 * Blurs a bitmap in plain Java. with(), bitmap() and radius() set up the builder. blur() copies
 * the pixels out, runs three rounds of a horizontal and then a vertical box blur, and returns a
 * new ARGB_8888 bitmap of the same size. bitmap() must be called before blur().
 */
package com.dalnoren.xinyann.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊：对bitmap的像素做三次横竖方框模糊（近似高斯模糊），返回新的bitmap。
 * RenderScript在这里不能运行（且已弃用），RS_BLUR也用这个Java实现。
 */
public class EasyBlur {

    public enum BlurPolicy {
        RS_BLUR
    }

    private Bitmap mBitmap;
    /**
     * The default radius 1 averages a window of 3 pixels.
     */
    private int mRadius = 1;

    private EasyBlur() {
    }

    public static EasyBlur with(Context context) {
        return new EasyBlur();
    }

    public EasyBlur bitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }

    public EasyBlur radius(int radius) {
        mRadius = radius;
        return this;
    }

    public EasyBlur policy(BlurPolicy policy) {
        return this;
    }

    public Bitmap blur() {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int[] pixels = new int[w * h];
        mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of zero or below skips every pass, so the result is a plain copy of the pixels.
        if (mRadius > 0) {
            int[] temp = new int[w * h];
            // Three box blurs in a row give roughly a Gaussian falloff.
            for (int i = 0; i < 3; i++) {
                boxBlur(pixels, temp, w, h, mRadius, 1, w);   //横向
                // With len set to h, lines to w and step to w, each line here is a column. The
                // horizontal result in temp is written back into pixels.
                boxBlur(temp, pixels, h, w, mRadius, w, 1);   //纵向
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * 一维滑动窗口平均：每条线有len个像素，线内相邻像素相隔step，相邻的线相隔lineStep，边缘取端点值
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        // div is the window width. With r = 1, div is 3, so each output channel is the integer
        // mean of three samples.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            // Fills the sums with the window around x = 0. Indices below zero clamp to the first
            // pixel, so with r = 1 the first pixel counts twice.
            for (int i = -r; i <= r; i++) {
                int p = src[base + clamp(i, len) * step];
                // The unsigned shift keeps alpha in 0..255; a signed shift would go negative for
                // alpha of 128 or more.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < len; x++) {
                // The current mean is written before the window slides. The pixel at x-r leaves
                // and the one at x+r+1 enters, so a line costs the same for any radius.
                dst[base + x * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int pOut = src[base + clamp(x - r, len) * step];
                int pIn = src[base + clamp(x + r + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        // Indices past either end repeat the edge pixel.
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
