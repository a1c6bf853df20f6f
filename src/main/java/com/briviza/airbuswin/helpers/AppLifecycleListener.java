/*
 * Starts the sync service each time the app's lifecycle reaches ON_START, which is when the app
 * comes to the foreground.
 */
package com.briviza.airbuswin.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.briviza.airbuswin.sync.SyncServiceManager;

public class AppLifecycleListener implements LifecycleObserver {

    private Context appContext;

    public AppLifecycleListener(final Context appContext) {
        this.appContext = appContext;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // app moved to foreground
        // Start Service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a service started in this state must be started as a foreground
            // service. That obliges the service to call startForeground shortly after it starts.
            appContext.startForegroundService(new Intent(appContext, SyncServiceManager.class));
        }
        else {
            appContext.startService(new Intent(appContext, SyncServiceManager.class));
        }
    }
}
