package com.telbemex.framework.module.imageLoader;

import android.widget.ImageView;

/**
 *  ImageView scale types that define how source image will be displayed in {@linkplain ImageView}.
 */
public enum ViewScaleType {
    /** Scale the image uniformly (maintain the image's aspect ratio) to fit in {@link ImageView}'s bounds. */
    FIT_INSIDE,
    /** Scale the image uniformly (maintain the image's aspect ratio) so both dimensions (width and height) of the image will be equal to or 
     * larger than the corresponding dimension of the {@link ImageView}'s bounds (minus {@link ImageView} padding). The image is then centered
     * in the {@link ImageView}'s bounds. */
    CROP;

    /** Defines scale type of passed {@link ImageView} according to its {@link ImageView#getScaleType()} scale type} */
    public static ViewScaleType fromView(ImageView imageView) {
        // Every scale type not listed here, such as CENTER and MATRIX, falls through to the
        // default branch and maps to CROP.
        switch (imageView.getScaleType()) {
            case CENTER_INSIDE:
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
            case FIT_XY:
                return FIT_INSIDE;
            // CENTER_CROP shares the default branch, so removing this label would not change the
            // result.
            case CENTER_CROP:
            default:
                return CROP;
        }
    }
}
