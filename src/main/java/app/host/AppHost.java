/*
 * Contract for a host object that binds a View to an integer id and carries a task scheduler and
 * an Android Context through paired getters and setters. It also defines ten integer status codes.
 */
package app.host;

import android.content.Context;
import android.view.View;

import com.jalvirex.adf.core.CoreApplication;

public interface AppHost {

    /**
     * 状态码 0 1 2 3 4 5 6 7 8 9
     */
    public static final int CODE_0 = 0;
    
    /**
     * CODE_1 to CODE_9 are consecutive distinct values; CODE_0 is zero and not part of that run.
     */
    public static final int CODE_1 = 0x79B001;
    public static final int CODE_2 = 0x79B002;
    public static final int CODE_3 = 0x79B003;
    public static final int CODE_4 = 0x79B004;
    public static final int CODE_5 = 0x79B005;
    public static final int CODE_6 = 0x79B006;
    public static final int CODE_7 = 0x79B007;
    public static final int CODE_8 = 0x79B008;
    public static final int CODE_9 = 0x79B009;
    
    /**
     * 绑定View
     * 
     * @param uniqueId
     * @param view
     */
    public void bindView(int uniqueId, View view);

    /**
     * 获取任务调度器
     * 
     * @return
     */
    public CoreApplication.TaskScheduler getTaskScheduler();

    /**
     * 设置任务调度器
     * 
     * @param taskScheduler
     */
    public void setTaskScheduler(CoreApplication.TaskScheduler taskScheduler);

    /**
     * 获取上下文实例
     * 
     * @return
     */
    public Context getContext();

    /**
     * 设置上下文实例
     * 
     * @param context
     */
    public void setContext(Context context);

}
