/*
 * Two shared helpers: an MD5 hex digest of a string, and a lazily created HttpUtils instance that
 * all callers share.
 */
package com.example.callandchargemodule.Utils;

import com.lidroid.xutils.HttpUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名与网络请求工具
 */
public class AppUtils {

    private static HttpUtils sHttpUtils;

    /**
     * md5, 32 位小写十六进制
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 is fixed so the digest does not depend on the device's default charset.
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns a negative byte into 0 to 255, and %02x pads to two digits. Byte
                // -1 gives "ff" and byte 10 gives "0a", so 16 bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 共用的 HttpUtils
     */
    public static synchronized HttpUtils getHttpUtils() {
        // synchronized ensures concurrent first calls share one instance.
        if (sHttpUtils == null) {
            sHttpUtils = new HttpUtils();
        }
        return sHttpUtils;
    }
}
