/*
 * A Runnable that delivers one result to BasicActivity on the UI thread: mode 2 calls onSuccess,
 * mode 4 calls onError, and any other mode, such as the 0 posted by loadData, calls onLoad with
 * the code alone.
 */
package com.telbemex.framework.v2.activity;

class AnimationRunnable implements Runnable {
    final BasicActivity activity;

    private final int mode;

    private final Object data;

    private final int code;

    AnimationRunnable(BasicActivity activity, final int mode, final Object data,
            final int code) {
        this.activity = activity;
        this.mode = mode;
        this.data = data;
        this.code = code;
    }

    @Override
    public void run() {

        if (mode == 2)
            activity.onSuccess(data, code);
        else if (mode == 4)
            activity.onError(data, code);
        else
            activity.onLoad(code);

    }
}
