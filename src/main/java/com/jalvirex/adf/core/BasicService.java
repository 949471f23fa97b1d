package com.jalvirex.adf.core;

import android.app.Service;

/**
 * Lets subclasses hand a TaskCallback to the scheduler held by the application object.
 */
public abstract class BasicService extends Service {
    /**
     * Throws ClassCastException unless the application is a CoreApplication.
     */
    private CoreApplication.TaskScheduler getScheduler() {
       return ((CoreApplication)getApplication()).getScheduler();
    }
    public void startTask(Callbacks.TaskCallback task2){
       getScheduler().start(task2);
    }
}
