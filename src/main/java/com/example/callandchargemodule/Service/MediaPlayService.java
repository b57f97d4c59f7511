/*
 * Service with no behavior of its own; onBind returns null, so it cannot be bound.
 */
package com.example.callandchargemodule.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 呼叫等待时的铃声服务, 只会被停止
 */
public class MediaPlayService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
