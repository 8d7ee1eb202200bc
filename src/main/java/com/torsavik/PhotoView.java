package com.torsavik;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One viewer page's image (lgPhotoAdapter): a plain ImageView, fitted to the page.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER shows the whole image at its own aspect ratio, centred in the page.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
