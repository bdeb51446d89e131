/*
 * Static helpers that report device facts: local timestamp, model, OS release, IMEI, Wi-Fi MAC and
 * the kind of active network. ApiUrlBuilder uses the timestamp, model, release and network type to
 * build its request parameters.
 */
package com.callalio.xueyianswerquestions.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceInfo {

    public static String getTimestamp() {
        // Local time as 14 digits, year down to seconds in 24-hour form; ApiUrlBuilder sends it as
        // parameter t.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }


    public static String getModel() {
        return Build.MODEL.trim();
    }


    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {

        // A null context yields an empty string rather than a lookup.
        if (context == null)
            return "";

        TelephonyManager telephonymanager = null;
        if (telephonymanager == null)
            telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns TelephonyManager's device id as given by the system.
        return telephonymanager.getDeviceId();

    }

    public static String getMacAddress(Context context) {
        // Reads the MAC address from the current Wi-Fi connection info.
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifimanager.getConnectionInfo();
        return wifiinfo.getMacAddress();
    }

    /**
     * @param context
     * @return gprs/wifi, or an empty string if unknown
     */
    public static String getNetworkType(Context context) {
        String s = "";
        try {
            ConnectivityManager connectionmanager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no connectivity service the result is empty.
            if (null == connectionmanager)
                return s;
            NetworkInfo activeNetInfo = connectionmanager.getActiveNetworkInfo();
            // With no active network the code falls through to the empty result.
            if (activeNetInfo != null) {
                int netType = activeNetInfo.getType();
                // Only TYPE_WIFI maps to "wifi"; every other active type, mobile or not, is
                // reported as "gprs".
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                } else {
                    return "gprs";
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the result stays empty.
            e.printStackTrace();
        }
        return s;
    }

}
