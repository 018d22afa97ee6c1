/*
 * Logs the start, resume, pause and stop events of whatever lifecycle it is added to, each at
 * error level under the tag "LifeOb". MainActivity registers one in onCreate, and it keeps no
 * state.
 */
package com.lanvivio.videoshare;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class LifeOb implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause(){
        Log.e("LifeOb", "pause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume(){
        Log.e("LifeOb", "resume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start(){
        Log.e("LifeOb", "start");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop(){
        Log.e("LifeOb", "stop");
    }


}
