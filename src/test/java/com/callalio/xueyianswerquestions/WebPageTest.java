package com.callalio.xueyianswerquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import apistub.ApiServer;

/** The app's web page (WebAty) as a banner opens it: its links, title-bar buttons and failure image. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private String host;

    @Before
    public void startServer() {
        host = ApiServer.start();
    }

    private WebAty open(String url) {
        // Empty title.
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "");
        return Robolectric.buildActivity(WebAty.class, intent).setup().get();
    }

    @Test
    public void pageLinksButtonsFailureAndGoBack() {
        String page = "http://" + host + "/files/event3.html";
        String link = "http://" + host + "/files/event1.html";
        WebAty aty = open(page);
        WebView view = (WebView) aty.findViewById(R.id.runing_web_webview);
        ShadowWebView web = shadowOf(view);
        WebViewClient client = web.getWebViewClient();
        assertEquals(page, web.getLastLoadedUrl());
        // The shadow keeps no history of its own loads, so each page is pushed by hand for back
        // and forward to step through.
        web.pushEntryToHistory(page);

        // A link on the page opens in the same view; back and forward step through them.
        assertTrue(client.shouldOverrideUrlLoading(view, link));
        assertEquals(link, web.getLastLoadedUrl());
        web.pushEntryToHistory(link);
        aty.findViewById(R.id.runing_web_btn_title_goback).performClick();
        assertEquals(page, view.getUrl());
        aty.findViewById(R.id.runing_web_btn_title_gonext).performClick();
        assertEquals(link, view.getUrl());
        aty.findViewById(R.id.runing_web_btn_title_refresh).performClick();
        // Refresh reloads the current page exactly once.
        assertEquals(1, web.getReloadInvocations());

        // Back to the first page, which fails: the failure image shows; a tap on it loads the page again.
        aty.findViewById(R.id.runing_web_btn_title_goback).performClick();
        View fail = aty.findViewById(R.id.runing_web_iv_fail);
        // A load failure is simulated by calling the client directly.
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page);
        assertEquals(View.VISIBLE, fail.getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        // Going back moves through the history without a load, so the last loaded URL is still the
        // link.
        assertEquals(link, web.getLastLoadedUrl());
        fail.performClick();
        // Tapping the failure image loads the page that failed, not the last loaded URL.
        assertEquals(page, web.getLastLoadedUrl());
        assertEquals(View.GONE, fail.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());

        // The page's qa://goback link closes it, as does the close button.
        client.shouldOverrideUrlLoading(view, "qa://goback");
        assertTrue(aty.isFinishing());
        // Closing also clears the web view's cache.
        assertTrue(web.wasClearCacheCalled());
        // A fresh screen, since the first one is already finishing.
        WebAty other = open(page);
        other.findViewById(R.id.runing_web_btn_title_back).performClick();
        assertTrue(other.isFinishing());
    }
}
