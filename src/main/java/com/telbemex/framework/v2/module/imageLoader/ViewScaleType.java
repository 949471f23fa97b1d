/*
 * Reduces an ImageView's scale type to two sizing cases: the FIT_ types and CENTER_INSIDE map to
 * FIT_INSIDE, while MATRIX, CENTER, CENTER_CROP and any other type map to CROP.
 */
package com.telbemex.framework.v2.module.imageLoader;

import android.widget.ImageView;

public enum ViewScaleType {
    /** 适合里面 */
    FIT_INSIDE,
    /** 裁剪 */
    CROP;

    public static ViewScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER://表示居中缩放，在容器内保持长宽比缩小或放大
            // FIT_XY stretches without keeping the ratio, yet it is still grouped under
            // FIT_INSIDE.
            case FIT_XY://不保持长宽比，填满容器
            case FIT_START://同FIT_CENTER，置于左上角
            case FIT_END://同FIT_CENTER，置于右下角
            case CENTER_INSIDE://表示居中显示，若图片大小大于容器，则缩小图片到合适位置
                return FIT_INSIDE;
            case MATRIX:
            case CENTER://居中，不缩放
            case CENTER_CROP://图片等比放大直到图片完全填满容器，然后裁剪
            default:
                return CROP;
        }
    }
}
