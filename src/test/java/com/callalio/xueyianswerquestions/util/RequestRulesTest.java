/*
 * Checks the query strings that HttpRequestHelper.buildGetRequest and ApiUrlBuilder.buildUrl
 * produce. checkCommonAndSignature parses each query, checks the common keys, and recomputes
 * "accept" from the other pairs with the salt each builder is expected to use. The two builders
 * differ in salt and in their default format, and the caller's values win over the common ones.
 */
package com.callalio.xueyianswerquestions.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.callalio.xueyianswerquestions.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules every request rests on: the common parameters, caller parameters over common ones,
 * and "accept" last, as the MD5 (lower-case hex) of the salt followed by the key+value strings
 * sorted case-insensitively.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    /**
     * The application context supplies R.string.channelID, which must come back as "source".
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signedGetRequestForXml() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", "teacher1");
        params.put("ver", "2.0");
        String url = new HttpRequestHelper(context)
                .buildGetRequest("http://api.example/User/LoginForQA.aspx", params).getURI().toString();

        assertTrue(url, url.startsWith("http://api.example/User/LoginForQA.aspx?"));
        // The GET helper is expected to sign with this salt and to default to xml; the caller's
        // ver 2.0 replaces the common one.
        Map<String, String> query = checkCommonAndSignature(url, "YOUR_SIGN_SALT");
        assertEquals("xml", query.get("format"));
        assertEquals("teacher1", query.get("userName"));
        assertEquals("2.0", query.get("ver"));
    }

    @Test
    public void signedUrlForJson() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ZuoWenId", "7");
        // The caller's xml overrides the json default, as the second call with no parameters
        // shows; ver, not passed, takes 1.1.
        params.put("format", "xml");
        String url = ApiUrlBuilder.buildUrl("http://api.example/ZuoWen/ZuoWenShow.aspx", params, context);

        Map<String, String> query = checkCommonAndSignature(url, "api.service.example");
        assertEquals("7", query.get("ZuoWenId"));
        assertEquals("xml", query.get("format"));
        assertEquals("1.1", query.get("ver"));

        query = checkCommonAndSignature(ApiUrlBuilder.buildUrl("http://api.example/a.aspx",
                new HashMap<String, String>(), context), "api.service.example");
        assertEquals("json", query.get("format"));
    }

    /** Parses the query, checks the common keys and that accept is last and right. */
    private Map<String, String> checkCommonAndSignature(String url, String salt) throws Exception {
        // With limit -1 a trailing empty pair is kept. It then fails the parse instead of being
        // dropped silently.
        String[] pairs = url.substring(url.indexOf('?') + 1).split("&", -1);
        Map<String, String> query = new LinkedHashMap<String, String>();
        List<String> signed = new ArrayList<String>();
        for (int i = 0; i < pairs.length; i++) {
            // Keys and values are taken raw, not URL-decoded, so the signature is checked against
            // the text as it appears in the URL.
            int eq = pairs[i].indexOf('=');
            String key = pairs[i].substring(0, eq);
            String value = pairs[i].substring(eq + 1);
            assertTrue("duplicate " + key, !query.containsKey(key));
            query.put(key, value);
            // Every pair but the last is signed as key and value with no separator, so format=xml
            // gives "formatxml"; the last pair must be accept.
            if (i < pairs.length - 1) {
                signed.add(key + value);
            } else {
                assertEquals("accept", key);
            }
        }
        for (String key : new String[] {"ver", "appkey", "appver", "t", "format", "source", "ttid", "etag"}) {
            assertTrue("missing " + key + " in " + url, query.containsKey(key));
        }
        // "t" must be exactly 14 digits.
        assertTrue(query.get("t"), query.get("t").matches("\\d{14}"));
        assertEquals(context.getString(R.string.channelID), query.get("source"));
        assertTrue(query.get("ttid"), query.get("ttid").startsWith("android_"));
        assertEquals("", query.get("etag"));

        // Sorting ignores case, so "ZuoWenId7" follows "ver1.1"; in plain order the capital Z
        // would come first.
        Collections.sort(signed, String.CASE_INSENSITIVE_ORDER);
        StringBuilder text = new StringBuilder(salt);
        for (String s : signed) {
            text.append(s);
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
        // Printing the digest as a positive BigInteger with %032x gives 32 zero-padded lower-case
        // hex digits. A digest that starts with a zero byte still matches.
        assertEquals(String.format("%032x", new BigInteger(1, digest)), query.get("accept"));
        return query;
    }
}
