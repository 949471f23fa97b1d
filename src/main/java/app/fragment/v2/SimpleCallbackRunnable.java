/*
 * Moves one HTTP callback's code, data and result code onto the UI thread and then calls the
 * matching SimpleBaseFragment hook. Code 2 calls requestSuccess, 4 calls requestFail, and any
 * other value calls requestBefore with arg alone, so data is dropped.
 */
package app.fragment.v2;

/**
 * 配合SimpleBaseFragment中Http数据回调使用，在UI线程分发回调。
 *
 */
class SimpleCallbackRunnable implements Runnable {
    final SimpleBaseFragment outer;

    private final Object data;
    private final int arg;
    private final int code;

    SimpleCallbackRunnable(SimpleBaseFragment fragment, int code1, Object data1, int arg1) {
        outer = fragment;
        code = code1;
        data = data1;
        arg = arg1;
    }

    @Override
    public void run() {

        // 2: 成功, 4: 失败, 其余: 请求前
        if (code == 2) {
            outer.requestSuccess(data, arg);
        } else if (code == 4) {
            outer.requestFail(data, arg);
        } else {
            outer.requestBefore(arg);
        }
    }
}
