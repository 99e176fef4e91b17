package android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The iconics image view under the android.view package, so that layouts inflate it from a bare
 * IconicsImageView tag.
 */
public class IconicsImageView extends com.mikepenz.iconics.view.IconicsImageView {

    public IconicsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
