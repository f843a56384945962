// Part of the keep-alive stand-in (see AppLiveManager): the sticky service that carries the front
// notification.
package com.amber.lib.applive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppLiveService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLiveManager.getInstance().onServiceStarted(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
