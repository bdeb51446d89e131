/*
 * Builds a signed GET URL for an API call. Fixed client parameters (protocol version, app key, app
 * version, timestamp, channel, device descriptor) are merged with the caller's parameters, and
 * each pair is appended to the base URL as key=value&. A final "accept" parameter is then added,
 * computed by SignUtil.sign over a fixed prefix plus every key+value pair sorted
 * case-insensitively. Values are appended as given; only ttid is URL-encoded here.
 */
package com.callalio.xueyianswerquestions.util;

import android.content.Context;

import com.callalio.xueyianswerquestions.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApiUrlBuilder {

    private static void addCommonParams(Context context, HashMap cmmParams) {
        cmmParams.put("ver", "1.1");
        cmmParams.put("appkey", AppInfo.getAppKey(context));
        cmmParams.put("appver", AppInfo.getAppVersion(context));
        cmmParams.put("t", DeviceInfo.getTimestamp());
        cmmParams.put("format", "json");
        cmmParams.put("source", context.getResources().getString(R.string.channelID));
        // The device descriptor has the form android_<release>_<model>_<network>, where network is
        // "wifi", "gprs" or empty.
        String s = "android_" + DeviceInfo.getOsVersion() + "_" + DeviceInfo.getModel() + "_" + DeviceInfo.getNetworkType(context);
        try {
            // URLEncoder turns spaces into "+", so replacing "+" with "%20" makes a model such as
            // "Model X" appear as "Model%20X".
            cmmParams.put("ttid", URLEncoder.encode(s.trim(), "UTF-8").replaceAll("\\+", "%20"));
        } catch (UnsupportedEncodingException e) {
            cmmParams.put("ttid", "");
            e.printStackTrace();
        }
        cmmParams.put("etag", "");
    }

    public static String buildUrl(String baseUrl, Map params, Context context) {
        HashMap cmmParams = new HashMap();
        addCommonParams(context, cmmParams);
        // Caller parameters are put after the common ones, so a caller key such as "format"
        // replaces the default value.
        for (Iterator iter = params.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            cmmParams.put(entry.getKey(), entry.getValue());
        }
        String strings = (new StringBuilder(String.valueOf(baseUrl))).append("?").toString();
        // HashMap order is unspecified, so the query order can vary between calls; the signature
        // does not depend on it because createSignature sorts its input.
        for (Iterator iter = cmmParams.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            strings = (new StringBuilder(String.valueOf(strings))).append(entry
                    .getKey()).append("=").append(entry.getValue()).append("&").toString();
        }
        String accept = createSignature(cmmParams);
        // accept comes last and is not itself part of the signed set.
        String url = (new StringBuilder(String.valueOf(strings))).append("accept=").append(accept).toString();
        AppLog.log((new StringBuilder("url---->")).append(url).toString());
        return url;
    }

    private static String createSignature(Map params) {
        int size = params.size();
        String as[] = new String[size];
        StringBuffer buffer = new StringBuffer();
        int i = 0;

        // each entry becomes key + value
        for (Iterator iter = params.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Key and value are joined with no separator, e.g. format/json becomes "formatjson".
            as[i] = (new StringBuilder(String.valueOf(entry.getKey())))
                    .append(entry.getValue()).toString();
            i++;
        }

        // Sorting makes the signed string independent of map iteration order;
        // CASE_INSENSITIVE_ORDER compares keys without regard to letter case.
        Arrays.sort(as, String.CASE_INSENSITIVE_ORDER);
        // A fixed prefix goes before the sorted pairs, so the input to sign is prefix + pair1 +
        // pair2 + ...
        buffer.append("api.service.example");
        for (i = 0; i < size; i++) {
            buffer.append(as[i]);
        }
        return SignUtil.sign(buffer.toString());
    }
}
