/*
 * Replacement for the StackBlur library (not served here): blurs a copy of the bitmap with a box
 * blur of the given radius, run horizontally then vertically.
 */
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class StackBlurManager {

    private final Bitmap image;
    private Bitmap result;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    public Bitmap process(int radius) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blur(pixels, tmp, w, h, radius, 1, w);
        blur(tmp, pixels, h, w, radius, w, 1);
        result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return result;
    }

    public Bitmap returnBlurredImage() {
        return result;
    }

    /**
     * Averages each line of len pixels over a window of radius on both sides; step walks along
     * the line and lineStep from one line to the next.
     */
    private static void blur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
