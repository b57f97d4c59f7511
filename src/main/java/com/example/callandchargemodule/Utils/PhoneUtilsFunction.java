/*
 * Deletes call-log rows through the CallLog provider, either those for one number or all of them.
 * Both methods return false when WRITE_CALL_LOG is not granted.
 */
package com.example.callandchargemodule.Utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;

public class PhoneUtilsFunction {

    /**
     * 根据号码删除通话记录
     */
    public static boolean deleteCallLogByNumber(Context context,String number){
        ContentResolver mContentResolver=context.getContentResolver();
        // A null or empty number returns false before the permission check or any delete.
        if(number!=null&&number.length()>0){
            try {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }

                // Returns true only if at least one row was removed. Any exception is printed and
                // reported as false.
                if(mContentResolver.delete(CallLog.Calls.CONTENT_URI, "number=?", new String[]{number})>0){
                    return true;
                }else{
                    return false;
                }
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 清空通话记录
     */
    public static boolean clearCallLog(Context context){
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // A null selection deletes every call-log row. The method returns true whatever the count,
        // and exceptions here are not caught.
        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        return true;
    }


}
