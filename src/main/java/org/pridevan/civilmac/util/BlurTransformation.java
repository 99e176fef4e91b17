/*
 * A Picasso transformation that blurs a bitmap with StackBlur; the radius can be set and defaults
 * to 3.
 */
package org.pridevan.civilmac.util;

import android.graphics.Bitmap;

import com.enrique.stackblur.StackBlurManager;
import com.squareup.picasso.Transformation;

/**
 * Blur images with StackBlur.
 */
public class BlurTransformation implements Transformation {

    private int radius;

    public BlurTransformation() {
        radius = 3;
    }

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        StackBlurManager stackBlurManager = new StackBlurManager(source);
        stackBlurManager.process(radius);
        // Picasso expects the input bitmap to be recycled when the transformation returns a
        // different bitmap.
        source.recycle();
        return stackBlurManager.returnBlurredImage();
    }

    @Override
    public String key() {
        // The radius is part of the cache key, so results for blur(3) and blur(5) are cached
        // apart.
        return "blur(" + radius + ")";
    }
}
