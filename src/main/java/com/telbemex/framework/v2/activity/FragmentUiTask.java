/*
 * A Runnable posted by AddOptionClickListener that runs one hook on the UI thread: mode 2 calls
 * onSuccess, mode 4 calls onError, and any other value calls onLoad with only the code.
 */
package com.telbemex.framework.v2.activity;

class FragmentUiTask implements Runnable {
    final AddOptionClickListener activity;

    private final int mode;

    private final Object data;

    private final int code;

    FragmentUiTask(AddOptionClickListener activity, final int mode, final Object data,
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
