package com.jalvirex.adf.core;

import android.app.Service;

public abstract class BasicService extends Service {
    private CoreApplication.TaskScheduler getScheduler2() {
       return ((CoreApplication)getApplication()).getScheduler();
    }
    public void startTask(Callbacks.TaskCallback task2){
       getScheduler2().start(task2);
    }
}
