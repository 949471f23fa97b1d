/*
 * Carries one HTTP callback onto the UI thread and calls the matching BaseFragment hook. Code 2
 * calls requestSuccess, 4 calls requestFail, and any other value calls requestBefore with only
 * arg, dropping data.
 */
package app.fragment;

class CallbackRunnable implements Runnable {
    final BaseFragment outer;

    private final Object data;
    private final int arg;
    private final int code;

    CallbackRunnable(BaseFragment outer1, int code1, Object data1, int arg1) {
        outer = outer1;
        code = code1;
        data = data1;
        arg = arg1;
    }

    @Override
    public void run() {
        // 2: 成功, 4: 失败, 其余: 请求前
        if (code == 2) {
            outer.requestSuccess(data, arg);
        } else if(code == 4) {
            outer.requestFail(data, arg);
        } else {
            outer.requestBefore(arg);
        }
    }
}
