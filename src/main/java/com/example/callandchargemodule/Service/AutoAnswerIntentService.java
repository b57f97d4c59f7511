/*
 * When started, answers the ringing call through TelecomManager on the IntentService worker
 * thread, then stops.
 */
package com.example.callandchargemodule.Service;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telecom.TelecomManager;

/**
 * 自动接听来电
 */
public class AutoAnswerIntentService extends IntentService {

    public AutoAnswerIntentService() {
        super("AutoAnswerIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //权限判断，如果权限不允许，直接return
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        // acceptRingingCall needs ANSWER_PHONE_CALLS, which the check above ensures. Without that
        // permission the service returns having done nothing.
        telecomManager.acceptRingingCall();
    }
}
