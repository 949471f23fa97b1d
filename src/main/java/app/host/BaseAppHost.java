/*
 * Keeps the task scheduler and Context in plain fields. The getters return exactly what the
 * setters last stored, or null before any set. bindView is left for subclasses to implement.
 */
package app.host;

import android.content.Context;

import com.jalvirex.adf.core.CoreApplication;

public abstract class BaseAppHost implements AppHost {

    /**
     * 任务调度器
     */
    private CoreApplication.TaskScheduler taskScheduler = null;

    /**
     * 上下文实例
     */
    private Context context = null;
    
    /**
     * 获取任务调度器
     * 
     * @return taskScheduler
     */
    @Override
    public CoreApplication.TaskScheduler getTaskScheduler() {
        // Null until setTaskScheduler is called; getContext behaves the same way before
        // setContext.
        return this.taskScheduler;
    }

    /**
     * 设置任务调度器
     * 
     * @param taskScheduler
     *            任务调度器实例
     */
    @Override
    public void setTaskScheduler(CoreApplication.TaskScheduler taskScheduler) {
        this.taskScheduler = taskScheduler;
    }

    /**
     * 获取上下文实例
     * 
     * @return context
     */
    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * 设置上下文实例
     * 
     * @param context
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

}
